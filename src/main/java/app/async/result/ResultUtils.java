package app.async.result;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.StatusPendingResult;
import com.google.android.gms.common.internal.Preconditions;

/**
 * The immediateResult methods create a {@link PendingResult} which will invoke the specified result.
 */
public final class ResultUtils {
  /**
   * Creates an immediate {@link PendingResult} that returns
   * the specified {@link Result}, whose status must not be a success.
   * @param result The result to return.
   * @return A {@link PendingResult}.
   */
  public static <R extends Result> PendingResult<R> immediateResult(
          @RecentlyNonNull final R result,
          @RecentlyNonNull GoogleApiClient api) {
    // Success statuses are rejected because the result is served through the failed-result path of
    // ImmediateResult.
    Preconditions.checkNotNull(result, "Result must not be null");
    Preconditions.checkArgument(!result.getStatus().isSuccess(), "Status code must not be SUCCESS");
    // The result is handed to the constructor and also set, so both await and failure paths return
    // the same object.
    final ImmediateResult<R> immediate = new ImmediateResult<R>(api, result);
    immediate.setResult(result);
    return immediate;
  }

  /**
   * Creates a {@link PendingResult} returning the specified {@link Status} code.
   */
  public static PendingResult<Status> immediateStatusResult(
          @RecentlyNonNull final Status status, GoogleApiClient api) {
    // Unlike immediateResult, any status code is allowed here, including success.
    Preconditions.checkNotNull(status, "Result must not be null");
    final StatusPendingResult immediate = new StatusPendingResult(api);
    immediate.setResult(status);
    return immediate;
  }
}
