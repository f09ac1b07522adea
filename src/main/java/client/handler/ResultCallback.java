package client.handler;

/**
 * A pending request's callback, carried in a message's obj: delivered once the client may answer,
 * or cancelled and released when it can't. A cancelled or released callback delivers nothing.
 */
public abstract class ResultCallback {
  private boolean cancelled;
  private boolean released;

  /** Hands the result to whoever waits for it. */
  protected abstract void onDeliver();

  /**
   * Either flag stops delivery for good, since neither is ever cleared.
   */
  final void deliver() {
    if (!cancelled && !released) {
      onDeliver();
    }
  }

  final void cancel() {
    cancelled = true;
  }

  final void release() {
    released = true;
  }
}
