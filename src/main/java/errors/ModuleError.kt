package errors

/**
 * An error that a native module reports to JavaScript: a code for the program and a message.
 */
open class ModuleError(val code: String, message: String) : Exception(message)
