/*
 * Emits events to JavaScript through the device event emitter and settles the calling task's
 * promise. Every public method builds a map, and send stamps the map's type field and emits it
 * under the event name the caller passes. Complete and cancel resolve the promise with the map
 * that was emitted, and error rejects it with the error's code and message. Screen and progress
 * events leave the promise pending.
 */
package com.dranovia.android.modules

import app.modules.NativeModuleTask
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.WritableMap
import com.facebook.react.modules.core.DeviceEventManagerModule
import errors.ModuleError
import events.EventField

/**
 * Base of the app's native modules: each event goes to JavaScript under the module's event name,
 * as a map whose type field tells what happened. Complete and cancel settle the task's promise
 * with their map, an error rejects it.
 */
open class NativeModule(
    private val name: String,
    val reactNativeApplicationContext: ReactApplicationContext,
) : ReactContextBaseJavaModule(reactNativeApplicationContext) {

    override fun getName(): String = name

    private fun send(eventName: String, type: String, params: WritableMap = Arguments.createMap()): WritableMap {
        // The type is written into the caller's own map, overwriting any type key already in it.
        // That same map then becomes the promise's value.
        params.putString(EventField.TYPE.key, type)
        reactNativeApplicationContext
            .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
            .emit(eventName, params)
        // Returned so that the promise is resolved with the very map that was emitted.
        return params
    }

    private fun sendScreen(eventName: String, type: String, screenName: String) {
        send(eventName, type, Arguments.createMap().apply { putString(EventField.SCREEN.key, screenName) })
    }

    /**
     * Emits type didShowScreen with the screen name; the promise stays pending.
     */
    fun sendDidShowScreen(task: NativeModuleTask, eventName: String, screenName: String) =
        sendScreen(eventName, "didShowScreen", screenName)

    fun sendDidHideScreen(task: NativeModuleTask, eventName: String, screenName: String) =
        sendScreen(eventName, "didHideScreen", screenName)

    fun sendComplete(task: NativeModuleTask, eventName: String, params: WritableMap) {
        // With a null promise the event is still emitted and nothing is settled.
        task.promise?.resolve(send(eventName, "complete", params))
    }

    fun sendCancel(task: NativeModuleTask, eventName: String, params: WritableMap) {
        task.promise?.resolve(send(eventName, "cancel", params))
    }

    fun sendError(task: NativeModuleTask, eventName: String, error: ModuleError) {
        send(eventName, "error", Arguments.createMap().apply {
            putString(EventField.CODE.key, error.code)
            putString(EventField.MESSAGE.key, error.message)
        })
        // The event goes out before the rejection, so listeners hear of the error even when no
        // promise waits.
        task.promise?.reject(error.code, error.message)
    }

    fun sendProgress(task: NativeModuleTask, eventName: String, message: String, progress: Int, total: Int) {
        // The counts go out as given, with no ratio computed: progress 2 of total 5 arrives as the
        // ints 2 and 5.
        send(eventName, "progress", Arguments.createMap().apply {
            putString(EventField.MESSAGE.key, message)
            putInt(EventField.PROGRESS.key, progress)
            putInt(EventField.TOTAL.key, total)
        })
    }
}
