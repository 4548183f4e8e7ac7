/*
 * Runs the screen for composing a new chat post, where the user crops an image, enters a title and
 * body, sets a private flag and publishes after a confirmation dialog. The form values live in the
 * view model's view state. The crop callback and onPause write into that state, and the view state
 * observer copies it back into the widgets, so the form survives view recreation. The cropped file
 * path is kept on the fragment and saved in the instance state bundle, because publishing reads
 * the image from that path and sends it as a multipart part. When a state message reports success,
 * the fields are cleared before the message is passed on to the listener.
 */
package online.quatatra.wiechat.presentation.main.chat.create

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
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.RequestManager
import com.canhub.cropper.CropImageContract
import com.canhub.cropper.CropImageView
import com.canhub.cropper.options
import java.io.File
import javax.inject.Inject
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import online.quatatra.wiechat.R
import online.quatatra.wiechat.presentation.YesCancelCallback
import online.quatatra.wiechat.presentation.main.chat.create.state.CreateChatStateEvent
import online.quatatra.wiechat.presentation.main.chat.create.state.CreateChatViewState
import online.quatatra.wiechat.util.DateUtils
import online.quatatra.wiechat.util.MessageType
import online.quatatra.wiechat.util.Response
import online.quatatra.wiechat.util.StateMessageCallback
import online.quatatra.wiechat.util.UIComponentType
import androidx.lifecycle.ViewModelProvider

class CreateChatFragment
@Inject
constructor(
    viewModelFactory: ViewModelProvider.Factory,
    private val requestManager: RequestManager
) : BaseCreateChatFragment(R.layout.fragment_create_chat, viewModelFactory) {

    // Local path of the last cropped image. publishNewChat builds the upload part from it, and
    // while it is null publishing only shows the must-select-an-image error.
    private var imageFilePath: String? = null

    // Content Uri of the cropped image. It is handed to the view state so that the observer can
    // show it in the preview.
    private var resultUri: Uri? = null

    // Registered as a property initializer, so registration happens while the fragment is
    // constructed, as the activity result API requires.
    private val cropImage = registerForActivityResult(CropImageContract()) { result: CropImageView.CropResult ->
        if (result.isSuccessful) {
            // The logged path is the previous one, because the assignment comes after this line.
            Log.d(TAG, "CROP: RESULT OK imageFilePath=$imageFilePath")
            imageFilePath =
                result.getUriFilePath(requireContext())
            resultUri = result.uriContent
            // Only the Uri is set here. Null title, body and private flag leave what the user
            // entered unchanged.
            viewModel.setNewChatFields(
                viewModel.getType(), null, null, resultUri, null
            )
        } else {
            showErrorDialog(getString(R.string.error_something_wrong_with_an_image))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These keys must match the ones written in onSaveInstanceState, or nothing is restored.
        savedInstanceState?.let { inState ->
            (inState["online.quatatra.wiechat.ui.main.chat.create.state.CreateChatViewState"] as CreateChatViewState?)?.let { viewState ->
                viewModel.setViewState(viewState)
            }
            // The restored image is uploaded from this path.
            imageFilePath = inState.getString("online.quatatra.wiechat.ui.main.chat.create.imageFilePath")
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putParcelable(
            "online.quatatra.wiechat.ui.main.chat.create.state.CreateChatViewState",
            viewModel.viewState.value
        )
        // Saving the path lets a recreated fragment still publish an image that was cropped before
        // recreation.
        outState.putString("online.quatatra.wiechat.ui.main.chat.create.imageFilePath", imageFilePath)
        super.onSaveInstanceState(outState)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Enables the publish item inflated in onCreateOptionsMenu.
        setHasOptionsMenu(true)
        (activity as AppCompatActivity).supportActionBar?.setDisplayHomeAsUpEnabled(true)

        requireView().findViewById<ImageView>(R.id.chat_image).setOnClickListener {
            // Cropping starts only when the listener reports storage permission as granted.
            // Otherwise the tap starts nothing here.
            if (uiCommunicationListener.isStoragePermissionGranted())
                startCrop()
        }
        requireView().findViewById<TextView>(R.id.update_textview).setOnClickListener {
            if (uiCommunicationListener.isStoragePermissionGranted())
                startCrop()
        }

        // Runs on every view creation and sets only the type from preferences. Because the other
        // arguments are null, a restored title, body, Uri and flag are kept.
        viewModel.initChat()

        subscribeObservers()
    }

    fun subscribeObservers() {
        // Each emission rewrites the preview, the checkbox and both text fields from the state.
        // Text typed since the last onPause is not yet in the state, which is why onPause copies
        // the widgets back.
        viewModel.viewState.observe(viewLifecycleOwner, { viewState ->
            viewState.chatFields.let { newChatFields ->
                setChatProperties(
                    newChatFields.newChatTitle,
                    newChatFields.newChatBody,
                    newChatFields.newIsPrivate,
                    newChatFields.newImageUri
                )
            }
        })
        viewModel.numActiveJobs.observe(viewLifecycleOwner, {
            // The progress bar stays visible while any job of the view model is active.
            uiCommunicationListener.displayProgressBar(viewModel.areAnyJobsActive())
        })

        viewModel.stateMessage.observe(viewLifecycleOwner, { stateMessage ->
            stateMessage?.let { sM ->
                if (sM.response.message.equals("Chat post has been successfully created.")) {
                    viewModel.clearNewChatFields()
                }
                // Every state message, including the success one, is shown through the listener.
                // The callback clears it from the view model once the listener removes it.
                uiCommunicationListener.onResponseReceived(
                    response = sM.response,
                    stateMessageCallback = object : StateMessageCallback {
                        override fun removeMessageFromStack() {
                            viewModel.clearStateMessage()
                        }
                    }
                )
            }
        })
    }

    // The defaults apply only when an argument is omitted. The observer passes all four, so a null
    // title or body goes to setText unchanged, and a null isPrivate unchecks the box.
    private fun setChatProperties(
        title: String? = "",
        body: String? = "",
        isPrivate: Boolean? = false,
        image: Uri?
    ) {
        // A null Uri, for example right after clearing, shows the default drawable instead.
        if (image != null) {
            requestManager
                .load(image)
                .into(requireView().findViewById<ImageView>(R.id.chat_image))
        } else {
            requestManager
                .load(R.drawable.default_image)
                .into(requireView().findViewById<ImageView>(R.id.chat_image))
        }
        requireView().findViewById<CheckBox>(R.id.create_chat_is_private).isChecked = isPrivate ?: false
        requireView().findViewById<EditText>(R.id.chat_title).setText(title)
        requireView().findViewById<EditText>(R.id.chat_body).setText(body)
    }

    private fun startCrop() {
        // Output is WEBP at quality 10, and the crop result is capped at 3840 by 2160.
        cropImage.launch(options {
            setGuidelines(CropImageView.Guidelines.ON)
            setOutputCompressFormat(Bitmap.CompressFormat.WEBP)
                .setMaxCropResultSize(3840, 2160)
                .setOutputCompressQuality(10)
        })
    }

    // Only the image comes from fragment state. Private flag, title and body are read directly
    // from the widgets at the moment of publishing.
    private fun publishNewChat() {
        val result = imageFilePath?.let { filePath ->
            val imageFile = File(filePath)

            Log.d(
                TAG, "CreateChatImage, imageFile: " +
                        "file: ${imageFile}"
            )
            val requestBody =
                RequestBody.create(
                    MediaType.parse("image/*"),
                    imageFile
                    //No need to read file into memory, then create ByteArray, than RequestBody.
                    //Everything already imageFile
                )
            // The server receives the part under the form name "image", with a file name built by
            // DateUtils from the "chat_image" prefix.
            MultipartBody.Part.createFormData(
                "image",
                DateUtils.getImageFileName("chat_image"),
                requestBody
            )
        }

        // result is null only when no image path is set. In that case no event is sent and the
        // error dialog is shown instead.
        result?.let {
            viewModel.setStateEvent(
                CreateChatStateEvent.CreateNewChatEvent(
                    isPrivate = requireView().findViewById<CheckBox>(R.id.create_chat_is_private).isChecked,
                    title = requireView().findViewById<EditText>(R.id.chat_title).text.toString(),
                    body = requireView().findViewById<EditText>(R.id.chat_body).text.toString(),
                    image = result
                )
            )
            uiCommunicationListener.hideSoftKeyboard()
        } ?: showErrorDialog(getString(R.string.error_must_select_an_image))
    }

    override fun onPause() {
        super.onPause()
        // Runs before the crop activity covers the screen, so the typed title, body and flag reach
        // the state before the crop result triggers the observer. The null type and Uri leave
        // those fields unchanged.
        viewModel.setNewChatFields(
            type = null,
            title = requireView().findViewById<EditText>(R.id.chat_title).text.toString(),
            body = requireView().findViewById<EditText>(R.id.chat_body).text.toString(),
            uri = null,
            isPrivate = requireView().findViewById<CheckBox>(R.id.create_chat_is_private).isChecked
        )
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.publish_menu, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.publish -> {
                // Publishing runs only on proceed, and cancel does nothing.
                val callback: YesCancelCallback = object : YesCancelCallback {
                    override fun proceed() {
                        publishNewChat()
                    }

                    override fun cancel() {
                    }
                }

                // The confirmation goes through the same response path as server messages, shown
                // as an are-you-sure dialog.
                uiCommunicationListener.onResponseReceived(
                    response = Response(
                        getString(R.string.are_you_sure_publish),
                        "",
                        UIComponentType.AreYouSureDialog(callback),
                        MessageType.Info
                    ),
                    stateMessageCallback = object : StateMessageCallback {
                        override fun removeMessageFromStack() {
                            viewModel.clearStateMessage()
                        }
                    }
                )
                // Returning true marks the publish item as handled, so the superclass does not see
                // it.
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

}
