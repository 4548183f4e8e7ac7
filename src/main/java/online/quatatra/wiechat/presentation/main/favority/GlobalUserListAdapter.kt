/*
 * Shows a list of users in a RecyclerView, with an optional trailing "no more results" row, and
 * tracks which users have been marked. A list given to submitList is diffed off the main thread by
 * an AsyncListDiffer. The differ's updates reach the adapter through
 * GlobalUserRecyclerChangeCallback, and the committed list then drives item count, view type and
 * binding. Each bound row reads the adapter's shared selection list to draw its highlight. Tapping
 * a row's container toggles that user in the list and hands the whole list to the SelectListener,
 * while other row taps go to the optional Interaction.
 */
package online.quatatra.wiechat.presentation.main.favority

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListUpdateCallback
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions

import online.quatatra.wiechat.R
import online.quatatra.wiechat.models.FavUser
import online.quatatra.wiechat.util.GenericViewHolder
import online.quatatra.wiechat.util.UniqueList

class GlobalUserListAdapter(
    private val requestManager: RequestManager,
    private val interaction: Interaction? = null,
    private val selectListener: GlobalUserViewHolder.SelectListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * View type for ordinary user rows; it is zero, so it never collides with the negative marker
     * type.
     */
    private var GLOBAL_USER_ITEM = 0
    private val NO_MORE_RESULTS = -1

    // Trailing list entry whose negative pk selects the "no more results" view type
    private val NO_MORE_RESULTS_FAV_USER_MARKER = FavUser(-1L, -1L, "", 0L, "", 0, "", false, false, 0L)

    private val TAG: String = "AppDebug"

    /**
     * Selection shared by every holder of this adapter. Entries are wrapped in SelectedGlobalUser,
     * a data class, so wrappers around equal users compare equal and a fresh wrapper can be used
     * to look one up or remove it.
     */
    val selectedGlobalUserUqList: UniqueList<SelectedGlobalUser, FavUser> = UniqueList()

    /**
     * Rows count as the same user when pk matches, so the marker keeps its identity across
     * submissions. Contents are compared with equals, so any changed field rebinds the row.
     */
    val DIFF_CALLBACK = object : DiffUtil.ItemCallback<FavUser>() {

        override fun areItemsTheSame(oldItem: FavUser, newItem: FavUser): Boolean {
            return oldItem.pk == newItem.pk
        }

        override fun areContentsTheSame(oldItem: FavUser, newItem: FavUser): Boolean {
            return oldItem == newItem
        }

    }

    private val differ =
        AsyncListDiffer(GlobalUserRecyclerChangeCallback(this), AsyncDifferConfig.Builder(DIFF_CALLBACK).build())

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when(viewType) {

            // Reached only when getItemViewType returned the marker's pk of -1.
            NO_MORE_RESULTS -> {
                Log.e(TAG, "onCreateViewHolder: No more results...")
                GenericViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.layout_no_more_results, parent, false)
                )
            }

            GLOBAL_USER_ITEM -> {
                GlobalUserViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.layout_global_user_list_item, parent, false),
                    requestManager,
                    interaction
                )
            }

            else -> {
                GlobalUserViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.layout_global_user_list_item, parent, false),
                    requestManager,
                    interaction
                )
            }
        }
    }

    /**
     * The no-more-results holder is never bound, so its layout shows exactly as inflated.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when(holder) {

            is GlobalUserViewHolder -> {
                holder.bind(differ.currentList[position], this)
            }

        }
    }

    /**
     * A pk of 0 or more maps to type 0; otherwise the pk itself is the type, so the marker's -1
     * yields NO_MORE_RESULTS.
     */
    override fun getItemViewType(position: Int): Int {
        return if(differ.currentList[position].pk > -1){
            GLOBAL_USER_ITEM
        }else{
            differ.currentList[position].pk.toInt()
        }
    }

    override fun getItemCount() = differ.currentList.size

    /**
     * A null list reaches the differ as null and clears the rows, with no marker added. A non-null
     * list is copied, so the marker can be appended without changing the caller's list.
     */
    fun submitList(globalUserList: List<FavUser>?, isQueryExhausted: Boolean) {
        val newList = globalUserList?.toMutableList()
        newList?.let {
            if(isQueryExhausted)
                it.add(NO_MORE_RESULTS_FAV_USER_MARKER)
        }
        // Runs only after the differ has committed the new list, so restoring the position sees
        // the final rows.
        val commitCallback = Runnable {
            interaction?.restoreListPosition()
        }
        differ.submitList(newList, commitCallback)
    }

    data class SelectedGlobalUser(override val id: FavUser):UniqueList.Unique<FavUser>

    class GlobalUserViewHolder constructor(
        itemView: View,
        val requestManager: RequestManager,
        private val interaction: Interaction?
    ) : RecyclerView.ViewHolder(itemView) {

        fun bind(item: FavUser, adapter: GlobalUserListAdapter) = with(itemView) {

            // The row-level click reports the holder's current adapter position and an empty tag
            // to Interaction.
            itemView.setOnClickListener {
                interaction?.onItemSelected(bindingAdapterPosition, item, "")
            }

            requestManager
                .load(item.imageURI)
                .transition(DrawableTransitionOptions.withCrossFade())
                .apply(RequestOptions.circleCropTransform())
                .into(itemView.findViewById<ImageView>(R.id.fav_user_image))

            itemView.findViewById<TextView>(R.id.fav_user_username).text = item.username

            // Holders are recycled, so the selection mark is set from this row's entry in the
            // selection.
            val container = itemView.findViewById<ConstraintLayout>(R.id.containerGlobalUser)
            if (adapter.selectedGlobalUserUqList.contains(SelectedGlobalUser(item))) {
                container.tag = "selected"
                container.background = ResourcesCompat.getDrawable(itemView.context.resources, R.drawable.chat_bubble_my, itemView.context.theme)
            } else {
                container.tag = ""
                container.background = null
            }

            container.setOnClickListener {
                selectGlobalUser(item, adapter)
            }

        }

        interface SelectListener{
            fun getSelectedGlobalUserList(list:UniqueList<SelectedGlobalUser, FavUser>)
        }

        /**
         * Toggles selection using the container's tag as the current state, so the tag must stay
         * in step with the selection list, as bind ensures. Afterwards the whole list, not just
         * the change, goes to the listener.
         */
        private fun selectGlobalUser(item: FavUser, adapter:GlobalUserListAdapter){

            if(itemView.findViewById<ConstraintLayout>(R.id.containerGlobalUser).tag != "selected") {
                itemView.findViewById<ConstraintLayout>(R.id.containerGlobalUser).tag = "selected"

                itemView.findViewById<ConstraintLayout>(R.id.containerGlobalUser).background =
                    ResourcesCompat.getDrawable(itemView.context.resources, R.drawable.chat_bubble_my, itemView.context.theme)


                adapter.selectedGlobalUserUqList.add(SelectedGlobalUser(item))
            } else {
                itemView.findViewById<ConstraintLayout>(R.id.containerGlobalUser).tag = ""
                itemView.findViewById<ConstraintLayout>(R.id.containerGlobalUser).background = null

                adapter.selectedGlobalUserUqList.remove(SelectedGlobalUser(item))
            }

            adapter.selectListener.getSelectedGlobalUserList(adapter.selectedGlobalUserUqList)

        }

    }

    interface Interaction {

        fun onItemSelected(position: Int, item: FavUser, tag: String)

        fun restoreListPosition()

    }

    /**
     * Forwards differ results to the adapter. Changes and inserts notify only the affected range,
     * while moves and removals redraw the whole list.
     */
    inner class GlobalUserRecyclerChangeCallback(
        private val adapter: GlobalUserListAdapter
    ): ListUpdateCallback {

        override fun onChanged(position: Int, count: Int, payload: Any?) {
            adapter.notifyItemRangeChanged(position, count, payload)
        }

        override fun onInserted(position: Int, count: Int) {
            adapter.notifyItemRangeInserted(position, count)
        }

        override fun onMoved(fromPosition: Int, toPosition: Int) {
            adapter.notifyDataSetChanged()
        }

        override fun onRemoved(position: Int, count: Int) {
            adapter.notifyDataSetChanged()
        }
        
    }


    /**
     * Asks Glide to fetch each user's image ahead of display, using the passed manager rather than
     * the adapter's own.
     */
    fun preloadGlideImages(requestManager: RequestManager, list: List<FavUser>){
        for(favUser in list) {
            requestManager
                .load(favUser.imageURI)
                .preload()
        }
    }

}
