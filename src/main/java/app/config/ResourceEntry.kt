package app.config

import app.core.GameApplication
import java.io.File
import java.io.IOException
import java.util.zip.CRC32

/**
 * Entry that specifies a file in the manifest.
 *
 * @property path - File name as listed in the manifest.
 * @property outputPath - Output path.
 * @property version - File version according the manifest.
 * @property size - File size in bytes.
 * @property crc - Crc value.
 */
class ResourceEntry(
    val path: String,
    val outputPath: String,
    val version: Int,
    val size: Int,
    private val crc: String
) {

    /**
     * This instance is reset and reused on every verifyCrc call.
     */
    private val crc32 = CRC32()

    /**
     * Returns the temp file path.
     *
     * @return Temp relative path.
     */
    val tempPath get() = "temp/$outputPath"

    /**
     * Deletes a file instance.
     *
     * @return Returns if the file was deleted or not.
     */
    fun deleteTemp(): Boolean {
        // Temp files live under the app's filesDir, in "temp/" plus outputPath.
        return File(GameApplication.getAppContext().filesDir, tempPath).delete()
    }

    /**
     * Computes the Crc value against a file and verifies if it is the same or not.
     *
     * @param fileName - File identifier.
     * @param crc - Crc value fo the file expected.
     * @return Returns whether is valid or not.
     */
    private fun verifyCrc(fileName: String, crc: String): Boolean {
        var res = 0L
        try {
            val file = File(GameApplication.getAppContext().filesDir, fileName)
            val fileIs = file.inputStream()
            crc32.reset()
            // At least one byte, so that reading an empty file reaches the end of stream
            val buffer = ByteArray(maxOf(file.length().toInt(), 1))
            do {
                val bytesRead = fileIs.read(buffer)
                if (bytesRead != -1) {
                    crc32.update(buffer, 0, bytesRead)
                }
            } while (bytesRead != -1)

            res = crc32.value
            fileIs.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }


        // toHexString drops leading zeros, e.g. 0x0000abcd gives "abcd", so the expected crc must
        // be written unpadded. The comparison ignores case.
        val crcString = java.lang.Long.toHexString(res)
        return crcString.compareTo(crc, ignoreCase = true) == 0
    }

    /**
     * Verifies if the instance file is valid or not.
     *
     * @return Returns whether is valid or not.
     */
    fun isValid(): Boolean {
        // This checks the downloaded temp copy, not the final output location.
        return verifyCrc(tempPath, crc)
    }

    /**
     * Verifies if the instance file is an archive.
     *
     * @return Returns whether is an archive file or not.
     */
    fun isArchive(): Boolean {
        // The check is case-sensitive and looks only at the manifest name's extension.
        return path.endsWith(".pkg") || path.endsWith(".ipkg") || path.endsWith(".zip")
    }
}
