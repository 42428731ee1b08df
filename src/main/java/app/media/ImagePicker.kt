package app.media

import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment

/**
 * Picks an image from the device's gallery for the profile avatar.
 */
object ImagePicker {

    private const val REQUEST_PICK_IMAGE = 713

    /**
     * Opens the system picker for images; the result comes back to the fragment's
     * onActivityResult.
     */
    fun openGallery(context: Context, fragment: Fragment) {
        val intent = Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE)
        fragment.startActivityForResult(Intent.createChooser(intent, null), REQUEST_PICK_IMAGE)
    }

    /**
     * The picked image's address, or Uri.EMPTY when the result holds none.
     */
    fun getResultUri(context: Context, data: Intent?): Uri {
        return data?.data ?: Uri.EMPTY
    }

    /**
     * A content address carries the picker's read grant; a plain file address needs the storage
     * permission.
     */
    fun needsStoragePermission(context: Context, uri: Uri): Boolean {
        return uri.scheme == ContentResolver.SCHEME_FILE
    }
}
