/*
 * Binds each CommentsListBean to one item_comment row on the service info screen, showing the same
 * author, content, play time, like, reply-preview and star fields as the full comment list.
 * Tapping the row or the "view all" label opens CommentDetailActivity for that item. Like and
 * delete taps are forwarded to NewServiceInfoActivity. Every tap also calls
 * StatisticsReporter.reportProductPosition with commentId and a fixed code. commentId must be set
 * by the host before users tap; it is read at click time.
 */
package com.lornelia.cloud.comment.adapter

import android.app.Activity
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.lornelia.cloud.R
import com.lornelia.cloud.app.serviceinfo.commentdetail.CommentDetailActivity
import com.lornelia.cloud.app.serviceinfo.serviceinfonew.NewServiceInfoActivity
import com.lornelia.cloud.bean.CommentsListBean
import com.lornelia.cloud.core.base.BaseMultiTypeAdapter
import com.lornelia.cloud.util.AppPrefs
import com.lornelia.cloud.util.DateUtils
import com.lornelia.cloud.util.GlideUtils
import com.lornelia.cloud.util.StatisticsReporter
import com.lornelia.dlbaselib.adapter.BaseViewHolder2
import com.lornelia.dlbaselib.util.ScreenUtils

class CommentAdapter : BaseMultiTypeAdapter<CommentsListBean>(R.layout.item_comment) {

    /**
     * This is forwarded to CommentDetailActivity.start and to every StatisticsReporter call here;
     * if left null, those calls receive null.
     */
    var commentId: String? = null
    /**
     * Each branch sets or resets its views because rows are recycled; listeners are reattached on
     * every bind so they capture the current item.
     */
    override fun convert(helper: BaseViewHolder2, item: CommentsListBean) {
        GlideUtils.loadWithPlaceholderRes(context, item.avatar, helper.getView(R.id.iv_avatar), R.mipmap.icon_default_02)
        helper.setText(R.id.tv_user_name, item.realname)
        helper.setText(R.id.tv_content, item.content)
        // For example, a used_length of 135 gives 2 in the hour slot and 15 in the minute slot.
        helper.setText(
            R.id.tv_use_time, "游戏时长：" + (item.used_length / 60).toString()
                + "小时" + (item.used_length % 60).toString() + "分钟"
        )
        // Only the last row by position gets the other view_bottom state.
        if (helper.getAdapterPosition() != data.size - 1) {
            helper.setGone(R.id.view_bottom, true)
        } else {
            helper.setGone(R.id.view_bottom, false)
        }
        helper.setText(R.id.tv_reply_time, DateUtils.getRelativeTime(item.created_at))
        helper.setText(R.id.tv_comment_like, item.like_num.toString())
        if (item.children.isNotEmpty()) {
            helper.setGone(R.id.ll_reply, true)
        } else {
            helper.setGone(R.id.ll_reply, false)
        }
        // The reply views are reset here because the loop below only switches them on when a
        // second or third reply exists.
        helper.setGone(R.id.tv_reply_second, false)
        helper.setGone(R.id.tv_check_all, false)

        //点赞图片
        val likedDrawable = ContextCompat.getDrawable(context, R.mipmap.ic_comment_liked)
        // Bounds are required for setCompoundDrawables to draw anything; each icon is set to a
        // 12dp square.
        likedDrawable!!.setBounds(
            0, 0, ScreenUtils.dp2px(
                context,
                12f
            ), ScreenUtils.dp2px(context, 12f)
        )
        val likeDrawable = ContextCompat.getDrawable(context, R.mipmap.ic_comment_like)
        likeDrawable!!.setBounds(
            0, 0, ScreenUtils.dp2px(
                context,
                12f
            ), ScreenUtils.dp2px(context, 12f)
        )
        helper.getView<TextView>(R.id.tv_comment_like)
            .setCompoundDrawables(if (item.is_like) likedDrawable else likeDrawable, null, null, null)

        // Index 0 fills the first preview, index 1 shows the second, and each later index rewrites
        // tv_check_all with the full count; so 3 replies show two previews plus a label with 3.
        for (i in item.children.indices) {
            val builder = SpannableString(item.children[i].realname + "：" + item.children[i].content)
            // Only the name and the colon get the white span; for a name "Li" the span covers
            // indices 0 to 3.
            builder.setSpan(
                ForegroundColorSpan(Color.parseColor("#ffffff")), 0,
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
        // This uses the same destination and report code (22) as the row click below, so both
        // entry points open the detail screen the same way.
        helper.getView<TextView>(R.id.tv_check_all).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The cast to Activity? throws if the context is not an Activity.
                CommentDetailActivity.start((context as Activity?), item, commentId)
                StatisticsReporter.reportProductPosition(commentId, 22)
            }
        })
        helper.getView<TextView>(R.id.tv_comment_like).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                (context as NewServiceInfoActivity).onSpeedChanged(item.id)
                StatisticsReporter.reportProductPosition(commentId, 23)
            }
        })
        // Ownership means item.username equals the stored User_Name_Key value; only the owner's
        // row gets the delete text and handler.
        if (item.username == AppPrefs.getPrefFrom(
                context, "User_Name_Key", ""
            )
        ) {
            helper.setText(R.id.tv_comment_reply, "删除")
            helper.getView<TextView>(R.id.tv_comment_reply).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    (context as NewServiceInfoActivity).onPlayTypeChanged(item.id)
                    StatisticsReporter.reportProductPosition(commentId, 25)
                }
            })
        } else {
            helper.setText(R.id.tv_comment_reply, item.children.size.toString())
            helper.getView<TextView>(R.id.tv_comment_reply).setOnClickListener(null)
            // This line must follow the null listener, because setOnClickListener re-enables
            // clicking even for null.
            helper.getView<TextView>(R.id.tv_comment_reply).isClickable = false
        }

        helper.getView<RelativeLayout>(R.id.rl_comment).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                CommentDetailActivity.start((context as Activity?), item, commentId)
                StatisticsReporter.reportProductPosition(commentId, 22)
            }
        })
        //设置图片
        GlideUtils.loadWithPlaceholderRes(
            context,
            if (item.star_level >= 1) R.mipmap.ic_comments_star_choose else R.mipmap.ic_comments_star_gray,
            helper.getView(R.id.iv_star_1),
            if (item.star_level >= 1) R.mipmap.ic_comments_star_choose else R.mipmap.ic_comments_star_gray
        )
        // Star n is lit when star_level is at least n: a level of 4 lights stars 1 to 4.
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
        // The fifth star checks for exactly 5.
        GlideUtils.loadWithPlaceholderRes(
            context,
            if (item.star_level == 5) R.mipmap.ic_comments_star_choose else R.mipmap.ic_comments_star_gray,
            helper.getView(R.id.iv_star_5),
            if (item.star_level == 5) R.mipmap.ic_comments_star_choose else R.mipmap.ic_comments_star_gray
        )
    }
}
