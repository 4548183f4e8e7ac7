/*
 * Shows one chat post from the shared chat view model: image, title, author, date, body and
 * counters, plus like, subscribe and notify toggles. For a private post viewed by its author or an
 * admin, it also shows a paged list of fav users to pick from and save. The view model owns the
 * state: clicks raise ChatStateEvents, and the observers in subscribeObservers redraw the post,
 * feed the fav user adapter and react to state messages whose status text names which toggle
 * changed. setupGlide must run before initRecyclerView, because the adapter takes the
 * RequestManager as non-null. Messages open in a MessageNavHostFragment on the activity's
 * container, while edit and delete go through the navigation controller.
 */
package online.quatatra.wiechat.presentation.main.chat

import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import javax.inject.Inject
import online.quatatra.wiechat.R
import online.quatatra.wiechat.fragments.main.messages.MessageNavHostFragment
import online.quatatra.wiechat.models.ChatPost
import online.quatatra.wiechat.models.FavUser
import online.quatatra.wiechat.presentation.YesCancelCallback
import online.quatatra.wiechat.presentation.main.chat.state.ChatStateEvent
import online.quatatra.wiechat.presentation.main.chat.state.ChatViewState
import online.quatatra.wiechat.presentation.main.chat.viewmodel.getChatPost
import online.quatatra.wiechat.presentation.main.chat.viewmodel.getIsAdmin
import online.quatatra.wiechat.presentation.main.chat.viewmodel.getIsLiked
import online.quatatra.wiechat.presentation.main.chat.viewmodel.getIsNotified
import online.quatatra.wiechat.presentation.main.chat.viewmodel.getIsSubscribed
import online.quatatra.wiechat.presentation.main.chat.viewmodel.isAuthorOfChatPost
import online.quatatra.wiechat.presentation.main.chat.viewmodel.loadFirstChatFavUserPage
import online.quatatra.wiechat.presentation.main.chat.viewmodel.nextFavUserPage
import online.quatatra.wiechat.presentation.main.chat.viewmodel.removeDeletedChatPost
import online.quatatra.wiechat.presentation.main.chat.viewmodel.setChatPost
import online.quatatra.wiechat.presentation.main.chat.viewmodel.setEventType
import online.quatatra.wiechat.presentation.main.chat.viewmodel.setFavUserLayoutManagerState
import online.quatatra.wiechat.presentation.main.chat.viewmodel.setFavUserQueryExhausted
import online.quatatra.wiechat.presentation.main.chat.viewmodel.setLayoutManagerState
import online.quatatra.wiechat.presentation.main.chat.viewmodel.setUpdatedBody
import online.quatatra.wiechat.presentation.main.chat.viewmodel.setUpdatedPrivate
import online.quatatra.wiechat.presentation.main.chat.viewmodel.setUpdatedTitle
import online.quatatra.wiechat.presentation.main.chat.viewmodel.setUpdatedUri
import online.quatatra.wiechat.util.DateUtils
import online.quatatra.wiechat.util.ErrorHandling
import online.quatatra.wiechat.util.MessageType
import online.quatatra.wiechat.util.Response
import online.quatatra.wiechat.util.StateMessageCallback
import online.quatatra.wiechat.util.StatusEvents
import online.quatatra.wiechat.util.TopSpacingItemDecoration
import online.quatatra.wiechat.util.UIComponentType
import online.quatatra.wiechat.util.UniqueList
import online.quatatra.wiechat.util.toSmallFormatString
import online.quatatra.wiechat.util.Constants.Companion.CHAT_TYPE_OUZS

/**
 * Built by injection with the view model factory, which is passed on to BaseChatFragment, and a
 * RequestManager that setupGlide replaces and onDestroyView clears. The fragment is both the
 * adapter's interaction target and the swipe refresh listener.
 */
class ViewChatFragment
@Inject
constructor(
    viewModelFactory: ViewModelProvider.Factory,
    private var requestManager: RequestManager?
) : BaseChatFragment(
    R.layout.fragment_view_chat,
    viewModelFactory
),
    ChatFavUserListAdapter.Interaction,
    SwipeRefreshLayout.OnRefreshListener {

    // Created in initRecyclerView. The view state observer is registered earlier, but LiveData
    // only delivers once the view lifecycle is started, which comes after onViewCreated has built
    // the adapter.
    private lateinit var recyclerAdapter: ChatFavUserListAdapter

    private var searchView: SearchView? = null

    // Restores the view state saved under the same key by onSaveInstanceState. On first creation
    // the bundle is null, so the view model keeps whatever state it already holds.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        (savedInstanceState?.get("online.quatatra.wiechat.presentation.main.chat.state.ChatViewState") as ChatViewState?)?.let { viewState ->
            viewModel.setViewState(viewState)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // A copy with an empty chat list is parceled, so the bundle carries the rest of the view
        // state without the list and the shared view state keeps its list.
        val viewState = viewModel.viewState.value?.let {
            it.copy(chatFields = it.chatFields.copy(chatList = ArrayList()))
        }
        // This key must match the one read back in onCreate, or the saved state is lost.
        outState.putParcelable("online.quatatra.wiechat.presentation.main.chat.state.ChatViewState", viewState)
        super.onSaveInstanceState(outState)
    }

    // Order matters here. Observers are registered first, and Glide is set up before the recycler
    // view gets its adapter. The status icons are drawn last, from the post held in the view
    // model. The viewed count is raised through IncreaseViewedEvent on every view creation,
    // including a return from the back stack.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHasOptionsMenu(true)
        this.addOnBackPressedCallBack()
        subscribeObservers()
        requireView().findViewById<SwipeRefreshLayout>(R.id.fav_user_swipe_refresh).setOnRefreshListener(this)
        setupGlide()
        initRecyclerView()
        viewModel.setStateEvent(ChatStateEvent.IncreaseViewedEvent)
        uiCommunicationListener.expandAppBar()
        requireView().findViewById<Button>(R.id.delete_button).setOnClickListener {
            confirmDeleteRequest()
        }
        requireView().findViewById<ImageView>(R.id.likes_ic).setOnClickListener {
            // A tap is ignored while a ChangeStatusEvent job runs, so a second toggle can't start
            // before the first reply comes back. The subscribe and notify icons below share this
            // guard because they raise the same event.
            if (!viewModel.isJobAlreadyActive(ChatStateEvent.ChangeStatusEvent)) {
                changeLikeStatus()
            }
        }
        requireView().findViewById<ImageView>(R.id.subscribe_image).setOnClickListener {
            if (!viewModel.isJobAlreadyActive(ChatStateEvent.ChangeStatusEvent)) {
                changeSubscribeStatus()
            }
        }

        requireView().findViewById<ImageView>(R.id.subscribe_notify).setOnClickListener {
            if (!viewModel.isJobAlreadyActive(ChatStateEvent.ChangeStatusEvent)) {
                changeNotifyStatus()
            }
        }
        requireView().findViewById<ImageView>(R.id.messages_ic).setOnClickListener {
            navigateMessageFragment()
        }
        requireView().findViewById<TextView>(R.id.chat_messages_count).setOnClickListener {
            navigateMessageFragment()
        }
        // Marks this screen as the current host; navigateMessageFragment sets a different tag
        // before leaving.
        uiCommunicationListener.setCurrentHostFragmentTag("menu_nav_chat_view")
        // Loads the first fav user page, but only for a private post viewed by its author or an
        // admin.
        startSearchFavUsers()
        // Counters are drawn once from the held post. Later like changes touch only the like count
        // text, through setLikesStatus.
        setInitialStatus(viewModel.getChatPost())
        setStatus(StatusEvents.LIKED.code, viewModel.getChatPost().isLiked)
        setStatus(StatusEvents.SUBSCRIBED.code, viewModel.getChatPost().isSubscribed)
        // The subscribe branch of setStatus also writes isSubscribed back into the held post; the
        // like and notify branches only redraw icons.
        setStatus(StatusEvents.NOTIFIED.code, viewModel.getChatPost().isNotified)
    }

    override fun onPause() {
        super.onPause()
        // Keeps the fav user scroll position so that restoreListPosition can put it back when the
        // view returns.
        this.saveLayoutManagerState()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the adapter and the Glide manager together with the view; the next onViewCreated
        // builds both again through setupGlide and initRecyclerView.
        requireView().findViewById<RecyclerView>(R.id.chat_fav_user_recyclerview).adapter = null
        requestManager = null
    }

    /**
     * Keeps the fav user list scroll position in the view model.
     */
    private fun saveLayoutManagerState() {

        // Stored as the fav user list's state only; the chat list keeps its own.
        requireView().findViewById<RecyclerView>(R.id.chat_fav_user_recyclerview).layoutManager?.onSaveInstanceState()?.let { lmState ->
            viewModel.setFavUserLayoutManagerState(lmState)
        }
    }

    // Replaces the injected manager with one bound to the activity, whose loads show default_image
    // while pending or on error. With no activity attached, the injected manager stays.
    private fun setupGlide() {
        activity?.let {
            val requestOptions = RequestOptions
                .placeholderOf(R.drawable.default_image)
                .error(R.drawable.default_image)

            requestManager = Glide.with(it).applyDefaultRequestOptions(requestOptions)

        }
    }

    // Each toggle only records which status is meant, by event code, in the view model and then
    // raises ChangeStatusEvent. The status text of the reply decides which icon the stateMessage
    // observer redraws.
    private fun changeLikeStatus() {
        viewModel.setEventType(StatusEvents.LIKED.code)
        updateChatStatus()
    }

    private fun changeSubscribeStatus() {
        viewModel.setEventType(StatusEvents.SUBSCRIBED.code)
        updateChatStatus()
    }

    private fun changeNotifyStatus() {
        viewModel.setEventType(StatusEvents.NOTIFIED.code)
        updateChatStatus()
    }

    // Shows a yes/cancel dialog through uiCommunicationListener. Only proceed raises the delete
    // event; cancel does nothing. The dialog response is handed straight to the listener rather
    // than going through the view model's stateMessage.
    private fun confirmDeleteRequest() {

        val callback: YesCancelCallback = object : YesCancelCallback {
            override fun proceed() {
                deleteChatPost()
            }

            override fun cancel() {
            }
        }

        uiCommunicationListener.onResponseReceived(
            Response(
                message = getString(R.string.are_you_sure_delete),
                status = "",
                uiComponentType = UIComponentType.AreYouSureDialog(callback),
                messageType = MessageType.Info
            ),
            object : StateMessageCallback {
                override fun removeMessageFromStack() {
                    // clear the message so observer doesn't see it anymore
                    viewModel.clearStateMessage()
                }
            }
        )
    }

    // The outcome comes back as a state message, and the observer leaves the screen only when it
    // sees the exact deletion success text.
    fun deleteChatPost(){
        viewModel.setStateEvent(
            ChatStateEvent.DeleteChatPostEvent
        )

    }

    private fun updateChatStatus(){
        viewModel.setStateEvent(
            ChatStateEvent.ChangeStatusEvent
        )

    }


    // Registers three observers, all bound to viewLifecycleOwner so they stop with the view. View
    // state redraws the post and the fav users, the job count drives the progress bar, and state
    // messages cover delete, toggle results, the end of paging and every other message.
    fun subscribeObservers() {
        viewModel.viewState.observe(viewLifecycleOwner) { viewState ->
            viewState.viewChatFields.chatPost?.let {
                setChatProperties(it)
            }
            // An admin or the author gets the delete button and, for a private post, the fav user
            // panel; adaptViewToAuthorMode is skipped for everyone else.
            if(viewModel.getIsAdmin().or(viewModel.isAuthorOfChatPost())){
                viewState.viewChatFields.chatPost?.let { adaptViewToAuthorMode(it.isPrivate) }
            }

            if (viewState != null) {
                // The fav user list reaches the adapter only for a private post, and its images
                // are preloaded before the list is submitted.
                if (viewState.viewChatFields.chatPost!!.isPrivate && viewState.favUserFields.favUserList != null) {
                    viewState.favUserFields.favUserList?.let {
                        recyclerAdapter.preloadGlideImages(
                            requestManager = requestManager!!,
                            list = it
                        )
                    }
                    // A null exhausted flag is treated as true, so the adapter is told that no
                    // further pages follow.
                    recyclerAdapter.submitList(
                        favUserList = viewState.favUserFields.favUserList,
                        isQueryExhausted = viewState.favUserFields.isQueryExhausted ?: true
                    )
                }
            }
        }

        // The progress bar follows areAnyJobsActive rather than the counted value passed in.
        viewModel.numActiveJobs.observe(viewLifecycleOwner, { jobCounter ->
            uiCommunicationListener.displayProgressBar(viewModel.areAnyJobsActive())
        })

        viewModel.stateMessage.observe(viewLifecycleOwner, { stateMessage ->
           if(stateMessage?.response?.message.equals("Chat post has been successfully deleted.")){
               viewModel.removeDeletedChatPost()
               findNavController().popBackStack()
           }

            // The response status names which toggle changed, and the new value is read back from
            // the view model. A status that matches none of these branches redraws nothing.
            when (stateMessage?.response?.status) {
                "Chat like status has been successfully changed" -> {
                    // Likes go through setLikesStatus, which also moves the like count by one;
                    // subscribe and notify only redraw their icons.
                    setLikesStatus(viewModel.getIsLiked()!!)
                }
                "Chat subscribed status has been successfully changed" -> {
                    setStatus(StatusEvents.SUBSCRIBED.code, viewModel.getIsSubscribed()!!)
                }
                "Chat notified status has been successfully changed" -> {
                    setStatus(StatusEvents.NOTIFIED.code, viewModel.getIsNotified()!!)
                }
            }

            stateMessage?.let {
                // A pagination-done message marks the fav user query exhausted and is cleared
                // without being shown. Any other message goes to the listener and is cleared
                // through the callback once the listener removes it from its stack.
                if (ErrorHandling.isPaginationDone(stateMessage.response.message)) {
                    viewModel.setFavUserQueryExhausted(true)
                    viewModel.clearStateMessage()
                } else {
                    uiCommunicationListener.onResponseReceived(
                        response = stateMessage.response,
                        stateMessageCallback = object : StateMessageCallback {
                            override fun removeMessageFromStack() {
                                viewModel.clearStateMessage()
                            }
                        }
                    )
                }
            }
        })
    }

    // Restarts the fav user list from its first page, then scrolls to the top, hides the keyboard
    // and moves focus to the focusable placeholder view.
    private fun onFavUserSearchOrFilter() {
        viewModel.loadFirstChatFavUserPage()
        resetUI()

    }

    private fun resetUI() {
        requireView().findViewById<RecyclerView>(R.id.chat_fav_user_recyclerview).smoothScrollToPosition(0)
        uiCommunicationListener.hideSoftKeyboard()
        requireView().findViewById<View>(R.id.chat_fav_user_focusable_view).requestFocus()
    }

    private fun initRecyclerView() {
        requireView().findViewById<RecyclerView>(R.id.chat_fav_user_recyclerview).apply {
            layoutManager = LinearLayoutManager(this@ViewChatFragment.context)
            val topSpacingDecorator = TopSpacingItemDecoration(10)
            removeItemDecoration(topSpacingDecorator) // does nothing if not applied already
            addItemDecoration(topSpacingDecorator)

            // requestManager is cast to non-null here, so setupGlide must have run with an
            // activity attached, or an injected manager must still be set.
            recyclerAdapter = ChatFavUserListAdapter(
                requestManager = requestManager as RequestManager,
                interaction = this@ViewChatFragment, selectFavUsersListener = object :
                    ChatFavUserListAdapter.ChatFavUserViewHolder.SelectListener {
                    // Each selection change replaces the view model's selected list;
                    // saveSelectedFavUsers logs that list when it raises SaveChatFavUserEvent.
                    override fun getSelectedFavUserList(list: UniqueList<ChatFavUserListAdapter.SelectedFavUser, Long>) {
                        viewModel.selectedFavUserList = list
                        view?.findViewById<Button>(R.id.save_fav_user_button)?.let {
                            it.isEnabled = list.size >= 0
                        }
                        Log.d(
                            TAG,
                            "Selected fav users List : $list"
                        )

                    }
                }
            )
            // The next page is requested on any scroll state change while the last row is visible,
            // and only while the private panel is shown. For example, with 20 rows the last index
            // is 19: when findLastVisibleItemPosition returns 19, nextFavUserPage runs, and it
            // runs again on each later state change while 19 stays visible.
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                    val lastPosition = layoutManager.findLastVisibleItemPosition()
                    if (lastPosition == recyclerAdapter.itemCount.minus(1)) {
                        if (view?.findViewById<LinearLayout>(R.id.private_chat_panel)!!.visibility == View.VISIBLE) {
                            viewModel.nextFavUserPage()
                        }
                    }
                }
            })
            adapter = recyclerAdapter
        }

    }

    // Invalidating the menu makes onCreateOptionsMenu run again, and that adds the edit menu for
    // the author. The delete button is shown in every case, but the fav user panel only for a
    // private post.
    private fun adaptViewToAuthorMode(isPrivate: Boolean) {
        activity?.invalidateOptionsMenu()
        requireView().findViewById<Button>(R.id.delete_button).visibility = View.VISIBLE
        if (isPrivate) {
            requireView().findViewById<LinearLayout>(R.id.private_chat_panel).visibility =
                View.VISIBLE
        } else {
            requireView().findViewById<LinearLayout>(R.id.private_chat_panel).visibility =
                View.GONE
        }

    }

    // Runs for every view state that carries a post, so the image, the texts and the save click
    // are rebound each time. The image loads through the shared manager, with default_image as
    // placeholder and on error.
    fun setChatProperties(chatPost: ChatPost) {

        val requestManager = requestManager!!

        requestManager
            .load(chatPost.image)
            .into(requireView().findViewById<ImageView>(R.id.chat_image))

        requireView().findViewById<TextView>(R.id.chat_title).text = chatPost.title
        requireView().findViewById<TextView>(R.id.chat_author).text = chatPost.username
        requireView().findViewById<TextView>(R.id.chat_update_date).text =
            DateUtils.convertLongToStringDate(chatPost.date_updated)
        requireView().findViewById<TextView>(R.id.chat_body).text = chatPost.body
        // For a public post, the private icon keeps the background the layout gives it and is only
        // disabled.
        if (chatPost.isPrivate) {
            requireView().findViewById<ImageView>(R.id.private_image).background =
                ContextCompat.getDrawable(requireContext(), R.drawable.ic_private_chat)
        } else {
            requireView().findViewById<ImageView>(R.id.private_image).isEnabled = false
        }

        requireView().findViewById<Button>(R.id.save_fav_user_button).setOnClickListener {
            saveSelectedFavUsers()
        }

    }

    // The count moves by one from the post held in the view model and is written back, so toggles
    // build on each other. For example, 5 likes become 6 on like and return to 5 on unlike.
    private fun setLikesStatus(isLiked: Boolean) {
        if (isLiked) {
            requireView().findViewById<ImageView>(R.id.likes_ic).background =
                ContextCompat.getDrawable(requireContext(), R.drawable.ic_like_selected)
            requireView().findViewById<ImageView>(R.id.likes_ic).tag = StatusEvents.LIKED.code.toString()
            val textView = requireView().findViewById<TextView>(R.id.chat_likes_count)
            // The count comes from the post, not from the shown text, which may read "2K".
            val chat = viewModel.getChatPost()
            chat.likesCount = chat.likesCount + 1
            viewModel.setChatPost(chat)
            textView.text = chat.likesCount.toSmallFormatString()
        } else {
            requireView().findViewById<ImageView>(R.id.likes_ic).background =
                ContextCompat.getDrawable(requireContext(), R.drawable.ic_like)

            val textView = requireView().findViewById<TextView>(R.id.chat_likes_count)
            // Unliking the last like leaves the text empty rather than showing "0".
            val chat = viewModel.getChatPost()
            chat.likesCount = chat.likesCount - 1
            viewModel.setChatPost(chat)
            textView.text = if (chat.likesCount <= 0L) "" else chat.likesCount.toSmallFormatString()
        }
    }

    private fun setInitialStatus(chatPost: ChatPost) {
        requireView().findViewById<TextView>(R.id.chat_views_count).text =
            chatPost.viewedCount.toSmallFormatString()
        requireView().findViewById<TextView>(R.id.chat_likes_count).text =
            chatPost.likesCount.toSmallFormatString()
        // this chat type counts town and school messages together
        if (chatPost.type == CHAT_TYPE_OUZS) {
            // For CHAT_TYPE_OUZS with 3 town and 4 school messages the count reads 7; any other
            // type shows only the school count, here 4.
            requireView().findViewById<TextView>(R.id.chat_messages_count).text =
                chatPost.townMessagesCount.plus(chatPost.schoolMessagesCount)
                    .toSmallFormatString()
        } else {
            requireView().findViewById<TextView>(R.id.chat_messages_count).text =
                chatPost.schoolMessagesCount.toSmallFormatString()
        }

    }

    // Redraws the one icon chosen by the event code. Only the selected state sets a tag. A code
    // that matches none of the three changes nothing.
    private fun setStatus(code: Long, statusValue: Boolean) {
        if (code == StatusEvents.LIKED.code) {
            if (statusValue) {
                requireView().findViewById<ImageView>(R.id.likes_ic).background =
                    ContextCompat.getDrawable(requireContext(), R.drawable.ic_like_selected)
                requireView().findViewById<ImageView>(R.id.likes_ic).tag =
                    StatusEvents.LIKED.code.toString()
            } else {
                requireView().findViewById<ImageView>(R.id.likes_ic).background =
                    ContextCompat.getDrawable(requireContext(), R.drawable.ic_like)
            }
        } else if (code == StatusEvents.SUBSCRIBED.code) {
            if (statusValue) {
                requireView().findViewById<ImageView>(R.id.subscribe_image).background =
                    ContextCompat.getDrawable(requireContext(), R.drawable.ic_edit_active)
                requireView().findViewById<ImageView>(R.id.subscribe_image).tag =
                    StatusEvents.SUBSCRIBED.code.toString()
            } else {
                requireView().findViewById<ImageView>(R.id.subscribe_image).background =
                    ContextCompat.getDrawable(requireContext(), R.drawable.ic_edit)
            }
            var chat = viewModel.getChatPost()
            chat.isSubscribed = statusValue
            viewModel.setChatPost(chat)
        } else if (code == StatusEvents.NOTIFIED.code) {
            if (statusValue) {
                requireView().findViewById<ImageView>(R.id.subscribe_notify).background =
                    ContextCompat.getDrawable(requireContext(), R.drawable.ic_notifyed_act)
                requireView().findViewById<ImageView>(R.id.subscribe_notify).tag =
                    StatusEvents.NOTIFIED.code.toString()
            } else {
                requireView().findViewById<ImageView>(R.id.subscribe_notify).background =
                    ContextCompat.getDrawable(requireContext(), R.drawable.ic_notifyed)
            }
        }

    }

    // Raises SaveChatFavUserEvent; the logged selection is the one stored by the adapter's select
    // listener.
    private fun saveSelectedFavUsers() {

        viewModel.setStateEvent(
            ChatStateEvent.SaveChatFavUserEvent
        )

        Log.d(
            TAG,
            "Saving selected fav users List : ${viewModel.selectedFavUserList}"
        )
    }

    // The edit menu is inflated only for the post's author, not for an admin.
    // adaptViewToAuthorMode invalidates the menu so that this method runs again.
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        if (viewModel.isAuthorOfChatPost()) {
            inflater.inflate(R.menu.edit_view_menu, menu)
        }
    }

    // The edit item is handled only for the author; every other item, and any item for other
    // viewers, goes to the superclass.
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (viewModel.isAuthorOfChatPost()) {
            when (item.itemId) {
                R.id.edit -> {
                    navUpdateChatFragment()
                    return true
                }

            }
        }

        return super.onOptionsItemSelected(item)

    }

    // Stores the post's pk and subscribe flag for messaging before switching. The message host
    // replaces the main container and is added to the back stack, so Back returns here, with fades
    // in both directions.
    private fun navigateMessageFragment() {
        viewModel.getChatPost().let {
            viewModel.saveGroupIdForMessaging(it.pk,it.isSubscribed)
        }
        uiCommunicationListener.setCurrentHostFragmentTag("menu_nav_chats")

        val messageFragment = MessageNavHostFragment.create(R.navigation.nav_message)
        requireActivity().supportFragmentManager
            .beginTransaction()
            .setCustomAnimations(R.anim.fade_in,R.anim.fade_out,R.anim.fade_in,R.anim.fade_out)
            .replace(R.id.main_fragments_container, messageFragment )
            .addToBackStack(null)
            .commit()

    }

    // Copies the title, body, image and privacy flag into the update fields before navigating, so
    // the update screen starts from the current post. Any exception, whether from the image string
    // or from navigation, is only logged and the screen stays.
    private fun navUpdateChatFragment() {
        try {
            viewModel.setUpdatedTitle(viewModel.getChatPost().title)
            viewModel.setUpdatedBody(viewModel.getChatPost().body)
            viewModel.setUpdatedUri(viewModel.getChatPost().image.toUri())
            viewModel.setUpdatedPrivate(viewModel.getChatPost().isPrivate)
            findNavController().navigate(R.id.action_viewChatFragment_to_updateChatFragment)
        } catch (e: Exception) {
            Log.e(TAG, "Exception: ${e.message}")
        }

    }

    // Puts back the fav user scroll position stored in onPause, if one was saved.
    override fun restoreListPosition() {
        viewModel.viewState.value?.favUserFields?.layoutManagerState?.let { lmState ->
            // view: the differ may commit after the screen was left
            view?.findViewById<RecyclerView>(R.id.chat_fav_user_recyclerview)?.layoutManager?.onRestoreInstanceState(lmState)
        }
    }

    override fun onRefresh() {
        // Pull to refresh only stops the spinner; the list is not reloaded.
        requireView().findViewById<SwipeRefreshLayout>(R.id.fav_user_swipe_refresh).isRefreshing = false
    }

    private fun startSearchFavUsers() {
        Log.d(TAG, "startSearchFavUsers")
        // The check reads as (author or admin) and private. For example, an admin viewing a public
        // post loads nothing.
        if (viewModel.isAuthorOfChatPost().or(viewModel.getIsAdmin()).and(viewModel.getChatPost().isPrivate)) {
            onFavUserSearchOrFilter()
        }
    }

    // Row taps do nothing here; selection is reported through the select listener instead.
    override fun onItemSelected(position: Int, item: FavUser, tag: String) {
    }

}
