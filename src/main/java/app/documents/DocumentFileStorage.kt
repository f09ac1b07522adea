package app.documents

import android.content.Context
import java.io.File
import java.util.EnumSet

object DocumentFileStorage {

    /**
     * Document files live in a folder of the app's cache dir, one sub-folder for each type.
     */
    object Files {
        /**
         * These files are under cacheDir, where the system may delete them when storage is low. A
         * listed path can therefore stop existing.
         */
        private const val BASE_DIR = "documents"

        /** The folder that all relative document paths start from. */
        fun getBaseDir(context: Context): File = File(context.cacheDir, BASE_DIR)

        /**
         * The type folder is the enum name in lower case: EDITED maps to documents/edited.
         * Renaming a constant leaves its old files out of reach.
         */
        private fun getTypeDir(context: Context, type: DocumentFileType): File =
            File(getBaseDir(context), type.name.lowercase())

        /** Creates a new, uniquely named, empty file of the given type. */
        fun createFile(context: Context, type: DocumentFileType, extension: String): File {
            val dir = getTypeDir(context, type)
            // The result of mkdirs is ignored, as it is false when the folders already exist.
            // createTempFile throws if the folder is still missing.
            dir.mkdirs()
            // A random part is added after the prefix, for example document_5821.jpg, and the file
            // is created empty.
            return File.createTempFile("document_", ".$extension", dir)
        }

        /** Absolute paths of all document files that exist. */
        fun getFilePaths(context: Context): List<String> =
            getFilePathsByType(context, EnumSet.allOf(DocumentFileType::class.java))

        /** Absolute paths of the existing document files of the given types. */
        fun getFilePathsByType(context: Context, types: EnumSet<DocumentFileType>): List<String> =
            types.flatMap { type ->
                getTypeDir(context, type).listFiles()?.filter { it.isFile }?.map { it.absolutePath } ?: emptyList()
            }
    }
}
