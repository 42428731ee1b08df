/*
 * Lets the user crop an image passed in as the "avatar_uri" argument and upload the result as the
 * new avatar. onCreate binds the AccountViewModel and observes upload states. createContentView
 * inflates the crop screen and a toolbar whose buttons rotate, reset or save the crop, and
 * onViewCreated loads the image. Saving detaches an overlay and asks the crop view for a cropped
 * bitmap, which onCropImageComplete resizes and hands to the view model. handleViewModelEvent
 * re-attaches the overlay once the upload succeeds or fails.
 */
package app.avatar

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import app.core.IdRes
import app.core.ResourceIdsSecondary
import app.countries.EnumRegistry.ErrorCode
import app.ui.ext.setOnSafeClickListener
import app.ui.ext.showSnackBar
import app.util.AppHelper
import com.garvirio.gamecommon.baseGame.controls.ImageControl
import com.garvirio.gamecommon.baseGame.controls.InfoButton
import com.garvirio.gamecommon.baseGame.controls.TextControl
import com.garvirio.gamecommon.baseGame.fragment.SubMenuFragment
import com.garvirio.gamecommon.util.NotificationCenter
import com.canhub.cropper.CropImageView

/**
 * Receives the crop result through onCropImageComplete, which is registered as the crop view's completion listener
 * only when an image URI argument is present.
 */
class AvatarEditFragment : SubMenuFragment(), CropImageView.OnCropImageCompleteListener {
    /**
     * Set in onCreate, which the fragment lifecycle runs before createContentView and
     * onViewCreated, so the click and crop callbacks can rely on it.
     */
    private lateinit var viewModel: AccountViewModel
    /**
     * Root of the inflated crop layout; createContentView returns it, and the overlay is detached
     * from and re-attached to it.
     */
    private var rootView: View? = null

    override fun createContentView(inflater: LayoutInflater, parent: View?, args: Bundle?): View? {
        rootView = inflater.inflate(ResourceIdsSecondary.fragment_crop_avatar, null, false)
        // The toolbar is inflated on its own and placed into the inherited frameContainer rather
        // than into rootView; that container is then made visible.
        val contentRoot = inflater.inflate(ResourceIdsSecondary.toolbar_crop_avatar, null, false)
        val avatarFrame = contentRoot.findViewById<View>(IdRes.imageControlCropAvatarToolbarSave)
        avatarFrame.setOnSafeClickListener {
            showCropView(getRootView() as ViewGroup)
            // The overlay is detached before the crop request, so a failed or mismatched result
            // re-attaches it in onCropImageComplete; the 200 by 200 size matches the resize applied before upload.
            requireView().findViewById<CropImageView>(IdRes.cropImageViewAvatar).croppedImageAsync(reqWidth = 200, reqHeight = 200, options = CropImageView.RequestSizeOptions.SAMPLING)
        }
        contentRoot.findViewById<ImageControl>(IdRes.imageControlCropAvatarToolbarRotate).setOnClickListener { onRotateClick(it) }
        contentRoot.findViewById<ImageControl>(IdRes.imageControlCropAvatarToolbarCrop).setOnClickListener { onCropClick(it) }
        val container = frameContainer
        container.addView(contentRoot)
        container.setVisibility(View.VISIBLE)
        return getRootView()
    }

    override fun bindTexts(view: View) {
        val titleControl = view.findViewById<TextControl>(IdRes.textControlToolbarTitle)
        titleControl.setText(AppHelper.toUpper("profile_edit"))
    }

    override fun onBackPressed(): Boolean {
        // Both exits, the back press and view destruction, call dismissSnackBar, so the snackBar
        // stored by onAddAvatarInfoClick is handled however the screen is left.
        dismissSnackBar()
        return super.onBackPressed()
    }

    override fun onDestroyView() {
        dismissSnackBar()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, args: Bundle?) {
        super.onViewCreated(view, args)
        val cropView = view.findViewById<CropImageView>(IdRes.cropImageViewAvatar)
        arguments?.getParcelable<Uri>("avatar_uri")?.let {
            cropView.setImageUriAsync(it)
            cropView.setOnCropImageCompleteListener(this)
        }
        val infoButton = view.findViewById<InfoButton>(IdRes.infoButtonAddAvatar)
        infoButton.setOnClickListener { onAddAvatarInfoClick(infoButton, it) }
    }

    override fun onCreate(args: Bundle?) {
        super.onCreate(args)
        viewModel = ViewModelProvider(this).get(AccountViewModel::class.java)
        // Observing with the fragment as lifecycle owner delivers upload states only while it is
        // at least started, and removes the observer when the fragment is destroyed.
        viewModel.resultsLiveData.observe(this) { event: AccountViewModel.AvatarUploadState ->
            handleViewModelEvent(
                event
            )
        }
    }

    override fun onCropImageComplete(view: CropImageView, result: CropImageView.CropResult) {
        // Results are accepted only from the avatar crop view and only when successful, and any
        // other result re-attaches the overlay. A successful result with a null bitmap uploads
        // nothing and takes neither path.
        if (view == requireView().findViewById<CropImageView>(IdRes.cropImageViewAvatar) && result.isSuccessful) {
            val b = result.bitmap
            if (b != null) {
                val bitmap200 = AppHelper.getResizedBitmap(b, 200, 200)
                viewModel!!.uploadAvatar(bitmap200)
            }
        } else {
            attachOverlay(getRootView() as ViewGroup)
        }
    }

    private fun getRootView(): View? {
        return rootView
    }

    /**
     * Only the overlay is detached here; the crop request itself is made by the save click handler
     * right after.
     */
    private fun showCropView(parent: ViewGroup) {
        detachOverlay(parent)
    }

    private fun onRotateClick(view: View) {
        val cropView = requireView().findViewById<CropImageView>(IdRes.cropImageViewAvatar)
        // Each tap turns the image a further 90 degrees, so four taps bring it back to its
        // starting orientation.
        cropView.rotateImage(90)
    }

    private fun onCropClick(view: View) {
        val cropView = requireView().findViewById<CropImageView>(IdRes.cropImageViewAvatar)
        // The crop toolbar button only resets the crop rectangle to its default; the actual crop
        // is requested by the save button.
        cropView.resetCropRect()
    }

    private fun handleViewModelEvent(event: AccountViewModel.AvatarUploadState) {
        // Both terminal states re-attach the overlay that was detached on save. Only Success
        // dispatches SIDE_MENU_SWITCH_BACK, and only Failure reports an error; any other state
        // changes nothing.
        if (event is AccountViewModel.AvatarUploadState.Success) {
            attachOverlay(getRootView() as ViewGroup)
            NotificationCenter.dispatch(NotificationCenter.NotificationType.SIDE_MENU_SWITCH_BACK)
        } else if (event is AccountViewModel.AvatarUploadState.Failure) {
            attachOverlay(getRootView() as ViewGroup)
            // For an errorCode of 413, the reported message is "errorCode:413".
            val errorMessage = String.format("errorCode:%s", event.errorCode)
            errorHandler.reportErrorMessage(ErrorCode.HTTP_AVATAR_UPLOAD_ERROR, errorMessage)
        }
    }

    private fun onAddAvatarInfoClick(button: InfoButton, view: View) {
        val infoMessage = AppHelper.LS("add_avatar_info")
        // The snackbar is shown from the info button within lobbyView and kept in the inherited
        // snackBar field.
        snackBar = button.showSnackBar(infoMessage, lobbyView)
    }

    companion object {
        fun newInstance(args: Bundle?): AvatarEditFragment {
            val fragment = AvatarEditFragment()
            // With null args, the fragment has no arguments, so onViewCreated loads no image and
            // registers no crop listener.
            if (args != null) {
                fragment.setArguments(args)
            }
            return fragment
        }
    }
}
