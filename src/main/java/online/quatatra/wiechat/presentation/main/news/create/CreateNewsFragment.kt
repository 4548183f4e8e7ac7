/*
 * Lets the user draft a news post with a title, a body and a cropped image, then publish it after
 * a confirmation dialog. The draft lives in the view model's view state. The crop result, onPause
 * and saved instance state all write into it, and the view-state observer pushes it back into the
 * image view and text fields. Publishing builds a multipart image part from the cropped file path
 * and hands it, with the current field text, to the view model as a create event. Progress,
 * responses and the reset of the draft after a successful post come back through the view model's
 * LiveData observers.
 */
package online.quatatra.wiechat.presentation.main.news.create

import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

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
import online.quatatra.wiechat.presentation.YesCancelCallback
import online.quatatra.wiechat.presentation.main.news.create.state.CreateNewsStateEvent
import online.quatatra.wiechat.presentation.main.news.create.state.CreateNewsViewState
import online.quatatra.wiechat.util.DateUtils
import online.quatatra.wiechat.util.MessageType
import online.quatatra.wiechat.util.Response
import online.quatatra.wiechat.util.StateMessageCallback
import online.quatatra.wiechat.util.UIComponentType

class CreateNewsFragment
@Inject
constructor(
    viewModelFactory: ViewModelProvider.Factory,
    private val requestManager: RequestManager
) : BaseCreateNewsFragment(R.layout.fragment_create_news, viewModelFactory) {

    // Local path of the last cropped image. publishNewNews reads the file from here, so while this
    // is null no post can be sent. It is saved in onSaveInstanceState and restored in onCreate.
    private var imageFilePath: String? = null
    // Content URI of the last crop. It is not saved, so after recreation it is null, and onPause
    // then passes null, which leaves the stored image URI unchanged.
    private var resultUri: Uri? = null

    // Registered as a property initializer because activity-result launchers must be registered
    // before the fragment reaches the started state.
    private val cropImage = registerForActivityResult(
        CropImageContract()) { result ->
        if (result.isSuccessful){
            imageFilePath = result.getUriFilePath(requireContext())
            resultUri = result.uriContent
            // Null title and body leave the draft text as it is, so only the image changes here.
            viewModel.setNewNewsFields(null, null, resultUri)
        }else{
            // A failed crop keeps the previous path and URI and shows the error text after a
            // colon.
            super.showErrorDialog(getString(R.string.error_something_wrong_with_an_image)+":"+result.error)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (savedInstanceState?.get("online.quatatra.wiechat.ui.main.news.create.state.CreateNewsViewState") as CreateNewsViewState?)?.let { viewState ->
            viewModel.setViewState(viewState)
        }
        // A new screen starts with an empty draft; a recreated one keeps its restored draft.
        if (savedInstanceState == null) viewModel.clearNewNewsFields()
        // The restored image is uploaded from this path.
        imageFilePath = savedInstanceState?.getString("online.quatatra.wiechat.ui.main.news.create.imageFilePath")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // These keys must match the ones read in onCreate, or the draft and the image path are
        // lost when the fragment is recreated.
        outState.putParcelable("online.quatatra.wiechat.ui.main.news.create.state.CreateNewsViewState", viewModel.viewState.value)
        outState.putString("online.quatatra.wiechat.ui.main.news.create.imageFilePath", imageFilePath)
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHasOptionsMenu(true)
        // Both the image and the update label open the cropper, but only when the listener reports
        // that storage permission is granted. Otherwise the tap does nothing here.
        requireView().findViewById<ImageView>(R.id.news_image)
            .setOnClickListener {
                if (uiCommunicationListener.isStoragePermissionGranted())
                    startCrop()
            }

        requireView().findViewById<TextView>(R.id.update_textview)
            .setOnClickListener {
                if (uiCommunicationListener.isStoragePermissionGranted())
                    startCrop()
            }
        uiCommunicationListener.setCurrentHostFragmentTag("menu_nav_news")
        subscribeObservers()
    }

    fun subscribeObservers() {
        // Every view-state change rewrites the image and both text fields from the draft. The
        // fields mirror the view model rather than the other way round, and onPause copies the
        // typed text back.
        viewModel.viewState.observe(viewLifecycleOwner, { viewState ->
            viewState.newsFields.let { newsFields ->
                setNewsProperties(
                    title = newsFields.newNewsTitle,
                    body = newsFields.newNewsBody,
                    image = newsFields.newImageUri
                )
            }
        })

        // The count itself is ignored; the progress bar follows whether any job is active.
        viewModel.numActiveJobs.observe(viewLifecycleOwner, { numActiveJobs ->
            uiCommunicationListener.displayProgressBar(viewModel.areAnyJobsActive())
        })

        viewModel.stateMessage.observe(viewLifecycleOwner, { stateMessage ->
            stateMessage?.let {
                // Only a response whose message matches this exact text clears the draft. Any
                // other message keeps it.
                if (stateMessage.response.message.equals("News post has been successfully added.")) {
                    viewModel.clearNewNewsFields()
                }
                // The message stays on the view model's stack until the host calls back, which
                // then clears it.
                uiCommunicationListener.onResponseReceived(
                    response = stateMessage.response,
                    stateMessageCallback = object : StateMessageCallback {
                        override fun removeMessageFromStack() {
                            viewModel.clearStateMessage()
                        }
                    }
                )
            }
        })
    }

    // Falls back to the default drawable when the image URI is null, loads the result into the
    // news image view, then sets both text fields.
    fun setNewsProperties(title: String? = "", body: String? = "", image: Uri?) {
        val requestManager = if (image != null) {
            requestManager.load(image)
        } else {
            requestManager.load(R.drawable.default_image)
        }
        requestManager
            .into(requireView().findViewById<ImageView>(R.id.news_image))
            requireView().findViewById<EditText>(R.id.news_title).setText(title)
            requireView().findViewById<EditText>(R.id.news_body).setText(body)
    }

    private fun startCrop()
    {
        // The cropped output is WEBP, with guidelines shown and the result capped at 3840 by 2160
        // pixels.
        cropImage.launch(options {
            setGuidelines(CropImageView.Guidelines.ON)
                .setOutputCompressFormat(Bitmap.CompressFormat.WEBP)
                .setMaxCropResultSize(3840, 2160)
        })
    }

    // Turns the stored crop path into a multipart part named image with a generated file name,
    // then sends it with the current field text as a create event. With no path there is no part,
    // so no event is sent and an error dialog asks for an image. The keyboard is hidden only when
    // an event was sent.
    private fun publishNewNews() {
        val imageRequestFile = imageFilePath?.let { imageNonNullPath ->
            val imageFile = File(imageNonNullPath)
            Log.d(TAG, "CreateNewsImage, imageFile: file: ${imageFile}")
            RequestBody.create(
                MediaType.parse("image/*"),
                imageFile
            )
        }
        val imageMultipart =
            imageRequestFile?.let { imageNonNullRequest ->
                MultipartBody.Part.createFormData(
                    "image",
                    DateUtils.getImageFileName("news_image"),
                    imageNonNullRequest
                )
            }

        imageMultipart?.let { imageMultipartNonNull ->
            viewModel.setStateEvent(
                CreateNewsStateEvent.CreateNewNewsEvent(
                    title = requireView().findViewById<EditText>(R.id.news_title).text.toString(),
                    body = requireView().findViewById<EditText>(R.id.news_body).text.toString(),
                    image = imageMultipartNonNull
                )
            )
            uiCommunicationListener.hideSoftKeyboard()
        } ?: super.showErrorDialog(getString(R.string.error_must_select_an_image))
    }

    // Writing the typed text into the view state on pause lets it outlive rotation and navigation,
    // because the observer rewrites the fields from that state on return.
    override fun onPause() {
        super.onPause()
        viewModel.setNewNewsFields(
            title = requireView().findViewById<EditText>(R.id.news_title).text.toString(),
            body = requireView().findViewById<EditText>(R.id.news_body).text.toString(),
            imageUri = resultUri
        )
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.publish_menu, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Publishing first routes a confirmation dialog through the same response handler.
            // Only proceed calls publishNewNews, cancel does nothing, and the menu item is
            // consumed either way.
            R.id.publish -> {
                uiCommunicationListener.onResponseReceived(
                    response = Response(
                        getString(R.string.are_you_sure_publish),
                        "",
                        UIComponentType.AreYouSureDialog(
                            callback = object : YesCancelCallback {
                                override fun proceed() {
                                    publishNewNews()
                                }

                                override fun cancel() {
                                }
                            }
                        ),
                        MessageType.Info
                    ),
                    stateMessageCallback = object : StateMessageCallback {
                        override fun removeMessageFromStack() {
                            viewModel.clearStateMessage()
                        }
                    }
                )
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }


}
