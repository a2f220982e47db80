/*
 * Binds each Children reply to one item_comment_detail row with its avatar, name, content,
 * relative time and like count. User actions are not handled here. Like and delete taps are
 * reported through a ViewPositionListener as the clicked view, the row's adapter position and a
 * fixed action code. The host must register the listener; with none set, taps do nothing.
 */
package com.lornelia.cloud.comment.adapter

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.lornelia.cloud.R
import com.lornelia.cloud.bean.Children
import com.lornelia.cloud.core.base.BaseMultiTypeAdapter
import com.lornelia.cloud.connect.ViewPositionListener
import com.lornelia.cloud.util.AppPrefs
import com.lornelia.cloud.util.DateUtils
import com.lornelia.cloud.util.GlideUtils
import com.lornelia.dlbaselib.adapter.BaseViewHolder2
import com.lornelia.dlbaselib.util.ScreenUtils

class CommentDetailAdapter : BaseMultiTypeAdapter<Children>(R.layout.item_comment_detail) {

    /**
     * While this is null, taps are silently ignored, because both handlers call it through ?.
     */
    var listener: ViewPositionListener? = null

    fun setViewPositionListener(listener: ViewPositionListener) {
        this.listener = listener
    }

    override fun convert(helper: BaseViewHolder2, item: Children) {
        GlideUtils.loadWithPlaceholderRes(context, item.avatar, helper.getView(R.id.iv_avatar), R.mipmap.icon_default_02)
        helper.setText(R.id.tv_user_name, item.realname)
        helper.setText(R.id.tv_content, item.content)
        // Only the last row by position gets the other view_bottom state.
        if (helper.getAdapterPosition() != data.size - 1) {
            helper.setGone(R.id.view_bottom, true)
        } else {
            helper.setGone(R.id.view_bottom, false)
        }
        helper.setText(R.id.tv_reply_time, DateUtils.getRelativeTime(item.created_at))
        helper.setText(R.id.tv_comment_like, item.like_num.toString())
        //点赞图片
        val likedDrawable = ContextCompat.getDrawable(context, R.mipmap.ic_comment_like_red)
        // The icons are given 12dp bounds because setCompoundDrawables ignores drawables without
        // them.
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
        helper.getView<TextView>(R.id.tv_comment_like).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // getAdapterPosition is read at tap time rather than at bind time, so the reported
                // index follows later inserts or removals; code 101 marks a like tap.
                listener?.onPositionChanged(
                    v,
                    helper.getAdapterPosition(),
                    101
                )
            }
        })
        // The delete view is reset on every bind so a recycled row from the user's own reply does
        // not keep it; it is switched on only when the stored User_Name_Key value matches
        // item.username.
        helper.setGone(R.id.tv_comment_delete, false)
        if (item.username == AppPrefs.getPrefFrom(context, "User_Name_Key", "")) {
            helper.setGone(R.id.tv_comment_delete, true)
            helper.getView<TextView>(R.id.tv_comment_delete).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Code 102 marks a delete tap, which lets the shared listener tell it apart
                    // from likes.
                    listener?.onPositionChanged(
                        v,
                        helper.getAdapterPosition(),
                        102
                    )
                }
            })
        }
    }
}
