/*
 * Holds the news list screen on the NewsViewModel it shares with the other news screens. Observers
 * on viewState, numActiveJobs and stateMessage pass the list to NewsListAdapter, drive the host's
 * progress bar and send messages to the host. Search submits, the filter dialog and pull to
 * refresh all go through onNewsSearchOrFilter, which reloads from page 1, while reaching the last
 * row asks for the next page. The scroll position is stored in view state in onPause and applied
 * again by restoreListPosition after each list commit.
 */
package online.quatatra.wiechat.presentation.main.news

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
import online.quatatra.wiechat.databinding.FragmentNewsBinding
import online.quatatra.wiechat.databinding.LayoutNewsFilterBinding
import online.quatatra.wiechat.fragments.main.news.create.CreateNewsNavHostFragment
import online.quatatra.wiechat.models.NewsPost
import online.quatatra.wiechat.presentation.main.news.state.NEWS_VIEW_STATE_BUNDLE_KEY
import online.quatatra.wiechat.presentation.main.news.state.NewsStateEvent
import online.quatatra.wiechat.presentation.main.news.state.NewsViewState
import online.quatatra.wiechat.presentation.main.news.viewmodel.filter
import online.quatatra.wiechat.presentation.main.news.viewmodel.loadFirstPage
import online.quatatra.wiechat.presentation.main.news.viewmodel.nextPage
import online.quatatra.wiechat.presentation.main.news.viewmodel.order
import online.quatatra.wiechat.presentation.main.news.viewmodel.refreshFromCache
import online.quatatra.wiechat.presentation.main.news.viewmodel.setLayoutManagerState
import online.quatatra.wiechat.presentation.main.news.viewmodel.setNewsFilter
import online.quatatra.wiechat.presentation.main.news.viewmodel.setNewsOrder
import online.quatatra.wiechat.presentation.main.news.viewmodel.setNewsPost
import online.quatatra.wiechat.presentation.main.news.viewmodel.setPaginationDone
import online.quatatra.wiechat.presentation.main.news.viewmodel.setQuery
import online.quatatra.wiechat.util.ErrorHandling
import online.quatatra.wiechat.util.StateMessageCallback
import online.quatatra.wiechat.util.TopSpacingItemDecoration

/**
 * List screen for news posts: cache and network search, filter and order, paging on scroll, pull
 * to refresh, and the way to the view and create screens.
 */
class NewsFragment
    /**
     * Both arguments come from the injector, and requestOptions become the default Glide options
     * in setupGlide.
     */
    @Inject
    constructor(
        viewModelFactory: ViewModelProvider.Factory,
        private val requestOptions: RequestOptions
    ): BaseNewsFragment(
        R.layout.fragment_news,
        viewModelFactory
    ), NewsListAdapter.Interaction, SwipeRefreshLayout.OnRefreshListener {

    // Set in setupGlide and cleared in onDestroyView; initRecyclerView casts it to non-null, so it
    // must be set before that call.
    private var requestManager: RequestManager? = null

    // Created in initRecyclerView, which must run before subscribeObservers submits the first list
    // to it.
    private lateinit var recyclerAdapter: NewsListAdapter

    // Assigned in initSearchView each time the options menu is created.
    private lateinit var searchView: SearchView

    // Each access binds requireView() again, so it throws whenever the fragment has no view;
    // restoreListPosition checks the view itself for that reason.
    private val binding: FragmentNewsBinding
        get() = FragmentNewsBinding.bind(requireView())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (savedInstanceState?.get(NEWS_VIEW_STATE_BUNDLE_KEY) as NewsViewState?)?.let {
            viewModel.setViewState(it)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // A copy without the list is saved, so the shared view state keeps its list.
        val viewState = viewModel.viewState.value?.let {
            // For example, a state holding 30 posts is saved with the same page, query and filter
            // but an empty newsList.
            it.copy(newsFields = it.newsFields.copy(newsList = ArrayList()))
        }
        // A null view state stores null, and onCreate then skips the restore.
        outState.putParcelable(NEWS_VIEW_STATE_BUNDLE_KEY, viewState)
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as AppCompatActivity).supportActionBar?.setDisplayShowTitleEnabled(true)
        // This makes the framework call onCreateOptionsMenu, which builds the search view.
        setHasOptionsMenu(true)
        binding.swipeRefresh.setOnRefreshListener(this)
        // setupGlide must run before initRecyclerView, which needs the request manager.
        setupGlide()
        // Sent before the first refresh, so deleted posts are cleared from the cache before the
        // list is searched again.
        clearServerDeletedPostsInCache()
        initRecyclerView()
        subscribeObservers()
        uiCommunicationListener.setCurrentHostFragmentTag("menu_nav_news")
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, the first one included, and keeps the page and scroll state; it
        // does nothing while a search job is active.
        viewModel.refreshFromCache()
    }

    override fun onPause() {
        super.onPause()
        // Saved on pause, so returning from the view screen brings the list back to the same
        // scroll position.
        binding.newsPostRecyclerview.layoutManager?.onSaveInstanceState()?.let { lmState ->
            viewModel.setLayoutManagerState(lmState)
        }
    }

    private fun clearServerDeletedPostsInCache() {
        viewModel.setStateEvent(NewsStateEvent.ClearDeletedPostsEvent())
    }

    private fun subscribeObservers() {
        viewModel.viewState.observe(viewLifecycleOwner, { viewState ->
            recyclerAdapter.submitList(viewState.newsFields.newsList)
        })
        viewModel.numActiveJobs.observe(viewLifecycleOwner, {
            // The job count itself is not read; each change just asks the view model whether any
            // job is still running.
            uiCommunicationListener.displayProgressBar(viewModel.areAnyJobsActive())
        })
        viewModel.stateMessage.observe(viewLifecycleOwner, { stateMessage ->
            stateMessage?.let {
                // The end-of-pagination message is not shown; it only ends the paging.
                if (ErrorHandling.isPaginationDone(stateMessage.response.message)) {
                    // This steps the page back by one, never below 1, and marks the query
                    // exhausted, so nextPage stops asking.
                    viewModel.setPaginationDone()
                    viewModel.clearStateMessage()
                } else {
                    uiCommunicationListener.onResponseReceived(
                        response = it.response,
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

    private fun initSearchView(menu: Menu) {
        activity?.apply {
            val searchManager: SearchManager = getSystemService(Context.SEARCH_SERVICE) as SearchManager
            searchView = menu.findItem(R.id.action_search).actionView as SearchView
            searchView.apply {
                setSearchableInfo(searchManager.getSearchableInfo(componentName))
                // Lets the expanded search field take the full width of the action bar.
                maxWidth = Integer.MAX_VALUE
                setIconifiedByDefault(true)
                isSubmitButtonEnabled = true
            }
        }
        val searchPlate = searchView.findViewById<EditText>(R.id.search_src_text)
        // Both the search action and an unspecified action, such as a hardware Enter key, submit
        // the typed text as the query.
        searchPlate.setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED
                || actionId == EditorInfo.IME_ACTION_SEARCH) {
                viewModel.setQuery(v.text.toString())
                onNewsSearchOrFilter()
            }
            // True is returned for every action, including ones that are not matched, so the field
            // never handles an action itself.
            true
        }
        // The submit button reads the same field, so it sets the same query as pressing the search
        // key.
        searchView.findViewById<View>(R.id.search_go_btn).setOnClickListener {
            viewModel.setQuery(searchPlate.text.toString())
            onNewsSearchOrFilter()
        }
    }

    private fun onNewsSearchOrFilter() {
        // Reload from the first page for the new query or filter, then scroll back to the top.
        viewModel.loadFirstPage()
        resetUI()
    }

    private fun resetUI() {
        // This runs even when loadFirstPage skipped its search because one was already active.
        binding.newsPostRecyclerview.smoothScrollToPosition(0)
        uiCommunicationListener.hideSoftKeyboard()
        // Moving focus to this view takes it off the search field after the keyboard is hidden.
        binding.focusableView.requestFocus()
    }

    private fun initRecyclerView() {
        binding.newsPostRecyclerview.apply {
            layoutManager = LinearLayoutManager(this@NewsFragment.context)
            addItemDecoration(TopSpacingItemDecoration(padding = 10))
            recyclerAdapter = NewsListAdapter(
                requestManager = requestManager as RequestManager,
                interaction = this@NewsFragment
            )
            // This fires on every scroll state change, so nextPage can be reached several times;
            // its active-job and exhausted checks stop a second search.
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // The next page is asked for once the last item is visible.
                    val lastPosition = (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                    // With 10 rows the last visible position 9 equals 10 - 1. On an empty list
                    // both sides are -1 (RecyclerView.NO_POSITION), so a state change there also
                    // calls nextPage.
                    if (lastPosition == recyclerAdapter.itemCount.minus(1)) {
                        Log.d(TAG, "NewsFragment: attempting to load next page...")
                        viewModel.nextPage()
                    }
                }
            })
            adapter = recyclerAdapter
        }
    }

    private fun setupGlide() {
        activity?.let {
            requestManager = Glide.with(it).applyDefaultRequestOptions(requestOptions)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.search_news_menu, menu)
        initSearchView(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_create_new -> {
                navigateToNewNewsFragment()
                return true
            }
            R.id.action_filter_settings -> {
                showFilterDialog()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun navigateToNewNewsFragment() {
        // Replacing the main container and adding to the back stack lets Back return to this list.
        val createNewsNavHostFragment = CreateNewsNavHostFragment.create(R.navigation.nav_create_news)
        // The activity's fragment manager is used, so the create screen replaces the whole main
        // container and not just this graph; the fade animations cover both entering and popping.
        requireActivity().supportFragmentManager.beginTransaction()
            .setCustomAnimations(
                R.anim.fade_in, R.anim.fade_out,
                R.anim.fade_in, R.anim.fade_out
            )
            .replace(R.id.main_fragments_container, createNewsNavHostFragment)
            .addToBackStack(null)
            .commit()
    }

    override fun onItemSelected(position: Int, item: NewsPost) {
        // The post is stored before navigating so the view screen reads it from the shared view
        // model.
        viewModel.setNewsPost(item)
        findNavController().navigate(R.id.action_newsFragment_to_viewNewsFragment)
    }

    override fun restoreListPosition() {
        // The differ may commit after the view is gone (the screen was left meanwhile).
        val view = view ?: return
        // A null saved state leaves the list where it is. Because this runs after every commit,
        // the state saved in the last onPause is applied again each time the list changes.
        viewModel.viewState.value?.newsFields?.layoutManagerState?.let { lmState ->
            FragmentNewsBinding.bind(view).newsPostRecyclerview.layoutManager?.onRestoreInstanceState(lmState)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches the adapter before the view goes away; requestManager is dropped too, and
        // setupGlide makes a new one on the next onViewCreated.
        binding.newsPostRecyclerview.adapter = null
        requestManager = null
    }

    override fun onRefresh() {
        onNewsSearchOrFilter()
        // Loading progress is shown by the progress bar driven by numActiveJobs.
        binding.swipeRefresh.isRefreshing = false
    }

    private fun showFilterDialog() {
        activity?.let {
            // With noAutoDismiss the dialog stays open on button taps, so each button has to call
            // dismiss itself.
            val dialog = MaterialDialog(it)
                .noAutoDismiss()
                .customView(R.layout.layout_news_filter)
            val filterView = LayoutNewsFilterBinding.bind(dialog.getCustomView())
            // An empty order means ascending and "-" means descending.
            when (viewModel.filter) {
                "date_updated" -> filterView.filterGroup.check(R.id.filter_date)
                "username" -> filterView.filterGroup.check(R.id.filter_author)
            }
            when (viewModel.order) {
                "" -> filterView.orderGroup.check(R.id.filter_asc)
                "-" -> filterView.orderGroup.check(R.id.filter_desc)
            }
            filterView.positiveButton.setOnClickListener {
                // Any checked id other than filter_author, or none at all, gives "date_updated",
                // so a stored filter that checked no button is saved as date order.
                val filter = if (filterView.filterGroup.checkedRadioButtonId == R.id.filter_author) {
                    "username"
                } else {
                    "date_updated"
                }
                // Likewise, anything but filter_desc, including no choice, gives "" for ascending.
                val order = if (filterView.orderGroup.checkedRadioButtonId == R.id.filter_desc) "-" else ""
                // Options are persisted first and then applied to view state, so the reload uses
                // them.
                viewModel.saveFilterOptions(filter, order)
                viewModel.setNewsFilter(filter)
                viewModel.setNewsOrder(order)
                onNewsSearchOrFilter()
                dialog.dismiss()
            }
            filterView.negativeButton.setOnClickListener {
                dialog.dismiss()
            }
            dialog.show()
        }
    }
}
