package app.documents

/**
 * The native screens whose showing and hiding is reported to JavaScript.
 */
enum class DocumentScreen(val screenId: String) {
    /**
     * screenId, not the constant's name, is the string used for the screen.
     */
    DOCUMENT_PICKER("documentPicker"),
    DOCUMENT_SCANNER("documentScanner"),
    DOCUMENT_EDITOR("documentEditor"),
}
