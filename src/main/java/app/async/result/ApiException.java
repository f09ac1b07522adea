package app.async.result;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.common.api.Status;

/**
 * The base class for all api exceptions.
 */
public class ApiException extends Exception {
  /**
   * Kept protected for subclasses; prefer getStatus.
   */
  @Deprecated
  @RecentlyNonNull
  protected final Status status;

  /**
   * Create an api exception with a given {@code Status} wrapped in it.
   */
  public ApiException(@RecentlyNonNull Status status) {
    super(buildMessage(status));
    this.status = status;
  }

  @RecentlyNonNull
  public Status getStatus() {
    return this.status;
  }

  /**
   * Message format is "code: message"; a missing status message gives e.g. "8: ".
   */
  private static String buildMessage(Status status) {
    int statusCode = status.getStatusCode();
    String message = status.getStatusMessage() != null ? status.getStatusMessage() : "";
    // The 13 extra chars cover the longest int code plus the separator.
    return new StringBuilder(13 + String.valueOf(message).length())
            .append(statusCode)
            .append(": ")
            .append(message)
            .toString();
  }
}
