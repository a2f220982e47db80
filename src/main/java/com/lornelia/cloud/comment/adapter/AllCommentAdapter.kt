/*
 * Binds each CommentsListBean to one item_all_comment row: avatar, name, content, a play-time
 * label, relative post time, a like count with its icon, up to two reply previews plus a total, a
 * five-star rating and an owner-only delete action. Every bind reads only the item, the inherited
 * data list and the User_Name_Key preference. Like and delete taps go to the hosting
 * AllCommentsActivity, so the adapter works only when its context is that activity.
 */
package com.lornelia.cloud.comment.adapter

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.lornelia.cloud.R
import com.lornelia.cloud.app.serviceinfo.allcomments.AllCommentsActivity
import com.lornelia.cloud.bean.CommentsListBean
import com.lornelia.cloud.core.base.BaseMultiTypeAdapter
import com.lornelia.cloud.util.AppPrefs
import com.lornelia.cloud.util.DateUtils
import com.lornelia.cloud.util.GlideUtils
import com.lornelia.dlbaselib.adapter.BaseViewHolder2
import com.lornelia.dlbaselib.util.ScreenUtils

class AllCommentAdapter : BaseMultiTypeAdapter<CommentsListBean>(R.layout.item_all_comment) {

    var commentId: String? = null

    /**
     * RecyclerView reuses rows, so every view here is either set on each branch or reset first; a
     * view left untouched would still show the previous item's state.
     */
    override fun convert(helper: BaseViewHolder2, item: CommentsListBean) {
        GlideUtils.loadWithPlaceholderRes(context, item.avatar, helper.getView(R.id.iv_avatar), R.mipmap.icon_default_02)
        helper.setText(R.id.tv_user_name, item.realname)
        helper.setText(R.id.tv_content, item.content)
        // Integer division and remainder split used_length into hour and minute parts: 135 gives 2
        // and 15, and 59 gives 0 and 59.
        helper.setText(
            R.id.tv_use_time, "游戏时长：" + (item.used_length / 60).toString()
                + "小时" + (item.used_length % 60).toString() + "分钟"
        )
        // Only the row whose position equals the last index of data gets the other view_bottom
        // state; with a single item, position 0 equals 0 and takes the else branch.
        if (helper.getAdapterPosition() != data.size - 1) {
            helper.setGone(R.id.view_bottom, true)
        } else {
            helper.setGone(R.id.view_bottom, false)
        }
        helper.setText(R.id.tv_reply_time, DateUtils.getRelativeTime(item.created_at))
        helper.setText(R.id.tv_comment_like, item.like_num.toString())
        // The flag passed for ll_reply is true only when the item has at least one child reply.
        if (item.children.isNotEmpty()) {
            helper.setGone(R.id.ll_reply, true)
        } else {
            helper.setGone(R.id.ll_reply, false)
        }
        // Both extra reply views are reset before the loop, which only switches them on for a
        // second or third reply; without this a recycled row would keep them from an earlier item.
        helper.setGone(R.id.tv_reply_second, false)
        helper.setGone(R.id.tv_check_all, false)
        //点赞图片
        val likedDrawable = ContextCompat.getDrawable(context, R.mipmap.ic_comment_like_red)
        // setCompoundDrawables draws nothing without bounds, so each icon is given a 12dp square
        // first; a missing resource makes the !! throw.
        likedDrawable!!.setBounds(
            0, 0, ScreenUtils.dp2px(
                context,
                12f
            ), ScreenUtils.dp2px(context, 12f)
        )
        val likeDrawable = ContextCompat.getDrawable(context, R.mipmap.ic_comment_detail_like)
        likeDrawable!!.setBounds(
            0, 0, ScreenUtils.dp2px(
                context,
                12f
            ), ScreenUtils.dp2px(context, 12f)
        )
        helper.getView<TextView>(R.id.tv_comment_like)
            .setCompoundDrawables(if (item.is_like) likedDrawable else likeDrawable, null, null, null)
        // Replies are placed by index: 0 fills tv_reply_first, 1 shows and fills tv_reply_second,
        // and every later index rewrites tv_check_all with the total, so 4 replies give two
        // previews and a label carrying 4.
        for (i in item.children.indices) {
            val builder = SpannableString(item.children[i].realname + "：" + item.children[i].content)
            // The span colors only the name and the full-width colon: for a three-character name
            // it runs from 0 to 4 and leaves the content in the view's default color.
            builder.setSpan(
                ForegroundColorSpan(Color.parseColor("#333333")), 0,
                (item.children[i].realname + "：").length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            if (i == 0) {
                helper.setText(R.id.tv_reply_first, builder)
            } else if (1 == i) {
                helper.setGone(R.id.tv_reply_second, true)
                helper.setText(R.id.tv_reply_second, builder)
            } else {
                helper.setGone(R.id.tv_check_all, true)
                helper.setText(R.id.tv_check_all, "查看全部" + item.children.size.toString() + "条评论")
            }
        }
        // The listener captures this bind's item, so a recycled row reports the comment now shown;
        // the cast throws if the context is not an AllCommentsActivity.
        helper.getView<TextView>(R.id.tv_comment_like).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                (context as AllCommentsActivity).likeComment(item.id)
            }
        })
        //回复图片
        val deleteComment = ContextCompat.getDrawable(context, R.mipmap.ic_comment_detail_delete)
        deleteComment!!.setBounds(
            0, 0, ScreenUtils.dp2px(
                context,
                12f
            ), ScreenUtils.dp2px(context, 12f)
        )
        val replyComment = ContextCompat.getDrawable(context, R.mipmap.ic_comment_reply_gray)
        replyComment!!.setBounds(
            0, 0, ScreenUtils.dp2px(
                context,
                12f
            ), ScreenUtils.dp2px(context, 12f)
        )
        // The owner test compares item.username with the stored User_Name_Key value, defaulting to
        // an empty string, and is repeated below for text and clicks, so the two checks must stay
        // in step.
        helper.getView<TextView>(R.id.tv_comment_reply)
            .setCompoundDrawables(
                if (item.username == AppPrefs.getPrefFrom(context, "User_Name_Key", ""))
                    deleteComment else replyComment, null, null, null
            )
        if (item.username == AppPrefs.getPrefFrom(
                context, "User_Name_Key", ""
            )
        ) {
            helper.setText(R.id.tv_comment_reply, "删除")
            helper.getView<TextView>(R.id.tv_comment_reply).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    (context as AllCommentsActivity).deleteComment(item.id)
                }
            })
        } else {
            // For someone else's comment the action shows the reply count and is made inert.
            helper.setText(R.id.tv_comment_reply, item.children.size.toString())
            helper.getView<TextView>(R.id.tv_comment_reply).setOnClickListener(null)
            // This must come after the null listener, because View.setOnClickListener marks the
            // view clickable again even when given null.
            helper.getView<TextView>(R.id.tv_comment_reply).isClickable = false
        }
        //设置图片
        GlideUtils.loadWithPlaceholderRes(
            context,
            if (item.star_level >= 1) R.mipmap.ic_comments_star_choose else R.mipmap.ic_comments_star_gray,
            helper.getView(R.id.iv_star_1),
            if (item.star_level >= 1) R.mipmap.ic_comments_star_choose else R.mipmap.ic_comments_star_gray
        )
        // Star n is lit when star_level is at least n, so star_level 3 lights stars 1 to 3 and
        // grays 4 and 5; the same resource is passed as both image and placeholder.
        GlideUtils.loadWithPlaceholderRes(
            context,
            if (item.star_level >= 2) R.mipmap.ic_comments_star_choose else R.mipmap.ic_comments_star_gray,
            helper.getView(R.id.iv_star_2),
            if (item.star_level >= 2) R.mipmap.ic_comments_star_choose else R.mipmap.ic_comments_star_gray
        )
        GlideUtils.loadWithPlaceholderRes(
            context,
            if (item.star_level >= 3) R.mipmap.ic_comments_star_choose else R.mipmap.ic_comments_star_gray,
            helper.getView(R.id.iv_star_3),
            if (item.star_level >= 3) R.mipmap.ic_comments_star_choose else R.mipmap.ic_comments_star_gray
        )
        GlideUtils.loadWithPlaceholderRes(
            context,
            if (item.star_level >= 4) R.mipmap.ic_comments_star_choose else R.mipmap.ic_comments_star_gray,
            helper.getView(R.id.iv_star_4),
            if (item.star_level >= 4) R.mipmap.ic_comments_star_choose else R.mipmap.ic_comments_star_gray
        )
        // The fifth star tests equality, so it lights only when star_level is exactly 5.
        GlideUtils.loadWithPlaceholderRes(
            context,
            if (item.star_level == 5) R.mipmap.ic_comments_star_choose else R.mipmap.ic_comments_star_gray,
            helper.getView(R.id.iv_star_5),
            if (item.star_level == 5) R.mipmap.ic_comments_star_choose else R.mipmap.ic_comments_star_gray
        )
    }
}
