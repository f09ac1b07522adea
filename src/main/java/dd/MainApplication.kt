/*
 * Gives React Native its package list and keeps the running application in a static field.
 */
package dd

import android.app.Application
import com.dranovia.android.modules.DocumentModulesPackage
import com.facebook.react.ReactApplication
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage

class MainApplication : Application(), ReactApplication {

    private val reactNativeHost = object : ReactNativeHost(this) {
        // The host's package list holds only DocumentModulesPackage.
        override fun getPackages(): List<ReactPackage> = listOf(DocumentModulesPackage())
    }

    override fun getReactNativeHost(): ReactNativeHost = reactNativeHost

    override fun onCreate() {
        super.onCreate()
        // Because instance is lateinit, reading it before onCreate has run throws.
        instance = this
    }

    companion object {
        lateinit var instance: MainApplication
            private set
    }
}
