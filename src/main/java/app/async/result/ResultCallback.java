package app.async.result;

import androidx.annotation.RecentlyNonNull;

/**
 * Represents a callback that can be invoked with a {@link Result}.
 */
public interface ResultCallback<R extends Result> {
  /**
   * Invoked when a result has been returned.
   * @param result The result.
   */
  void onResult(@RecentlyNonNull R result);
}
