package app.documents

/**
 * The kinds of document files, each kept in its own folder.
 */
enum class DocumentFileType {
    /**
     * Each name, lower-cased, is a folder name: PHOTO files live in documents/photo.
     */
    PHOTO,
    CAMERA,
    UPLOAD,
    EDITED,
}
