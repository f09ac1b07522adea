package client.handler;

import android.app.PendingIntent;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import com.google.android.gms.common.ConnectionResult;
import android.os.Handler;

final class ClientHandler extends Handler {
  final BaseClient client;

  public ClientHandler(BaseClient client, Looper looper) {
    super(looper);
    this.client = client;
  }

  /**
   * Finishes a request without delivering it: the callback held in message.obj is cancelled and
   * then released. Every caller must pass a message whose obj is a ResultCallback.
   */
  private static final void completeRequest(Message message) {
    ResultCallback callback = (ResultCallback) message.obj;
    callback.cancel();
    callback.release();
  }

  /**
   * Only what codes 1, 2 and 7 count as failure messages here, and each of them carries a
   * ResultCallback in obj. The stale-generation path, the inactive-client path and the final
   * delivery depend on this set.
   */
  private static final boolean isFailureMessage(Message message) {
    int what = message.what;
    return what == 2 || what == 1 || what == 7;
  }

  @Override
  public final void handleMessage(Message message) {
    // Messages sent for an earlier generation are dropped.
    if (client.generation.get() != message.arg1) {
      // A stale failure message still has to be completed, or its callback would stay pending with
      // nothing left to finish it.
      if (isFailureMessage(message)) {
        completeRequest(message);
      }
      return;
    }

    int what = message.what;

    // Codes 1, 7 and 5, and code 4 when the client does not accept failure, are only acted on
    // while the client is active. Otherwise the message is dropped, and a failure message (1 or 7,
    // which carry a callback) is completed first.
    if ((what == 1 || what == 7 || (what == 4 && !client.acceptsFailure()) || what == 5)
        && !client.isActive()) {
      if (isFailureMessage(message)) {
        completeRequest(message);
      }
      return;
    }

    switch (what) {
      case 4:
        BaseClient.setResult(client, new ConnectionResult(message.arg2));

        // When the client can recover and is not already recovering, it moves to state 3 and no
        // failure is reported yet.
        if (BaseClient.canRecover(client) && !BaseClient.isRecovering(client)) {
          BaseClient.setState(client, 3, null);
          return;
        }

        // A missing stored result is reported as an internal error, so listeners never receive
        // null.
        ConnectionResult result = BaseClient.getResult(client) != null
            ? BaseClient.getResult(client)
            : new ConnectionResult(ConnectionResult.INTERNAL_ERROR);

        // The failure listener is always told before the client's own onConnectionFailed hook.
        client.failureListener.onFailure(result);
        client.onConnectionFailed(result);
        return;

      case 5:
        ConnectionResult result2 = BaseClient.getResult(client) != null
            ? BaseClient.getResult(client)
            : new ConnectionResult(ConnectionResult.INTERNAL_ERROR);

        client.failureListener.onFailure(result2);
        client.onConnectionFailed(result2);
        return;

      case 3:
        PendingIntent pendingIntent = null;

        Object obj = message.obj;
        // obj is used only when it is a PendingIntent. Anything else, including null, gives a
        // result with no intent.
        if (obj instanceof PendingIntent) {
          pendingIntent = (PendingIntent) obj;
        }

        ConnectionResult result3 = new ConnectionResult(message.arg2, pendingIntent);

        client.failureListener.onFailure(result3);
        client.onConnectionFailed(result3);
        return;

      case 6:
        // The client is held in state 5 while the suspend callbacks run. replaceState then moves
        // it from 5 to 1.
        BaseClient.setState(client, 5, null);

        if (BaseClient.getSuspendListener(client) != null) {
          BaseClient.getSuspendListener(client).onSuspended(message.arg2);
        }

        client.onConnectionSuspended(message.arg2);
        BaseClient.replaceState(client, 5, 1, null);
        return;

      case 2:
        // Code 2 goes on to delivery only while the client is connected. Otherwise its callback is
        // cancelled and released instead.
        if (!client.isConnected()) {
          completeRequest(message);
          return;
        }
        break;
    }

    // Reaching this point means the code passed the checks above and matched no returning case.
    // For 1, 2 and 7 the callback result is delivered.
    if (isFailureMessage(message)) {
      ((ResultCallback) message.obj).deliver();
      return;
    }

    // A new Exception is created only so that the log entry carries the current stack trace.
    Exception exception = new Exception();
    Log.wtf(
        "GmsClient",
        "Don't know how to handle message: " + what,
        exception
    );
  }
}
