/*
 * Bottom sheet, two thirds of the screen tall, that lists expansions with a switch each and
 * forwards user actions to an ExpandActionListener as an action code plus goods id. showWithData
 * fills the adapter or shows the empty state, dims the window and shows the sheet at the bottom;
 * dismiss restores alpha and sends action 0. The inner ExpandAdapter keeps the bound switches in a
 * list it shares with the one-key button: toggleAll turns every clickable switch on if none is
 * checked and off otherwise, and each switch change relabels that button. Items with goods status
 * 0 cannot stay switched on.
 */
package com.lornelia.cloud.wiget.popup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lornelia.cloud.R;
import com.lornelia.cloud.app.expandmall.ExpandMallActivity;
import com.lornelia.cloud.bean.ExpandStartListBean;
import com.lornelia.cloud.wiget.view.ExpandPopSgImageView;
import com.lornelia.dlbaselib.adapter.BaseQuickAdapter2;
import com.lornelia.dlbaselib.adapter.BaseViewHolder2;
import com.lornelia.dlbaselib.util.DensityUtil;
import com.lornelia.dlbaselib.util.ScreenUtils;
import com.lornelia.dlbaselib.util.ToastUtil2;

import java.util.ArrayList;
import java.util.List;

public class ServiceExpandPopup extends BasePopup implements View.OnClickListener{

    /**
     * Action codes passed as the first argument of onExpandAction; dismiss sends ACTION_NONE's
     * value 0 with goods id 0.
     */
    public static final int ACTION_NONE = 0;
    public static final int ACTION_SELECT_ON = 1;    //选中
    public static final int ACTION_SELECT_OFF = 2;    //取消选中
    public static final int ACTION_START_ALL = 3;
    public static final int ACTION_CLOSE_ALL = 4;

    private final Context context;
    private boolean expandFlag;
    private final ExpandActionListener listener;
    private TextView oneKeyView;
    private FrameLayout emptyView;
    private ExpandAdapter adapter;

    /**
     * Set by toggleAll: true when the last one-key press started all items, false when it closed
     * them; the star view callback reads it.
     */
    private boolean oneKeyOn;
    private final Drawable closeDrawable;
    private final Drawable startDrawable;

    public ServiceExpandPopup(Context context, ExpandActionListener listener) {
        super(context, R.layout.pop_service_expand);

        this.context = context;
        this.listener = listener;

        closeDrawable = ContextCompat.getDrawable(context, R.mipmap.ic_onekey_close);
        startDrawable = ContextCompat.getDrawable(context, R.mipmap.ic_onekey_start);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setOutsideTouchable(false);
        // Needs an Activity context for the cast; for example, a 2400 px screen height gives 2400
        // * 2 / 3 = 1600 px.
        setHeight(DensityUtil.getScreenHeight((Activity) context) * 2 / 3);

        initViews();
    }

    private void initViews() {
        TextView expandMallView = findView(R.id.tv_expand_mall);
        oneKeyView = findView(R.id.tv_one_key);
        emptyView = findView(R.id.fl_empty);
        RecyclerView recycler = findView(R.id.rv_service_expand);

        recycler.setLayoutManager(new LinearLayoutManager(context));
        recycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                // Only the last row gets 100 px of extra space below it.
                if(parent.getChildLayoutPosition(view) == state.getItemCount() - 1){
                    outRect.bottom = 100;
                }
            }
        });

        adapter = new ExpandAdapter();

        adapter.bindToRecyclerView(recycler);

        expandMallView.setOnClickListener(this);
        oneKeyView.setOnClickListener(this);
        findView(R.id.iv_close).setOnClickListener(this);
    }

    @Override
    public void dismiss() {
        try {
            // When the context is no longer alive, nothing happens at all: the window stays, no
            // action is sent and alpha is not restored.
            if (isContextAlive()) {
                super.dismiss();
                // Sent after the window closes, whether it was closed by the close icon, the mall
                // link or a caller.
                listener.onExpandAction(0,0);
                setWindowAlpha(1f);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.iv_close){
            dismiss();
        }else if(id == R.id.tv_expand_mall){
            context.startActivity(new Intent(context, ExpandMallActivity.class));
            dismiss();
        }else if(id == R.id.tv_one_key){
            // The one-key button goes through the adapter, which decides between starting and
            // closing everything.
            adapter.toggleAll();
        }
    }

    /**
     * Returns the adapter created in initViews; nothing is initialized here.
     */
    public ExpandAdapter initPopup(){
        return adapter;
    }



    public void showWithData(View parent, ExpandStartListBean data) {
        // A null bean, a null list or an empty list all show the empty state and leave the
        // adapter's earlier data untouched.
        if(data == null || data.getList() == null || data.getList().size() ==0){   //没有数据显示空态
            emptyView.setVisibility(View.VISIBLE);
        }else{
            emptyView.setVisibility(View.GONE);
            adapter.setNewData(data.getList());
        }

        // Dimmed to 0.5 before showing; dismiss sets it back to 1.
        setWindowAlpha(0.5f);

        showAtLocation(parent, Gravity.BOTTOM, 0,0);
    }

    @Override
    public void setWindowAlpha(float alpha) {
        // Casts getContext() to Activity and changes the alpha of its whole window.
        WindowManager.LayoutParams params = ((Activity)getContext()).getWindow().getAttributes();
        params.alpha = alpha;
        ((Activity)getContext()).getWindow().setAttributes(params);
    }

    public class ExpandAdapter extends BaseQuickAdapter2<ExpandStartListBean.ListBean, BaseViewHolder2> {

        /**
         * Holds each bound row view's switch once and is never cleared. Entries do not line up
         * with adapter positions.
         */
        private final List<Switch> checkedSwitches = new ArrayList<>();
        private final List<ExpandPopSgImageView> starViews = new ArrayList<>();

        /**
         * Index into checkedSwitches of the switch the user last clicked; stays -1 until a click
         * happens.
         */
        private int lastCheckedIndex = -1;

        public ExpandAdapter() {
            super(R.layout.item_service_expand_pop2);
        }

        /**
         * True if at least one remembered switch is checked; an empty list gives false.
         */
        public boolean hasCheckedItem(){
            boolean hasChecked = false;
            for (Switch checkedSwitch : checkedSwitches) {
                if(checkedSwitch.isChecked()){
                    hasChecked = true;
                }
            }

            return hasChecked;
        }

        public void toggleAll(){
            // Example: with two switches and one checked, hasChecked is true, so oneKeyOn becomes
            // false, the listener gets ACTION_CLOSE_ALL and each clickable switch is set to false.
            boolean hasChecked = hasCheckedItem();

            if(!hasChecked){
                oneKeyOn = true;
            }else{
                oneKeyOn = false;
            }

            if(oneKeyOn){
                listener.onExpandAction(ServiceExpandPopup.ACTION_START_ALL, 0);
            }else{
                listener.onExpandAction(ServiceExpandPopup.ACTION_CLOSE_ALL,0);
            }


            for (Switch checkedSwitch : checkedSwitches) {
                // Switches of status-0 items were made non-clickable and are skipped. setChecked
                // fires each row's checked-change listener, which restyles the row and the one-key
                // label, but not its click listener, so no per-item SELECT actions are sent.
                if(checkedSwitch.isClickable()){
                    checkedSwitch.setChecked(hasChecked ? false : true);
                }
            }
        }

        public void uncheckLast(){
            // Unchecks the switch found through lastCheckedIndex.
            checkedSwitches.get(lastCheckedIndex).setChecked(false);
        }

        @Override
        protected void convert(BaseViewHolder2 helper, ExpandStartListBean.ListBean item) {
            Switch expandSwitch = helper.itemView.findViewById(R.id.switch_expand);
            ImageView expandIv = helper.itemView.findViewById(R.id.iv_expand);
            TextView expandNameTv = helper.itemView.findViewById(R.id.tv_expand_name);
            TextView expandTypeTv = helper.itemView.findViewById(R.id.tv_expand_type);
            View vBg = helper.itemView.findViewById(R.id.v_bg);
            View vBgSg = helper.itemView.findViewById(R.id.v_bg_sg);

            String tag = "position==" + (helper.getAdapterPosition()) + "item==" + item.toString();

            expandNameTv.setText(item.getGoods_name());
            // Type 4 sets only the label and no icon; any other type changes neither, so a reused
            // row keeps its earlier label and icon.
            switch (item.getType()){
                case 1:
                    expandTypeTv.setText("模组");
                    expandIv.setBackground(ContextCompat.getDrawable(mContext, R.mipmap.ic_mz_checked));
                    break;
                case 2:
                    expandTypeTv.setText("工具");
                    expandIv.setBackground(ContextCompat.getDrawable(mContext, R.mipmap.ic_modifire_checked));
                    break;
                case 3:
                    expandTypeTv.setText("DLC");
                    expandIv.setBackground(ContextCompat.getDrawable(mContext, R.mipmap.ic_dlc_checked));
                    break;
                case 4:
                    expandTypeTv.setText("存档");
                    break;
            }

            ExpandPopSgImageView sgImageView = helper.itemView.findViewById(R.id.iv_star_sg);
            // The contains check stores each switch view once even when its row is bound again.
            if(!checkedSwitches.contains(expandSwitch)){
                checkedSwitches.add(expandSwitch);
            }
            starViews.add(sgImageView);

            // While one-key is on, expanding the star view checks this row's switch.
            sgImageView.setExpandCallback(new ExpandPopSgImageView.OnExpandListener() {
                @Override
                public void onExpand(int position) {
                    if(oneKeyOn){
                        expandSwitch.setChecked(true);
                    }
                }
            }, helper.getAdapterPosition());

            expandSwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // By the time the click listener runs, isChecked already holds the new state,
                    // so a tap that turns the switch on sends ACTION_SELECT_ON with the item's
                    // goods id.
                    if (expandSwitch.isChecked()) {
                        listener.onExpandAction(ACTION_SELECT_ON, item.getGoods_id());

                    } else {
                        listener.onExpandAction(ACTION_SELECT_OFF, item.getGoods_id());
                    }

                    // Because each switch is stored only once, at most one index matches.
                    for (int i = 0; i < checkedSwitches.size(); i++) {
                        if(checkedSwitches.get(i).equals(expandSwitch)){
                            lastCheckedIndex = i;
                        }
                    }
                }
            });

            expandSwitch.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (item.getGoods_status() == 0){
                        ToastUtil2.showToast("下架商品暂无法启用！");
                    }
                    // Returning false lets the touch go on to the switch; for status-0 items the
                    // switch is non-clickable, so the toast is the only response.
                    return false;
                }
            });

            expandSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Only status-1 items are restyled. For any other status an attempt to check
                    // is reverted at once, which runs this listener again with false and does
                    // nothing further.
                    if(item.getGoods_status() == 1){
                        setNameColor(expandNameTv, isChecked);
                        setNameColor(expandTypeTv, isChecked);

                        // A checked row gets the *_unchecked mipmap and an unchecked row the
                        // *_checked one.
                        setTypeIcon(expandIv, isChecked, item.getType());

                        vBg.setVisibility(isChecked ? View.GONE : View.VISIBLE);
                        sgImageView.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                        vBgSg.setVisibility(isChecked ? View.VISIBLE : View.GONE);

                        if(isChecked){
                            boolean oneKey = oneKeyOn;
                        }

                        // The label follows the whole list: any checked switch shows the close-all
                        // text and icon, none shows start-all. Bounds of 16 dp are set because
                        // setCompoundDrawables uses the bounds as given.
                        if(hasCheckedItem()){
                            closeDrawable.setBounds(0,0, ScreenUtils.dp2px(mContext, 16),ScreenUtils.dp2px(mContext, 16));
                            oneKeyView.setText("一键关闭");
                            oneKeyView.setCompoundDrawables(closeDrawable,null,null,null);
                        }else{
                            startDrawable.setBounds(0,0, ScreenUtils.dp2px(mContext, 16),ScreenUtils.dp2px(mContext, 16));
                            oneKeyView.setText("一键启动");
                            oneKeyView.setCompoundDrawables(startDrawable,null,null,null);
                        }
                    }else{
                        if(isChecked){
                            buttonView.setChecked(false);
                        }
                    }
                }
            });

            if(item.getGoods_status() == 0){
                // Making the switch non-clickable also excludes it from toggleAll.
                expandSwitch.setClickable(false);
            }

            // A switch is checked only when the item is open and has status 1; every other
            // combination unchecks it, which also resets a reused row.
            if(item.getIs_open() == 1 && item.getGoods_status() ==1){
                expandSwitch.setChecked(true);
            }else{
                expandSwitch.setChecked(false);
            }
        }

        /**
         * Icons exist only for types 1 to 3; any other type leaves the background unchanged.
         */
        private void setTypeIcon(ImageView iv, boolean isChecked, int type){
            String log = "setIvChecked: " + isChecked;

            switch (type){
                case 1:
                    iv.setBackground(isChecked ? ContextCompat.getDrawable(mContext, R.mipmap.ic_mz_unchecked) :  ContextCompat.getDrawable(mContext, R.mipmap.ic_mz_checked));
                    break;
                case 2:
                    iv.setBackground(isChecked ? ContextCompat.getDrawable(mContext, R.mipmap.ic_modifire_unchecked) :  ContextCompat.getDrawable(mContext, R.mipmap.ic_modifire_checked));
                    break;
                case 3:
                    iv.setBackground(isChecked ? ContextCompat.getDrawable(mContext, R.mipmap.ic_dlc_unchecked) : ContextCompat.getDrawable(mContext, R.mipmap.ic_dlc_checked));
                    break;
            }
        }

        private void setNameColor(TextView nameTv, boolean isChecked){
            // White text for checked rows, cl_33 for unchecked ones.
            nameTv.setTextColor(isChecked ? ContextCompat.getColor(mContext, R.color.white)
                    : ContextCompat.getColor(mContext, R.color.cl_33));
        }
    }

    public interface ExpandActionListener{
        /**
         * goodsId is 0 for the start-all, close-all and dismiss actions.
         */
        void onExpandAction(int action, int goodsId);
    }
}
