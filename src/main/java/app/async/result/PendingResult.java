package app.async.result;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.common.api.Status;

import org.jetbrains.annotations.NotNull;

import java.util.concurrent.TimeUnit;

/**
 * An object representing a pending result.
 */
public abstract class PendingResult<R extends Result> {


  /**
   * Blocks until the task is completed.
   */
  @RecentlyNonNull
  public abstract R await(long timeout, @NotNull TimeUnit unit);

  /**
   * Sets a callback for the result of the pending request.
   */
  public abstract void setResultCallback(StatusCallback callback);

  /**
   * Callback for propagating status information.
   */
  public interface StatusCallback {
    /**
     * Status is expected to be non-null.
     */
    void onResult(@RecentlyNonNull Status status);
  }
}
