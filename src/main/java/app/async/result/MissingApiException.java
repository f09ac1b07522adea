package app.async.result;

import app.api.ApiFeature;

import org.jetbrains.annotations.NotNull;

/**
 * Reports a missing {@link ApiFeature}.
 */
public final class MissingApiException extends UnsupportedOperationException {
  private final ApiFeature api;

  /**
   * The message is built lazily from the feature each time getMessage is called.
   */
  public MissingApiException(@NotNull ApiFeature api) {
    this.api = api;
  }

  @Override
  public String getMessage() {
    return "Missing " + api;
  }
}
