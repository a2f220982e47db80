/*
 * Full-screen rating dialog that loads a summary of the used server and a list of complaint
 * reasons as soon as it is built, then lets the user pick stars and, for low ratings, reasons
 * before uploading the score. The constructor inflates the layout and fires both presenter
 * requests. Their callbacks fill the text views and the reason adapter, possibly before the dialog
 * is shown. Star changes drive the reason list's visibility, and reason clicks add to or remove
 * from selectedReasons. The commit button validates, dismisses, and uploads the star count, the
 * reasons as JSON and the cached server info.
 */
package com.lornelia.cloud.app.serviceinfo.scorsystem;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lornelia.cloud.R;
import com.lornelia.cloud.app.serviceinfo.scorsystem.bean.ScoreReason;
import com.lornelia.cloud.app.serviceinfo.scorsystem.bean.UploadScoreReason;
import com.lornelia.cloud.app.serviceinfo.scorsystem.bean.UsedServerInfo;
import com.lornelia.cloud.module.callback.ScoreUploadCallback;
import com.lornelia.cloud.module.callback.UsedServerInfoCallback;
import com.lornelia.cloud.module.callback.ScoreReasonCallback;
import com.lornelia.cloud.module.presenter.ScorePresenter;
import com.lornelia.cloud.util.DateUtils;
import com.lornelia.dlbaselib.adapter.BaseRecyclerAdapter;
import com.lornelia.dlbaselib.adapter.listener.ItemClickListener;
import com.lornelia.cloud.util.JsonUtil;
import com.lornelia.gamestream.core.config.SupportForApp;
import com.lornelia.gamestream.core.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ScoreDialog extends AlertDialog implements View.OnClickListener {
    private final String serverId;
    private final String connectionId;
    /**
     * Whole-star rating from the rating bar; it stays 0 until the user touches the bar, and
     * submitScore treats 0 as not yet rated.
     */
    private int starCount;

    private ScorePresenter scorePresenter;

    private UsedServerInfoCallback serverInfoCallback;
    private ScoreUploadCallback uploadCallback;
    private ScoreReasonCallback reasonCallback;

    private View rootView;
    private RecyclerView rvReason;
    private ScoreReasonAdapter reasonAdapter;
    private List<ScoreReason> reasonList;
    private String[] starDescriptions;

    private TextView tvComment;
    private TextView tvCommentTip;
    private TextView tvUsedServiceArea;
    private TextView tvUsedYundou;
    private TextView tvUsedTime;
    private TextView tvUsedService;
    private TextView tvCommit;
    private ImageView imgClose;
    private UsedServerInfo serverInfo;

    /**
     * Reasons the user has ticked, in click order; on submit they are turned into JSON as they
     * stand.
     */
    private final List<UploadScoreReason> selectedReasons = new ArrayList<>();
    /**
     * Full measured height of the reason list, 0 until its first non-empty layout;
     * toggleReasonList does nothing while it is 0.
     */
    private int reasonListHeight;
    /**
     * Built on the first showReasonList call and reused after that.
     */
    private Animation scaleAnimation;


    /**
     * Building the dialog already starts both presenter requests, so creating one without showing
     * it still triggers them.
     */
    public ScoreDialog(Context context,String serverId,String connectionId) {
        super(context, R.style.star_scroing_dialog);
        this.serverId = serverId;
        this.connectionId=connectionId;
        initViews(context);
    }


    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        // Compares against the two views wired in initViews; clicks on any other view are ignored.
        if(v.equals(tvCommit)){
            submitScore();
        }else if(v.equals(imgClose)){
            this.dismiss();
        }
    }

    @Override
    public void show() {
        // Showing is skipped while the owning activity is finishing, and any exception thrown
        // while showing is swallowed, so a failed show leaves the dialog hidden without notice.
        try {
            if(getContext() instanceof Activity) {
                if(((Activity)getContext()).isFinishing()) {
                    return;
                }
            }
            super.show();
            // Runs after super.show so the inflated layout replaces the content AlertDialog sets
            // up when first shown, and the window is stretched to full screen.
            fillWindow();
        }catch (Exception ignored) {
        }

    }

    /**
     * Reveals the list with a scale-up from its centre; the early return keeps a second low rating
     * from restarting the animation.
     */
    private void showReasonList() {
        if(rvReason.getVisibility() == View.VISIBLE){
            return;
        }
        rvReason.setVisibility(View.VISIBLE);
        if (scaleAnimation == null) {
            scaleAnimation = new ScaleAnimation(0, 1,
                    0, 1, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(500);
            scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        rvReason.startAnimation(scaleAnimation);
    }


    /**
     * 初始化回调到presenter
     */
    private void initCallbacks() {
        // Success only clears the quality delay time stored for this connection. Failure is
        // ignored, and the dialog is already dismissed by the time either runs.
        uploadCallback=new ScoreUploadCallback() {
            @Override
            public void onFailure() {

            }

            @Override
            public void onSuccess() {
                SupportForApp.getInstance().removeQualityDelayTime(connectionId);
            }
        };
        reasonCallback=new ScoreReasonCallback() {
            @Override
            public void onSuccess(List<ScoreReason> data) {
                // A null list is stored but not passed to the adapter, which keeps whatever it
                // showed before.
                reasonList = data;
                if (reasonList != null) {
                    reasonAdapter.setNewData(reasonList);
                }
            }

            @Override
            public void onFail(boolean b, String msg) {

            }
        };

        serverInfoCallback=new UsedServerInfoCallback() {
            @Override
            public void onSuccess(UsedServerInfo data) {
                // Stores the info for submitScore even when it is null.
                bindServerInfo(data);
            }

            @Override
            public void onFail(boolean b, String msg) {

            }
        };
    }

    /**
     * Gives the window the inflated root view and makes it match its parent in both directions.
     */
    private void fillWindow() {
        getWindow().setContentView(rootView);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
    }

    private void initViews(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_scoring_system, null);
        CustomRatingBar ratingBar = rootView.findViewById(R.id.rb_stars);
        tvComment = rootView.findViewById(R.id.tv_comment);
        tvCommentTip = rootView.findViewById(R.id.tv_comment_tip);
        tvUsedServiceArea = rootView.findViewById(R.id.tv_used_service_area);
        tvUsedYundou = rootView.findViewById(R.id.tv_used_yundou);
        tvUsedTime = rootView.findViewById(R.id.tv_used_time);
        tvUsedService = rootView.findViewById(R.id.tv_used_service);
        tvCommit = rootView.findViewById(R.id.tv_commit);
        rvReason = rootView.findViewById(R.id.rv_reason);
        imgClose = rootView.findViewById(com.lornelia.cloud.tv.R.id.img_close);
        // This array is indexed by the rating bar's progress in onStarChanged, so its length must
        // cover every progress value the bar can report.
        starDescriptions = getContext().getResources().getStringArray(R.array.star_scoring);
        reasonAdapter = new ScoreReasonAdapter(getContext());
        rvReason.setLayoutManager(new LinearLayoutManager(getContext()));
        rvReason.setFocusableInTouchMode(false);
        rvReason.setAdapter(reasonAdapter);
        // Every item touch replaces the adapter's single reason listener, so a later tick inside a
        // row is resolved against the row touched last. The item's checked flag then decides
        // whether the reason is added or removed.
        rvReason.addOnItemTouchListener(new ItemClickListener() {
            @Override
            public void onItemClicked(BaseRecyclerAdapter adapter, View view, int itemPosition) {
                reasonAdapter.setReasonClickListener(new ScoreReasonAdapter.ReasonClickListener() {
                    @Override
                    public void onClicked(int position) {
                        ScoreReason item = (ScoreReason) adapter.getItem(itemPosition);
                        UploadScoreReason uploadReason = new UploadScoreReason
                                (item.getCate_id(),
                                        item.getCate_content().get(position).getContent());
                        if (item.getCate_content().get(position).isChecked()) {
                            selectedReasons.add(uploadReason);
                        } else {
                            removeReason(uploadReason);
                        }
                    }
                });
            }
        });
        // Remember the full list height once it has been laid out, for the collapse animation
        rvReason.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Layout passes with height 0 are skipped, so the listener stays registered until
                // the list is really sized. It then removes itself, so the height is captured
                // once.
                if (rvReason.getHeight() > 0) {
                    rvReason.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    reasonListHeight = rvReason.getHeight();
                }
            }
        });
        tvCommit.setOnClickListener(this);
        imgClose.setOnClickListener(this);

        ratingBar.setStarChangeListener(new CustomRatingBar.StarChangeListener() {
            @Override
            public void onStarChanged(float star, int progress) {
                // The float rating is truncated, so for example 2.5 stars becomes 2 and still
                // needs a reason.
                starCount = (int) star;
                if (tvComment.getVisibility() != View.VISIBLE) {
                    tvComment.setVisibility(View.VISIBLE);
                }
                tvComment.setText(starDescriptions[progress]);
                // Two stars or fewer require picking a reason
                if (starCount <= 2) {
                    tvCommentTip.setVisibility(View.VISIBLE);
                    showReasonList();
                } else {
                    tvCommentTip.setVisibility(View.GONE);
                    // Hiding uses the height collapse rather than the scale animation; this is the
                    // only call to toggleReasonList and it always asks for GONE.
                    toggleReasonList(View.GONE);
                }
            }


        });
        scorePresenter = new ScorePresenter();

        // The callbacks must exist before the two requests below, which receive them.
        initCallbacks();

        scorePresenter.requestUsedServerInfo(serverId, serverInfoCallback);
        scorePresenter.requestScoreReasons(reasonCallback);
    }

    /**
     * Matches on category id and content rather than identity, because each click builds a new
     * UploadScoreReason. Only the first match is removed, and the loop breaks right after, so the
     * list is never iterated again once changed. An empty list or a null argument returns at once.
     */
    private void removeReason(UploadScoreReason uploadReason) {
        if (selectedReasons.size() == 0 || uploadReason == null) {
            return;
        }
        for (UploadScoreReason reason : selectedReasons) {
            if (reason.getCate_id().equals(uploadReason.getCate_id()) && reason.getContent().equals(uploadReason.getContent())) {
                selectedReasons.remove(reason);
                break;
            }
        }
    }

    private void bindServerInfo(UsedServerInfo data) {
        this.serverInfo = data;
        if (data == null) {
            return;
        }
        tvUsedServiceArea.setText(data.getIdc_title());
        // The amount is followed directly by the unit string, with no separator.
        tvUsedYundou.setText(data.getMoney()+getContext().getString(R.string.yundou));
        tvUsedTime.setText(DateUtils.formatDuration(data.getTotal_time()));
        tvUsedService.setText(data.getSubject());
    }

    /**
     * Checks run in order: no rating at all is rejected first, then a rating of 1 or 2 needs at
     * least one reason. For example, 2 stars with an empty list shows the select-reason toast and
     * keeps the dialog open.
     */
    private void submitScore() {
        if (starCount <= 0) {
            ToastUtil.getInstance().show(getContext().getString(R.string.scoring_please_score));
            return;
        }
        if (starCount <= 2 && selectedReasons.size() == 0) {
            ToastUtil.getInstance().show(getContext().getString(R.string.scoring_select_reason));
            return;
        }

        // The dialog closes before the upload starts, so nothing here shows an upload failure.
        dismiss();

        // serverInfo is whatever the info request returned, or null if it has not answered or
        // returned nothing.
        scorePresenter.uploadScore(getContext(), serverId,
                connectionId,
                starCount + "",
                JsonUtil.toJson(selectedReasons),
                serverInfo,
                uploadCallback);

    }


    // Animates the reason list height between 0 and its measured height
    private void toggleReasonList(int showType) {
        // If the list is already in the requested state, nothing animates. If the height is not
        // measured yet, nothing changes at all, not even visibility.
        if (showType == rvReason.getVisibility()) {
            return;
        }
        if (reasonListHeight > 0) {
            ValueAnimator animator;
            if (showType == View.VISIBLE) {
                rvReason.setVisibility(showType);
                // Starts at 1 because the update listener treats 0 as the end of a collapse.
                animator = ValueAnimator.ofInt(1,reasonListHeight);
            } else {
                animator = ValueAnimator.ofInt(reasonListHeight, 0);
            }
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int height = (int) animation.getAnimatedValue();
                    // A value of 0 ends a collapse: the list becomes GONE and gets its full height
                    // back, so the next showReasonList scale-up shows it at full size. For
                    // example, with 300 px, hiding animates from 300 down to 0, then resets the
                    // height to 300 while the list is hidden.
                    if(height!=0){
                        rvReason.getLayoutParams().height = height;
                        rvReason.requestLayout();
                    }else {
                        rvReason.setVisibility(View.GONE);
                        rvReason.getLayoutParams().height = reasonListHeight;
                        rvReason.requestLayout();
                    }
                }

            });
            animator.setDuration(500);
            animator.start();
        }
    }


}
