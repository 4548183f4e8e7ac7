/*
 * Lets the user edit a chat post's title, body, privacy flag and image, keeping the entered values
 * in the shared chat view model. The view-state observer writes the view model's updated fields
 * into the form. onPause writes the form back, and the crop launcher stores a chosen image's path
 * and uri. Saving builds a multipart image part only when an image was cropped, then sends an
 * update event. When a state message matches the success text, the fragment refreshes the list
 * item and pops back.
 */
package online.quatatra.wiechat.presentation.main.chat

import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast

import androidx.navigation.fragment.findNavController

import com.bumptech.glide.RequestManager
import com.canhub.cropper.CropImageContract
import com.canhub.cropper.CropImageView
import com.canhub.cropper.options

import java.io.File

import javax.inject.Inject

import androidx.lifecycle.ViewModelProvider

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import online.quatatra.wiechat.R
import online.quatatra.wiechat.presentation.main.chat.state.ChatStateEvent
import online.quatatra.wiechat.presentation.main.chat.state.ChatViewState
import online.quatatra.wiechat.presentation.main.chat.viewmodel.setUpdatedBody
import online.quatatra.wiechat.presentation.main.chat.viewmodel.setUpdatedPrivate
import online.quatatra.wiechat.presentation.main.chat.viewmodel.setUpdatedTitle
import online.quatatra.wiechat.presentation.main.chat.viewmodel.setUpdatedUri
import online.quatatra.wiechat.presentation.main.chat.viewmodel.updateListItem
import online.quatatra.wiechat.util.DateUtils
import online.quatatra.wiechat.util.StateMessageCallback

class UpdateChatFragment
@Inject
constructor(
    viewModelFactory: ViewModelProvider.Factory,
    private val requestManager: RequestManager
): BaseChatFragment(
    R.layout.fragment_update_chat,
    viewModelFactory,
) {

    // File path of the last successful crop. While it is null, saveChanges puts a null image part
    // into the update event.
    private var imageFilePath: String? = null

    // Content uri of the last successful crop. It is handed to the view model, whose view-state
    // observer then loads it into the preview.
    private var resultUri: Uri? = null

    // On success, this records both the path and the uri and pushes the uri into the view model.
    // On failure, it shows an error dialog with the result's error appended after a colon.
    private val cropActivityResultLauncher = registerForActivityResult(CropImageContract()) { result ->
        if (result.isSuccessful) {
            Log.d(TAG, "CROP: RESULT OK")
            imageFilePath = result.getUriFilePath(requireContext())
            resultUri = result.uriContent
            viewModel.setUpdatedUri(resultUri!!)
        } else {
            super.showErrorDialog(getString(R.string.error_something_wrong_with_an_image) + ":" + result.error)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            // Reads the view state saved under the same key in onSaveInstanceState. A missing
            // entry gives null, and the view model keeps its current state.
            val viewState = savedInstanceState.get("online.quatatra.wiechat.presentation.main.chat.state.ChatViewState") as ChatViewState?
            viewState?.let { chatViewState ->
                viewModel.setViewState(chatViewState)
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // the chat list is not kept in the saved state; a copy is saved, so the shared view state
        // keeps its list
        val viewState = viewModel.viewState.value?.let {
            it.copy(chatFields = it.chatFields.copy(chatList = ArrayList()))
        }
        outState.putParcelable("online.quatatra.wiechat.presentation.main.chat.state.ChatViewState", viewState)
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        super.addOnBackPressedCallBack()
        setHasOptionsMenu(true)
        subscribeObservers()

        // Opens the cropper only when the listener reports storage permission as granted;
        // otherwise the tap does nothing here.
        requireView().findViewById<LinearLayout>(R.id.image_container).setOnClickListener {
            if(uiCommunicationListener.isStoragePermissionGranted()) {
                startCrop()
            }
        }
    }

    private fun startCrop() {
        cropActivityResultLauncher.launch(
            options {
                setGuidelines(CropImageView.Guidelines.ON)
                setOutputCompressFormat(Bitmap.CompressFormat.WEBP)
                // Limits the cropped output to 3840 by 2160 pixels, compressed as WEBP.
                setMaxCropResultSize(3840, 2160)
            }
        )
    }

    fun subscribeObservers() {
        // Every emission replaces the title and body text with the view model's updated values.
        // Because of this, onPause pushes typed text into the view model so that it comes back
        // when the view is rebuilt.
        viewModel.viewState.observe(viewLifecycleOwner) { viewState ->
            setChatProperties(
                viewState.updatedChatFields.updatedChatTitle,
                viewState.updatedChatFields.updatedChatBody,
                viewState.updatedChatFields.updatedImageUri,
                viewState.updatedChatFields.updatedIsPrivate,
            )
        }

        // Shows the progress bar whenever the view model reports any active job, and hides it
        // otherwise.
        viewModel.numActiveJobs.observe(viewLifecycleOwner) { jobCounter ->
            uiCommunicationListener.displayProgressBar(viewModel.areAnyJobsActive())
        }

        viewModel.stateMessage.observe(viewLifecycleOwner) { stateMessage ->
            stateMessage?.let {
                // Success is recognised only by an exact match of the response text. After the
                // optional navigation, every message is passed to the listener, and its callback
                // clears the message from the view model.
                if(stateMessage.response.message.equals("Chat post has been successfully updated.")){
                    viewModel.updateListItem()
                    Toast.makeText(context, stateMessage.response.message, Toast.LENGTH_SHORT).show()
                    findNavController().popBackStack()
                }
                uiCommunicationListener.onResponseReceived(
                    response = it.response,
                    stateMessageCallback = object: StateMessageCallback {
                        override fun removeMessageFromStack() {
                            viewModel.clearStateMessage()
                        }
                    }
                )
            }
        }
    }

    fun setChatProperties(
        title: String?,
        body: String?,
        image: Uri?,
        isPrivate: Boolean?,
    ){
        // With a null uri, the ImageView keeps what it already shows. Title and body are set even
        // when null, and a null privacy flag leaves the checkbox as it is.
        image?.let{ uri ->
            requestManager.load(image).into(requireView().findViewById<ImageView>(R.id.chat_image))
        }
        requireView().findViewById<EditText>(R.id.chat_title).setText(title)
        requireView().findViewById<EditText>(R.id.chat_body).setText(body)
        isPrivate?.let {
            requireView().findViewById<CheckBox>(R.id.update_chat_is_private).isChecked = it
        }
    }

    private fun saveChanges() {
        val imageBody: MultipartBody.Part? = imageFilePath?.let { filePath ->
            val imageFile = File(filePath)
            Log.d(TAG, "CreateRegisterAttemptImage, imageFile: file: ${imageFile}")
            val requestBody = RequestBody.create(
                MediaType.parse("image/*"),
                imageFile
            )
            MultipartBody.Part.createFormData("image", DateUtils.getImageFileName("chat_image") , requestBody)
        }
        // Title, body and privacy are read straight from the views rather than from the view
        // model, so unsaved edits are included.
        val event = ChatStateEvent.UpdateChatPostEvent(
            requireView().findViewById<EditText>(R.id.chat_title).text.toString(),
            requireView().findViewById<EditText>(R.id.chat_body).text.toString(),
            imageBody,
            requireView().findViewById<CheckBox>(R.id.update_chat_is_private).isChecked,
        )
        viewModel.setStateEvent(event)
        uiCommunicationListener.hideSoftKeyboard()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.update_menu, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the save item is handled here; every other item falls through to the superclass.
        when(item.itemId) {
            R.id.save -> {
                saveChanges();
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        // Stores the form values so that the view-state observer can restore them when the view is
        // recreated. The image uri was already stored when the crop finished.
        viewModel.setUpdatedTitle(requireView().findViewById<EditText>(R.id.chat_title).text.toString())
        viewModel.setUpdatedBody(requireView().findViewById<EditText>(R.id.chat_body).text.toString())
        viewModel.setUpdatedPrivate(requireView().findViewById<CheckBox>(R.id.update_chat_is_private).isChecked)
    }
}
