/*
 * Gives the text after a file name's last dot, so "a.tar.gz" yields "gz".
 */
package app.io

import java.io.File

abstract class FileNames : FileSupport() {
    companion object {
        fun extension(file: File): String = file.name.substringAfterLast('.', "")
    }
}
