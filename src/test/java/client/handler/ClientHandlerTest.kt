/*
 * Drives ClientHandler by posting messages to a client on the main looper and idling the looper at
 * once. It then checks which callbacks were delivered, which listener and hook calls happened and
 * in what order, and the state the client ended in. Each message carries its code in what, a
 * generation in arg1, an error code or cause in arg2, and a callback or resolution in obj. All
 * clients in a test record into the same events and failures lists.
 */
package client.handler

import android.app.PendingIntent
import android.content.Intent
import android.os.Looper
import com.google.android.gms.common.ConnectionResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class ClientHandlerTest {
    private val events = mutableListOf<String>()
    private val failures = mutableListOf<ConnectionResult>()

    /**
     * Counts deliveries, so a test can tell one delivery from none.
     */
    private inner class Callback : ResultCallback() {
        var delivered = 0
        override fun onDeliver() {
            delivered++
        }
    }

    private fun client(state: Int, recoverable: Boolean = false, acceptsFailure: Boolean = false): BaseClient {
        // Each hook records its call, and the suspend hook also records the state the client is in
        // at that moment.
        val client = object : BaseClient(Looper.getMainLooper(), recoverable, acceptsFailure,
            FailureListener { events += "listener"; failures += it },
            SuspendListener { events += "suspended $it" }) {
            override fun onConnectionFailed(result: ConnectionResult) {
                events += "onConnectionFailed ${result.errorCode}"
            }

            override fun onConnectionSuspended(cause: Int) {
                events += "onConnectionSuspended $cause in state ${getState()}"
            }
        }
        // Puts the client straight into the wanted state, with no connection being made.
        BaseClient.setState(client, state, null)
        return client
    }

    private fun send(client: BaseClient, what: Int, arg2: Int = 0, obj: Any? = null, generation: Int = 0) {
        // The generation goes in arg1. A new client's counter starts at 0, so the default of 0 is
        // current and 3 is stale.
        client.handler.obtainMessage(what, generation, arg2, obj).sendToTarget()
        // Idling runs the handler at once, so each send returns only after its message has been
        // handled.
        ShadowLooper.idleMainLooper()
    }

    /** A callback that was cancelled and released delivers nothing any more. */
    private fun assertCompleted(callback: Callback) {
        // The callback got nothing from the handler and gets nothing from a direct deliver either,
        // which only a cancelled or released callback allows.
        assertEquals(0, callback.delivered)
        callback.deliver()
        assertEquals(0, callback.delivered)
    }

    @Test
    fun deliversCallbacksWhileConnectedAndDropsStaleGenerations() {
        val client = client(state = 4)
        // While connected, codes 1, 2 and 7 each deliver their callback exactly once.
        for (what in listOf(1, 2, 7)) {
            val callback = Callback()
            send(client, what, obj = callback)
            assertEquals(1, callback.delivered)
        }
        val stale = Callback()
        // Generation 3 is not the client's 0, so the callback is completed without delivery, and
        // the code 5 message after it reaches no listener.
        send(client, 1, obj = stale, generation = 3)
        assertCompleted(stale)
        send(client, 5, generation = 3)
        assertTrue(events.isEmpty())
    }

    @Test
    fun connectionFailures() {
        val recovering = client(state = 2, recoverable = true)
        // A recoverable connecting client moves to the recovering state on failure 7 and tells no
        // listener.
        send(recovering, 4, arg2 = 7)
        assertEquals(3, recovering.state)
        assertTrue(events.isEmpty())

        val failing = client(state = 2)
        send(failing, 4, arg2 = 7)
        // The listener runs before the hook, as BaseClient's comments state.
        assertEquals(listOf("listener", "onConnectionFailed 7"), events)
        events.clear()
        // Code 5 reports the failure stored by the earlier code 4, here error 7.
        send(failing, 5)
        assertEquals(7, failures.last().errorCode)

        val fresh = client(state = 2)
        // With no failure stored, code 5 reports error 8.
        send(fresh, 5)
        assertEquals(8, failures.last().errorCode)

        val intent = PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0, Intent(), PendingIntent.FLAG_IMMUTABLE)
        // Code 3 reports a failure with arg2 as its error code, and obj as its resolution only
        // when obj is a PendingIntent.
        send(fresh, 3, arg2 = 6, obj = intent)
        assertEquals(6, failures.last().errorCode)
        assertSame(intent, failures.last().resolution)
        send(fresh, 3, arg2 = 6, obj = "not an intent")
        assertFalse(failures.last().hasResolution())
    }

    @Test
    fun suspensionHoldsState5ThenReturnsTo1() {
        val client = client(state = 4)
        // During the suspend hook the client is in state 5, and once handling ends it is back in
        // state 1.
        send(client, 6, arg2 = 2)
        assertEquals(listOf("suspended 2", "onConnectionSuspended 2 in state 5"), events)
        assertEquals(1, client.state)
    }

    @Test
    fun requestsThatCannotBeAnsweredAreCompleted() {
        val connecting = client(state = 2)
        val unconnected = Callback()
        // A client that is still connecting cannot answer code 2, so the callback is completed
        // undelivered.
        send(connecting, 2, obj = unconnected)
        assertCompleted(unconnected)

        val idle = client(state = 1)
        for (what in listOf(1, 7)) {
            val callback = Callback()
            send(idle, what, obj = callback)
            assertCompleted(callback)
        }
        // Codes 4 and 5 carry no callback: dropped.
        send(idle, 4, arg2 = 7)
        send(idle, 5)
        assertTrue(events.isEmpty())

        // Accepting failures lets a disconnected client still handle code 4, calling the listener
        // and then the hook.
        val accepting = client(state = 1, acceptsFailure = true)
        send(accepting, 4, arg2 = 7)
        assertEquals(listOf("listener", "onConnectionFailed 7"), events)
    }
}
