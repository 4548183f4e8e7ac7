/*
 * Shows a paged, searchable list of chat posts and switches it between a public and a private chat
 * type. User actions (keyboard or button search, the filter dialog, the type toggles in the menu,
 * and swipe refresh) write the query, filter, order or type into the shared view model, then all
 * go through onChatSearchOrFilter to reload the first page and scroll to the top. The view model's
 * viewState LiveData flows back through one observer into the adapter. Scrolling to the last row
 * requests the next page. A pagination-done message marks the query exhausted instead of being
 * shown. Scroll position is saved into the view model on pause and reapplied through the adapter's
 * restoreListPosition callback.
 */
package online.quatatra.wiechat.presentation.main.chat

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
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions

import javax.inject.Inject

import online.quatatra.wiechat.R
import online.quatatra.wiechat.fragments.main.chat.create.CreateChatNavHostFragment
import online.quatatra.wiechat.models.ChatPost
import online.quatatra.wiechat.presentation.main.chat.state.ChatStateEvent
import online.quatatra.wiechat.presentation.main.chat.state.ChatViewState
import online.quatatra.wiechat.presentation.main.chat.viewmodel.getFilter
import online.quatatra.wiechat.presentation.main.chat.viewmodel.getIsAdmin
import online.quatatra.wiechat.presentation.main.chat.viewmodel.getOrder
import online.quatatra.wiechat.presentation.main.chat.viewmodel.getTypeFilter
import online.quatatra.wiechat.presentation.main.chat.viewmodel.loadFirstPage
import online.quatatra.wiechat.presentation.main.chat.viewmodel.nextPage
import online.quatatra.wiechat.presentation.main.chat.viewmodel.refreshFromCache
import online.quatatra.wiechat.presentation.main.chat.viewmodel.setChatFilter
import online.quatatra.wiechat.presentation.main.chat.viewmodel.setChatOrder
import online.quatatra.wiechat.presentation.main.chat.viewmodel.setChatPost
import online.quatatra.wiechat.presentation.main.chat.viewmodel.setChatType
import online.quatatra.wiechat.presentation.main.chat.viewmodel.setIsPrivate
import online.quatatra.wiechat.presentation.main.chat.viewmodel.setLayoutManagerState
import online.quatatra.wiechat.presentation.main.chat.viewmodel.setQuery
import online.quatatra.wiechat.presentation.main.chat.viewmodel.setQueryExhausted
import online.quatatra.wiechat.util.ErrorHandling
import online.quatatra.wiechat.util.StateMessageCallback
import online.quatatra.wiechat.util.TopSpacingItemDecoration
import online.quatatra.wiechat.util.Constants.Companion.CHAT_TYPE_OUZS
import online.quatatra.wiechat.util.Constants.Companion.CHAT_TYPE_USERS

/**
 * Built by injection with the factory for the shared view model. The fragment itself receives row
 * taps, stat taps and list-restore calls from ChatListAdapter, and swipe-to-refresh events.
 */
class ChatFragment
    @Inject
    constructor(
        viewModelFactory: ViewModelProvider.Factory,
        private val requestOptions: RequestOptions
    ): BaseChatFragment(
        R.layout.fragment_chat,
        viewModelFactory
    ), ChatListAdapter.Interaction, SwipeRefreshLayout.OnRefreshListener {

    // Set in setupGlide only when the fragment has an activity, and cleared in onDestroyView. The
    // non-null casts in initRecyclerView and in the viewState observer depend on setupGlide
    // running first, which onViewCreated's call order provides.
    private var requestManager: RequestManager? = null

    private lateinit var recyclerAdapter: ChatListAdapter

    private lateinit var searchView: SearchView

    // Assigned in onCreateOptionsMenu. onOptionsItemSelected reads it to change the sibling
    // toggle's icon and the create button.
    private lateinit var topmenu: Menu

    // Set by onStatClick and never cleared. Every later viewState carrying non-null stats
    // therefore notifies this same row again.
    private var currentPos: Int? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The key matches the one written in onSaveInstanceState. The restored state carries an
        // empty chat list, so the list comes from the later cache refresh or page load.
        if(savedInstanceState != null ) {
            Log.d(TAG, "ChatViewState: inState is NOT null")
            (savedInstanceState.get("online.quatatra.wiechat.presentation.main.chat.state.ChatViewState") as ChatViewState?)
            ?.let {
                Log.d(TAG, "ChatViewState: restoring view state: $it")
                viewModel.setViewState(it)
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // A copy without the list is saved, so the shared view state keeps its list.
        val viewState = viewModel.viewState.value?.let {
            it.copy(chatFields = it.chatFields.copy(chatList = ArrayList()))
        }
        // If the LiveData has no value yet, null is stored, and the safe cast in onCreate then
        // restores nothing.
        outState.putParcelable(
            "online.quatatra.wiechat.presentation.main.chat.state.ChatViewState",
            viewState
        )
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val appCompatActivity: AppCompatActivity = activity as AppCompatActivity
        appCompatActivity.supportActionBar?.setDisplayShowTitleEnabled(true)
        setHasOptionsMenu(true)
        val swipeRefreshLayout: SwipeRefreshLayout = requireView().findViewById(R.id.swipe_refresh)
        swipeRefreshLayout.setOnRefreshListener(this)
        // The order matters: the adapter constructor needs requestManager, and the observers need
        // the lateinit recyclerAdapter.
        setupGlide()
        clearServerDeletedPostsInCache()
        initRecyclerView()
        subscribeObservers()
        // Any type other than CHAT_TYPE_OUZS, not only CHAT_TYPE_USERS, gets the private title.
        if(viewModel.getTypeFilter() == CHAT_TYPE_OUZS) {
            setTitle(getString(R.string.chat_type_public))
        }
        else {
            setTitle(getString(R.string.chat_type_private))
        }
        uiCommunicationListener.setCurrentHostFragmentTag("menu_nav_chats")
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first, so the list is reloaded from cache whenever
        // the screen comes back.
        viewModel.refreshFromCache()
    }

    override fun onPause() {
        super.onPause()
        saveLayoutManagerState()
    }

    private fun saveLayoutManagerState() {
        val recyclerView: RecyclerView = requireView().findViewById(R.id.chat_post_recyclerview)
        // If there is no layout manager or it returns no state, the previously stored state in the
        // view model is kept.
        recyclerView.layoutManager?.onSaveInstanceState()?.let { lmState ->
            viewModel.setLayoutManagerState(lmState)
        }
    }

    private fun clearServerDeletedPostsInCache() {
        // Sent once per view creation, before the observers are attached.
        viewModel.setStateEvent(ChatStateEvent.ClearDeletedPostsEvent())
    }

    private fun subscribeObservers() {
        // Images for the whole current list are preloaded before the list is handed to the
        // adapter.
        viewModel.viewState.observe(viewLifecycleOwner, { viewState ->
            viewState.chatFields.chatList?.let {
                recyclerAdapter.preloadGlideImages(
                    requestManager = requestManager as RequestManager,
                    list = it
                )
            }
            // Stats arriving redraw only the row whose stat button was tapped. currentPos is null
            // until onStatClick runs, and then nothing is redrawn. The payload makes the row rebind
            // in its own holder, which keeps the "selected" tag the panels are shown by.
            if(viewState.viewChatStatsFields.chatStats!=null) {
                currentPos?.let {
                    recyclerAdapter.notifyItemChanged(it, viewState.viewChatStatsFields.chatStats)
                }
            }
            recyclerAdapter.submitList(
                chatList = viewState.chatFields.chatList,
                isQueryExhausted = viewState.chatFields.isQueryExhausted ?: true
            )
        })
        // The counter value itself is ignored; the progress bar follows areAnyJobsActive.
        viewModel.numActiveJobs.observe(viewLifecycleOwner, { jobCounter ->
            uiCommunicationListener.displayProgressBar(viewModel.areAnyJobsActive())
        })
        viewModel.stateMessage.observe(viewLifecycleOwner, { stateMessage ->
            stateMessage?.let{
                // The end-of-pages response is consumed silently: the flag is set and the message
                // is cleared. Every other message goes to the activity, which clears it from the
                // stack through the callback once it is handled.
                if(ErrorHandling.isPaginationDone(stateMessage.response.message)){
                    viewModel.setQueryExhausted(true)
                    viewModel.clearStateMessage()
                }
                else{
                    uiCommunicationListener.onResponseReceived(
                        response = it.response,
                        stateMessageCallback = object: StateMessageCallback{
                            override fun removeMessageFromStack() {
                                viewModel.clearStateMessage()
                            }
                        }
                    )
                }
            }
        })
    }

    private fun initSearchView(menu: Menu) {
        activity?.apply {
            val searchManager: SearchManager = getSystemService(Context.SEARCH_SERVICE) as SearchManager
            searchView = menu.findItem(R.id.action_search).actionView as SearchView
            // maxWidth of Integer.MAX_VALUE lets the expanded search field take the whole action
            // bar width.
            searchView.apply {
                setSearchableInfo(searchManager.getSearchableInfo(componentName))
                maxWidth = Integer.MAX_VALUE
                setIconifiedByDefault(true)
                isSubmitButtonEnabled = true
            }
        }
        val searchPlate = searchView.findViewById<EditText>(R.id.search_src_text)
        // UNSPECIFIED is the action id that arrives for an Enter key press, so both Enter and the
        // keyboard's search key run the query. Returning true consumes every editor action,
        // including ones that do not search.
        searchPlate.setOnEditorActionListener { v, actionId, event ->
            if(   actionId == EditorInfo.IME_ACTION_UNSPECIFIED
                || actionId == EditorInfo.IME_ACTION_SEARCH) {
                val searchQuery = v.text.toString()
                Log.e(TAG,"SearchView: (keyboard or arrow) executing search...: $searchQuery")
                viewModel.setQuery(searchQuery)
                onChatSearchOrFilter()
            }
            true
        }
        val searchButton = searchView.findViewById<View>(R.id.search_go_btn)
        // Does the same as the keyboard path, reading the text straight from the search plate.
        searchButton.setOnClickListener {
            val searchQuery = searchPlate.text.toString()
            Log.e(TAG,"SearchView: (button) executing search...: $searchQuery")
            viewModel.setQuery(searchQuery)
            onChatSearchOrFilter()
        }
    }

    // Shared by search, filter, type switch and refresh. It reloads page one using whatever
    // settings were written to the view model just before the call.
    private fun onChatSearchOrFilter() {
        viewModel.loadFirstPage()
        resetUI()
    }

    private fun resetUI() {
        requireView().findViewById<RecyclerView>(R.id.chat_post_recyclerview).smoothScrollToPosition(0)
        uiCommunicationListener.hideSoftKeyboard()
        // Moving focus to this view takes it away from the search field after the keyboard is
        // hidden.
        requireView().findViewById<View>(R.id.focusable_view).requestFocus()
    }

    private fun initRecyclerView() {
        requireView().findViewById<RecyclerView>(R.id.chat_post_recyclerview).apply {
            layoutManager = LinearLayoutManager(this@ChatFragment.context)
            val topSpacingDecorator = TopSpacingItemDecoration(10)
            removeItemDecoration(topSpacingDecorator)
            addItemDecoration(topSpacingDecorator)
            recyclerAdapter = ChatListAdapter(
                requestManager = requestManager as RequestManager,
                interaction = this@ChatFragment
            )
            // Runs on every scroll state change (drag, settle, idle), so one gesture can call
            // nextPage more than once. With 20 rows and row 19 visible, 19 == 20 - 1 triggers it.
            // With an empty list, findLastVisibleItemPosition gives -1, which equals 0 - 1, so
            // nextPage is also called.
            addOnScrollListener(object: RecyclerView.OnScrollListener(){
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    val lastPosition = (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                    if(lastPosition == recyclerAdapter.itemCount.minus(1)){
                        Log.d(TAG, "ChatFragment: attempting to load next page...")
                        viewModel.nextPage()
                    }
                }
            })
            adapter = recyclerAdapter
        }
    }


    // Placeholder and error image are both default_image. The local options built here are the
    // ones applied to Glide's defaults.
    private fun setupGlide(){
        val requestOptions = RequestOptions
            .placeholderOf(R.drawable.default_image)
            .error(R.drawable.default_image)
        activity?.let{
            requestManager = Glide.with(it).applyDefaultRequestOptions(requestOptions)
        }
    }

    // The create button starts enabled only for admins, and the two type icons are set to reflect
    // the stored type filter.
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        topmenu = menu
        inflater.inflate(R.menu.search_chat_menu, menu)
        initSearchView(menu)
        val isAdm = viewModel.getIsAdmin()
        if(isAdm) {
            enableMenuItem(topmenu, R.id.action_create_new, true)
        }
        else {
            enableMenuItem(topmenu, R.id.action_create_new, false)
        }
        if(viewModel.getTypeFilter() == CHAT_TYPE_OUZS) {
            topmenu.findItem(R.id.action_ouzs_chat).setIcon(R.drawable.ic_btn_public_act)
            topmenu.findItem(R.id.action_users_chat).setIcon(R.drawable.ic_btn_private_pass)
        }
        else {
            topmenu.findItem(R.id.action_ouzs_chat).setIcon(R.drawable.ic_btn_public_pass)
            topmenu.findItem(R.id.action_users_chat).setIcon(R.drawable.ic_btn_private_act)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId) {
            R.id.action_create_new -> {
                navigateToNewChatFragment()
                return true
            }
            R.id.action_filter_settings -> {
                showFilterDialog()
                return true
            }
            R.id.action_ouzs_chat -> {
                item.setIcon(R.drawable.ic_btn_public_act)
                topmenu.findItem(R.id.action_users_chat).setIcon(R.drawable.ic_btn_private_pass)
                // Admins keep the create button on public chats; others lose it. The private
                // branch below enables it for everyone.
                if(!viewModel.getIsAdmin()) {
                    enableMenuItem(topmenu, R.id.action_create_new, false)
                }
                viewModel.setChatType(CHAT_TYPE_OUZS)
                setTitle(getString(R.string.chat_type_public))
                // The chosen type is both set on the current state and persisted before the list
                // reloads.
                viewModel.saveChatOptions(CHAT_TYPE_OUZS)
                onChatSearchOrFilter()
            }
            R.id.action_users_chat -> {
                topmenu.findItem(R.id.action_ouzs_chat).setIcon(R.drawable.ic_btn_public_pass)
                item.setIcon(R.drawable.ic_btn_private_act)
                enableMenuItem(topmenu, R.id.action_create_new, true)
                viewModel.setChatType(CHAT_TYPE_USERS)
                setTitle(getString(R.string.chat_type_private))
                viewModel.saveChatOptions(CHAT_TYPE_USERS)
                onChatSearchOrFilter()
            }
        }
        // Both type branches fall through, so they return the superclass result instead of true.
        return super.onOptionsItemSelected(item)
    }

    private fun navigateToNewChatFragment() {
        // Replaces the main container and adds to the back stack, so Back returns to this list.
        val chatNavHostFragment = CreateChatNavHostFragment.create(R.navigation.nav_create_chat)
        requireActivity().supportFragmentManager.beginTransaction()
            .setCustomAnimations(
                R.anim.fade_in, R.anim.fade_out,
                R.anim.fade_in, R.anim.fade_out
            )
            .replace(R.id.main_fragments_container, chatNavHostFragment)
            .addToBackStack(null)
            .commit()
    }

    private fun enableMenuItem(menu: Menu, item: Int, itemShouldBeEnabled: Boolean) {
        if(itemShouldBeEnabled) {
            menu.findItem(item).setEnabled(true)
            // Alpha 255 is fully opaque. The disabled branch uses 130, roughly half, to show the
            // item greyed out.
            menu.findItem(item).icon?.setAlpha(255)
        }
        else {
            menu.findItem(item).setEnabled(false)
            menu.findItem(item).icon?.setAlpha(130)
        }
    }

    // The post and its private flag go into the shared view model before navigating, so the detail
    // screen can read them there.
    override fun onItemSelected(position: Int, item: ChatPost) {
        viewModel.setChatPost(item)
        viewModel.setIsPrivate(item.isPrivate)
        findNavController().navigate(R.id.action_chatFragment_to_viewChatFragment)
    }

    override fun onStatClick(pos: Int, item: ChatPost) {
        // Recorded before the event fires, so the observer knows which row to refresh when the
        // stats arrive.
        currentPos = pos
        viewModel.setChatPost(item)
        viewModel.setStateEvent(ChatStateEvent.getChatStatEvent)
    }

    override fun restoreListPosition() {
        // Does nothing unless onPause stored a layout manager state.
        viewModel.viewState.value?.chatFields?.layoutManagerState?.let { lmState ->
            // view: the differ may commit after the screen was left
            view?.findViewById<RecyclerView>(R.id.chat_post_recyclerview)?.layoutManager?.onRestoreInstanceState(lmState)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaching the adapter and dropping the Glide manager here stops the destroyed view from
        // being held.
        requireView().findViewById<RecyclerView>(R.id.chat_post_recyclerview).adapter = null
        requestManager = null
    }

    override fun onRefresh() {
        onChatSearchOrFilter()
        // The spinner is turned off at once; loading progress is shown through the job counter
        // instead.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing = false
    }

    private fun setTitle(title: String) {
        // Requires the hosting activity to have a support action bar.
        requireActivity().let {
            ( it as AppCompatActivity ).supportActionBar!!.title = title
        }
    }

    private fun showFilterDialog() {
        activity?.let {
            // noAutoDismiss keeps the dialog open until one of the two custom buttons calls
            // dismiss.
            val dialog = MaterialDialog(it)
                .noAutoDismiss()
                .customView(R.layout.layout_chat_filter)
            val view = dialog.getCustomView()
            val filter = viewModel.getFilter()
            val order = viewModel.getOrder()
            val chatFilter = view.findViewById<RadioGroup>(R.id.filter_group)
            // Only "date_updated" and "username" preselect a filter, and only "" and "-" preselect
            // an order. Any other stored value leaves that group unchecked.
            when(filter) {
                "date_updated" -> chatFilter.check(R.id.filter_date)
                "username" -> chatFilter.check(R.id.filter_author)
            }
            val chatOrder = view.findViewById<RadioGroup>(R.id.order_group)
            when(order) {
                "" -> chatOrder.check(R.id.filter_asc)
                "-" -> chatOrder.check(R.id.filter_desc)
            }
            view.findViewById<TextView>(R.id.positive_button).setOnClickListener {
                Log.d(TAG, "FilterDialog: apply filter.")
                // With nothing checked, the filter falls back to "date_updated" and the order to
                // "" (ascending). For example, author plus descending yields ("username", "-").
                var filter = "date_updated"
                val filterById = view.findViewById<RadioGroup>(R.id.filter_group)
                val filterButtonId = filterById.checkedRadioButtonId
                when(filterButtonId) {
                    R.id.filter_date -> filter = "date_updated"
                    R.id.filter_author -> filter = "username"
                }
                var order = ""
                val orderById = view.findViewById<RadioGroup>(R.id.order_group)
                if(orderById.checkedRadioButtonId == R.id.filter_desc) {
                    order = "-"
                }
                // The options are persisted and also set on the live state before reloading, so
                // the next page load uses them.
                viewModel.saveFilterOptions(filter, order)
                viewModel.setChatFilter(filter)
                viewModel.setChatOrder(order)
                onChatSearchOrFilter()
                dialog.dismiss()
            }
            view.findViewById<TextView>(R.id.negative_button).setOnClickListener {
                Log.d(TAG, "FilterDialog: cancelling filter.")
                dialog.dismiss()
            }
            dialog.show()
        }
    }
}
