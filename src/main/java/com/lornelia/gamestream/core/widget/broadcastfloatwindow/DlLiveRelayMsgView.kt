/*
 * A panel that lists relay requests and active relays as rows in a fixed-width, bottom-fading
 * list. The view and its RelayAdapter share one message list, so edits made here are what the
 * adapter binds. updateHeight sizes the panel from the message count and the fold state, then sets
 * how far the list fades. The locked and longMoving flags work together: locked blocks touches
 * unless a long move is in progress, and either flag stops the list from scrolling. Row buttons
 * tag themselves with their row position, and every click is routed into the adapter's onClick.
 */
package com.lornelia.gamestream.core.widget.broadcastfloatwindow

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lornelia.gamestream.core.R
import com.lornelia.gamestream.core.utils.CommonUtils
import com.lornelia.gamestream.core.widget.marquee.MarqueeTextView

class DlLiveRelayMsgView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), RelayMessageListener {
    /**
     * When true, and no long move is in progress, dispatchTouchEvent drops every touch; it also
     * stops list scrolling.
     */
    private var locked = false
    /**
     * While true, list scrolling stays off, but touches are still dispatched even when locked.
     */
    private var longMoving = false
    /**
     * Last height applied by updateHeight, unless setRvHeight overwrote it later.
     */
    private var rvHeight = 0
    /**
     * Rows whose flag equals this value get the ask-for-relay tip; any other flag gets the
     * relaying tip.
     */
    private var askFlag = 0
    private var viewCache: HashMap<Int, View?>? = null
    private val recyclerView: FadingBottomEdgeRecyclerView = FadingBottomEdgeRecyclerView(context)
    /**
     * This same list object is handed to the adapter below, so clearing or filling it changes what
     * the adapter reads.
     */
    private var messages: MutableList<DlLiveChatControlView.Message> = ArrayList()
    private val adapter: RelayAdapter = RelayAdapter(messages)
    private var unfolded = true
    /**
     * Height of one row; updateHeight multiplies it by the number of visible rows.
     */
    private val itemHeight = CommonUtils.dip2px(context, 28f)
    private val relayFlag = 1

    init {
        // The width is fixed at 196dp and the list fills the panel's height, which updateHeight
        // controls.
        recyclerView.layoutParams = LayoutParams(CommonUtils.dip2px(context, 196f), ViewGroup.LayoutParams.MATCH_PARENT)
        addView(recyclerView)
        setupRecyclerView()
    }

    private fun setupRecyclerView() {
        recyclerView.isVerticalFadingEdgeEnabled = true
        // Vertical scrolling is allowed only when the panel is neither locked nor long-moving.
        recyclerView.layoutManager = object : LinearLayoutManager(context) {
            override fun canScrollVertically(): Boolean {
                return !locked && !longMoving
            }
        }
        recyclerView.adapter = adapter
    }

    /**
     * Returns true as soon as any message with content has a flag equal to relayFlag; an empty
     * list returns false.
     */
    private fun hasRelayingMessage(): Boolean {
        if (messages.isEmpty()) return false
        for (message in messages) {
            if (message.getContent() != null && message.getContent().flag == relayFlag) {
                return true
            }
        }
        return false
    }

    // Shows up to three rows when unfolded, two when folded
    private fun updateHeight() {
        // Requires layout params to be set already. With 28dp rows and 4dp gaps: 1 message gives
        // 28dp, 2 give 60dp, 3 or more give 92dp unfolded and 60dp folded.
        val layoutParams = layoutParams
        layoutParams.height = when (messages.size) {
            0 -> 0
            1 -> itemHeight
            2 -> itemHeight * 2 + CommonUtils.dip2px(context, 4f)
            else -> if (unfolded) {
                itemHeight * 3 + CommonUtils.dip2px(context, 4f) * 2
            } else {
                itemHeight * 2 + CommonUtils.dip2px(context, 4f)
            }
        }
        setLayoutParams(layoutParams)
        rvHeight = layoutParams.height
        // A 32dp fade is used only at three or more messages, the count at which the rows can
        // overflow the panel.
        recyclerView.fadingEdgeLength = if (messages.size >= 3) CommonUtils.dip2px(context, 32f) else 0
    }

    fun isLongMoving(): Boolean {
        return longMoving
    }

    fun isLocked(): Boolean {
        return locked
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Returning false without calling super keeps the touch away from the list and its buttons
        // and reports it as unconsumed.
        return if (locked && !longMoving) {
            false
        } else {
            super.dispatchTouchEvent(ev)
        }
    }

    fun getRvHeight(): Int {
        return rvHeight
    }

    fun setRvHeight(height: Int) {
        rvHeight = height
    }

    fun setLocked(locked: Boolean) {
        this.locked = locked
    }

    fun setLongMoving(longMoving: Boolean) {
        this.longMoving = longMoving
    }

    /**
     * Replaces the contents in place; null or empty input leaves the list empty. Neither the
     * adapter nor the height is refreshed here.
     */
    fun setNewData(messages: ArrayList<DlLiveChatControlView.Message>?) {
        this.messages.clear()
        if (messages == null || messages.isEmpty()) return
        this.messages.addAll(messages)
    }

    /**
     * Only changes the height when there are three or more messages; smaller counts ignore the
     * fold state.
     */
    fun setUnfold(unfold: Boolean) {
        unfolded = unfold
        updateHeight()
    }

    /**
     * Removes only the first message whose user id matches. The loop breaks right after the
     * removal, so iteration never continues over the modified list.
     */
    private fun removeMessagesByUserId(userId: String) {
        if (messages.isEmpty()) return
        for (message in messages) {
            if (matchesUserId(message, userId)) {
                messages.remove(message)
                refreshAdapter(-1)
                break
            }
        }
    }

    /**
     * Passing -1 refreshes every row, and any other value refreshes that single row; the height is
     * recomputed in both cases.
     */
    private fun refreshAdapter(position: Int) {
        if (position == -1) {
            adapter.notifyDataSetChanged()
        } else {
            adapter.notifyItemChanged(position)
        }
        updateHeight()
    }

    private fun applyToAllMessages(userId: String, position: Int) {
        if (messages.isEmpty()) return
        for (message in messages) {
            matchesUserId(message, userId)
        }
    }

    /**
     * Returns false if the content, its userInfo or the userId is null; otherwise it compares the
     * ids with structural equality.
     */
    private fun matchesUserId(message: DlLiveChatControlView.Message, userId: String?): Boolean {
        return if (message.getContent() != null && message.getContent().userInfo != null && userId != null) {
            message.getContent().userInfo.id == userId
        } else false
    }

    /**
     * Lookups run on first use through findViewById on this panel. A null result is stored but
     * counts as a miss, so it is searched for again next time.
     */
    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }

    /**
     * After clearing, each id is looked up again through findViewById on its next request.
     */
    fun clearViewCache() {
        if (viewCache != null) {
            viewCache!!.clear()
        }
    }

    override fun onRelayMessageAction(message: DlLiveChatControlView.Message?, position: Int, userId: String?) {
    }

    /**
     * Binds the shared message list. Clicks on any row button arrive in this adapter's onClick.
     */
    inner class RelayAdapter(val datas: List<DlLiveChatControlView.Message>) : RecyclerView.Adapter<RelayAdapter.RelayViewHolder>(), View.OnClickListener {

        inner class RelayViewHolder : RecyclerView.ViewHolder {
            val usernameView: TextView
            val relayTipView: TextView
            val abortImage: ImageView
            val refuseImage: ImageView
            val masterImage: ImageView
            val deputyImage: ImageView

            /**
             * Three buttons forward clicks through lambdas and the abort button uses the adapter
             * directly, so every click ends in onClick.
             */
            constructor(itemView: View) : super(itemView) {
                usernameView = itemView.findViewById<MarqueeTextView>(R.id.tv_username)
                relayTipView = itemView.findViewById(R.id.tv_relay_tip)
                abortImage = itemView.findViewById(R.id.img_abort_relay)
                refuseImage = itemView.findViewById(R.id.img_refuse)
                masterImage = itemView.findViewById(R.id.img_master)
                deputyImage = itemView.findViewById(R.id.img_deputy)
                refuseImage.setOnClickListener { view: View -> onClick(view) }
                masterImage.setOnClickListener { view: View -> onClick(view) }
                deputyImage.setOnClickListener { view: View -> onClick(view) }
                abortImage.setOnClickListener(this@RelayAdapter)
            }
        }

        @SuppressLint("InflateParams")
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RelayViewHolder {
            // The item is inflated without a parent, so its root layout attributes are not
            // resolved against the list.
            val view = LayoutInflater.from(context).inflate(R.layout.dl_live_relay_msg_item, null)
            return RelayViewHolder(view)
        }

        override fun onBindViewHolder(holder: RelayViewHolder, position: Int) {
            // Each bound message must have content and userInfo; the !! throws on either one being
            // null.
            val format = String.format(resources.getString(R.string.dl_menu_user_name_pre), datas[position].getContent()!!.userInfo!!.name)
            holder.usernameView.text = format
            holder.relayTipView.text = resources.getString(
                    if (datas[position].getContent()!!.flag == askFlag) R.string.dl_menu_ask_for_relay else R.string.dl_menu_relaying)
            holder.relayTipView.setTextColor(Color.parseColor(if (datas[position].getContent()!!.flag == askFlag) "#60CEF6" else "#FFA246"))
            // Tags are reset on every bind, so a recycled holder always carries its current row
            // index for onClick.
            holder.abortImage.tag = position
            holder.masterImage.tag = position
            holder.deputyImage.tag = position
            holder.refuseImage.tag = position
            // An active relay shows only the abort button; any other flag shows refuse, master and
            // deputy.
            if (datas[position].getContent()!!.flag == relayFlag) {
                holder.refuseImage.visibility = GONE
                holder.masterImage.visibility = GONE
                holder.deputyImage.visibility = GONE
                holder.abortImage.visibility = VISIBLE
            } else {
                holder.refuseImage.visibility = VISIBLE
                holder.masterImage.visibility = VISIBLE
                holder.deputyImage.visibility = VISIBLE
                holder.abortImage.visibility = GONE
            }
            // The 4dp bottom padding forms the gap that updateHeight adds between rows.
            holder.itemView.setPadding(0, 0, 0, CommonUtils.dip2px(this@DlLiveRelayMsgView.context, 4f))
        }

        override fun getItemCount(): Int {
            return datas.size
        }

        override fun onClick(v: View?) {
            // Reads the row index that onBindViewHolder stored as an Int tag.
            val position = v!!.tag as Int
            when (v.id) {
                R.id.img_abort_relay -> {}
                R.id.img_refuse -> {}
                R.id.img_master -> {}
                R.id.img_deputy -> {}
            }
        }
    }
}
