package client.handler;

import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A client of a remote service, whose messages its {@link ClientHandler} handles on the given
 * looper. States: 1 disconnected, 2 connecting, 3 recovering, 4 connected, 5 suspending.
 */
public class BaseClient {
  public interface FailureListener {
    void onFailure(ConnectionResult result);
  }

  public interface SuspendListener {
    void onSuspended(int cause);
  }

  /** Raised on each new connection, so that messages of an earlier one are told apart. */
  final AtomicInteger generation = new AtomicInteger();
  final FailureListener failureListener;
  final ClientHandler handler;
  private final SuspendListener suspendListener;
  private final boolean recoverable;
  private final boolean failureAccepted;
  /**
   * A client starts disconnected.
   */
  private int state = 1;
  private ConnectionResult result;

  /**
   * @param recoverable     whether a failed connection can be retried in the recovering state
   * @param failureAccepted whether failures are handled even while the client is not active
   */
  public BaseClient(Looper looper, boolean recoverable, boolean failureAccepted,
                    FailureListener failureListener, SuspendListener suspendListener) {
    this.recoverable = recoverable;
    this.failureAccepted = failureAccepted;
    this.failureListener = failureListener;
    this.suspendListener = suspendListener;
    // Made last, so every field is set before the handler gets this client.
    this.handler = new ClientHandler(this, looper);
  }

  public final int getState() {
    return state;
  }

  public final boolean isConnected() {
    return state == 4;
  }

  public final boolean isActive() {
    // Suspending (5) does not count as active, nor does disconnected (1).
    return state == 2 || state == 3 || state == 4;
  }

  public final boolean acceptsFailure() {
    return failureAccepted;
  }

  /** Called after the failure listener when a connection fails. */
  protected void onConnectionFailed(ConnectionResult result) {
  }

  /** Called after the suspend listener when the connection is suspended. */
  protected void onConnectionSuspended(int cause) {
  }

  /**
   * Static package-level accessors keep the private fields out of reach outside client.handler.
   */
  static void setResult(BaseClient client, ConnectionResult result) {
    client.result = result;
  }

  static ConnectionResult getResult(BaseClient client) {
    return client.result;
  }

  static boolean canRecover(BaseClient client) {
    return client.recoverable;
  }

  static boolean isRecovering(BaseClient client) {
    return client.state == 3;
  }

  static SuspendListener getSuspendListener(BaseClient client) {
    return client.suspendListener;
  }

  /** The service that a state comes with is not kept: nothing reads it. */
  static void setState(BaseClient client, int state, Object service) {
    // Takes the same lock as replaceState. Java locks are reentrant, so the nested call does not
    // block.
    synchronized (client) {
      client.state = state;
    }
  }

  /** Moves the client to {@code to} only while it is in {@code from}. */
  static boolean replaceState(BaseClient client, int from, int to, Object service) {
    // The check and the set happen under one lock, so two threads cannot both leave the same
    // state.
    synchronized (client) {
      if (client.state != from) {
        return false;
      }
      setState(client, to, service);
      return true;
    }
  }
}
