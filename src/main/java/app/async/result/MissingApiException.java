/*
 * Unchecked exception for a missing Feature, whose message is built on each getMessage call as
 * "Missing " followed by the feature's string form.
 */
package app.async.result;

import com.google.android.gms.common.Feature;

import org.jetbrains.annotations.NotNull;

/**
 * Reports a missing {@link Feature}.
 */
public final class MissingApiException extends UnsupportedOperationException {
  private final Feature api;

  public MissingApiException(@NotNull Feature api) {
    this.api = api;
  }

  @Override
  public String getMessage() {
    return "Missing " + api;
  }
}
