/*
 * Shows a paged, searchable list of message posts for the current chat and sends the user's
 * actions back to the shared view model that BaseMessageFragment supplies. Data flows one way: the
 * view model's viewState LiveData feeds an observer that preloads Glide images and submits the
 * list to MessageListAdapter. Search, the filter dialog, swipe refresh, scrolling to the end, menu
 * actions and likes go back as view-model setters and state events. Server results come back on
 * stateMessage, where exact response texts patch the list in place and notify the adapter at the
 * index the view model returns. Setup order matters: Glide first, then the RecyclerView, then the
 * observers.
 */
package online.quatatra.wiechat.presentation.main.messages

import android.app.SearchManager
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.signature.ObjectKey
import javax.inject.Inject
import online.quatatra.wiechat.BaseApplication
import online.quatatra.wiechat.R
import online.quatatra.wiechat.models.MessagePost
import online.quatatra.wiechat.presentation.YesCancelCallback
import online.quatatra.wiechat.presentation.main.messages.state.MessageStateEvent
import online.quatatra.wiechat.presentation.main.messages.state.MessageViewState
import online.quatatra.wiechat.presentation.main.messages.viewmodel.getChatType
import online.quatatra.wiechat.presentation.main.messages.viewmodel.getMessageKind
import online.quatatra.wiechat.presentation.main.messages.viewmodel.getOrder
import online.quatatra.wiechat.presentation.main.messages.viewmodel.getOwnerId
import online.quatatra.wiechat.presentation.main.messages.viewmodel.getSender
import online.quatatra.wiechat.presentation.main.messages.viewmodel.loadFirstPage
import online.quatatra.wiechat.presentation.main.messages.viewmodel.nextPage
import online.quatatra.wiechat.presentation.main.messages.viewmodel.refreshFromCache
import online.quatatra.wiechat.presentation.main.messages.viewmodel.resetPage
import online.quatatra.wiechat.presentation.main.messages.viewmodel.addListItem
import online.quatatra.wiechat.presentation.main.messages.viewmodel.createListItem
import online.quatatra.wiechat.presentation.main.messages.viewmodel.removeListItem
import online.quatatra.wiechat.presentation.main.messages.viewmodel.setEventType
import online.quatatra.wiechat.presentation.main.messages.viewmodel.setLayoutManagerState
import online.quatatra.wiechat.presentation.main.messages.viewmodel.setMessageFilter
import online.quatatra.wiechat.presentation.main.messages.viewmodel.setMessageKind
import online.quatatra.wiechat.presentation.main.messages.viewmodel.setMessageOrder
import online.quatatra.wiechat.presentation.main.messages.viewmodel.setMessagePost
import online.quatatra.wiechat.presentation.main.messages.viewmodel.setQuery
import online.quatatra.wiechat.presentation.main.messages.viewmodel.setQueryExhausted
import online.quatatra.wiechat.presentation.main.messages.viewmodel.updateListItem
import online.quatatra.wiechat.util.ErrorHandling
import online.quatatra.wiechat.util.MessageType
import online.quatatra.wiechat.util.Response
import online.quatatra.wiechat.util.StateMessageCallback
import online.quatatra.wiechat.util.StatusEvents
import online.quatatra.wiechat.util.TopSpacingItemDecoration
import online.quatatra.wiechat.util.UIComponentType
import online.quatatra.wiechat.util.UniqueList
import online.quatatra.wiechat.util.Constants.Companion.CHAT_KIND_SCHOOL
import online.quatatra.wiechat.util.Constants.Companion.CHAT_KIND_SENDER_CHAT
import online.quatatra.wiechat.util.Constants.Companion.CHAT_KIND_SENDER_USER_ACTIVITY
import online.quatatra.wiechat.util.Constants.Companion.CHAT_KIND_TOWN
import online.quatatra.wiechat.util.Constants.Companion.CHAT_TYPE_OUZS

/**
 * The injected factory is passed to the base fragment to build the view model. The fragment is
 * also the adapter's interaction callback and the swipe-refresh listener.
 */
class MessageFragment
@Inject
constructor(
    viewModelFactory: ViewModelProvider.Factory,
    private val requestOptions: RequestOptions
) : BaseMessageFragment(R.layout.fragment_message, viewModelFactory), MessageListAdapter.Interaction,
    SwipeRefreshLayout.OnRefreshListener {

    // Created in initRecyclerView and then read by the viewState observer, the stateMessage
    // handlers and the scroll listener, so those must run after it exists.
    private lateinit var recyclerAdapter: MessageListAdapter
    private lateinit var searchView: SearchView
    // Assigned in onCreateOptionsMenu; the adapter's selection callbacks and the delete-success
    // handler enable and disable its items.
    private lateinit var top_menu: Menu
    // Built in setupGlide and cleared in onDestroyView; it is cast to non-null wherever the
    // adapter or preloading needs it, so it must be set before initRecyclerView and
    // subscribeObservers.
    private var requestManager: RequestManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reads the view state under the same key onSaveInstanceState writes; its message list
        // comes back empty because only an emptied copy is saved.
        savedInstanceState?.let { inState ->
            Log.d(TAG, "MessageViewState: inState is NOT null")
            (inState.get("online.quatatra.wiechat.presentation.main.message.state.MessageViewState") as MessageViewState?)?.let { viewState ->
                Log.d(TAG, "MessageViewState: restoring view state: $viewState")
                viewModel.setViewState(viewState)
            }
        }
    }

    // Disabled items are also dimmed to alpha 130 of 255 so the state shows on the icon; enabling
    // restores full opacity. The id must exist in this menu because findItem's result is used
    // directly.
    private fun Menu.setEnableMenuItem(menu_id: Int, itemShouldBeEnabled: Boolean) {
        this.findItem(menu_id).apply {
            if (itemShouldBeEnabled) {
                this.isEnabled = true
                this.icon?.alpha = 255
            } else {
                this.isEnabled = false
                this.icon?.alpha = 130
            }
        }
    }


    override fun onSaveInstanceState(outState: Bundle) {
        // clear the list in a copy before saving the state to the bundle, so the shared view
        // state keeps its list
        val viewState = viewModel.viewState.value?.let {
            // The restored state carries no messages, so after a restore the list is refilled by
            // refreshFromCache in onResume or by a new first-page load.
            it.copy(messageFields = it.messageFields.copy(messageList = ArrayList()))
        }

        outState.putParcelable("online.quatatra.wiechat.presentation.main.message.state.MessageViewState", viewState)
        super.onSaveInstanceState(outState)
    }


    // The view model is reset and reloaded each time the view is created, so returning to this
    // screen starts again from the first page.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        uiCommunicationListener.expandAppBar()
        uiCommunicationListener.collapseNavView()

        (activity as AppCompatActivity?)!!.supportActionBar?.setDisplayShowTitleEnabled(true)
        (activity as AppCompatActivity?)!!.supportActionBar?.setDisplayHomeAsUpEnabled(true)



        viewModel.resetPage()
        viewModel.initDataFromSharedPrefs()
        setHasOptionsMenu(true)

        val swipe: SwipeRefreshLayout = requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)
        swipe.setOnRefreshListener(this)

        // Setup order is required: setupGlide creates requestManager, initRecyclerView passes it
        // to the adapter, and subscribeObservers uses recyclerAdapter.
        clearServerDeletedPostsInCache()
        setupGlide()
        initRecyclerView()
        subscribeObservers()

        // Only subscribed users get the message input bar and the emoji setup; for everyone else
        // the bar stays collapsed.
        if(viewModel.isUserSubscribed()) {
            uiCommunicationListener.expandMessageBar()
            uiCommunicationListener.buildEmojy()
        } else
            uiCommunicationListener.collapseMessageBar()

        setKindTitle()

    }

    override fun onResume() {
        super.onResume()
        // Reloads the list from the cache on every resume, so changes made while another screen
        // was in front appear without a network page load.
        viewModel.refreshFromCache()
    }

    // Only OUZS chats get a town or school title. A kind equal to CHAT_KIND_TOWN or to the
    // account's townId gives the town title, and the school constant or schoolId gives the school
    // title. Any other kind, and every other chat type, falls back to the private chat title.
    private fun setKindTitle() {

        if (viewModel.getChatType().equals(CHAT_TYPE_OUZS)) {
            val selected_kind = viewModel.getMessageKind()
            if(selected_kind == CHAT_KIND_TOWN) {
                setTitle(getString(R.string.filter_town))
            } else if (selected_kind == CHAT_KIND_SCHOOL) {
                setTitle(getString(R.string.filter_school))
            } else if (selected_kind == viewModel.sessionManager.accountProperties.townId) {
                setTitle(getString(R.string.filter_town))
            } else if (selected_kind == viewModel.sessionManager.accountProperties.schoolId) {
                setTitle(getString(R.string.filter_school))
            } else {
                setTitle(getString(R.string.chat_type_private))
            }
        } else {
            setTitle(getString(R.string.chat_type_private))
        }
    }

    override fun onPause() {
        super.onPause()
        // The scroll position is stored in the view model here so that restoreListPosition can
        // apply it after the list is submitted again.
        saveLayoutManagerState()
    }

    private fun saveLayoutManagerState() {
        requireView().findViewById<RecyclerView>(R.id.message_post_recyclerview).layoutManager?.apply{
            val lmState = onSaveInstanceState()
            lmState?.let{
                viewModel.setLayoutManagerState(lmState)
            }
        }
    }

    private fun subscribeObservers() {
        // Images are preloaded before submitList so the rows can draw from Glide's cache. A null
        // isQueryExhausted counts as true, so the adapter treats an unknown state as having no
        // more pages.
        viewModel.viewState.observe(viewLifecycleOwner, Observer { viewState ->
            if (viewState != null) {
                recyclerAdapter.apply {

                    viewState.messageFields.messageList?.let { messageList ->
                        preloadGlideImages(
                            requestManager = this@MessageFragment.requestManager as RequestManager,
                            list = messageList
                        )
                    }

                    submitList(
                        messageList = viewState.messageFields.messageList,
                        isQueryExhausted = viewState.messageFields.isQueryExhausted ?: true
                    )
                }
            }
        })

        // The counter's value is ignored; the progress bar shows whenever the view model reports
        // any active job.
        viewModel.numActiveJobs.observe(viewLifecycleOwner, Observer { jobCounter ->
            uiCommunicationListener.displayProgressBar(viewModel.areAnyJobsActive())
        })

        viewModel.stateMessage.observe(viewLifecycleOwner, Observer { stateMessage ->
            stateMessage?.let {

                // Responses are matched on exact server text. Each selected message is removed
                // through removeListItem, which returns the index to notify. Removing one at a
                // time keeps every later index correct because each lookup happens after the
                // previous removal. Afterwards the selection is emptied and delete is disabled
                // again.
                if(stateMessage.response.message.equals("Message post has been successfully deleted.")) {
                    for (message in viewModel.selectedDeleteMessageList) {
                        recyclerAdapter.apply {
                            this.notifyItemRemoved(viewModel.removeListItem(message.id))
                        }
                    }
                    viewModel.selectedDeleteMessageList.clear()
                    top_menu.setEnableMenuItem(R.id.action_delete, false)
                }

                if(stateMessage.response.message.equals("Message post has been successfully replied.")) {
                    // addListItem returns no position, so the whole adapter is refreshed after a
                    // reply.
                    viewModel.addListItem()
                    recyclerAdapter.apply {
                        this.notifyDataSetChanged()
                    }
                }

                if(stateMessage.response.message.equals("Message post has been successfully updated.")) {

                    recyclerAdapter.apply {
                        // updateListItem returns the index of the changed post, so only that row
                        // is rebound.
                        this.notifyItemChanged(viewModel.updateListItem())
                    }

                }

                if(stateMessage.response.message.equals("Message post has been successfully created.")) {
                    // An order containing "-" means newest first: the new post goes in at the
                    // index createListItem("DESC") returns, and the list scrolls to the top to
                    // show it.
                    if(viewModel.getOrder().contains("-")) {

                        recyclerAdapter.apply {
                            this.notifyItemInserted(viewModel.createListItem("DESC"))
                        }
                        requireView().findViewById<RecyclerView>(R.id.message_post_recyclerview).smoothScrollToPosition(0);

                    } else { // "asc"
                        // In ascending order the new post's index comes from
                        // createListItem("ASC"). If notifying or scrolling to that index throws
                        // IndexOutOfBoundsException, a full refresh is used instead.
                        val newPos = viewModel.createListItem("ASC")
                        try {
                            recyclerAdapter.apply {
                                this.notifyItemInserted(newPos)
                            }
                            requireView().findViewById<RecyclerView>(R.id.message_post_recyclerview).smoothScrollToPosition(newPos);
                        } catch (e: IndexOutOfBoundsException) {
                            recyclerAdapter.apply {
                                this.notifyDataSetChanged()
                            }
                        }
                    }
                }

                // Every response, including the success texts above, reaches this check. The
                // end-of-pagination message only marks the query exhausted and is cleared without
                // being shown. All others go to the activity, which calls removeMessageFromStack
                // to clear them once they are handled.
                if (ErrorHandling.isPaginationDone(stateMessage.response.message)) {
                    //Handle the pagination being DONE
                    //Handle the error/exhausted pagination
                    viewModel.setQueryExhausted(true)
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

    // Links the search view to the activity's searchable configuration. A maximum width of
    // Integer.MAX_VALUE lets the expanded view fill the toolbar.
    private fun initSearchView(menu: Menu) {

        activity?.apply {
            val searchManager = getSystemService(Context.SEARCH_SERVICE) as SearchManager
            searchView = menu.findItem(R.id.action_search).actionView as SearchView
            searchView.setSearchableInfo(searchManager.getSearchableInfo(componentName))
            searchView.maxWidth = Integer.MAX_VALUE
            searchView.setIconifiedByDefault(true)
            searchView.isSubmitButtonEnabled = true

        if (viewModel.getSender().equals(CHAT_KIND_SENDER_CHAT)) {
            menu.setEnableMenuItem(R.id.action_filter_settings, true)
        } else {
            menu.setEnableMenuItem(R.id.action_filter_settings, true)
        }

        }

        // ENTER PRESSED
        val searchPlate = searchView.findViewById(R.id.search_src_text) as EditText
        // IME_NULL covers a hardware Enter key and IME_ACTION_SEARCH covers the soft keyboard's
        // search key. The listener returns true for every action, so the field never handles
        // editor actions itself.
        searchPlate.setOnEditorActionListener { v, actionId, event ->
            if ((actionId == EditorInfo.IME_NULL)
                || (actionId == EditorInfo.IME_ACTION_SEARCH)
            ) {
                    val searchQuery = v.text.toString()
                    Log.e(TAG, "SearchView: (keyboard or arrow) executing search...: ${searchQuery}")
                    // The query is stored before the reload so that loadFirstPage searches with
                    // the new text.
                    viewModel.setQuery(searchQuery).let {
                    onMessageSearchOrFilter()
                }
            }
            true
        }

        // SEARCH ARROW PRESSED
        (searchView.findViewById(R.id.search_go_btn) as View).setOnClickListener {
            // The submit arrow reads the same text field and takes the same path as pressing
            // Enter.
            val searchQuery = searchPlate.text.toString()
            Log.e(TAG, "SearchView: (button) executing search...: ${searchQuery}")
            viewModel.setQuery(searchQuery).let {
                onMessageSearchOrFilter()
            }
        }
    }

    // Every search, filter change and swipe refresh goes through here: the first page is reloaded,
    // then the UI is reset.
    private fun onMessageSearchOrFilter() {
        viewModel.loadFirstPage().let {
            resetUI()
        }
    }

    // Scrolls back to the top, hides the keyboard and moves focus to focusable_view so the search
    // field gives it up.
    private fun resetUI() {
        requireView().findViewById<RecyclerView>(R.id.message_post_recyclerview).smoothScrollToPosition(0);
        uiCommunicationListener.hideSoftKeyboard()
        requireView().findViewById<View>(R.id.focusable_view).requestFocus()
    }

    private fun initRecyclerView() {

        requireView().findViewById<RecyclerView>(R.id.message_post_recyclerview).apply {

            layoutManager = LinearLayoutManager(this@MessageFragment.context)

            val topSpacingDecorator = TopSpacingItemDecoration(10)
            removeItemDecoration(topSpacingDecorator) // does nothing if not applied already
            addItemDecoration(topSpacingDecorator)

            // The adapter receives the owner id and two selection listeners. Each listener stores
            // the current selection in the view model, where DeleteMessagesEvent and AddToFavEvent
            // read it later, and enables the matching menu item only while the selection is
            // non-empty.
            recyclerAdapter = MessageListAdapter(
                requestManager as RequestManager,
                this@MessageFragment,
                uiCommunicationListener,
                viewModel.getOwnerId(),
                object : MessageListAdapter.MessageViewHolder.DeleteListener {
                    override fun getSelectedDeleteMessageList(list : UniqueList<MessageListAdapter.SelectedDeleteMessage, Long>) {
                        viewModel.selectedDeleteMessageList = list
                        top_menu.setEnableMenuItem(R.id.action_delete, list.size != 0)
                        Log.d(TAG, "Selected messages List : $list")
                    }
                },
                object : MessageListAdapter.MessageViewHolder.AddListener {
                    override fun getSelectedAddUserList(list : UniqueList<MessageListAdapter.SelectedAddUser, Long>) {
                        viewModel.selectedAddUserList = list
                        top_menu.setEnableMenuItem(R.id.action_add, list.size != 0)
                        Log.d(TAG, "Selected users List : $list")
                    }
                }
            )
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)

                    val layoutManager = recyclerView.layoutManager as LinearLayoutManager?
                    val lastPosition = layoutManager!!.findLastVisibleItemPosition()
                    // A next page is requested whenever the scroll state changes while the last
                    // adapter item is visible. This can happen several times at the bottom, so
                    // nextPage may be called repeatedly.
                    if (lastPosition == recyclerAdapter.itemCount - 1) {
                        Log.d(TAG, "MessageFragment: attempting to load next page...")
                        viewModel.nextPage()
                    }
                }
            })

            // The adapter is attached only after the layout manager, decoration and scroll
            // listener are in place.
            adapter = recyclerAdapter
        }
    }

    private fun setupGlide() {
        // Placeholder and error both show the default image. The ObjectKey signature ties cached
        // images to BaseApplication.avatarSignature, so a new value makes Glide load them again
        // instead of using its cache.
        val requestOptions = RequestOptions
            .placeholderOf(R.drawable.default_image)
            .error(R.drawable.default_image)
            .signature(ObjectKey(BaseApplication.avatarSignature))

        // If the fragment has no activity, requestManager stays null.
        activity?.let {
            requestManager =
                Glide.with(it)
                    .applyDefaultRequestOptions(requestOptions)
        }
    }

    private fun setTitle(title: String) {
        (activity as AppCompatActivity?)!!.supportActionBar!!.title = title
    }

    // The search view is set up from the inflated menu before top_menu is stored. Add and delete
    // start disabled until the adapter reports a selection, and USER_ACTIVITY senders also lose
    // search and filtering.
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.message_menu, menu)
        initSearchView(menu)
        top_menu = menu

        top_menu.setEnableMenuItem(R.id.action_add, false)
        top_menu.setEnableMenuItem(R.id.action_delete, false)

        if (viewModel.getSender().equals(CHAT_KIND_SENDER_USER_ACTIVITY)) {
            top_menu.setEnableMenuItem(R.id.action_search, false)
            top_menu.setEnableMenuItem(R.id.action_filter_settings, false)
        }

    }

    // Any item not handled here, including the home/up arrow enabled in onViewCreated, triggers a
    // back press; the method always reports the item as handled.
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_delete -> showDeleteDialog()
            R.id.action_add -> showAddToFavDialog()
            R.id.action_filter_settings -> {
                showFilterDialog()
            }
            else ->  {
                activity?.onBackPressed()
            }
        }
        return true
    }

    override fun onItemSelected(position: Int, item: MessagePost) {
            // Stores the tapped post in the view model, where later state events can read it.
            viewModel.setMessagePost(item)
    }

    override fun restoreListPosition() {
        viewModel.viewState.value?.messageFields?.layoutManagerState?.let { lmState ->
                // view: the differ may commit after the screen was left
                view?.findViewById<RecyclerView>(R.id.message_post_recyclerview)?.apply {
                    // Applies the layout-manager state saved in onPause, so the list returns to
                    // the same scroll position after resubmission.
                    layoutManager?.onRestoreInstanceState(lmState)
                }
            }
    }

    override fun onChangeLikeStatus(item: MessagePost, isLiked: Boolean) {
        // The post and the LIKED event code are set before ChangeStatusEvent is fired, so the
        // event runs with them already in place.
        viewModel.setMessagePost(item)
        viewModel.setEventType(StatusEvents.LIKED.code)
        viewModel.setStateEvent(MessageStateEvent.ChangeStatusEvent)
    }

    // Returns the app bar and navigation to their normal state, then detaches the adapter and
    // drops the Glide manager so neither outlives the view.
    override fun onDestroyView() {
        super.onDestroyView()
        uiCommunicationListener.collapseMessageBar()
        uiCommunicationListener.expandNavView()
        // clear references
        requireView().findViewById<RecyclerView>(R.id.message_post_recyclerview).apply{
            this.adapter = null
        }
        requestManager = null
    }

    override fun onRefresh() {
        onMessageSearchOrFilter()
        // The swipe spinner is stopped right away; loading progress is shown by the numActiveJobs
        // progress bar instead.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing = false
    }

    private fun showFilterDialog() {

        activity?.let {

            // noAutoDismiss keeps the dialog open until one of the custom buttons closes it.
            val dialog = MaterialDialog(it)
                .noAutoDismiss()
                .customView(R.layout.layout_message_filter)

            val view = dialog.getCustomView()

            val order = viewModel.getOrder()
            val kind = viewModel.getMessageKind()

            val kindGroup = view.findViewById<RadioGroup>(R.id.kind_group)
            val orderGroup = view.findViewById<RadioGroup>(R.id.order_group)

            // An order of "" checks ascending and "-" checks descending; any other value leaves no
            // order button checked.
            if (order == "") {
                orderGroup.check(R.id.filter_asc)
            } else if (order == "-") {
                orderGroup.check(R.id.filter_desc)
            }

            if (order == "") {
                view.findViewById<RadioGroup>(R.id.order_group).check(R.id.filter_asc)
            } else if (order == "-") {
                view.findViewById<RadioGroup>(R.id.order_group).check(R.id.filter_desc)
            }

            // The town/school choice exists only for OUZS chats; for other chats the group is
            // hidden.
            if (viewModel.getChatType() == CHAT_TYPE_OUZS) {
                if (kind == CHAT_KIND_TOWN) {
                    kindGroup.check(R.id.filter_town)
                } else if (kind == CHAT_KIND_SCHOOL) {
                    kindGroup.check(R.id.filter_school)
                }
            } else {
                kindGroup.visibility = View.GONE
            }

            view.findViewById<TextView>(R.id.positive_button).setOnClickListener {
                Log.d(TAG, "FilterDialog: apply filter.")

                // The stored order is "-" only when descending is checked; otherwise, even with
                // nothing checked, it is "" (ascending).
                val newOrder = if (orderGroup.checkedRadioButtonId == R.id.filter_desc) {
                    "-"
                } else {
                    ""
                }

                // Anything other than a checked town button, including a hidden group, is saved as
                // CHAT_KIND_SCHOOL.
                val newKind = if (kindGroup.checkedRadioButtonId == R.id.filter_town) {
                    CHAT_KIND_TOWN
                } else {
                    CHAT_KIND_SCHOOL
                }

                // Options are saved and copied into the view model with the sort field fixed to
                // "time_stamp". Then the title is updated and the first page reloaded, all before
                // the dialog closes.
                viewModel.saveFilterOptions(newKind, "time_stamp", newOrder)
                viewModel.setMessageKind(newKind)
                viewModel.setMessageFilter("time_stamp")
                viewModel.setMessageOrder(newOrder)

                setKindTitle()
                onMessageSearchOrFilter()
                dialog.dismiss()
            }

            view.findViewById<TextView>(R.id.negative_button).setOnClickListener {
                Log.d(TAG, "FilterDialog: cancelling filter.")
                dialog.dismiss()
            }

            dialog.show()
        }
    }

    // Confirming fires DeleteMessagesEvent for the messages stored by the adapter's
    // DeleteListener; the stateMessage observer then removes them on the success response.
    private fun showDeleteDialog() {
        val invokAreYouSureDialog = object : YesCancelCallback {
            override fun proceed() {
                viewModel.setStateEvent(MessageStateEvent.DeleteMessagesEvent)
            }

            override fun cancel() {
                // ignore
            }
        }


        uiCommunicationListener.onResponseReceived(
            response = Response(
                getString(R.string.are_you_sure_delete_messages),
                "",
                UIComponentType.AreYouSureDialog(invokAreYouSureDialog),
                MessageType.Info
            ),
            stateMessageCallback = object : StateMessageCallback {
                // The response is built here rather than taken from the view model's stateMessage,
                // so there is nothing to clear.
                override fun removeMessageFromStack() {
                    // ignore
                }
            }
        )
    }


    // Confirming fires AddToFavEvent for the users stored by the AddListener, then rebinds every
    // row at once.
    private fun showAddToFavDialog() {
        val invokAddToFavsYouSureDialog = object : YesCancelCallback {
            override fun proceed() {
                viewModel.setStateEvent(MessageStateEvent.AddToFavEvent)
                requireView().findViewById<RecyclerView>(R.id.message_post_recyclerview)
                    .adapter?.notifyDataSetChanged()
            }

            override fun cancel() {
                // ignore
            }
        }

        uiCommunicationListener.onResponseReceived(
            response = Response(
                getString(R.string.are_you_sure_add_fav_messages),
                "",
                UIComponentType.AreYouSureDialog(invokAddToFavsYouSureDialog),
                MessageType.Info
            ),
            stateMessageCallback = object : StateMessageCallback {
                override fun removeMessageFromStack() {
                    // ignore
                }
            }
        )
    }

    // Sends an UpdateMessagePostEvent with the post's pk, state and body and closes the keyboard;
    // the "successfully updated" response then refreshes that single row.
    fun updateMessage(pk: String, state: Int, body: String) {
        viewModel.setStateEvent(MessageStateEvent.UpdateMessagePostEvent(pk, state, body))
        uiCommunicationListener.hideSoftKeyboard()
    }

    // Fired during view creation, before the first load, through a new
    // ClearDeletedMessagePostsEvent instance each time.
    private fun clearServerDeletedPostsInCache() {
        viewModel.setStateEvent(MessageStateEvent.ClearDeletedMessagePostsEvent())
    }

}
