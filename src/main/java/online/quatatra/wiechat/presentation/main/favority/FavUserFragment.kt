/*
 * Shows a paged list of favourite users from a shared view model and lets the user search, filter,
 * refresh, delete, invite, approve and add users. Each view-state emission is resubmitted to the
 * list adapter with Glide images preloaded, and the state-message observer reacts to a few exact
 * server messages by reloading, clearing selections or redrawing one row. Search text, the filter
 * dialog and swipe refresh all write their values to the view model and then go through
 * loadFirstPage plus a scroll and focus reset, while scrolling to the last row requests the next
 * page. The add-user dialog gets a fresh global-user adapter fed from the same view state. The
 * Glide request manager lives from onViewCreated to onDestroyView, and both adapters need it.
 */
package online.quatatra.wiechat.presentation.main.favority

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
import online.quatatra.wiechat.fragments.main.messages.MessageNavHostFragment
import online.quatatra.wiechat.models.FavUser
import online.quatatra.wiechat.presentation.RunSearch
import online.quatatra.wiechat.presentation.YesCancelCallback
import online.quatatra.wiechat.presentation.main.favority.state.FavUserStateEvent
import online.quatatra.wiechat.presentation.main.favority.state.FavUserViewState
import online.quatatra.wiechat.presentation.main.favority.viewmodel.getFilter
import online.quatatra.wiechat.presentation.main.favority.viewmodel.getOrder
import online.quatatra.wiechat.presentation.main.favority.viewmodel.loadFirstPage
import online.quatatra.wiechat.presentation.main.favority.viewmodel.nextPage
import online.quatatra.wiechat.presentation.main.favority.viewmodel.refreshFromCache
import online.quatatra.wiechat.presentation.main.favority.viewmodel.setClearSearchList
import online.quatatra.wiechat.presentation.main.favority.viewmodel.setFavUser
import online.quatatra.wiechat.presentation.main.favority.viewmodel.setFavUserFilter
import online.quatatra.wiechat.presentation.main.favority.viewmodel.setFavUserOrder
import online.quatatra.wiechat.presentation.main.favority.viewmodel.setGlobalUserSearchQuery
import online.quatatra.wiechat.presentation.main.favority.viewmodel.setLayoutManagerState
import online.quatatra.wiechat.presentation.main.favority.viewmodel.setQuery
import online.quatatra.wiechat.presentation.main.favority.viewmodel.setQueryExhausted
import online.quatatra.wiechat.presentation.main.favority.viewmodel.updateListItem
import online.quatatra.wiechat.util.ErrorHandling
import online.quatatra.wiechat.util.MessageType
import online.quatatra.wiechat.util.Response
import online.quatatra.wiechat.util.StateMessageCallback
import online.quatatra.wiechat.util.TopSpacingItemDecoration
import online.quatatra.wiechat.util.UIComponentType
import online.quatatra.wiechat.util.UniqueList

/**
 * Built by constructor injection, so a fragment factory must supply the view model factory and
 * request options; the fragment itself is the click target for both adapters and the swipe-refresh
 * listener.
 */
class FavUserFragment
@Inject
constructor(
    viewModelFactory: ViewModelProvider.Factory,
    private val requestOptions: RequestOptions
)
    : BaseFavUserFragment(
        R.layout.fragment_fav_user,
        viewModelFactory
    ), FavUserListAdapter.Interaction,
    GlobalUserListAdapter.Interaction,
    SwipeRefreshLayout.OnRefreshListener {

    // Created in initRecyclerView, so observers that touch it must be registered after that call.
    private lateinit var recyclerAdapter: FavUserListAdapter
    // Replaced by a new adapter every time the add-user dialog opens; subscribeGlobalUser reads
    // it, so it must not run before showSearchUserDialog has assigned it.
    private lateinit var recyclerGlobalUserAdapter: GlobalUserListAdapter
    private lateinit var searchView: SearchView
    // Assigned in onCreateOptionsMenu; the delete-selection listener and the state-message
    // observer both use it, so they rely on the menu having been created first.
    private lateinit var top_menu: Menu
    // Non-null only between setupGlide and onDestroyView; every caller unwraps it with !!, so
    // using it outside that window throws.
    private var requestManager: RequestManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The key is the view state's qualified class name, the same key onSaveInstanceState
        // writes; the restored state carries an empty user list, which the refreshFromCache call
        // in onResume fills again.
        savedInstanceState?.let { inState ->
            Log.d(TAG, "FavUserViewState: inState is NOT null")
            (inState["online.quatatra.wiechat.presentation.main.favority.state.FavUserViewState"] as FavUserViewState?)?.let { favUserViewState ->
                Log.d(TAG, "FavUserViewState: restoring view state: $favUserViewState")
                viewModel.setViewState(favUserViewState)
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        //clear the list in a copy. Don't want to save a large list to bundle, and the shared view
        // state keeps its list.
        val viewState = viewModel.viewState.value?.let {
            it.copy(favUserFields = it.favUserFields.copy(favUserList = ArrayList()))
        }

        // When no view state has been emitted yet, a null is stored under the key, and onCreate
        // then skips the restore.
        outState.putParcelable(
            "online.quatatra.wiechat.presentation.main.favority.state.FavUserViewState",
            viewState
        )
        super.onSaveInstanceState(outState)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Order matters: setupGlide must run before initRecyclerView because the adapter takes
        // requestManager!!, and initRecyclerView must run before subscribeObservers because the
        // observer calls recyclerAdapter.
        super.onViewCreated(view, savedInstanceState)
        (activity as AppCompatActivity).supportActionBar?.setDisplayShowTitleEnabled(true)
        setHasOptionsMenu(true)

        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).setOnRefreshListener(this)
        setupGlide()
        initRecyclerView()
        subscribeObservers()
        uiCommunicationListener.setCurrentHostFragmentTag("menu_nav_fav")
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the foreground, so a list emptied by saved state or changed
        // elsewhere is reloaded from the cache.
        viewModel.refreshFromCache()
    }


    override fun onPause() {
        super.onPause()
        // Stores the scroll position in the view model so restoreListPosition can put the list
        // back where it was after the view is rebuilt.
        saveLayoutManagerState()
    }

    private fun saveLayoutManagerState() {
        requireView().findViewById<RecyclerView>(R.id.fav_user_recyclerview).layoutManager?.apply {
            val lmState = onSaveInstanceState()
            lmState?.let { parcelable ->
                viewModel.setLayoutManagerState(parcelable)
            }
        }
    }


    private fun subscribeObservers() {
        viewModel.viewState.observe(viewLifecycleOwner) { viewState ->
            if (viewState != null) {
                recyclerAdapter.apply {
                    // Images are preloaded before submitList so rows are less likely to show
                    // placeholders; a null exhausted flag counts as exhausted, so the adapter
                    // treats the list as complete.
                    viewState.favUserFields.favUserList?.let { preloadGlideImages(requestManager!!, it) }
                    submitList(
                        favUserList = viewState.favUserFields.favUserList,
                        isQueryExhausted = viewState.favUserFields.isQueryExhausted ?: true
                    )
                }
            }
        }

        // The counter value itself is ignored; each change only triggers a fresh check of whether
        // any job is running, which drives the progress bar.
        viewModel.numActiveJobs.observe(viewLifecycleOwner) { jobCounter ->
            uiCommunicationListener.displayProgressBar(viewModel.areAnyJobsActive())
        }


        viewModel.stateMessage.observe(viewLifecycleOwner) { stateMessage ->

            stateMessage?.let {
                // The end-of-pagination message is never shown to the user: it just marks the
                // query as exhausted and is cleared at once so it does not replay on the next
                // observation.
                if (ErrorHandling.isPaginationDone(stateMessage.response.message)) {

                    // handle the error message event so it doesn't play again
                    viewModel.setQueryExhausted(true)
                    viewModel.clearStateMessage()

                } else {
                    // Any other message goes to the activity-level handler, which calls
                    // removeMessageFromStack when it is done so the view model drops it.
                    uiCommunicationListener.onResponseReceived(
                        response = stateMessage.response,
                        stateMessageCallback = object : StateMessageCallback {
                            override fun removeMessageFromStack() {
                                viewModel.clearStateMessage()
                            }
                        }
                    )
                }

                // These checks match exact message text and run in addition to showing the message
                // above; after a successful delete the list is reloaded, the selection is emptied
                // and the delete action is dimmed again.
                if (it.response.message == "Invites has been successfully deleted.") {

                    viewModel.refreshFromCache()
                    viewModel.selectedDeleteFavUserList.clear()
                    setDeleteMenuItem(top_menu, false)

                }

                if (it.response.message == "An invite has been successfully created.") {
                    viewModel.refreshFromCache()
                }

                if (it.response.message == "An invite has been successfully approved.") {
                    // updateListItem returns the position of the changed row, and only that row is
                    // redrawn instead of resubmitting the list.
                    recyclerAdapter.notifyItemChanged(viewModel.updateListItem())

                }

            }
        }
    }



    // The searchable info comes from the hosting activity's component, and the unlimited max width
    // lets the expanded field span the toolbar.
    private fun initSearchView(menu: Menu) {
        activity?.apply {
            val searchManager: SearchManager = getSystemService(Context.SEARCH_SERVICE) as SearchManager
            searchView = menu.findItem(R.id.action_search).actionView as SearchView
            searchView.apply {
                setSearchableInfo(searchManager.getSearchableInfo(componentName))
                maxWidth = Integer.MAX_VALUE
                setIconifiedByDefault(true)
                isSubmitButtonEnabled = true
            }
        }
        // ENTER ON COMPUTER KEYBOARD OR ARROW ON VIRTUAL KEYBOARD
        val searchPlate = searchView.findViewById(R.id.search_src_text) as EditText
        // IME_NULL covers a hardware Enter key and IME_ACTION_SEARCH the on-screen search key; the
        // listener returns true for every action, so other editor actions are consumed without
        // effect.
        searchPlate.setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_NULL
                || actionId == EditorInfo.IME_ACTION_SEARCH
            ) {
                val searchQuery = v.text.toString()
                Log.e(TAG, "SearchView: (keyboard or arrow) executing search...: $searchQuery")
                viewModel.setQuery(searchQuery)
                onFavUserSearchOrFilter()
            }
            true
        }

        // SEARCH BUTTON CLICKED (in toolbar)
        val searchButton = searchView.findViewById(R.id.search_go_btn) as View
        // Reads the text from the edit field rather than the SearchView query, so both search
        // paths use the same source before loading the first page.
        searchButton.setOnClickListener {
            val searchQuery = searchPlate.text.toString()
            Log.e(TAG, "SearchView: (button) executing search...: $searchQuery")
            viewModel.setQuery(searchQuery)
            onFavUserSearchOrFilter()
        }
    }

    // call this method when user ends search or selects new filter options
    private fun onFavUserSearchOrFilter() {
        // The first page is requested before resetUI, so the list scrolls to the top while new
        // results load.
        viewModel.loadFirstPage()
        resetUI()
    }

    private fun resetUI() {
        requireView().findViewById<RecyclerView>(R.id.fav_user_recyclerview).smoothScrollToPosition(0)
        uiCommunicationListener.hideSoftKeyboard()
        // Moving focus to a dummy view takes it away from the search field, so the keyboard does
        // not reopen.
        requireView().findViewById<View>(R.id.focusable_view).requestFocus()
    }


    private fun initRecyclerView() {
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.fav_user_recyclerview)!!
        recyclerView.apply {
            layoutManager = LinearLayoutManager(requireContext())
            // The decoration is a new object each time, so removing it first only has an effect if
            // it is the same instance already attached.
            val topSpacingItemDecoration = TopSpacingItemDecoration(10)
            removeItemDecoration(topSpacingItemDecoration)
            addItemDecoration(topSpacingItemDecoration)

            recyclerAdapter = FavUserListAdapter(requestManager!!, this@FavUserFragment,
                object : FavUserListAdapter.FavUserViewHolder.DeleteListener {
                    // The adapter hands back its whole current selection on each change, and the
                    // delete action is enabled only while it holds at least one user, for example
                    // one selected enables it and zero dims it.
                    override fun getSelectedDeleteFavUserList(list: UniqueList<FavUserListAdapter.SelectedDeleteFavUser, Long>) {
                        viewModel.selectedDeleteFavUserList = list
                        setDeleteMenuItem(top_menu, list.size != 0)
                        Log.d(TAG, "Selected messages List : $list")
                    }
                }
            )

            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // Fires whenever scrolling stops with the last row visible, for example with
                    // 20 rows and last visible position 19; an empty list reports position -1,
                    // which equals 0 minus 1, so nextPage is also requested then.
                    val lastPosition = (recyclerView.layoutManager as LinearLayoutManager)
                        .findLastVisibleItemPosition()
                    if (lastPosition == recyclerAdapter.itemCount - 1) {
                        Log.d(TAG, "FavUserFragment: attempting to load next page...")
                        viewModel.nextPage()
                    }
                }
            }
            )

            adapter = recyclerAdapter
        }
    }

    // Disabling alone does not change the icon, so its alpha is also set: 255 is fully opaque and
    // 130 is roughly half transparency to show the item is inactive.
    private fun setDeleteMenuItem(menu: Menu, itemShouldBeEnabled: Boolean) {
        val menuItem = menu.findItem(R.id.action_delete_fav_user)
        if (itemShouldBeEnabled) {
            menuItem.isEnabled = true
            menuItem.icon?.alpha = 255
        } else {
            menuItem.isEnabled = false
            menuItem.icon?.alpha = 130
        }
    }


    private fun setupGlide() {

        // Placeholder and error both fall back to the default image, and the avatarSignature key
        // makes Glide treat cached avatars as stale whenever that value changes.
        var requestOptions = RequestOptions
            .placeholderOf(R.drawable.default_image)
            .error(R.drawable.default_image)
            .signature(ObjectKey(BaseApplication.avatarSignature))
        activity?.apply {
            requestManager = Glide.with(this)
                .applyDefaultRequestOptions(requestOptions)
        }
    }

    // The delete action always starts disabled, because no users are selected when the menu is
    // first built.
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.fav_user_menu, menu)
        initSearchView(menu)
        setDeleteMenuItem(menu, false)
        top_menu = menu

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Delete and filter consume the event by returning true, while the add action falls
        // through to the superclass result after opening its dialog.
        when (item.itemId) {
            R.id.action_add_fav_user -> {
                showSearchUserDialog()
            }
            R.id.action_delete_fav_user -> {
                showDeleteDialog()
                return true
            }
            R.id.action_filter_settings -> {
                showFilterDialog()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onItemSelected(position: Int, item: FavUser, tag: String) {
        // The tapped user is stored first, so the events raised later from the invite and approve
        // dialogs act on this user.
        viewModel.setFavUser(item)
        when (tag) {

            "MESSAGING" -> {

                // The group id is saved before the message screen is opened so it is already in
                // the view model when navigation happens.
                viewModel.saveGroupIdForMessaging(item.groupID)
                navigateMessageFragment()

            }

            "INVITE" -> {

                showSendInviteDialog()

            }

            "APPROVE" -> {

                showApproveInviteDialog()

            }

            "WAIT_APPROVE" -> {
                // nothing to do while the invite awaits approval
            }
        }

    }

    override fun restoreListPosition() {
        // Does nothing if no scroll position was saved; otherwise it hands the saved layout
        // manager state back to the current list.
        viewModel.viewState.value?.favUserFields?.layoutManagerState?.let {
            requireView().findViewById<RecyclerView>(R.id.fav_user_recyclerview)?.layoutManager?.onRestoreInstanceState(it)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        requireView().findViewById<RecyclerView>(R.id.fav_user_recyclerview).adapter = null
        requestManager = null
    }

    override fun onRefresh() {
        onFavUserSearchOrFilter()
        // The spinner is hidden at once; the progress bar driven by numActiveJobs shows the reload
        // instead.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing = false
    }

    private fun showFilterDialog() {

        activity?.let {
            // noAutoDismiss keeps the dialog open on any tap, so only the two button handlers
            // close it.
            val dialog = MaterialDialog(it)
                .noAutoDismiss()
                .customView(R.layout.layout_fav_user_filter)

            val view = dialog.getCustomView()


            // highlight the current filter and order
            val filter = viewModel.getFilter()
            val order = viewModel.getOrder()
            val filterGroup = view.findViewById<RadioGroup>(R.id.filter_group)

            // Only the values date_updated and username, and the order prefixes empty and minus,
            // select a button; any other saved value leaves that group unchecked.
            if(filter == "date_updated"){
                filterGroup.check(R.id.filter_date)
            }
            else if(filter == "username"){
                filterGroup.check(R.id.filter_author)
            }


            val orderGroup = view.findViewById<RadioGroup>(R.id.order_group)

            if(order == ""){
                orderGroup.check(R.id.filter_asc)
            }
            else if(order == "-"){
                orderGroup.check(R.id.filter_desc)
            }



            view.findViewById<TextView>(R.id.positive_button).setOnClickListener {
                Log.d(TAG, "FilterDialog: apply filter.")

                // FILTERS {author or date}
                val selectedFilter = view.findViewById<RadioGroup>(R.id.filter_group).checkedRadioButtonId

                // Anything other than the author button, including nothing checked, becomes
                // date_updated; likewise anything but descending becomes the empty ascending
                // prefix, so an untouched dialog yields date_updated ascending.
                var filter = "date_updated"
                if(selectedFilter == R.id.filter_author) {

                    filter = "username"
                }

                // ORDER {asc or desc}
                var order = ""
                when (view.findViewById<RadioGroup>(R.id.order_group).checkedRadioButtonId) {

                    R.id.filter_desc -> order = "-"
                }

                // The new filter and order are stored in the view model before
                // onFavUserSearchOrFilter, so loadFirstPage runs with the chosen values.
                viewModel.apply {
                    saveFilterOptions(filter, order)
                    setFavUserFilter(filter)
                    setFavUserOrder(order)
                }

                onFavUserSearchOrFilter()

                dialog.dismiss()
            }

            view.findViewById<TextView>(R.id.negative_button).setOnClickListener {
                Log.d(TAG, "FilterDialog: cancelling filter.")
                dialog.dismiss()
            }

            dialog.show()

        }
    }

    fun subscribeGlobalUser() {
        // Each call adds another observer bound to the view lifecycle; every emission pushes the
        // global search results into the current adapter with isQueryExhausted fixed to true, so
        // no further pages are requested.
        viewModel.viewState.observe(viewLifecycleOwner) { viewState ->
            if (viewState != null) {
                recyclerGlobalUserAdapter.apply {
                    viewState.globalUserFields.globalUserList?.let { preloadGlideImages(requestManager!!, it) }
                    submitList(globalUserList = viewState.globalUserFields.globalUserList, isQueryExhausted = true)
                }
            }
        }
    }


    private fun showSearchUserDialog() {

        // Both submit and cancel empty the selection and the search results, so the next dialog
        // starts fresh; only submit raises the add event and reloads favourites.
        val run = object : RunSearch {
            override fun proceed(searchString: String) {
                searchGlobalUser(searchString)
            }

            // The add event is sent before the search list is cleared. The event has taken its
            // copy of the selection, so a later dialog starts empty.
            override fun submit() {
                viewModel.setStateEvent(FavUserStateEvent.AddGlobalUsersToFavUsersEvent)
                viewModel.selectedGlobalUserUqList.clear()
                viewModel.setClearSearchList()
                viewModel.refreshFromCache()
            }

            override fun cancel() {
                viewModel.selectedGlobalUserUqList.clear()
                viewModel.setClearSearchList()
            }
        }

        // The selection listener stores each new selection in the view model, which is where the
        // add event reads it from.
        recyclerGlobalUserAdapter = GlobalUserListAdapter(requestManager!!, this@FavUserFragment,
            object : GlobalUserListAdapter.GlobalUserViewHolder.SelectListener {
                override fun getSelectedGlobalUserList(list: UniqueList<GlobalUserListAdapter.SelectedGlobalUser, FavUser>) {
                    viewModel.selectedGlobalUserUqList = list
                    Log.d(TAG, "Selected messages List : $list")
                }
            }
        )

        subscribeGlobalUser()

        // Touching outside the dialog cancels it, so the dialog is not left open by accident.
        with(SearchGlobalUserDialog(requireActivity(), recyclerGlobalUserAdapter, run)) {
            show()
            setCanceledOnTouchOutside(true)
        }
    }

    private fun searchGlobalUser(searchQuery: String) {
        // The query is set before the event is raised, so the search runs with the new text.
        viewModel.setGlobalUserSearchQuery(searchQuery)
        viewModel.setStateEvent(FavUserStateEvent.SearchGlobalUserEvent)
    }

    private fun showDeleteDialog() {

        // Cancelling does nothing, so the selected users stay selected and the delete action stays
        // enabled.
        val callback = object : YesCancelCallback {
            override fun proceed() {
                // The list is reloaded once the delete has succeeded.
                viewModel.setStateEvent(FavUserStateEvent.DeleteFavUsersEvent)
            }

            override fun cancel() {

            }
        }
        // The empty second argument and Info type describe a plain confirmation message shown by
        // the activity through its are-you-sure dialog.
        val response = Response(
            getString(R.string.are_you_sure_delete_invites),
            "",
            UIComponentType.AreYouSureDialog(callback),
            MessageType.Info
        )
        // removeMessageFromStack is empty because this message was built here rather than taken
        // from viewModel.stateMessage, so there is nothing to clear.
        uiCommunicationListener.onResponseReceived(
            response = response,
            stateMessageCallback = object : StateMessageCallback {
                override fun removeMessageFromStack() {
                }
            }
        )
    }

    private fun showSendInviteDialog() {
        // Acts on the user stored by setFavUser in onItemSelected; cancelling leaves everything
        // unchanged.
        val callback = object : YesCancelCallback {
            override fun proceed() {
                // The list is reloaded once the invite has been created.
                viewModel.setStateEvent(FavUserStateEvent.CreateInviteEvent)
            }

            override fun cancel() {

            }
        }
        val response = Response(
            getString(R.string.are_you_sure_send_invite),
            "",
            UIComponentType.AreYouSureDialog(callback),
            MessageType.Info
        )
        uiCommunicationListener.onResponseReceived(
            response = response,
            stateMessageCallback = object : StateMessageCallback {
                override fun removeMessageFromStack() {
                }
            }
        )
    }

    private fun navigateMessageFragment() {
        // The host tag is set again before replacing the container, so it still names this tab
        // when the message screen is shown.
        uiCommunicationListener.setCurrentHostFragmentTag("menu_nav_fav")
        val navHostFragment = MessageNavHostFragment.create(R.navigation.nav_message)
        // The four animations cover enter, exit, pop enter and pop exit, and adding to the back
        // stack lets Back return to this list.
        requireActivity().supportFragmentManager
            .beginTransaction()
            .setCustomAnimations(
                R.anim.fade_in,
                R.anim.fade_out,
                R.anim.fade_in,
                R.anim.fade_out
            )
            .replace(R.id.main_fragments_container, navHostFragment)
            .addToBackStack(null)
            .commit()
    }

    private fun showApproveInviteDialog() {
        // Approves the invite of the user stored by onItemSelected; when the success message
        // arrives, only that row is redrawn.
        val callback = object : YesCancelCallback {
            override fun proceed() {
                // The row is changed once the approval has succeeded.
                viewModel.setStateEvent(FavUserStateEvent.ApproveInviteEvent)
            }

            override fun cancel() {

            }
        }
        val response = Response(
            getString(R.string.are_you_sure_approve_invite),
            "",
            UIComponentType.AreYouSureDialog(callback),
            MessageType.Info
        )
        uiCommunicationListener.onResponseReceived(
            response = response,
            stateMessageCallback = object : StateMessageCallback {
                override fun removeMessageFromStack() {
                }
            }
        )
    }
}
