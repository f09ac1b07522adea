/*
 * Gives React Native the three document modules, each built on the same application context.
 * JavaScript finds each one by the name it passes to the app's NativeModule.
 */
package com.dranovia.android.modules

import com.dranovia.android.modules.document.files.DocumentFileManagerModule
import com.dranovia.android.modules.document.picker.DocumentPickerModule
import com.dranovia.android.modules.document.scanner.DocumentScannerModule
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.NativeModule as ReactNativeModule

/**
 * Hands the app's document modules to React Native.
 */
class DocumentModulesPackage : ReactPackage {
    /**
     * The alias keeps React's NativeModule interface apart from the app's NativeModule base class,
     * which has the same simple name.
     */
    override fun createNativeModules(reactContext: ReactApplicationContext): List<ReactNativeModule> = listOf(
        DocumentScannerModule(reactContext),
        DocumentPickerModule(reactContext),
        DocumentFileManagerModule(reactContext),
    )
}
