/*
 * Wraps an existing result in a Play services pending result so that callers get that same object
 * back, and any failure the base class reports also yields it.
 */
package app.async.result;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

import org.jetbrains.annotations.NotNull;

/**
 * Immediate result implementation of {@link PendingResult} that represents the provided
 * result.
 */
final class ImmediateResult<R extends Result> extends BasePendingResult<R> {
  private final R result;

  public ImmediateResult(@NotNull GoogleApiClient api, @NotNull R result) {
    super(api);
    this.result = result;
  }

  /**
   * The status passed in is ignored, so a failed outcome hands back the stored result rather than
   * one built from that status.
   */
  @Override
  protected final R createFailedResult(@NotNull Status status) {
    return this.result;
  }
}
