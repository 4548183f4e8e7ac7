/*
 * Feeds a RecyclerView of chat posts. submitList copies the incoming list, optionally ends it with
 * a sentinel marker post, and hands it to an AsyncListDiffer. The differ compares posts by pk and
 * equality off the main thread and reports changes through ChatRecyclerChangeCallback as adapter
 * notifications. getItemViewType turns the marker's negative pk into a footer layout and other
 * posts into ChatViewHolder, which binds title, author, date, image and a toggleable stats panel.
 * The stats selection is kept in the chat_stat view's tag, not in the adapter, so it lasts only
 * while that view stays bound to the same post. Clicks, stat toggles and post-commit position
 * restoring go to the optional Interaction.
 */
package online.quatatra.wiechat.presentation.main.chat

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListUpdateCallback
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import online.quatatra.wiechat.R
import online.quatatra.wiechat.models.ChatPost
import online.quatatra.wiechat.util.DateUtils
import online.quatatra.wiechat.util.GenericViewHolder
import online.quatatra.wiechat.util.toSmallFormatString
import online.quatatra.wiechat.util.Constants.Companion.CHAT_TYPE_OUZS

class ChatListAdapter
constructor(
    private val requestManager: RequestManager,
    private val interaction: Interaction? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val TAG: String = "AppDebug"
    // Serves as both the marker's pk and the footer's view type, which is why getItemViewType can
    // return the pk itself for negative keys.
    private val NO_MORE_RESULTS: Int = -1

    // Every pk from 0 up maps to this one type; nothing in this class reassigns it.
    private var CHAT_ITEM: Int = 0

    // Marker item appended to the list once the query is exhausted
    private val NO_MORE_RESULTS_CHAT_MARKER = ChatPost(
        NO_MORE_RESULTS.toLong(),
        NO_MORE_RESULTS.toLong(),
        "",
        "",
        "",
        0L,
        0L,
        "",
        0L,
        0L,
        false,
        false,
        false,
        false
    )

    // Identity compares pk only, so an edited post with the same pk counts as a change rather than
    // a removal plus insertion; contents compare with ChatPost's equals.
    val DIFF_CALLBACK = object : DiffUtil.ItemCallback<ChatPost>() {

        override fun areItemsTheSame(oldItem: ChatPost, newItem: ChatPost): Boolean {
            return oldItem.pk == newItem.pk // primary keys are unique
        }

        override fun areContentsTheSame(oldItem: ChatPost, newItem: ChatPost): Boolean {
            return oldItem == newItem // if same pk, are contents still the same?
        }

    }

    // Owns the current list; every read in this adapter goes through differ.currentList, so
    // positions match what has been committed and notified, not what was last submitted.
    private val differ = AsyncListDiffer(
        ChatRecyclerChangeCallback(this),
        AsyncDifferConfig.Builder(DIFF_CALLBACK).build()
    )

    // Example: the marker has pk -1, getItemViewType returns -1, and a footer GenericViewHolder is
    // made; a post with pk 42 gets type 0 and a ChatViewHolder. A post with any other negative pk,
    // say -2, falls to the else branch and also gets a chat holder.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        if(viewType == NO_MORE_RESULTS){
            Log.e(TAG, "onCreateViewHolder: No more results...")
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.layout_no_more_results, parent, false)
            return GenericViewHolder(view)
        }
        else if(viewType == CHAT_ITEM){
            return ChatViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.layout_chat_list_item, parent, false),
                requestManager,
                interaction
            )
        }
        else{
            return ChatViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.layout_chat_list_item, parent, false),
                requestManager,
                interaction
            )
        }

    }

    // Forwards each batch of diff results to the matching notify method, so RecyclerView animates
    // inserts, moves and removals instead of rebinding every row.
    inner class ChatRecyclerChangeCallback(
        private val adapter: ChatListAdapter
    ) : ListUpdateCallback {

        override fun onChanged(position: Int, count: Int, payload: Any?) {
            adapter.notifyItemRangeChanged(position, count, payload)
        }

        override fun onInserted(position: Int, count: Int) {
            adapter.notifyItemRangeInserted(position, count)
        }

        override fun onMoved(fromPosition: Int, toPosition: Int) {
            adapter.notifyItemMoved(fromPosition, toPosition)
        }

        override fun onRemoved(position: Int, count: Int) {
            adapter.notifyItemRangeRemoved(position, count)
        }
    }

    // Footer holders are left alone, since the marker has nothing to bind.
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        when (holder) {
            is ChatViewHolder -> {
                holder.bind(differ.currentList.get(position))
            }

        }

    }

    // Non-negative pks share one view type; a negative pk becomes its own type, e.g. -1 for the
    // marker.
    override fun getItemViewType(position: Int): Int {
        if (differ.currentList.get(position).pk  > -1 ) {
            return CHAT_ITEM
        } else {
            return differ.currentList.get(position).pk.toInt()
        }
    }

    override fun getItemCount(): Int {
        return differ.currentList.size
    }

    // Preload the images of the given posts through Glide.
    fun preloadGlideImages(
        requestManager: RequestManager,
        list: List<ChatPost>
    ){
        for(post in list){
            requestManager
                .load(post.image)
                .preload()
        }
    }

    // A null list reaches the differ as null, which clears the list, and gets no marker; an empty
    // list with isQueryExhausted set becomes just the marker, so only the footer shows. The list
    // is copied before the marker is added, so the caller's list is not changed. The commit
    // callback runs once the differ has applied the new list, so restoreListPosition sees the
    // updated positions.
    fun submitList(chatList: List<ChatPost>?, isQueryExhausted: Boolean){

        val newList = chatList?.toMutableList()
        if(isQueryExhausted && newList != null){
            newList.add(NO_MORE_RESULTS_CHAT_MARKER)
        }

        val commitCallback = Runnable {
            interaction?.restoreListPosition()
        }

        differ.submitList(newList, commitCallback)

    }

    // Every view is looked up with findViewById on each bind; no references are cached in the
    // holder.
    class ChatViewHolder
    constructor(
        itemView: View,
        val requestManager: RequestManager,
        private val interaction: Interaction?
    ) : RecyclerView.ViewHolder(itemView){

       // Order matters: a stale tag is cleared first, so the panel check at the end of bind sees
       // only a tag that belongs to this post.
       fun bind(item: ChatPost) = with(itemView) {
            // Holders are recycled: the tag holds the pk of the chat whose stats were selected,
            // so a view bound to another chat drops the selection and its grey icon.
            if (itemView.findViewById<ImageView>(R.id.chat_stat).tag != item.pk) {
                itemView.findViewById<ImageView>(R.id.chat_stat).setTag(null)
                itemView.findViewById<ImageView>(R.id.chat_stat).
                background = ContextCompat.getDrawable(itemView.context, R.drawable.ic_stat)
            }

            // bindingAdapterPosition is read at click time, so it reflects the holder's position
            // after any moves since binding.
            itemView.setOnClickListener {
                interaction?.onItemSelected(bindingAdapterPosition, item)
            }

            // Each tap toggles: the first stores the pk and greys the icon; the second clears the
            // tag, restores the icon and hides both panels at once.
            itemView.findViewById<LinearLayout>(R.id.container_stats).setOnClickListener {


               // The selection state lives in the view's tag, as the selected chat's pk.
               if (itemView.findViewById<ImageView>(R.id.chat_stat).tag == null) {

                   itemView.findViewById<ImageView>(R.id.chat_stat).setTag(item.pk)
                   itemView.findViewById<ImageView>(R.id.chat_stat).
                   background = ContextCompat.getDrawable(itemView.context, R.drawable.ic_chat_stat_grey)
                   // Selecting changes only the icon here; the panels are shown on a later bind,
                   // when the tag holds this chat's pk.
                   interaction?.onStatClick(absoluteAdapterPosition, item)
                   Log.d("DEBUG","click visible")


               }
               else {

                   itemView.findViewById<ImageView>(R.id.chat_stat).setTag(null)
                   itemView.findViewById<ImageView>(R.id.chat_stat).
                   background = ContextCompat.getDrawable(itemView.context, R.drawable.ic_stat)
                   itemView.findViewById<ConstraintLayout>(R.id.sl_town_panel).visibility = View.INVISIBLE
                   itemView.findViewById<ConstraintLayout>(R.id.sl_school_panel).visibility = View.INVISIBLE
                   Log.d("DEBUG","click invisible")
               }
            }


            // The cross-fade smooths replacing the previous post's image in a recycled view.
            requestManager
                .load(item.image)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(itemView.findViewById(R.id.chat_image) as ImageView)
            itemView.findViewById<TextView>(R.id.chat_title).setText(item.title)
            itemView.findViewById<TextView>(R.id.chat_author).setText(item.username)
            itemView.findViewById<TextView>(R.id.chat_update_date).setText(
                DateUtils.convertLongToStringDate(
                    item.date_updated
                )
            )

            // Foreground is reset to null for public posts so a recycled view does not keep the
            // private badge.
            if (item.isPrivate) {
                itemView.findViewById<ImageView>(R.id.chat_image)
                    .setForeground(
                        ContextCompat.getDrawable(
                            itemView.context,
                            R.drawable.ic_private_small
                        )
                    )

            } else {
                itemView.findViewById<ImageView>(R.id.chat_image).setForeground(null)
            }

            // Panels show only when the four counters sum to non-zero and this view's tag holds
            // the post's pk; e.g. counters 0, 0, 3, 0 with a matching tag show them, while all
            // zeros hide them even when selected.
            if (item.townMessagesCount+item.schoolMessagesCount + item.lastTownMessageCount+item.lastSchoolMessageCount != 0L && itemView.findViewById<ImageView>(R.id.chat_stat).tag == item.pk) {
                Log.d("DEBUG", "load visible")
                itemView.findViewById<ConstraintLayout>(R.id.sl_town_panel).visibility = View.VISIBLE
                itemView.findViewById<ConstraintLayout>(R.id.sl_school_panel).visibility = View.VISIBLE
                // Posts of type CHAT_TYPE_OUZS fill both panels; other types fill only the school
                // panel, under the all-label text, and hide the town panel.
                if (item.type == CHAT_TYPE_OUZS) {
                    itemView.findViewById<TextView>(R.id.sl_school_label).setText(itemView.resources.getString(R.string.sl_school_label))
                    itemView.findViewById<TextView>(R.id.sl_town_messages_count).setText(item.townMessagesCount.toSmallFormatString())
                    itemView.findViewById<TextView>(R.id.sl_school_messages_count).setText(item.schoolMessagesCount.toSmallFormatString())
                    itemView.findViewById<TextView>(R.id.sl_town_new_messages_count).setText(item.lastTownMessageCount.toSmallFormatString())
                    itemView.findViewById<TextView>(R.id.sl_school_new_messages_count).setText(item.lastSchoolMessageCount.toSmallFormatString())
                    itemView.findViewById<TextView>(R.id.sl_town_users_count).setText(item.townUsersCount.toSmallFormatString())
                    itemView.findViewById<TextView>(R.id.sl_school_users_count).setText(item.schoolUsersCount.toSmallFormatString())
                } else {
                    itemView.findViewById<TextView>(R.id.sl_school_label).setText(itemView.resources.getString(R.string.sl_school_label_text_all))
                    itemView.findViewById<TextView>(R.id.sl_school_messages_count).setText(item.schoolMessagesCount.toSmallFormatString())
                    itemView.findViewById<TextView>(R.id.sl_school_new_messages_count).setText(item.lastSchoolMessageCount.toSmallFormatString())
                    itemView.findViewById<TextView>(R.id.sl_school_users_count).setText(item.schoolUsersCount.toSmallFormatString())
                    itemView.findViewById<ConstraintLayout>(R.id.sl_town_panel).visibility = View.INVISIBLE
                    itemView.findViewById<ConstraintLayout>(R.id.sl_school_panel).visibility = View.VISIBLE

                }
            } else {
               // Hiding on every such bind is needed, as a recycled view may still show panels
               // from another post.
               itemView.findViewById<ConstraintLayout>(R.id.sl_town_panel).visibility = View.INVISIBLE
               itemView.findViewById<ConstraintLayout>(R.id.sl_school_panel).visibility = View.INVISIBLE
                   Log.d("DEBUG","load invisible")
            }



        }

    }

    // Every call is made through a null-safe reference, so an adapter built without an Interaction
    // just ignores clicks, stat toggles and commits.
    interface Interaction {

        fun onItemSelected(position: Int, item: ChatPost)

        fun onStatClick(pos: Int, item: ChatPost)

        /**
         * Called from submitList's commit callback after each new list is applied.
         */
        fun restoreListPosition()
    }
}
