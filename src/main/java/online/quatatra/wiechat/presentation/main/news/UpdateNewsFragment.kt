/*
 * Lets the user edit a news post's title, body and image, then sends the edit through the shared
 * news view model. The edits are kept in the view model's updated fields. A successful crop stores
 * a file path and sets the updated URI, onPause copies the typed text in, and the view-state
 * observer writes those fields back into the views. Saving wraps the cropped file, if there is
 * one, as a multipart "image" part and raises an update event. When the view model reports the
 * success message, the list item is updated and the screen pops back.
 */
package online.quatatra.wiechat.presentation.main.news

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
import android.widget.LinearLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.navigation.fragment.findNavController
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.RequestManager
import com.canhub.cropper.CropImageContract
import com.canhub.cropper.CropImageContractOptions
import com.canhub.cropper.CropImageView
import com.canhub.cropper.options
import java.io.File
import javax.inject.Inject
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import online.quatatra.wiechat.R
import online.quatatra.wiechat.presentation.main.news.state.NewsStateEvent
import online.quatatra.wiechat.presentation.main.news.state.NewsViewState
import online.quatatra.wiechat.presentation.main.news.viewmodel.setUpdatedBody
import online.quatatra.wiechat.presentation.main.news.viewmodel.setUpdatedTitle
import online.quatatra.wiechat.presentation.main.news.viewmodel.setUpdatedUri
import online.quatatra.wiechat.presentation.main.news.viewmodel.updateListItem
import online.quatatra.wiechat.util.DateUtils
import online.quatatra.wiechat.util.StateMessageCallback

class UpdateNewsFragment
@Inject
constructor(
    viewModelFactory: ViewModelProvider.Factory,
    private val requestManager: RequestManager
) : BaseNewsFragment(R.layout.fragment_update_news, viewModelFactory) {

    // Path of the cropped file, set only by a successful crop; saveChanges attaches an image part
    // only when this is non-null, so an edit without a new crop sends no image.
    private var imageFilePath: String? = null
    private var resultUri: Uri? = null

    // Registered as a property initializer, so the launcher exists before the fragment is created,
    // as registerForActivityResult requires. On success the cropped URI goes to the view model,
    // and the observer then shows it; on failure a dialog shows the crop error.
    private val cropImage: ActivityResultLauncher<CropImageContractOptions> =
        registerForActivityResult(CropImageContract()) { result ->
            if (result.isSuccessful) {
                imageFilePath = result.getUriFilePath(requireContext())
                resultUri = result.uriContent
                Log.d(TAG, "CROP: RESULT OK, imageFilePath=${resultUri.toString()}")
                viewModel.setUpdatedUri(resultUri as Uri)
            } else {
                super.showErrorDialog(
                    "${getString(R.string.error_something_wrong_with_an_image)}" +
                        ":${result.error}"
                )
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restores a view state saved under the fully qualified key, before the view is built and
        // the observers attach.
        savedInstanceState?.let { inState ->
            inState["online.quatatra.wiechat.presentation.main.news.state.NewsViewState"]?.let { viewState ->
                viewModel.setViewState(viewState as NewsViewState)
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // A copy without the list is saved, so the shared view state keeps its list.
        val viewState = viewModel.viewState.value?.let {
            it.copy(newsFields = it.newsFields.copy(newsList = mutableListOf()))
        }

        outState.putParcelable(
            "online.quatatra.wiechat.presentation.main.news.state.NewsViewState",
            viewState
        )
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHasOptionsMenu(true)
        // Observers use viewLifecycleOwner, so they stop delivering when the view is destroyed.
        subscribeObservers()

        requireView().findViewById<LinearLayout>(R.id.image_container)
            .setOnClickListener {
                // The crop starts only when storage permission is already granted; otherwise this
                // tap does nothing.
                if(uiCommunicationListener.isStoragePermissionGranted()) {
                    startCrop()
                }
            }
    }

    private fun startCrop() {
        // Crops with guidelines shown and WEBP output, with the result capped at 3840 by 2160
        // pixels.
        cropImage.launch(options {
            setGuidelines(
                CropImageView.Guidelines.ON
            ).setOutputCompressFormat(
                Bitmap.CompressFormat.WEBP
            ).setMaxCropResultSize(
                3840,
                2160
            )
        })
    }

    fun subscribeObservers() {
        // Each view-state change rewrites the title, body and image from the updated fields, so
        // the views show what the view model last stored.
        viewModel.viewState.observe(viewLifecycleOwner, { viewState ->
            viewState.updatedNewsFields.let { updatedNewsFields ->
                this.setNewsProperties(
                    title = updatedNewsFields.updatedNewsTitle,
                    body = updatedNewsFields.updatedNewsBody,
                    image = updatedNewsFields.updatedImageUri
                )
            }
        })

        viewModel.numActiveJobs.observe(viewLifecycleOwner, {
            // The bar is shown while the view model reports any active job.
            uiCommunicationListener.displayProgressBar(
                viewModel.areAnyJobsActive()
            )
        })

        viewModel.stateMessage.observe(viewLifecycleOwner, { stateMessage ->
            stateMessage?.let {
                // Success is detected by an exact, case-sensitive match on the response text; any
                // other message is only passed on for display.
                if (stateMessage.response.message.equals("News post has been successfully updated.", ignoreCase = false)) {
                    viewModel.updateListItem()
                    findNavController().popBackStack()
                }
                // Every message, success included, is handed on; it is cleared from the view model
                // only when the listener calls removeMessageFromStack.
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

    fun setNewsProperties(title: String?, body: String?, image: Uri?) {
        // A null image leaves the ImageView content as it is, while title and body are always set.
        image?.let {
            requestManager
                .load(it)
                .into(requireView().findViewById<ImageView>(R.id.news_image))
        }
        requireView().findViewById<EditText>(R.id.news_title).setText(title)
        requireView().findViewById<EditText>(R.id.news_body).setText(body)
    }

    private fun saveChanges() {
        // Stays null when no crop happened, so the event then carries no image part.
        var multipartBody: MultipartBody.Part? = null
        imageFilePath?.let { path ->
            val imageFile = File(path)
            Log.d(TAG, "CreateRegisterAttemptImage, imageFile: file: $imageFile")
            val requestBody =
                RequestBody.create(
                    MediaType.parse("image/*"),
                    imageFile
                )
            // Sent under the form field "image", with a file name built by
            // DateUtils.getImageFileName from "news_image".
            multipartBody = MultipartBody.Part.createFormData(
                "image",
                DateUtils.getImageFileName("news_image"),
                requestBody
            )
        }
        // Title and body are read straight from the views, not from the view model's updated
        // fields.
        viewModel.setStateEvent(
            NewsStateEvent.UpdateNewsPostEvent(
                title = requireView().findViewById<EditText>(R.id.news_title).text.toString(),
                body = requireView().findViewById<EditText>(R.id.news_body).text.toString(),
                image = multipartBody
            )
        )
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.update_menu, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the save item is handled here and consumed with true; other items go to the
        // superclass.
        when (item.itemId) {
            R.id.save -> saveChanges()
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    override fun onPause() {
        super.onPause()
        // Copies the typed text into the view model so it survives leaving the screen and is
        // written back later by the view-state observer.
        viewModel.setUpdatedTitle(
            requireView().findViewById<EditText>(R.id.news_title).text.toString()
        )
        viewModel.setUpdatedBody(
            requireView().findViewById<EditText>(R.id.news_body).text.toString()
        )
    }
}
