package app.modules

import android.app.Activity
import com.dranovia.android.modules.NativeModule
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext

/**
 * One call from JavaScript into a native module: the module that runs it and the promise that its
 * outcome settles.
 */
open class NativeModuleTask(val module: NativeModule, val promise: Promise?) {
    /**
     * Read through the module each time, never cached. The promise may be null, in which case
     * nothing is settled.
     */
    val reactContext: ReactApplicationContext
        get() = module.reactNativeApplicationContext

    /**
     * Null when React has no current activity, so callers must check.
     */
    val currentActivity: Activity?
        get() = reactContext.currentActivity
}
