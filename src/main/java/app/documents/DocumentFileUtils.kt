/*
 * Gathers helpers for document files kept under the base directory from Files. They re-encode
 * images as scaled JPEGs, delete stored files by type or by exclusion, and map between URIs,
 * relative paths and absolute files. Every image path ends in writeScaledJpeg, which shrinks
 * images whose longer side exceeds MAX_SIDE_PX and compresses them as JPEG into a file created by
 * Files.createFile. The suspend functions move their work onto Dispatchers.IO, while the path
 * helpers run on the caller's thread.
 */
package app.documents

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Log
import android.util.Size
import app.documents.DocumentFileStorage.Files
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.EnumSet
import kotlin.math.round as rint
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object DocumentFileUtils {

    private const val MAX_SIDE_PX = 2048

    /**
     * The object's inherited toString supplies the log tag, so it carries the class name and an
     * identity hash.
     */
    private val TAG = toString()

    private fun createCacheFileFromBitmap(context: Context, bitmap: Bitmap, type: DocumentFileType, quality: Int): File {
        val newFile = Files.createFile(context, type, "jpg")
        writeScaledJpeg(bitmap, newFile, quality)
        return newFile
    }

    private fun writeScaledJpeg(initialBitmap: Bitmap, destination: File, quality: Int) {
        var bitmap = initialBitmap
        // The bitmap is replaced only when computeScaledSize returns a size; images within the
        // limit are compressed at their original dimensions.
        computeScaledSize(Size(initialBitmap.width, initialBitmap.height))
            ?.let { bitmap = Bitmap.createScaledBitmap(initialBitmap, it.width, it.height, true) }

        // Store it at desired quality, overwriting existing file
        FileOutputStream(destination).use {
            // A failed compress is only logged, and the destination file is left as written.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, quality, it)) {
                Log.w(TAG, "Recode compress bitmap failed!")
            }
        }
    }

    /** Returns a size whose longer side is MAX_SIDE_PX keeping the aspect ratio, or null if no scaling is needed */
    private fun computeScaledSize(size: Size): Size? = when {
        size.width <= MAX_SIDE_PX && size.height <= MAX_SIDE_PX -> null
        else -> {
            // Example: 4000x3000 gives ratio 1.333 and the wider branch, so Size(2048, 1536);
            // 3000x4000 gives ratio 0.75, so Size(1536, 2048); a square 3000x3000 takes the else
            // branch and becomes 2048x2048.
            val ratio = size.width.toFloat() / size.height
            when {
                size.width > size.height ->
                    Size(MAX_SIDE_PX, rint(MAX_SIDE_PX / ratio).toInt())
                else ->
                    Size((rint(MAX_SIDE_PX * ratio)).toInt(), MAX_SIDE_PX)
            }
        }
    }

    private fun decodeBitmapFile(file: File): Bitmap {
        return FileInputStream(file).use {
            // decodeStream returns null for undecodable data, which becomes an IOException for
            // callers.
            BitmapFactory.decodeStream(it) ?: throw IOException("$file is not an image")
        }
    }

    private fun recodeFileIntoCache(context: Context, file: File, type: DocumentFileType, quality: Int): File {
        val newFile = Files.createFile(context, type, "jpg")
        // If decoding throws, the exception propagates before the delete below, so the source file
        // is kept.
        recodeFileTo(file, newFile, quality)
        // Delete old file, as not needed anymore
        if (file.exists()) file.delete()
        return newFile
    }

    private fun recodeFileTo(file: File, newFile: File, quality: Int) {
        val bitmap = decodeBitmapFile(file)
        writeScaledJpeg(bitmap, newFile, quality)
    }

    /**
     * Only the URI's path component is used; scheme and authority are ignored.
     */
    fun getFileFromUri(uri: Uri) = File(uri.path)

    /**
     * Deletes files of given types and returns list of deleted files
     */
    suspend fun cleanDocumentFilesByType(context: Context, fileTypes: EnumSet<DocumentFileType>): List<File> = withContext(Dispatchers.IO) {
        val paths = Files.getFilePathsByType(context, fileTypes)
        // A null path list logs "null" and ends as an empty result.
        Log.i(TAG, "GOT ${paths?.size} files to purge")
        paths?.map { path ->
            val file = File(path)
            Log.i(TAG, "cleanDocumentFiles " + file + " exists: " + file.exists())
            // A path counts as deleted when it existed before delete; missing paths map to null
            // and are filtered out.
            if (file.exists()) {
                file.delete()
                file
            } else {
                null
            }
        }?.filterNotNull()
            ?: listOf()
    }

    /**
     * Deletes files other than given list of files and returns list of deleted
     * files.
     */
    suspend fun cleanDocumentFilesExcluding(context: Context, keptFiles: List<File>): List<File> = withContext(Dispatchers.IO) {
        val paths = Files.getFilePaths(context)
        paths?.filter { path ->
            val file = File(path)
            // File equality compares path strings, so kept files must use the same path form that
            // Files returns.
            keptFiles.none { it == file }
        }?.map { path ->
            val file = File(path)
            Log.i(TAG, "cleanDocumentFiles " + file + " exists: " + file.exists())
            if (file.exists()) {
                file.delete()
                file
            } else {
                null
            }
        }?.filterNotNull()
            ?: listOf()
    }

    suspend fun encodeBitmap(bitmap: Bitmap, destination: File, quality: Int) = withContext(Dispatchers.IO) {
        writeScaledJpeg(bitmap, destination, quality)
    }

    suspend fun getAllDocumentFiles(context: Context): List<File>? = withContext(Dispatchers.IO) {
        // Unlike the clean functions, a null path list is passed through as null rather than an
        // empty list.
        Files.getFilePaths(context)?.map { File(it) }
    }

    suspend fun recodeCameraImage(context: Context, imageFile: File, quality: Int = 60): File =
        withContext(Dispatchers.IO) {
            recodeFileIntoCache(context, imageFile, DocumentFileType.CAMERA, quality)
        }

    suspend fun recodeImages(context: Context, imageFiles: List<File>, quality: Int = 60): List<File> =
        withContext(Dispatchers.IO) {
            val newFiles = mutableListOf<File>()
            // All or nothing: sources are deleted only after every image is re-encoded, and any
            // failure removes all new files and returns an empty list.
            try {
                imageFiles.forEach { file ->
                    val newFile = Files.createFile(context, DocumentFileType.UPLOAD, "jpg")
                    newFiles.add(newFile)
                    recodeFileTo(file, newFile, quality)
                }
                // Delete old files, as not needed anymore
                imageFiles.forEach { it.delete() }
            } catch (ex: Throwable) {
                // Delete new files, do not leave (some of them) on the disk
                newFiles.forEach { it.delete() }
                newFiles.clear()
            }
            newFiles
        }

    suspend fun recodePhotoImage(context: Context, sourceUri: Uri, quality: Int = 60): File =
        withContext(Dispatchers.IO) {
            // The whole image is decoded from the content resolver before scaling.
            val bitmap = context.contentResolver.openInputStream(sourceUri).use {
                BitmapFactory.decodeStream(it) ?: throw IOException("$sourceUri is not an image")
            }
            createCacheFileFromBitmap(
                context,
                bitmap,
                DocumentFileType.CAMERA,
                quality)
        }

    /** Returns a file:// uri for a given path relative to directory we manage */
    fun getUriForPath(context: Context, path: String): Uri =
        Uri.fromFile(File(Files.getBaseDir(context), path))

    /** Returns a absolute File for a given path relative to directory we manage */
    fun getFileForPath(context: Context, path: String): File =
        File(Files.getBaseDir(context), path)

    /** Returns a path relative to directory we manage, see {@link Files.getBaseDir} */
    fun resolveUriInCacheDir(context: Context, uri: Uri): File =
        resolveFileInCacheDir(context, getFileFromUri(uri))

    fun resolveFileInCacheDir(context: Context, file: File): File {
        val baseDir = Files.getBaseDir(context)
        // Throws IllegalArgumentException when the path is not under the base directory.
        return requireNotNull(file.relativeToOrNull(baseDir)?.takeIf { file.normalize().startsWith(baseDir) }) {
            "Expected $file to start with $baseDir"
        }
    }

    /**
     * One URI outside the base directory throws and aborts the whole conversion.
     */
    fun toCacheFiles(context: Context, uris: Array<Uri>): List<File> = uris.map {
        resolveUriInCacheDir(context, it)
    }

}
