package app.async.result;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.common.api.Status;

/**
 * Represents the results of api calls.
 */
public interface Result extends com.google.android.gms.common.api.Result {
  /**
   * Retrieves the status that is associated with this result.
   */
  @RecentlyNonNull
  Status getStatus();
}
