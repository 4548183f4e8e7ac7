/*
 * Shows one news post from the shared news view model and lets the user like it, delete it or open
 * the edit screen. onViewCreated wires the clicks, subscribes to the view model's LiveData, sends
 * a view-count event and paints the first like state from viewModel.newsPost. Clicks and menu
 * choices become state events. Results come back as state messages, which the observer matches by
 * exact text to redraw the like button or to drop the post and go back. The view state is saved to
 * the bundle and restored from it under one fixed key.
 */
package online.quatatra.wiechat.presentation.main.news

import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.bumptech.glide.RequestManager
import javax.inject.Inject
import online.quatatra.wiechat.R
import online.quatatra.wiechat.databinding.FragmentViewNewsBinding
import online.quatatra.wiechat.models.NewsPost
import online.quatatra.wiechat.presentation.YesCancelCallback
import online.quatatra.wiechat.presentation.main.news.state.NewsStateEvent
import online.quatatra.wiechat.presentation.main.news.state.NewsViewState
import online.quatatra.wiechat.presentation.main.news.viewmodel.isAdmin
import online.quatatra.wiechat.presentation.main.news.viewmodel.isAuthorOfNewsPost
import online.quatatra.wiechat.presentation.main.news.viewmodel.isLiked
import online.quatatra.wiechat.presentation.main.news.viewmodel.newsPost
import online.quatatra.wiechat.presentation.main.news.viewmodel.removeDeletedNewsPost
import online.quatatra.wiechat.presentation.main.news.viewmodel.setEventType
import online.quatatra.wiechat.presentation.main.news.viewmodel.setUpdatedBody
import online.quatatra.wiechat.presentation.main.news.viewmodel.setUpdatedTitle
import online.quatatra.wiechat.presentation.main.news.viewmodel.setUpdatedUri
import online.quatatra.wiechat.util.DateUtils
import online.quatatra.wiechat.util.MessageType
import online.quatatra.wiechat.util.Response
import online.quatatra.wiechat.util.StateMessageCallback
import online.quatatra.wiechat.util.StatusEvents
import online.quatatra.wiechat.util.UIComponentType
import online.quatatra.wiechat.util.toSmallFormatString

/**
 * View news fragment
 * @param viewModelFactory
 * @param requestManager
 */
@Suppress("MemberVisibilityCanBePrivate")
class ViewNewsFragment @Inject constructor(
    viewModelFactory: ViewModelProvider.Factory,
    private val requestManager: RequestManager
) : BaseNewsFragment(R.layout.fragment_view_news, viewModelFactory) {

    /**
     * Each access binds again through requireView(), so it works only while the view exists and
     * returns a new binding object over the same views.
     */
    private val binding: FragmentViewNewsBinding
        get() = FragmentViewNewsBinding.bind(requireView())

    // The like count shown, kept as a number because the text may read "1K".
    private var likesCount: Long = 0L

    /**
     * On creating fragment
     * @param savedInstanceState
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The key must match the one used in onSaveInstanceState, or restoring silently does
        // nothing. The nullable cast lets a missing entry pass as null.
        savedInstanceState?.let{ inState ->
            (inState["online.quatatra.wiechat.presentation.main.news.state.NewsViewState"] as NewsViewState?)?.let { viewState ->
                viewModel.setViewState(viewState)
            }
        }
    }

    /**
     * Saving instance on stop app state
     * @param outState
     */
    override fun onSaveInstanceState(outState: Bundle) {
        // A copy without the list is saved, so the shared view state keeps its list.
        val viewState = viewModel.viewState.value?.let {
            it.copy(newsFields = it.newsFields.copy(newsList = ArrayList()))
        }
        // If the view state is null, a null parcelable is stored, and onCreate's null-safe cast
        // then skips restoring.
        outState.putParcelable(
            "online.quatatra.wiechat.presentation.main.news.state.NewsViewState",
            viewState
        )
        super.onSaveInstanceState(outState)
    }

    /**
     * On view created
     * @param view
     * @param savedInstanceState
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Needed for onCreateOptionsMenu to run at all; that method still adds the edit item only
        // for an author or admin.
        setHasOptionsMenu(true)
        super.addOnBackPressedCallBack()
        // The observers use viewLifecycleOwner, so they stop when the view is destroyed and are
        // added again on the next onViewCreated.
        subscribeObservers()
        uiCommunicationListener.expandAppBar()

        // Set listeners
        binding.deleteButton.setOnClickListener {
            confirmDeleteRequest()
        }

        // The event type is set first so it is already in place when ChangeStatusEvent is sent.
        binding.likes.setOnClickListener {
            viewModel.setEventType(StatusEvents.LIKED.code)
            updateNewsStatus()
        }

        // Increase the viewed count by one time
        viewModel.setStateEvent(NewsStateEvent.IncreaseViewedEvent)

        // Set initial like status
        viewModel.newsPost.let {
            // Seeds the like count and button state once; after this, only the success message in
            // subscribeObservers changes them.
            setInitialLikeStatus(it)
        }
    }

    /**
     * Update news status
     */
    private fun updateNewsStatus() {
        viewModel.setStateEvent(NewsStateEvent.ChangeStatusEvent)
    }

    /**
     * Confirm delete request with dialog
     */
    private fun confirmDeleteRequest() {
        // Cancel does nothing, so closing the dialog leaves the post as it is.
        val callback = object : YesCancelCallback {
            override fun proceed() {
                deleteNewsPost()
            }

            override fun cancel() {

            }
        }

        // The confirmation goes through the host's response handling. The host calls
        // removeMessageFromStack when it is done, which clears the view model's state message.
        uiCommunicationListener.onResponseReceived(
            Response(
                getString(R.string.are_you_sure_delete),
                "",
                UIComponentType.AreYouSureDialog(callback),
                MessageType.Info
            ),
            object : StateMessageCallback {
                override fun removeMessageFromStack() {
                    viewModel.clearStateMessage()
                }
            })
    }

    /**
     * Set delete post event
     */
    fun deleteNewsPost() {
        // The outcome arrives as a state message, handled in subscribeObservers by popping back
        // after removing the post.
        viewModel.setStateEvent(NewsStateEvent.DeleteNewsPostEvent)
    }

    /**
     * Subscribe to view model
     */
    fun subscribeObservers() {
        // This runs on every view state emission, so the post views are refilled and author mode
        // is applied again each time.
        viewModel.viewState.observe(viewLifecycleOwner, { viewState ->
            viewState.viewNewsFields.newsPost?.let { news ->
                setNewsProperties(news)
            }
            if (viewModel.isAdmin || viewModel.isAuthorOfNewsPost) {
                adaptViewToAuthorMode()
            }
        })
        // The emitted counter is not used; visibility comes from areAnyJobsActive().
        viewModel.numActiveJobs.observe(viewLifecycleOwner, { jobCounter ->
            uiCommunicationListener.displayProgressBar(viewModel.areAnyJobsActive())
        })

        // Messages are matched by exact text, and equals on a null message gives false. If the
        // wording of either message changes, that branch stops running. Every message, including
        // these two, is still passed on to the host.
        viewModel.stateMessage.observe(viewLifecycleOwner, { stateMessage ->
            if (stateMessage?.response?.message.equals("News like status has been successfully changed")) {
                // isLiked is read from the view model after the change succeeds, and
                // setLikesStatus moves the count by one to match.
                viewModel.isLiked?.let { setLikesStatus(it) }
            }

            if (stateMessage?.response?.message.equals("News post has been successfully deleted.")) {
                viewModel.removeDeletedNewsPost()
                // The post is removed from the list first, so the previous screen no longer shows
                // it.
                findNavController().popBackStack()
            }

            stateMessage?.let {
                uiCommunicationListener.onResponseReceived(
                    response = it.response,
                    stateMessageCallback = object : StateMessageCallback {
                        override fun removeMessageFromStack() {
                            viewModel.clearStateMessage()
                        }
                    })
            }
        })
    }

    /**
     * Show edit menu and delete button in author or admin mode
     */
    private fun adaptViewToAuthorMode() {
        // Rebuilding the menu runs onCreateOptionsMenu again, which can now add the edit item.
        activity?.invalidateOptionsMenu()
        binding.deleteButton.visibility = View.VISIBLE
    }

    /**
     * Set news properties
     * @param newsPost
     */
    private fun setNewsProperties(newsPost: NewsPost) {
        requestManager
            .load(newsPost.image)
            .into(binding.newsImage)

        binding.newsTitle.text = newsPost.title
        binding.newsAuthor.text = newsPost.username
        binding.newsUpdateDate.text = DateUtils.convertLongToStringDate(newsPost.date_updated)
        binding.newsBody.text = newsPost.body
        // A zero view count is shown as blank text instead of a number.
        binding.newsViewsCount.text = if (newsPost.viewedCount > 0L) {
            newsPost.viewedCount.toSmallFormatString()
        } else {
            ""
        }
        // This sets the host's current tag each time a post is displayed.
        uiCommunicationListener.setCurrentHostFragmentTag("menu_nav_news")
    }

    /**
     * set initial like status
     * @param newsPost
     */
    private fun setInitialLikeStatus(newsPost: NewsPost) {
        // The count comes from the post only here. Later changes are made locally; for example, 5
        // likes, liked, becomes 4 after a successful unlike.
        likesCount = newsPost.likesCount
        binding.newsLikesCount.text = likesCount.toSmallFormatString()
        if (newsPost.isLiked) {
            binding.likes.background = ContextCompat.getDrawable(
                requireContext(),
                R.drawable.ic_like_selected
            )
            binding.likes.tag = StatusEvents.LIKED.code.toString()
        } else {
            binding.likes.background = ContextCompat.getDrawable(
                requireContext(),
                R.drawable.ic_like
            )
        }
    }

    /**
     * Change like status
     * @param isLiked
     */
    private fun setLikesStatus(isLiked: Boolean) {
        // The count is changed locally by one instead of being fetched again: 5 becomes 6 on a
        // like, and 6 becomes 5 on an unlike.
        if (isLiked) {
            binding.likes.background = ContextCompat.getDrawable(
                requireContext(),
                R.drawable.ic_like_selected
            )
            binding.likes.tag = StatusEvents.LIKED.code.toString()
            // Local count update; zero shows blank, the same way setInitialLikeStatus shows it.
            likesCount += 1L
        } else {
            binding.likes.background = ContextCompat.getDrawable(
                requireContext(),
                R.drawable.ic_like
            )
            likesCount -= 1L
        }
        binding.newsLikesCount.text = likesCount.toSmallFormatString()
    }

    /**
     * Create options menu
     * @param menu
     * @param inflater
     *
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Before the view model knows the role, no menu is added; adaptViewToAuthorMode later
        // invalidates the menu so this runs again.
        if (viewModel.isAuthorOfNewsPost || viewModel.isAdmin) {
            inflater.inflate(R.menu.edit_view_menu, menu)
        }
    }

    /**
     * On select options menu item
     * @param item
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The role check is repeated, so for other users the edit id goes to the default handling.
        if (viewModel.isAuthorOfNewsPost || viewModel.isAdmin) {
            if (item.itemId == R.id.edit) {
                navUpdateNewsFragment()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Navigate to update news fragment
     */
    private fun navUpdateNewsFragment() {
        // The title, body and image URI are copied into the update fields before navigating, so
        // the edit screen starts from the current post. Any exception, for example from
        // navigation, is logged under TAG and the user stays on this screen.
        try {
            viewModel.setUpdatedTitle(viewModel.newsPost.title)
            viewModel.setUpdatedBody(viewModel.newsPost.body)
            viewModel.setUpdatedUri(Uri.parse(viewModel.newsPost.image))

            findNavController().navigate(R.id.action_viewNewsFragment_to_updateNewsFragment)
        } catch (e: Exception) {
            Log.e(TAG, "Exception: ${e.message}")
        }

    }
}
