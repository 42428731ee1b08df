/*
 * Shows the profile-editing page: an editable list of profile fields plus avatar editing, with
 * ProfileViewModel holding the data and sending ViewState events that handleState turns into UI
 * work. onCreate creates the view model and starts observing it before any view exists, and
 * onViewCreated then wires the bottom-sheet picker and calls reloadAccount. Each field is an
 * OptionView whose listener callbacks go straight back into the model. Picker-only fields reach
 * the sheet through the OptionSelected state. The avatar path runs gallery pick, onActivityResult,
 * an optional storage permission request, and then applyAvatar on the model.
 */
package app.profile.filter

import android.Manifest
import android.app.Activity
import android.content.ContentResolver
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.webkit.MimeTypeMap
import android.widget.LinearLayout
import androidx.lifecycle.ViewModelProvider
import app.core.IdRes
import app.core.ResourceIdsPrimary
import app.core.ResourceIdsSecondary
import app.dialogs.MessageDialog2
import app.avatar.AvatarEditFragment
import app.media.ImagePicker
import app.player.DelayedRunner
import app.ui.ext.setOnSafeClickListener
import app.util.AppHelper
import app.util.Toaster
import com.garvirio.gamecommon.baseGame.controls.AvatarControl
import com.garvirio.gamecommon.baseGame.controls.BottomSheetListener
import com.garvirio.gamecommon.baseGame.controls.ImageControl
import com.garvirio.gamecommon.baseGame.controls.PickerBottomSheetControl
import com.garvirio.gamecommon.baseGame.controls.TextControl
import com.garvirio.gamecommon.baseGame.fragment.SubMenuFragment
import java.util.Locale

class EditProfileFragment : SubMenuFragment(), OptionView.Listener, BottomSheetListener {

    /**
     * Assigned in onCreate, so any use before onCreate throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: ProfileViewModel


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.setBackgroundColor(resources.getColor(ResourceIdsPrimary.background))
        // The sheet gets its dimming view and this fragment as its BottomSheetListener before any
        // option can open it.
        requireView().findViewById<PickerBottomSheetControl>(IdRes.pickerBottomSheetControl).dimmingView = requireView().findViewById(IdRes.viewDimming)
        requireView().findViewById<PickerBottomSheetControl>(IdRes.pickerBottomSheetControl).setup(this)

        viewModel.reloadAccount()

        // The overlay stays detached until addOptionViews attaches it again once the rows exist,
        // or until the Refreshed state attaches it.
        detachOverlay(requireView().findViewById(IdRes.coordinatorLayoutEditProfile))

        // Same rule as onBackPressed: true means the action was consumed, either by collapsing an
        // expanded picker or by dismissPicker starting a save.
        setSideMenuGuard {
            if (requireView().findViewById<PickerBottomSheetControl>(IdRes.pickerBottomSheetControl).isExpanded()) {
                requireView().findViewById<PickerBottomSheetControl>(IdRes.pickerBottomSheetControl).hide()
                true
            } else {
                dismissPicker()
            }
        }
    }

    /**
     * Called for OptionSelected; the option is loaded into the sheet before it expands.
     */
    private fun showPicker(option: ProfileFilter) {
        requireView().findViewById<PickerBottomSheetControl>(IdRes.pickerBottomSheetControl).setData(option)
        requireView().findViewById<PickerBottomSheetControl>(IdRes.pickerBottomSheetControl).expand()
    }

    /**
     * Old rows are removed at once, but new ones are added 200 ms later on the UI thread. The view
     * null check skips the add if the view was destroyed during the delay, where requireView would
     * throw.
     */
    private fun showOptions(options: ArrayList<ProfileFilter>) {
        requireView().findViewById<LinearLayout>(IdRes.linearLayoutEditProfileOptions).removeAllViews()

        DelayedRunner.runOnUiDelayed(Runnable {
            if (view != null) {
                addOptionViews(options)
            }
        }, 200)
    }

    /**
     * Rows are added in list order, so child index i is options[i], which the IndexSet state
     * relies on through getChildAt.
     */
    private fun addOptionViews(options: ArrayList<ProfileFilter>) {
        for (option in options) {
            requireView().findViewById<LinearLayout>(IdRes.linearLayoutEditProfileOptions)
                .addView(OptionView(requireContext(), option, this))
        }
        attachOverlay(requireView().findViewById(IdRes.coordinatorLayoutEditProfile))
    }

    /**
     * Request codes 651 and 711 both call postUser; every other code goes to the base class.
     */
    override fun onCommand(requestCode: Int) {
        when(requestCode) {
            651, 711 -> {
                viewModel.postUser()
            }
            else -> super.onCommand(requestCode)
        }
    }

    override fun onOffsetChanged(view: View, slideOffset: Float) {
        super.onOffsetChanged(view, slideOffset)
    }

    override fun onDismiss() {
        super.onDismiss()
    }

    /**
     * Runs on every text change or Done action of a text row, passing the option's hint and
     * placeholder to the model.
     */
    override fun onOptionChanged(option: ProfileFilter) {
        viewModel.updateDisplayValues(option.getHint(), option.getPlaceholder())
    }

    /**
     * Picker-only rows reach this 100 ms after a tap, and text rows reach it when the field gains
     * focus.
     */
    override fun onOptionSelected(option: ProfileFilter) {
        // Called after a delay, when the view may already be gone
        if (view?.findViewById<PickerBottomSheetControl>(IdRes.pickerBottomSheetControl) != null &&
            requireView().findViewById<PickerBottomSheetControl>(IdRes.pickerBottomSheetControl).isExpanded()
        ) {
            requireView().findViewById<PickerBottomSheetControl>(IdRes.pickerBottomSheetControl).hide()
        }
        viewModel.selectOption(option)
    }

    override fun onSubmit() {
    }

    /**
     * The display values are set on the model before postSelectedOptions is called.
     */
    override fun onDisplayValuesChanged(
        primaryDisplayValue: String,
        secondaryDisplayValue: String
    ) {
        viewModel.updateDisplayValues(
            primaryDisplayValue, secondaryDisplayValue
        )
        viewModel.postSelectedOptions()
    }

    /**
     * Returns false only when the picker is collapsed and the model reports it is in sync, so back
     * navigation goes ahead only when there is nothing left to save.
     */
    override fun onBackPressed(): Boolean {
        return if (requireView().findViewById<PickerBottomSheetControl>(IdRes.pickerBottomSheetControl).isExpanded()) {
            requireView().findViewById<PickerBottomSheetControl>(IdRes.pickerBottomSheetControl).hide()
            true
        } else {
            dismissPicker()
        }
    }

    override fun createContentView(
        inflater: LayoutInflater,
        container: View?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated with a null parent and attachToRoot false, so the base class decides where the
        // view is attached.
        return inflater.inflate(ResourceIdsSecondary.fragment_edit_profile, null, false)
    }

    override fun bindTexts(pView: View) {
        pView.findViewById<TextControl>(IdRes.textControlTitle).setText(
            AppHelper.toUpper("profile_edit")
        )
    }

    private fun getMimeType(uri: Uri): String {
        var mimeType = ""
        mimeType = if (uri.scheme == ContentResolver.SCHEME_CONTENT) {
            val cr = requireContext().contentResolver
            cr.getType(uri).orEmpty()
        } else {
            val fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri.toString())
            MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension.lowercase(
                Locale.ROOT))
        } ?: ""
        return  mimeType
    }

    private fun handleState(event: ProfileViewModel.ViewState) {
        when (event) {
            is ProfileViewModel.ViewState.OptionsLoaded -> showOptions(event.options)
            is ProfileViewModel.ViewState.OptionSelected -> showPicker(event.option)
            is ProfileViewModel.ViewState.IndexSet -> {
                // An index past the last row makes getChildAt return null, and a child that is not
                // an OptionView fails the cast; either case makes the refresh a no-op.
                val child = requireView().findViewById<LinearLayout>(IdRes.linearLayoutEditProfileOptions)
                    .getChildAt(event.index)
                (child as? OptionView)?.refresh()
            }
            is ProfileViewModel.ViewState.Refreshed -> {
                // Attaches the overlay that dismissPicker detached, then leaves the page.
                attachOverlay(requireView().findViewById(IdRes.coordinatorLayoutEditProfile))
                activity?.onBackPressed()
            }
            is ProfileViewModel.ViewState.UserLoaded -> {
                val avatarControl = requireView().findViewById<AvatarControl>(IdRes.avatarControlEditProfile)
                avatarControl.setup(getControlsManager())
                avatarControl.showPlayer(event.user)
                val editIcon = requireView().findViewById<ImageControl>(IdRes.imageControlEditProfilePlusIcon)
                // An avatar id of 0L selects the plus image; any other id selects the edit image.
                editIcon.setImage(
                    if (session.getAvatarId() == 0L) "images/edit_profile_plus_button.png"
                    else "images/edit_awatar_button.png"
                )
                editIcon.setOnSafeClickListener {
                    viewModel.checkAvatarChangeTime()
                }
            }
            is ProfileViewModel.ViewState.Empty -> {
                // The picked image comes back through onActivityResult.
                ImagePicker.openGallery(requireContext(), this)
            }
            is ProfileViewModel.ViewState.AvatarArgs -> {
                pushPage(AvatarEditFragment.newInstance(event.args))
            }
            is ProfileViewModel.ViewState.ChangeDate -> {
                // A positive answer leads to a second confirmation in confirmRemoveAvatar; a
                // negative answer does nothing.
                analytics.showChangePendingAvatarDialog(
                    requireActivity(),
                    event.date,
                    object : MessageDialog2.MessageListener {
                        override fun onPositive() {
                            confirmRemoveAvatar()
                        }

                        override fun onNegative() {
                            //do nothing
                        }
                    })
            }
            is ProfileViewModel.ViewState.HasBalance -> {
                // In this dialog the positive answer calls showNoBalance and the negative answer
                // goes to confirmRemoveAvatar.
                analytics.showInfoDialog(
                    requireActivity(),
                    object : MessageDialog2.MessageListener {
                        override fun onPositive() {
                            viewModel.showNoBalance()
                        }

                        override fun onNegative() {
                            confirmRemoveAvatar()
                        }
                    })
            }
            is ProfileViewModel.ViewState.AvatarPicked -> {
                // Uses request code 0; the answer arrives in onRequestPermissionsResult, which
                // calls applyAvatar with no uri.
                requestPermissions(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), 0)
            }
        }
    }

    /**
     * Only resultCode is inspected, so any request code returning RESULT_OK is treated as a picked
     * image; other results are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (resultCode) {
            Activity.RESULT_OK -> {
                val uri = ImagePicker.getResultUri(requireContext(), data)
                val mimeType = getMimeType(uri)
                if (AppHelper.isImageMime(mimeType)) {
                    // Permission is requested only if it is both missing and required for this
                    // uri. The uri is stored with setAvatarUri first because the permission
                    // callback calls applyAvatar without arguments.
                    if (requireActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED &&
                        ImagePicker.needsStoragePermission(
                            requireContext(), uri
                        )
                    ) {
                        viewModel.setAvatarUri(uri)
                        requestPermissions(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), 0)
                    } else {
                        viewModel.applyAvatar(uri)
                    }
                } else {
                    Toaster.showToast(
                        AppHelper.getString(
                            "unsupported_file_format"
                        ), 1
                    )
                }
            }
        }
    }

    /**
     * The observer is bound to the fragment's lifecycle, not the view's, while handleState works
     * on the view through requireView.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewModel = ViewModelProvider(this)[ProfileViewModel::class.java]
        viewModel.getState().observe(this) { handleState(it) }
    }

    /**
     * Both steps need the view, so they run before super tears it down; dismissPicker may also
     * start a save here.
     */
    override fun onDestroyView() {
        requireView().findViewById<AvatarControl>(IdRes.avatarControlEditProfile).release()
        dismissPicker()
        super.onDestroyView()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        // An empty grantResults array, as when the request is cancelled, also ends in the error
        // toast.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            viewModel.applyAvatar()
        } else {
            Toaster.showToast(AppHelper.getString(
                "Required permissions are not granted"
            ), 1)
        }
    }

    /**
     * Returns false when the model is in sync and there is nothing to save. Otherwise it detaches
     * the overlay, saves the profile and returns true, so callers treat the back action as
     * consumed.
     */
    private fun dismissPicker(): Boolean {
        return if (viewModel.isInSync()) {
            false
        } else {
            detachOverlay(requireView().findViewById(IdRes.coordinatorLayoutEditProfile))
            viewModel.saveProfile()
            true
        }
    }

    /**
     * A second confirmation: only a positive answer calls subscribe on the model.
     */
    private fun confirmRemoveAvatar() {
        analytics.showMessageWithDefaultCode(
            requireActivity(),
            "confirm_remove_avatar",
            object : MessageDialog2.MessageListener {
                override fun onPositive() {
                    viewModel.subscribe()
                }

                override fun onNegative() {
                    //do nothing
                }
            })
    }

    companion object {

        fun create(): EditProfileFragment {
            return EditProfileFragment()
        }
    }
}
