/*
 * Exposes document-file operations to React Native JavaScript: listing stored document files,
 * deleting all but a kept set, recoding images for upload, and reporting the storage root. The
 * first three methods turn incoming path strings into File objects, call DocumentFileUtils on a
 * GlobalScope coroutine, map the returned files to cache-dir path strings, and resolve the promise
 * with a map holding them under EventField.PATHS. Every method logs any exception and passes it to
 * promise.reject.
 */
package com.dranovia.android.modules.document.files

import android.net.Uri
import android.util.Log
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.WritableMap
import com.dranovia.android.modules.NativeModule
import app.documents.DocumentFileUtils
import java.io.File
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.documents.DocumentFileStorage
import events.EventField

class DocumentFileManagerModule(reactContext: ReactApplicationContext) :
    NativeModule("DocumentFileManager", reactContext) {

    companion object {
        /**
         * toString() here is called on the companion object, so the tag is that object's default
         * string rather than a fixed name.
         */
        private val TAG = toString()
    }

    @ReactMethod
    fun getAllDocumentFiles(promise: Promise) {
        // No dispatcher is given, so the work runs on Dispatchers.Default; the bridge call returns
        // at once and the promise settles later from a background thread.
        GlobalScope.launch {
            try {
                // Each file goes through resolveFileInCacheDir before stringifying, the same step
                // the other two list methods use on their results.
                val files = DocumentFileUtils.getAllDocumentFiles(reactApplicationContext)?.map {
                    DocumentFileUtils.resolveFileInCacheDir(reactApplicationContext, it).toString()
                }
                val resultMap = Arguments.createMap()
                resultMap.putArray(EventField.PATHS.key, Arguments.fromList(files))
                promise.resolve(resultMap)
            } catch (e: Exception) {
                Log.e(TAG, "ERROR: ", e)
                promise.reject(e)
            }
        }
    }

    @ReactMethod
    fun cleanDocumentFiles(knownPaths: ReadableArray, promise: Promise) {
        GlobalScope.launch {
            try {
                val keptFiles = mutableListOf<File>().apply {
                    // Null entries are skipped and keep no file; an empty array yields an empty
                    // kept list.
                    for (i in 0 until knownPaths.size()) {
                        val path = knownPaths.getString(i)
                        path?.let {
                            add(DocumentFileUtils.getFileForPath(reactApplicationContext, it))
                        }
                    }
                }
                // The returned paths are those of the files the utility reports as cleaned, not of
                // the kept ones.
                val cleanedFiles = DocumentFileUtils.cleanDocumentFilesExcluding(
                    reactApplicationContext,
                    keptFiles
                ).map {
                    DocumentFileUtils.resolveFileInCacheDir(reactApplicationContext, it).toString()
                }
                val resultMap = Arguments.createMap()
                resultMap.putArray(
                    EventField.PATHS.key, Arguments.fromList(
                        cleanedFiles
                    )
                )
                promise.resolve(resultMap)
            } catch (e: Exception) {
                Log.e(TAG, "ERROR: ", e)
                promise.reject(e)
            }
        }
    }

    @ReactMethod
    fun recodeFilesForUpload(paths: ReadableArray, promise: Promise) {
        GlobalScope.launch {
            try {
                val imageFiles = mutableListOf<File>().apply {
                    for (i in 0 until paths.size()) {
                        // As in cleanDocumentFiles, null entries are dropped, so the result can
                        // hold fewer paths than were sent.
                        val path = paths.getString(i)
                        path?.let {
                            add(DocumentFileUtils.getFileForPath(reactApplicationContext, it))
                        }
                    }
                }

                val recodedImages = DocumentFileUtils.recodeImages(
                    reactApplicationContext,
                    imageFiles
                ).map {
                    DocumentFileUtils.resolveFileInCacheDir(reactApplicationContext, it).toString()
                }
                val resultMap = Arguments.createMap()
                resultMap.putArray(EventField.PATHS.key, Arguments.fromList(recodedImages))
                promise.resolve(resultMap)
            } catch (e: Exception) {
                Log.e(TAG, "ERROR: ", e)
                promise.reject(e)
            }
        }
    }

    @ReactMethod
    fun getDocumentRoot(promise: Promise) {
        // Unlike the other methods, this runs synchronously on the calling thread and resolves
        // with a file: URI string from Uri.fromFile.
        try {
            val rootDirectory = Uri.fromFile(DocumentFileStorage.Files.getBaseDir(reactNativeApplicationContext))
            promise.resolve(rootDirectory.toString())
        } catch (e: Exception) {
            Log.e(TAG, "ERROR: ", e)
            promise.reject(e)
        }
    }
}
