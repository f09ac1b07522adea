/*
 * Bridges a document scanner to React Native. Each call from JavaScript builds a new
 * DocumentScanner with this module as its listener and the caller's promise. The scanner's
 * callbacks return here and are forwarded as events through the inherited send helpers. Every
 * event uses the single name onScannerEvent, so JavaScript tells them apart by their content.
 */
package com.dranovia.android.modules.document.scanner;

import android.net.Uri;

import androidx.exifinterface.media.ExifInterface;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.dranovia.android.modules.NativeModule;

import app.documentscanner.DocumentScanner;

import app.documents.DocumentFileUtils;

import errors.ModuleError;

import java.io.File;
import java.util.Iterator;

import events.EventField;

public final class DocumentScannerModule extends NativeModule implements DocumentScanner.DocumentScannerListener {
   /**
    * This one event name is shared by every callback below.
    */
   private static final String DOCUMENT_SCANNER_EVENT_NAME = "onScannerEvent";

   public DocumentScannerModule(ReactApplicationContext reactContext) {
      super("DocumentScannerManager", reactContext);
   }

   @Override
   public void onCancel(DocumentScanner scanner) {
      WritableMap map = Arguments.createMap();
      // On cancel, the paths key is sent with a null value, whereas on completion it holds an
      // array.
      map.putArray(EventField.PATHS.getKey(), null);
      this.sendCancel(scanner, DOCUMENT_SCANNER_EVENT_NAME, map);
   }

   @Override
   public void onComplete(DocumentScanner scanner, Uri[] uris) {
      // The scanner's URIs are first turned into cache files, so the event carries one file path
      // string per returned file, in iteration order.
      Iterable<File> files = DocumentFileUtils.INSTANCE.toCacheFiles(super.getReactNativeApplicationContext(), uris);
      WritableArray array = Arguments.createArray();
      Iterator<File> iterator = files.iterator();

      while(iterator.hasNext()) {
         array.pushString(iterator.next().toString());
      }

      WritableMap map = Arguments.createMap();
      map.putArray(EventField.PATHS.getKey(), array);
      this.sendComplete(scanner, DOCUMENT_SCANNER_EVENT_NAME, map);
   }

   @Override
   public void onDidHideScreen(DocumentScanner scanner, String screenName) {
      this.sendDidHideScreen(scanner, DOCUMENT_SCANNER_EVENT_NAME, screenName);
   }

   @Override
   public void onDidShowScreen(DocumentScanner scanner, String screenName) {
      this.sendDidShowScreen(scanner, DOCUMENT_SCANNER_EVENT_NAME, screenName);
   }

   public void onFail(DocumentScanner scanner, ModuleError error) {
      this.sendError(scanner, DOCUMENT_SCANNER_EVENT_NAME, error);
   }

   public void onProgress(DocumentScanner scanner, String message, int progress, int total) {
      this.sendProgress(scanner, DOCUMENT_SCANNER_EVENT_NAME, message, progress, total);
   }

   @ReactMethod
   public final void showDocumentEditor(String path, Promise promise) {
      // The path is resolved to a Uri before the editor opens, and the orientation is fixed at
      // ExifInterface.ORIENTATION_NORMAL instead of being read from the file.
      Uri uri = DocumentFileUtils.INSTANCE.getUriForPath(super.getReactNativeApplicationContext(), path);
      (new DocumentScanner(this, promise, this)).startDocumentEditor(uri, ExifInterface.ORIENTATION_NORMAL, true);
   }

   /**
    * Unlike showDocumentEditor, this takes no input: the scanner starts from the camera, and
    * results reach the listener callbacks above.
    */
   @ReactMethod
   public final void showDocumentScanner(Promise promise) {
      (new DocumentScanner(this, promise, this)).launchCamera();
   }
}
