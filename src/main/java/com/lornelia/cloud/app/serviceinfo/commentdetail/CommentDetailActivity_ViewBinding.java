/*
 * Connects CommentDetailActivity's view fields and click handlers to a view tree, and undoes that
 * in unbind. Each id is looked up in the source view, checked for type and stored on the target,
 * and a missing or wrongly typed view fails the constructor. The like, back and reply views all
 * forward clicks to onViewClicked. They are kept in fields so unbind can detach their listeners.
 * After unbind the target is cleared, and a second unbind throws.
 */
package com.lornelia.cloud.app.serviceinfo.commentdetail;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lornelia.cloud.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class CommentDetailActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which marks the bindings as cleared.
   */
  private CommentDetailActivity target;

  /**
   * Views that carry click listeners, kept only so unbind can remove them.
   */
  private View likeView;
  private View backView;
  private View replyView;

  @UiThread
  public CommentDetailActivity_ViewBinding(CommentDetailActivity target) {
    // Searches the whole window, so the content view must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CommentDetailActivity_ViewBinding(final CommentDetailActivity target, View source) {
    this.target = target;

    View view;
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", CircleImageView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
    target.tvUseTime = Utils.findRequiredViewAsType(source, R.id.tv_use_time, "field 'tvUseTime'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    target.tvReplyTime = Utils.findRequiredViewAsType(source, R.id.tv_reply_time, "field 'tvReplyTime'", TextView.class);
    target.tvCommentReply = Utils.findRequiredViewAsType(source, R.id.tv_comment_reply, "field 'tvCommentReply'", TextView.class);
    // tv_comment_like is both a field and a click source, so it is found once, cast to TextView
    // and also given the listener.
    view = Utils.findRequiredView(source, R.id.tv_comment_like, "field 'tvCommentLike' and method 'onViewClicked'");
    target.tvCommentLike = Utils.castView(view, R.id.tv_comment_like, "field 'tvCommentLike'", TextView.class);
    likeView = view;
    // Debouncing listener, so rapid repeated taps are dropped before reaching onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.llBottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'llBottom'", LinearLayout.class);
    target.rvComment = Utils.findRequiredViewAsType(source, R.id.rv_comment, "field 'rvComment'", RecyclerView.class);
    target.etReply = Utils.findRequiredViewAsType(source, R.id.et_reply, "field 'etReply'", EditText.class);
    target.llCommentsSubmit = Utils.findRequiredViewAsType(source, R.id.ll_comments_submit, "field 'llCommentsSubmit'", LinearLayout.class);
    target.ivStar1 = Utils.findRequiredViewAsType(source, R.id.iv_star_1, "field 'ivStar1'", ImageView.class);
    target.ivStar2 = Utils.findRequiredViewAsType(source, R.id.iv_star_2, "field 'ivStar2'", ImageView.class);
    target.ivStar3 = Utils.findRequiredViewAsType(source, R.id.iv_star_3, "field 'ivStar3'", ImageView.class);
    target.ivStar4 = Utils.findRequiredViewAsType(source, R.id.iv_star_4, "field 'ivStar4'", ImageView.class);
    target.ivStar5 = Utils.findRequiredViewAsType(source, R.id.iv_star_5, "field 'ivStar5'", ImageView.class);
    // The back button comes from another R class and gets only a click handler, with no field.
    view = Utils.findRequiredView(source, com.lornelia.cloud.tv.R.id.iv_back, "method 'onViewClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_reply, "method 'onViewClicked'");
    replyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CommentDetailActivity target = this.target;
    // A second unbind finds target null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivAvatar = null;
    target.tvUserName = null;
    target.tvUseTime = null;
    target.tvContent = null;
    target.tvReplyTime = null;
    target.tvCommentReply = null;
    target.tvCommentLike = null;
    target.llBottom = null;
    target.rvComment = null;
    target.etReply = null;
    target.llCommentsSubmit = null;
    target.ivStar1 = null;
    target.ivStar2 = null;
    target.ivStar3 = null;
    target.ivStar4 = null;
    target.ivStar5 = null;

    // Listeners are removed before the views are dropped, so those views no longer reach the
    // activity.
    likeView.setOnClickListener(null);
    likeView = null;
    backView.setOnClickListener(null);
    backView = null;
    replyView.setOnClickListener(null);
    replyView = null;
  }
}
