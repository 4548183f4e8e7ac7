/*
 * Shows user activity rows in a RecyclerView, with an optional trailing "no more results" row.
 * submitList copies the incoming list and appends a marker item when the query is exhausted. It
 * then hands the list to an AsyncListDiffer, which reports changes through
 * UserActivityRecyclerChangeCallback and calls Interaction.restoreListPosition once the new list
 * is committed. getItemViewType turns the marker into the NO_MORE_RESULTS view type, which
 * inflates a static GenericViewHolder. Real items are bound by UserActivityViewHolder, which loads
 * the avatar with Glide, fills the texts, tints unread rows and forwards clicks to Interaction.
 */
package online.quatatra.wiechat.presentation.main.activity

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListUpdateCallback
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import online.quatatra.wiechat.R
import online.quatatra.wiechat.models.UserActivity
import online.quatatra.wiechat.util.DateUtils
import online.quatatra.wiechat.util.GenericViewHolder

class UserActivityListAdapter(
    private val requestManager: RequestManager,
    private val interaction: Interaction? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val TAG = "AppDebug"

    private val NO_MORE_RESULTS = -1
    private var USER_ACTIVITY_ITEM = 0

    /**
     * Sentinel row added by submitList when the query is exhausted; to get the no-more-results
     * layout, its pk must equal NO_MORE_RESULTS (-1).
     */
    private val NO_MORE_RESULTS_FAV_USER_MARKER = UserActivity(
        -1,
        -1,
        -1,
        -1,
        "",
        -1,
        -1,
        "",
        0,
        "",
        0,
        false,
        "",
    )

    /**
     * Identity is the pk and content is equals, so a row whose pk stays but whose isRead flips is
     * rebound in place rather than removed and reinserted.
     */
    val DIFF_CALLBACK = object: DiffUtil.ItemCallback<UserActivity>() {

        override fun areItemsTheSame(oldItem: UserActivity, newItem: UserActivity): Boolean {
            return oldItem.pk == newItem.pk
        }

        override fun areContentsTheSame(oldItem: UserActivity, newItem: UserActivity): Boolean {
            return oldItem == newItem
        }
    }


    /**
     * currentList of this differ is the only source for getItemCount, getItemViewType and binding;
     * diff results arrive through the change callback.
     */
    private val differ: AsyncListDiffer<UserActivity> = AsyncListDiffer(
        UserActivityRecyclerChangeCallback(this),
        AsyncDifferConfig.Builder(DIFF_CALLBACK).build()
    )


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Only -1 gets the generic layout; every other view type, including USER_ACTIVITY_ITEM,
        // inflates a regular activity row.
        return if(viewType == NO_MORE_RESULTS){
            Log.e(TAG, "onCreateViewHolder: No more results...")
            GenericViewHolder (  LayoutInflater.from(parent.context).inflate(
                R.layout.layout_no_more_results, parent, false)
            )
        }else if(viewType == USER_ACTIVITY_ITEM){
            UserActivityViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.layout_user_activity_list_item,
                    parent,
                    false
                ),
                interaction = interaction,
                requestManager = requestManager
            )
        }else{
            UserActivityViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.layout_user_activity_list_item,
                    parent,
                    false
                ),
                interaction = interaction,
                requestManager = requestManager
            )
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The marker's GenericViewHolder shows fixed content, so only activity rows are bound.
        when (holder) {
            is UserActivityViewHolder -> {
                holder.bind(differ.currentList.get(position))
            }
        }
    }

    // Marker items carry a negative pk, which doubles as their view type.
    override fun getItemViewType(position: Int): Int {

        // For example, pk 42 gives USER_ACTIVITY_ITEM (0) and the marker's pk -1 gives -1,
        // matching NO_MORE_RESULTS.
        if (differ.currentList.get(position).pk > -1) {
            return USER_ACTIVITY_ITEM
        }
        return differ.currentList.get(position).pk.toInt()
    }

    override fun getItemCount(): Int {

        return differ.currentList.size
    }

    /**
     * Preloads each imageURI into Glide's cache so rows can show avatars sooner; it uses the
     * passed requestManager, not the adapter's field.
     */
    fun preloadGlideImages(requestManager: RequestManager, list: List<UserActivity>) {
        for (ft in list) {
            requestManager.load(ft.imageURI).preload()
        }
    }


    fun submitList(userActivityList: List<UserActivity>?, isQueryExhausted: Boolean){

        // The copy means the caller's list is never mutated by the marker add, and the differ
        // always receives a new list instance; a null list stays null and clears the differ.
        val newList = userActivityList?.toMutableList()

        if(isQueryExhausted && newList != null){
            newList.add(NO_MORE_RESULTS_FAV_USER_MARKER)
        }

        // Runs only after the diff is applied, so the restored scroll position refers to the
        // updated rows.
        val commitCallback = Runnable {

            interaction?.restoreListPosition()
        }

        differ.submitList(newList, commitCallback)
    }


    class UserActivityViewHolder
    constructor(
        itemView: View,
        val requestManager: RequestManager,
        private val interaction: Interaction?
    ) : RecyclerView.ViewHolder(itemView){

        fun bind(item: UserActivity) = with(itemView){
            // Clicking clears the unread tint locally right away, before any read state comes back
            // from outside.
            itemView.setOnClickListener {
                interaction?.onItemSelected(bindingAdapterPosition, item, "")
                itemView.findViewById<CardView>(R.id.cardview).setBackgroundColor(ContextCompat.getColor(context, R.color.smsp_transparent_color))
            }

            // Avatar is circle-cropped and cross-faded in.
            requestManager
                .load(item.imageURI)
                .transition(DrawableTransitionOptions.withCrossFade())
                .apply(RequestOptions.circleCropTransform())
            .into(itemView.findViewById(R.id.user_image) as ImageView)
            itemView.findViewById<TextView>(R.id.username).setText(item.username)
            itemView.findViewById<TextView>(R.id.activity_last_message_title).setText(item.eventMessage)
            itemView.findViewById<TextView>(R.id.activity_last_message).setText(">" + item.lastMessage)
            itemView.findViewById<TextView>(R.id.event_date).setText(DateUtils.convertLongToStringDate(item.timeStamp))

            // Both branches set the colour because holders are recycled; without the else, an
            // unread row's tint would carry over to a read item bound into the same view.
            if (!item.isRead){
                itemView.findViewById<CardView>(R.id.cardview).setBackgroundColor(ContextCompat.getColor(context,R.color.tealSuperSuperLight))
            } else {
                itemView.findViewById<CardView>(R.id.cardview).setBackgroundColor(ContextCompat.getColor(context,R.color.smsp_transparent_color))
            }

        }

    }

    interface Interaction{
        fun onItemSelected(position: Int, item: UserActivity, tag: String)
        fun restoreListPosition()
    }

    /**
     * Bridges the differ's change reports to the adapter's notify calls.
     */
    inner class UserActivityRecyclerChangeCallback (
        private val adapter: UserActivityListAdapter
    ): ListUpdateCallback {

        override fun onChanged(position: Int, count: Int, payload: Any?) {
            adapter.notifyItemRangeChanged(position, count, payload)
        }

        override fun onInserted(position: Int, count: Int) {
            adapter.notifyItemRangeInserted(position, count)
        }

        /**
         * Moves and removals trigger a full rebind rather than ranged notifications.
         */
        override fun onMoved(fromPosition: Int, toPosition: Int) {
            adapter.notifyDataSetChanged()
        }

        override fun onRemoved(position: Int, count: Int) {
            adapter.notifyDataSetChanged()
        }
    }
}
