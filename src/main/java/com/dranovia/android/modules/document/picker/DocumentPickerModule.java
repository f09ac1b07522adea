/*
 * Exposes document picking and editing to JavaScript as the React Native module
 * DocumentPickerManager. Each call creates a new DocumentPicker tied to the caller's promise, with
 * this module as its listener. Picker callbacks are forwarded as events named onPickerEvent
 * through the base class send helpers. On completion the picked URIs are turned into files by
 * DocumentFileUtils.toCacheFiles and their paths are sent as a string array, while a cancel sends
 * a null paths value.
 */
package com.dranovia.android.modules.document.picker;

import android.net.Uri;

import androidx.exifinterface.media.ExifInterface;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.dranovia.android.modules.NativeModule;

import app.documents.DocumentFileUtils;
import errors.ModuleError;
import events.EventField;
import app.document.picker.DocumentPicker;

import java.io.File;

public final class DocumentPickerModule extends NativeModule implements DocumentPicker.Listener {

    private static final String DOCUMENT_PICKER_EVENT_NAME = "onPickerEvent";

    public DocumentPickerModule(ReactApplicationContext reactApplicationContext) {
        super("DocumentPickerManager", reactApplicationContext);
    }

    @Override
    public void onCancel(DocumentPicker documentPicker) {
        WritableMap map = Arguments.createMap();
        // The paths key is present but null, so listeners can tell a cancel from a pick that
        // returned an empty array.
        map.putArray(EventField.PATHS.getKey(), null);
        sendCancel(documentPicker, DOCUMENT_PICKER_EVENT_NAME, map);
    }

    @Override
    public void onComplete(DocumentPicker documentPicker, Uri[] uris) {
        // Paths are pushed in the iteration order of the returned files, each as the File's string
        // form.
        Iterable<File> files = DocumentFileUtils.INSTANCE.toCacheFiles(getReactNativeApplicationContext(), uris);
        WritableArray array = Arguments.createArray();
        for (File file : files) {
            array.pushString(file.toString());
        }
        WritableMap map = Arguments.createMap();
        map.putArray(EventField.PATHS.getKey(), array);
        sendComplete(documentPicker, DOCUMENT_PICKER_EVENT_NAME, map);
    }

    @Override
    public void onDidHideScreen(DocumentPicker documentPicker, String screenName) {
        sendDidHideScreen(documentPicker, DOCUMENT_PICKER_EVENT_NAME, screenName);
    }

    @Override
    public void onDidShowScreen(DocumentPicker documentPicker, String screenName) {
        sendDidShowScreen(documentPicker, DOCUMENT_PICKER_EVENT_NAME, screenName);
    }

    /**
     * Errors and progress go out under the same event name as the other callbacks, so one listener
     * on the JavaScript side receives every picker event.
     */
    public void onFail(DocumentPicker documentPicker, ModuleError error) {
        sendError(documentPicker, DOCUMENT_PICKER_EVENT_NAME, error);
    }

    public void onProgress(DocumentPicker documentPicker, String message, int progress, int total) {
        sendProgress(documentPicker, DOCUMENT_PICKER_EVENT_NAME, message, progress, total);
    }

    @ReactMethod
    public final void showDocumentEditor(String path, Promise promise) {
        // The JavaScript side passes a file path, which is converted to a Uri before the editor is
        // opened.
        Uri uriForPath = DocumentFileUtils.INSTANCE.getUriForPath(getReactNativeApplicationContext(), path);
        // Opens the editor on one document, in normal orientation and with cropping skipped.
        new DocumentPicker(this, promise, this).openDocumentEditor(uriForPath, ExifInterface.ORIENTATION_NORMAL, true);
    }

    @ReactMethod
    public final void showDocumentPicker(Promise promise) {
        // The promise and the events are handled by the picker and the callbacks above, not by
        // this method.
        new DocumentPicker(this, promise, this).openFilePicker();
    }
}
