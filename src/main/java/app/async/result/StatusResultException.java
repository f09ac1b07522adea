package app.async.result;

import com.google.android.gms.common.api.Status;

import org.jetbrains.annotations.NotNull;

/**
 * An {@code ApiException} built from a status result.
 */
public class StatusResultException extends ApiException {
  /**
   * Message and status come from ApiException's constructor.
   */
  public StatusResultException(@NotNull Status status) {
    super(status);
  }
}
