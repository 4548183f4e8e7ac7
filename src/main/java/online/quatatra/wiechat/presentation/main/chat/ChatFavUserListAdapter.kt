/*
 * Shows favourite users as rows with a circle-cropped image, a username and a checkbox, and can
 * end the list with a "no more results" row. Lists come in through submitList and go to an
 * AsyncListDiffer. The differ compares each new list with the current one and reports the changes
 * through the inner callback as notify calls, then asks Interaction to restore the list position.
 * Binding and checkbox clicks share two sets on the adapter, the selection and the seeded pks, and
 * each click passes the whole selection to the SelectListener.
 */
package online.quatatra.wiechat.presentation.main.chat

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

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

class ChatFavUserListAdapter(
    private val requestManager: RequestManager,
    private val interaction: Interaction? = null,
    private val selectFavUsersListener: ChatFavUserViewHolder.SelectListener
):
    RecyclerView.Adapter<RecyclerView.ViewHolder>()
{

    private val TAG = "AppDebug"
    private val NO_MORE_RESULTS = -1
    /**
     * submitList appends this row when the query is exhausted; getItemViewType returns its pk as
     * the view type, which onCreateViewHolder matches against NO_MORE_RESULTS.
     */
    private val NO_MORE_RESULTS_FAV_USER_MARKER = FavUser( -1, -1, "", 0, "", 0, "", false, false, 0)
    /**
     * View type for every row whose pk is zero or more.
     */
    private var FAV_USER_ITEM = 0

    /**
     * The selection, keyed by pk: bind adds the seeded users, setSelectedItem adds or removes
     * users on each click, and each bound checkbox reads it to show its state.
     */
    val selFavUserUqList = UniqueList<SelectedFavUser, Long>()

    // pks of the grouped users already put into the selection once
    val seededFavUserPks = HashSet<Long>()

    /**
     * A row stays the same item while its pk matches; if its other fields differ under equals, it
     * is rebound in place.
     */
    val DIFF_CALLBACK = object: DiffUtil.ItemCallback<FavUser>(){

        override fun areItemsTheSame(oldItem: FavUser, newItem: FavUser): Boolean {
            return oldItem.pk == newItem.pk
        }

        override fun areContentsTheSame(oldItem: FavUser, newItem: FavUser): Boolean {
            return oldItem == newItem
        }

    }

    /**
     * Holds the displayed list; every position in this adapter is read from differ.currentList.
     */
    private val differ = AsyncListDiffer<FavUser>(
        ChatFavUserRecyclerChangeCallback(this),
        AsyncDifferConfig.Builder(DIFF_CALLBACK).build()
    )

    /**
     * Inserts and changes become range notifications, but moves and removals redraw the whole
     * list.
     */
    inner class ChatFavUserRecyclerChangeCallback(private val adapter: ChatFavUserListAdapter
    ) : ListUpdateCallback {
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

    class ChatFavUserViewHolder
    constructor(
        itemView: View,
        val requestManager: RequestManager,
        private val interaction: Interaction?
    ) : RecyclerView.ViewHolder(itemView){

        fun bind(
            item: FavUser,
            adapter: ChatFavUserListAdapter
        ) {

            itemView.setOnClickListener {
            }

            /* Fav user image*/
            requestManager
                .load(item.imageURI)
                .transition(DrawableTransitionOptions.withCrossFade())
                .apply(RequestOptions.circleCropTransform())
                .into(itemView.findViewById<ImageView>(R.id.fav_user_image))

            // Fav user username
            itemView.findViewById<TextView>(R.id.fav_user_username).text = item.username


            // A positive groupID records the user the first time the row is bound; the box then
            // shows whether the user is in the selection, so a recycled row or a deselected user
            // is not checked again.
            if ( item.groupID > 0 && adapter.seededFavUserPks.add(item.pk)) {
                adapter.selFavUserUqList.add(SelectedFavUser(item.pk))
            }
            // This is set on every bind because rows are recycled; without it a reused row would
            // keep the previous user's check state.
            itemView.findViewById<CheckBox>(R.id.selected_fav_user_checkBox).isChecked =
                adapter.selFavUserUqList.contains(SelectedFavUser(item.pk))


            // A CheckBox toggles itself before its click listener runs, so setSelectedItem reads
            // the state the user just chose.
            itemView.findViewById<CheckBox>(R.id.selected_fav_user_checkBox).setOnClickListener(View.OnClickListener {
                setSelectedItem(item, adapter)
            })

        }


        // Copies the box state into the selection, then passes the whole selection to the
        // listener, so it always receives the current set and never a single change.
        private fun setSelectedItem(item: FavUser, adapter: ChatFavUserListAdapter){

            if ( itemView.findViewById<CheckBox>(R.id.selected_fav_user_checkBox).isChecked) {
                adapter.selFavUserUqList.add(SelectedFavUser(item.pk))
            } else {
                adapter.selFavUserUqList.remove(SelectedFavUser(item.pk))
            }

            adapter.selectFavUsersListener.getSelectedFavUserList(adapter.selFavUserUqList)

        }


        interface SelectListener{

            fun getSelectedFavUserList(list: UniqueList<ChatFavUserListAdapter.SelectedFavUser, Long>)

        }

    }


    interface Interaction {
        fun onItemSelected(position: Int, item: FavUser, tag: String)
        /**
         * submitList calls this once the differ has committed each new list.
         */
        fun restoreListPosition()
    }

    /**
     * Being a data class, two instances with the same pk are equal, and contains and remove rely
     * on that.
     */
    data class SelectedFavUser(override val id: Long): UniqueList.Unique<Long>


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when(viewType){

            NO_MORE_RESULTS -> {
                Log.e(TAG, "onCreateViewHolder: No more results...")
                return GenericViewHolder(
                    LayoutInflater.from(parent.context)
                    .inflate(R.layout.layout_no_more_results, parent, false)
                )
            }

            FAV_USER_ITEM -> {
                return ChatFavUserViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.layout_chat_fav_user_list_item, parent, false),
                    requestManager,
                    interaction
                )
            }

            else -> {
                // Unknown view types fall back to the normal user row.
                return ChatFavUserViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.layout_chat_fav_user_list_item, parent, false),
                    requestManager,
                    interaction
                )
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when(holder){

            is ChatFavUserViewHolder -> {
                // Only user rows are bound; the no-more-results row shows its layout unchanged.
                holder.bind(differ.currentList.elementAt(position), this)
            }

        }
    }

    // Marker items carry a negative pk, which doubles as their view type
    override fun getItemViewType(position: Int): Int {
        // Example: pk 42 gives FAV_USER_ITEM (0), and pk -1 gives -1, which is NO_MORE_RESULTS.
        if (differ.currentList.get(position).pk > -1){
            return FAV_USER_ITEM
        }
        return differ.currentList.get(position).pk.toInt()
    }

    override fun getItemCount() = differ.currentList.size

    /**
     * This uses the requestManager it is given, not the adapter's own, and only warms Glide's
     * cache, since no view is targeted.
     */
    fun preloadGlideImages(
        requestManager: RequestManager,
        list: List<FavUser>
    ){
        for(favUser in list){
            requestManager
                .load(favUser.imageURI)
                .preload()
        }
    }

    fun submitList(favUserList: List<FavUser>?, isQueryExhausted: Boolean) {
        // toMutableList copies the list, so adding the marker never changes the caller's list; a
        // null list stays null and clears the differ.
        val newList = favUserList?.toMutableList()
        if(isQueryExhausted){
            newList?.add(NO_MORE_RESULTS_FAV_USER_MARKER)
        }
        // This runs only after the diff has been applied, so the position is restored against the
        // new rows.
        val commitCallback = Runnable {
            interaction?.restoreListPosition()
        }
        differ.submitList(newList, commitCallback)
    }

}
