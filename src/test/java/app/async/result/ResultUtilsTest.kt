/*
 * Tests the ready-made results from ResultUtils and the messages of the API exceptions. Each
 * result test sets a callback, idles the main looper so any posted delivery runs, and then checks
 * what the callback got.
 */
package app.async.result

import com.google.android.gms.common.Feature
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class ResultUtilsTest {
    private class FailedResult : Result {
        /**
         * A timeout status, which is not a success and so is accepted by immediateResult.
         */
        override fun getStatus() = Status(CommonStatusCodes.TIMEOUT)
    }

    @Test
    fun immediateResultDeliversThatVeryResult() {
        val result = FailedResult()
        var delivered: FailedResult? = null
        ResultUtils.immediateResult(result, null).setResultCallback { delivered = it }
        // Runs any delivery that was posted to the main looper before the assertion.
        ShadowLooper.idleMainLooper()
        assertSame(result, delivered)
    }

    @Test
    fun immediateResultRefusesSuccessWhileImmediateStatusResultDeliversAnyStatus() {
        val success = object : Result {
            override fun getStatus() = Status.RESULT_SUCCESS
        }
        try {
            // A success status must make immediateResult throw IllegalArgumentException; reaching
            // the next line fails the test.
            ResultUtils.immediateResult(success, null)
            throw AssertionError("a success was accepted")
        } catch (expected: IllegalArgumentException) {
        }
        var delivered: Status? = null
        // immediateStatusResult has no such limit and delivers a success too.
        ResultUtils.immediateStatusResult(Status.RESULT_SUCCESS, null).setResultCallback { delivered = it }
        ShadowLooper.idleMainLooper()
        assertEquals(Status.RESULT_SUCCESS.statusCode, delivered?.statusCode)
    }

    @Test
    fun exceptionMessages() {
        // The message is the status code, a colon and a space, then any status message: Status(8)
        // gives "8: " and Status(13, "boom") gives "13: boom".
        assertEquals("8: ", ApiException(Status(8)).message)
        assertEquals("13: boom", StatusResultException(Status(13, "boom")).message)
        val feature = Feature("camera", 2L)
        assertEquals("Missing $feature", MissingApiException(feature).message)
    }
}
