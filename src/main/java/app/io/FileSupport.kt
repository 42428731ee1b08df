package app.io

/**
 * The base of the file helpers.
 */
abstract class FileSupport
