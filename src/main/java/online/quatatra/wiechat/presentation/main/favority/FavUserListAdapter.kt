/*
 * Shows a list of favourite users in a RecyclerView, with an optional end-of-list row and a
 * per-row selection for deletion. Lists enter through submitList, which may append a marker row
 * and hands the list to an AsyncListDiffer. The differ compares lists off the main thread and
 * reports the changes through FavUserRecyclerChangeCallback as adapter notifications. Each row's
 * view type comes from its pk, so the marker row gets its own layout while real users bind through
 * FavUserViewHolder. Tapping an avatar toggles that user's entry in selDeleteFavUserUqList, and
 * the whole selection then goes to the DeleteListener.
 */
package online.quatatra.wiechat.presentation.main.favority

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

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
import online.quatatra.wiechat.databinding.LayoutFavUserListItemBinding
import online.quatatra.wiechat.models.FavUser
import online.quatatra.wiechat.util.DateUtils
import online.quatatra.wiechat.util.GenericViewHolder
import online.quatatra.wiechat.util.UniqueList

class FavUserListAdapter(
    private val requestManager: RequestManager,
    private val interaction: Interaction? = null,
    private val deleteListener: FavUserViewHolder.DeleteListener,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * View type for real user rows; getItemViewType returns it for any pk of zero or more.
     */
    private var FAV_USER_ITEM = 0
    private val TAG = "AppDebug"
    /**
     * View type for the end-of-list row. getItemViewType returns a negative pk unchanged, so a row
     * with pk -1 lands here.
     */
    private val NO_MORE_RESULTS = -1
    /**
     * Appended by submitList when the query is exhausted, and shown as a placeholder row rather
     * than a user.
     */
    private val NO_MORE_RESULTS_FAV_USER_MARKER = FavUser(-1L, -1L,"",0,"",0,"",false,false, 0L,)

    /**
     * Avatars tapped for deletion, matched to rows by pk. bind reads it to restore the mark on
     * recycled holders, and setSelectedDeleteItem adds and removes entries.
     */
    val selDeleteFavUserUqList = UniqueList<SelectedDeleteFavUser,Long>()

    data class SelectedDeleteFavUser(override val id: Long, val groupId: Long) : UniqueList.Unique<Long>

    /**
     * Rows match by pk, and a matching row is redrawn only when equals reports a difference.
     */
    val DIFF_CALLBACK = object : DiffUtil.ItemCallback<FavUser>() {

        override fun areItemsTheSame(oldItem: FavUser, newItem: FavUser): Boolean {
            return oldItem.pk == newItem.pk
        }

        override fun areContentsTheSame(oldItem: FavUser, newItem: FavUser): Boolean {
            return oldItem == newItem
        }

    }

    /**
     * currentList is the single source for item count, view types and binding, so every read sees
     * the last committed list.
     */
    private val differ =
        AsyncListDiffer(
            FavUserRecyclerChangeCallback(this),
            AsyncDifferConfig.Builder<FavUser>(DIFF_CALLBACK)
                .build()
        )

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // Unknown view types fall through to the user row layout, the same as FAV_USER_ITEM.
        when (viewType) {
            NO_MORE_RESULTS -> {
                Log.e(TAG, "onCreateViewHolder: No more results...", )
                return GenericViewHolder(
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.layout_no_more_results,
                        parent,
                        false
                    )
                )
            }
            FAV_USER_ITEM  -> {
                return FavUserViewHolder(
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.layout_fav_user_list_item,
                        parent,
                        false
                    ),
                    requestManager = requestManager,
                    interaction = interaction,
                )
            }
            else -> {
                return FavUserViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.layout_fav_user_list_item,
                    parent,
                    false
                ),
                    requestManager = requestManager,
                    interaction = interaction
            )
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is FavUserViewHolder -> {
                // Only user holders are bound; the end-of-list holder is inflated with nothing to
                // fill in.
                holder.bind(differ.currentList.get(position),this)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Example: pk 42 gives FAV_USER_ITEM (0), and pk -1 gives -1, which is NO_MORE_RESULTS.
        // Any other negative pk reaches the else branch of onCreateViewHolder and gets a user
        // holder.
        if(differ.currentList.get(position).pk > -1){
            return FAV_USER_ITEM
        }else{
            return differ.currentList.get(position).pk.toInt()
        }
    }

    override fun getItemCount(): Int {
        return differ.currentList.size
    }

    /**
     * Warms Glide's cache for each URI so later loads of the same images can come from the cache.
     * It uses the request manager passed in, not the adapter's field.
     */
    fun preloadGlideImages(
        requestManager: RequestManager,
        list: List<FavUser>
    ){
        for(fav in list){
            requestManager
                .load(fav.imageURI)
                .preload()
        }
    }

    /**
     * A null list is passed on as null, which clears the differ. The copy leaves the caller's list
     * unchanged while the marker is appended. restoreListPosition runs only after the differ
     * commits, so scrolling is restored against the updated rows.
     */
    fun submitList(favUserList: List<FavUser>?, isQueryExhausted: Boolean){
        val newList = favUserList?.toMutableList()
        if(isQueryExhausted){
            newList?.add(NO_MORE_RESULTS_FAV_USER_MARKER)
        }
        val commitCallback = Runnable {
            interaction?.restoreListPosition()
        }
        differ.submitList(newList, commitCallback)
    }

    /**
     * Holds one user row. It reads and writes the selection of the adapter passed to bind, so it
     * must be bound with the adapter that owns that selection.
     */
    class FavUserViewHolder constructor(
        itemView: View,
        val requestManager: RequestManager,
        private val interaction: Interaction?,
    ) : RecyclerView.ViewHolder(itemView) {

        private val binding = LayoutFavUserListItemBinding.bind(itemView)

        /**
         * Every bind resets the click action, selection mark, avatar, texts and state tag, because
         * the holder may have shown another user before.
         */
        fun bind(item: FavUser, adapter: FavUserListAdapter) = with(itemView) {
            // The row click reads this variable at click time, not when the listener is set, so it
            // sees the state tag chosen further down.
            var tag = ""
            setOnClickListener {
                interaction?.onItemSelected(bindingAdapterPosition, item, tag)
            }

            // Holders are recycled, so the selection mark and overlay are set from this row's
            // entry in the selection.
            if (adapter.selDeleteFavUserUqList.any { it.id == item.pk }) {
                binding.favUserImage.tag = "selected"
                binding.favUserImage.foreground = ContextCompat.getDrawable(context, R.drawable.ic_i_del)
            } else {
                binding.favUserImage.tag = ""
                binding.favUserImage.foreground = null
            }
            // The avatar is loaded round-cropped with a cross-fade.
            requestManager
                .load(item.imageURI)
                .transition(DrawableTransitionOptions.withCrossFade())
                .apply(RequestOptions.circleCropTransform())
                .into(binding.favUserImage)

            binding.favUserUsername.text = item.username
            // item.groupID > 0 && item.isInviteAccepted -> MESSAGING - есть диалог
            // item.groupID > 0 && item.external -> APPROVE - принять приглашение
            // item.groupID > 0 && !item.external -> WAIT_APPROVE - ждать соединения
            // otherwise -> INVITE - создать чат
            if(item.groupID > 0 && item.isInviteAccepted){
                tag = "MESSAGING"
                // With messages present the row shows the last message, its count and its date.
                // With none it shows a ready-to-start title and clears the other fields.
                if (item.messagesCount != 0) {
                    binding.favUserLastMessageTitle.text = ""
                    binding.favUserLastMessage.text = item.lastMessage
                binding.favUserMessagesCount.text = resources.getString(R.string.messages_count_prefix, item.messagesCount)
                binding.favUserLastMessageDate.text =  DateUtils.convertLongToStringDate(item.dateLastMessage)
                }else{
                    binding.favUserLastMessageTitle.text = resources.getString(R.string.messages_ready_to_start)
                    binding.favUserLastMessage.text =  ""
                    binding.favUserMessagesCount.text = ""
                    binding.favUserLastMessageDate.text = ""
                }
            } else if(item.groupID > 0 && item.external){
                tag = "APPROVE"
                binding.favUserLastMessageTitle.text = resources.getString(R.string.messages_accept_awaiting)
                binding.favUserLastMessage.text =  ""
                binding.favUserMessagesCount.text = ""
                binding.favUserLastMessageDate.text = ""
            } else if(item.groupID > 0 && !item.external){
                tag = "WAIT_APPROVE"
                binding.favUserLastMessageTitle.text = resources.getString(R.string.messages_wait_to_accept_invite)
                binding.favUserLastMessage.text =  ""
                binding.favUserMessagesCount.text = ""
                binding.favUserLastMessageDate.text = ""
            } else {
                tag = "INVITE"
                binding.favUserLastMessageTitle.text = resources.getString(R.string.messages_create_chat_awaiting)
                binding.favUserLastMessage.text =  ""
                binding.favUserMessagesCount.text = ""
                binding.favUserLastMessageDate.text = ""
            }

            // The avatar has its own listener, so tapping it toggles the deletion selection
            // instead of calling onItemSelected.
            binding.favUserImage.setOnClickListener{
                setSelectedDeleteItem(item, adapter)
            }

        }

        /**
         * The avatar's tag serves as the selected flag. If it is not "selected", the mark and the
         * entry are added; otherwise both are cleared. Either way the listener then receives the
         * whole selection, not just the change.
         */
        private fun setSelectedDeleteItem(item: FavUser, adapter: FavUserListAdapter) = with(itemView) {
            if (binding.favUserImage.tag != "selected") {
                binding.favUserImage.foreground = ContextCompat.getDrawable(context, R.drawable.ic_i_del)
                binding.favUserImage.tag = "selected"
                adapter.selDeleteFavUserUqList.add(SelectedDeleteFavUser(item.pk, item.groupID))

            } else {
                binding.favUserImage.tag = ""
                binding.favUserImage.foreground = null
                adapter.selDeleteFavUserUqList.remove(SelectedDeleteFavUser(item.pk, item.groupID))
            }
            adapter.deleteListener.getSelectedDeleteFavUserList(adapter.selDeleteFavUserUqList)
        }

        /**
         * Receives the current deletion selection after each toggle.
         */
        interface DeleteListener{
            fun getSelectedDeleteFavUserList(list: UniqueList<SelectedDeleteFavUser, Long>)
        }
    }

    interface Interaction {

        /**
         * tag is one of MESSAGING, APPROVE, WAIT_APPROVE or INVITE, as set in bind before any
         * click can happen.
         */
        fun onItemSelected(position: Int, item: FavUser, tag: String)

        /**
         * Called after each submitted list is committed.
         */
        fun restoreListPosition()

    }

    /**
     * Turns differ results into adapter notifications. Insertions and changes are reported by
     * range, while removals and moves rebind every row.
     */
    inner class FavUserRecyclerChangeCallback(
        private val adapter: FavUserListAdapter,
    ) : ListUpdateCallback {

        override fun onInserted(position: Int, count: Int) {
            adapter.notifyItemRangeInserted(position,count)
        }

        override fun onRemoved(position: Int, count: Int) {
            adapter.notifyDataSetChanged()
        }

        override fun onMoved(fromPosition: Int, toPosition: Int) {
            adapter.notifyDataSetChanged()
        }

        override fun onChanged(position: Int, count: Int, payload: Any?) {
            adapter.notifyItemRangeChanged(position,count, payload)
        }
    }

}
