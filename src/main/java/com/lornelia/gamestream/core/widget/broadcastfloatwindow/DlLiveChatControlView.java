/*
 * Shows a floating live-chat panel as a two-page pager with tabs: chat messages on page 0 and
 * online users on page 1. Chat messages come from LiveDataKit, which calls onReceive while the
 * view is attached. The online list and count arrive as an ONLINE_INFO local broadcast and are
 * parsed with Gson into the shared user list, which also feeds the second tab's count label. The
 * lock and long-move flags decide whether touches reach the panel and whether its lists and pager
 * scroll. setVoiceParam can hide the panel and keep it hidden through the setVisibility override.
 */
package com.lornelia.gamestream.core.widget.broadcastfloatwindow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.lornelia.base.widget.RoundCornerImageView;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.bean.INoProguard;
import com.lornelia.gamestream.core.init.GameStreamInit;
import com.lornelia.gamestream.core.loader.DLImageLoader;
import com.lornelia.gamestream.core.task.ILiveChat;
import com.lornelia.gamestream.core.utils.TrackUtil;
import com.lornelia.gamestream.core.widget.settingmenu.OnMenuDismissListener;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Implements GameMessageListener so that LiveDataKit can push chat messages into onReceive between
 * attach and detach.
 */
public class DlLiveChatControlView extends FrameLayout implements GameMessageListener, INoProguard {
    private final Context mContext;
    private TabLayout mTabLayout;
    private ScrollerableVp mVp;
    private RecyclerView mRvMsg;
    private RecyclerView.Adapter mMessageAdapter;
    private OnlineUserAdapter mOnlineAdapter;
    /**
     * Created in initRvMsg and shared with whichever message adapter is chosen. onReceive only
     * ever appends to it, and the adapter reads it by position.
     */
    private List<Message> mMessages;
    /**
     * When true and no long move is running, dispatchTouchEvent refuses every touch, and both
     * lists report that they cannot scroll vertically.
     */
    private boolean mIsLocked;

    /**
     * Set through setIsLongMoving. It disables list scrolling and pager paging, and while it is
     * set, touches still reach the panel even when it is locked.
     */
    private boolean mIsLongMoving;
//__________________________________直播消息定义________________________________________
    public static final int GIFT = 4;
    public static final int MEMBER_ENTER = 2;
    public static final int FOLLOW = 11;
    public static final int ENVELOPE = 19;
    public static final int OPEN_FAN_GROUP = 8;

    /**
     * 文本聊天
     */
    public static final String TEXT = "RC:TxtMsg";
    /**
     * 自定义消息
     */
    public static final String CUSTOM = "RC:CustomMsg";

//___________________________________通知_______________________________________________

    /**
     * 直播间开关通知，data 为布尔值
     */
    private static final String ALERT_CONTROL = "com.voice.model.alert.live.message";

    public static final String LIVE_MUTE = "com.voice.model.mute";


    /**
     * 直播间在线人数通知：直播中的在线用户列表,和在线人数.
     */
    public static final String ONLINE_INFO = "com.voice.model.online";

    /**
     * 直播状态：值为"0"时隐藏
     */
    private String mLiveState = "";

    private boolean mMuteState;
    private BroadcastReceiver mOnlineReceiver;
    /**
     * Taken from the "num" extra, or 0 when the extra is missing. It is kept apart from
     * mOnlineUsers, so the tab count and the number of rows can differ.
     */
    private int mOnlineCount = 0;
    /**
     * Final and refilled in place (clear, then addAll), so OnlineUserAdapter, which reads it
     * directly by position, always sees the latest contents.
     */
    private final List<OnlineUser> mOnlineUsers = new ArrayList<>();
    /**
     * Created on first use by onReceiveOnlineMsg or parseData and reused after that.
     */
    private Gson mGson;
    private BroadcastReceiver mMessageReceive;

    /** The setting menu's dismiss callback, set when this view sits in the menu. */
    private OnMenuDismissListener onLiveListener;

    public void setOnLiveListener(OnMenuDismissListener listener) {
        this.onLiveListener = listener;
    }

    public DlLiveChatControlView(Context context) {
        this(context, null);
    }

    public DlLiveChatControlView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors funnel here. initView runs during construction, so the tabs, pager
     * and mVp exist before any setter such as setIsLongMoving touches them.
     */
    public DlLiveChatControlView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    /**
     * Builds a mipmap resource name from the level and looks it up in the app package. For
     * example, level 3 gives "lv3". getIdentifier returns 0 when no resource has that name.
     */
    private int getFansLevelIcon(int level) {
        String uri = "lv" + level;
        int imageResId = mContext.getResources().getIdentifier(uri, "mipmap", mContext.getPackageName());
        return imageResId;
    }

    private void initRvMsg(RecyclerView rv) {
        mMessages = new ArrayList<>();
        // The rows come from the app's live chat (GameStreamInit); without one they stay blank.
        ILiveChat chat = GameStreamInit.getLiveChat();
        // The adapter is kept in mMessageAdapter so that onReceive can notify it of each inserted
        // message.
        mMessageAdapter = chat != null ? chat.getLiveMsgAdapter(mMessages) : new MessageAdapter();
        rv.setLayoutManager(new LinearLayoutManager(mContext) {
            @Override
            public boolean canScrollVertically() {
                // RecyclerView asks this on each drag, so changes to either flag take effect
                // without resetting the layout manager.
                boolean vertically = !mIsLocked && !mIsLongMoving;
                return vertically;
            }

            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                // Any exception thrown by the default layout pass is printed and swallowed instead
                // of reaching the view hierarchy, which leaves that pass incomplete.
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        rv.setAdapter(mMessageAdapter);

    }

    /**
     * Applies the same scroll gating as the message list. The adapter is stored so that
     * onReceiveOnlineMsg can refresh it.
     */
    private void initUserRv(RecyclerView rv) {
        rv.setLayoutManager(new LinearLayoutManager(mContext) {
            @Override
            public boolean canScrollVertically() {
                return !mIsLocked && !mIsLongMoving;
            }

            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        mOnlineAdapter = new OnlineUserAdapter();
        rv.setAdapter(mOnlineAdapter);
    }

    private void initView() {
        // Inflates into this FrameLayout directly (attachToRoot true), so the layout's views
        // become children of this view.
        View root = LayoutInflater.from(mContext).inflate(R.layout.dl_broadcast_live_chat_control, this, true);
        mTabLayout = root.findViewById(R.id.tab_layout);
        mVp = root.findViewById(R.id.vp);
        // The tabs are linked to the pager before initViewPager sets its adapter, so TabLayout
        // builds its two tabs when the adapter arrives. getTabAt(0) and getTabAt(1) depend on
        // that.
        mTabLayout.setupWithViewPager(mVp);
        initViewPager();
    }

    private String getOnlineInfo() {
        // Counts below 1000 print exactly, and larger ones print in thousands with one decimal.
        // For example, 999 gives "(999)", 1000 gives "(1.0k)" and 1234 gives 1.234f, shown as
        // "(1.2k)". String.format uses the default locale, so the decimal separator can differ by
        // device.
        String result = mOnlineCount < 1000 ? String.format("(%d)", mOnlineCount) : String.format("(%.1fk)", mOnlineCount / 1000f);
        return result;
    }

    private void initViewPager() {
        // Holds two fixed pages. Index 0 is the message list and index 1 is the online list, and
        // titles, icons and tracking labels are all chosen by this position.
        List<View> views = new ArrayList<>(2);
        /*
        信息 在线人数
         */
        RecyclerView rvInfo = (RecyclerView) new RecyclerView(mContext);
        initRvMsg(rvInfo);
        // Kept so that onReceive can scroll the message list to its newest row.
        mRvMsg = rvInfo;
        views.add(rvInfo);
        RecyclerView rvOnline = (RecyclerView) new RecyclerView(mContext);
        initUserRv(rvOnline);
        views.add(rvOnline);

        mVp.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return views.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
                return view == o;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Page 0 gets a fixed label and page 1 gets the formatted online count.
                return position == 0 ? "信息" : getOnlineInfo();
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // Pages are built once and reused. A View can have only one parent, and addView
                // throws if the view already has one, so any previous parent lets go of it first.
                View view = views.get(position);
                ViewParent parent = view.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(view);
                }
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // A failed removal is printed instead of thrown.
                try {
                    container.removeView(views.get(position));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });


        // The super calls keep the pager page in step with the chosen tab. Selection goes through
        // updateTabView(tab), which sends a tracking event, while unselection passes true so that
        // no event is sent.
        mTabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mVp) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                super.onTabSelected(tab);
                updateTabView(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                super.onTabUnselected(tab);
                updateTabView(tab, true);
            }
        });
        // Builds both custom tab views at startup with isFirstEnter true, so no tracking event
        // fires. The tabs already exist because the adapter was set above.
        updateTabView(mTabLayout.getTabAt(0), true);
        updateTabView(mTabLayout.getTabAt(1), true);


    }

    private void onReceiveOnlineMsg(Intent intent) {
        // "data" is expected to be a JSON array of objects whose keys match OnlineUser's fields,
        // namely level, avatar and realname.
        String data = intent.getStringExtra("data");
        mOnlineCount = intent.getIntExtra("num", 0);
        if (mGson == null) {
            mGson = new Gson();
        }
        // The list is replaced before notifyDataSetChanged so that the adapter rebinds against the
        // new contents. The tab title is refreshed afterwards from mOnlineCount.
        mOnlineUsers.clear();
        mOnlineUsers.addAll(mGson.fromJson(data, new TypeToken<List<OnlineUser>>() {
        }.getType()));
        if (mOnlineAdapter != null) {
            mOnlineAdapter.notifyDataSetChanged();
        }
        updateTabTitle();
    }

    /**
     * 发送直播间开关通知
     */
    private void onSwitchChange(boolean on){
        // LocalBroadcastManager delivers only inside this app process. The receiver gets the flag
        // as the boolean extra "data" under ALERT_CONTROL.
        Intent intent = new Intent();
        intent.setAction(ALERT_CONTROL);
        intent.putExtra("data",on);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /**
     * Maps one JSON object onto Message and its nested content. Gson fills the private fields by
     * name and leaves keys that are absent at null or 0.
     */
    private Message parseData(String json) {
        if (mGson == null) {
            mGson = new Gson();
        }
        return mGson.fromJson(json, Message.class);
    }

    private void updateTabTitle() {
        // Each guard returns quietly, so calling this before the tabs or their custom views exist
        // does nothing. Only tab 1's count text is changed.
        if (mTabLayout == null) return;
        if (mTabLayout.getTabCount() < 2) return;
        TabLayout.Tab tab = mTabLayout.getTabAt(1);
        if (tab == null) return;
        View customView = tab.getCustomView();
        if (customView == null) return;
        TextView tvOnline = customView.findViewById(R.id.tv_online);
        tvOnline.setText(getOnlineInfo());
    }

    private void updateTabView(TabLayout.Tab tab) {
        updateTabView(tab, false);
    }

    /**
     * Inflates the tab's custom view only once and reuses it afterwards. isFirstEnter is false
     * only when a user selects a tab, and only then is a tracking event sent.
     */
    private void updateTabView(TabLayout.Tab tab, boolean isFirstEnter){
        if(tab==null)return;
        if (tab.getCustomView() == null) {
            tab.setCustomView(LayoutInflater.from(mContext).inflate(R.layout.dl_broadcast_layout_voice_stream_tab, null));
        }
        TextView tvOnline = tab.getCustomView().findViewById(R.id.tv_online);
        // Tab 0 carries no count text, and tab 1 shows the same formatted count that getOnlineInfo
        // returns.
        tvOnline.setText(tab.getPosition() == 0 ? "" : getOnlineInfo());
        ImageView ivIcon = tab.getCustomView().findViewById(R.id.iv_title);
        // The icon background is set only once, when none exists yet. Later calls change only the
        // selected state below, so that state must be what tells the tabs' icons apart.
        if (ivIcon.getBackground() == null) {
            ivIcon.setBackgroundResource(tab.getPosition() == 0 ? R.drawable.dl_broadcast_info : R.drawable.dl_broadcast_online);
        }
        ivIcon.setSelected(tab.isSelected());
        if(!isFirstEnter) {
            // The event names the panel and whichever tab was picked (info or online), using
            // strings from resources.
            TrackUtil.trackControlPannel(getResources().getString(R.string.dl_menu_live),
                    tab.getPosition() == 0 ? getResources().getString(R.string.dl_menu_info_button) : getResources().getString(R.string.dl_menu_online_button), "124");
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning false leaves the event unconsumed, so neither this panel nor its children
        // handle it. During a long move, events pass through even when the panel is locked.
        if (mIsLocked && !mIsLongMoving) return false;
        return super.dispatchTouchEvent(ev);
    }

    public boolean isMuteState() {
        return mMuteState;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers with LiveDataKit before subscribing to the online broadcast. The receiver
        // object is created once and reused if the view is attached again.
        LiveDataKit.getInstance().registerReceiver(mContext);
        LiveDataKit.getInstance().addListener(this);
        if (mOnlineReceiver == null) {
            mOnlineReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    onReceiveOnlineMsg(intent);
                }
            };
        }
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mOnlineReceiver, new IntentFilter(ONLINE_INFO));
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mOnlineReceiver != null) {
            // Removes the online receiver and then the LiveDataKit listener, so that neither calls
            // into this view after detach.
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mOnlineReceiver);
        }
        LiveDataKit.getInstance().removeListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onReceive(Message message) {
        // A null message is ignored. Appending before notifying keeps the adapter's count in step
        // with the insert. For example, with 5 messages the new one lands at index 5, and the list
        // scrolls to index 5.
        if (message == null) return;
        mMessages.add(message);
        if (mMessageAdapter != null) {
            mMessageAdapter.notifyItemInserted(mMessages.size() - 1);
        }
        mRvMsg.scrollToPosition(mMessages.size() - 1);
    }

    public void setIsLocked(boolean islocked) {
        // Only stores the flag. It takes effect on the next touch and the next scroll check.
        this.mIsLocked = islocked;
    }

    public void setIsLongMoving(boolean longMoving) {
        this.mIsLongMoving = longMoving;
        // Also tells the pager to stop horizontal paging for as long as the long move lasts.
        mVp.setCanScroll(!longMoving);
    }

    @Override
    public void setVisibility(int visibility) {
        // While mLiveState is "0", any request is forced to GONE, so outside callers cannot show
        // the panel until setVoiceParam receives a different "live" value.
        if(TextUtils.equals(mLiveState,"0")){
            visibility = GONE;
        }
        super.setVisibility(visibility);
    }

    /*
    live 为"0"时隐藏,否则显示
     */
    public void setVoiceParam(Map<String ,Object> config){
        if(config==null)return;
        Object live = config.get("mute");
        String alert = (String) config.get("alert");
        // Only a String "live" changes the state. For example, "0" hides the panel, "1" shows it
        // again if it is not visible, and the Integer 1 is ignored.
        live = config.get("live");
        if(live instanceof String){
            mLiveState = (String) live;
            if(TextUtils.equals((CharSequence) live,"0")){
                setVisibility(GONE);
            } else if(getVisibility()!=VISIBLE){
                setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Gson target for one chat message: an objectName plus its nested content. Field names must
     * match the JSON keys.
     */
    public static class Message implements INoProguard {

        private MessageGameContent content;
        private String objectName;

        public MessageGameContent getContent() {
            return content;
        }

        public String getObjectName() {
            return objectName;
        }

        public void setContent(MessageGameContent content) {
            this.content = content;
        }

        public void setObjectName(String objectName) {
            this.objectName = objectName;
        }

        /**
         * Payload of a chat message. Keys missing from the JSON leave the strings null and the
         * ints 0.
         */
        public static class MessageGameContent implements INoProguard {
            private String content;
            private int flag;
            private String obj;
            private String obj1;
            private String obj2;
            private int type;
            private UserInfo userInfo;

            public String getContent() {
                return content;
            }

            public int getFlag() {
                return flag;
            }

            public String getObj() {
                return obj;
            }

            public String getObj1() {
                return obj1;
            }

            public String getObj2() {
                return obj2;
            }

            public int getType() {
                return type;
            }

            public UserInfo getUserInfo() {
                return userInfo;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public void setFlag(int flag) {
                this.flag = flag;
            }

            public void setObj(String obj) {
                this.obj = obj;
            }

            public void setObj1(String obj1) {
                this.obj1 = obj1;
            }

            public void setObj2(String obj2) {
                this.obj2 = obj2;
            }

            public void setType(int type) {
                this.type = type;
            }

            public void setUserInfo(UserInfo userInfo) {
                this.userInfo = userInfo;
            }

            /**
             * Sender of a chat message, filled by Gson from the nested user object.
             */
            public static class UserInfo implements INoProguard {
                private String extra;
                private String id;
                private String name;

                public String getExtra() {
                    return extra;
                }

                public String getId() {
                    return id;
                }

                public String getName() {
                    return name;
                }

                public void setExtra(String extra) {
                    this.extra = extra;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public void setName(String name) {
                    this.name = name;
                }
            }
        }

    }

    /**
     * Non-static so that it can read the outer mOnlineUsers and mContext directly. The row count
     * follows the shared list.
     */
    class OnlineUserAdapter extends RecyclerView.Adapter<OnlineUserAdapter.OnlineUserViewHolder> {

        @Override
        public void onBindViewHolder(@NonNull OnlineUserAdapter.OnlineUserViewHolder holder, int position) {
            OnlineUser user = mOnlineUsers.get(position);
            DLImageLoader.getInstance().displayImage(holder.headerImage, user.avatar);
            holder.nameText.setText(user.realname);
            // The level is turned into a mipmap icon by getFansLevelIcon. An unknown level gives
            // resource id 0.
            holder.levelIcon.setImageResource(getFansLevelIcon(user.level));
        }

        @Override
        public int getItemCount() {
            return mOnlineUsers.size();
        }

        @NonNull
        @Override
        public OnlineUserAdapter.OnlineUserViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflating with a null parent drops the item root's XML layout params, so
            // RecyclerView gives the row its layout manager's default params.
            View view = LayoutInflater.from(mContext).inflate(R.layout.dl_broadcast_item_stream_online_user, null);
            return new OnlineUserAdapter.OnlineUserViewHolder(view);
        }

        class OnlineUserViewHolder extends RecyclerView.ViewHolder {

            TextView nameText;
            ImageView levelIcon;
            RoundCornerImageView headerImage;

            /**
             * Finds the three row views once per holder and rounds the avatar's corners to 8 dp.
             */
            public OnlineUserViewHolder(@NonNull View itemView) {
                super(itemView);
                nameText = itemView.findViewById(R.id.tv_name);
                levelIcon = itemView.findViewById(R.id.iv_level);
                headerImage = itemView.findViewById(R.id.iv_header);
                headerImage.setRadiusDp(8);
            }
        }
    }

    /**
     * Fallback adapter used when no live chat is present. It has a single view type, and each row
     * is a plain TextView from createTextView.
     */
    class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MessageViewHolder> {

        @Override
        public int getItemCount() {
            return mMessages.size();
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        @NonNull
        @Override
        public MessageAdapter.MessageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MessageViewHolder(createTextView());
        }

        @Override
        public void onBindViewHolder(@NonNull MessageAdapter.MessageViewHolder holder, int position) {
        }

        class MessageViewHolder extends RecyclerView.ViewHolder {

            public MessageViewHolder(@NonNull TextView itemView) {
                super(itemView);
            }
        }

        /**
         * Converts dp to pixels by rounding density times dp. For example, at density 2.0, 8 dp
         * gives 16 px, 6 dp gives 12 px and 4 dp gives 8 px. Text size 10 is in sp, which is the
         * default unit of setTextSize.
         */
        private TextView createTextView() {
            TextView tv = new TextView(mContext);
            tv.setTextSize(10);
            // Adds 4 px of extra spacing to each line and multiplies line height by 3.
            tv.setLineSpacing(4, 3);
            int padding8 = (int) (mContext.getResources().getDisplayMetrics().density * 8 + 0.5f);
            int padding6 = (int) (mContext.getResources().getDisplayMetrics().density * 6 + 0.5f);
            tv.setPadding(padding8, padding6, padding8, 0);
            tv.setTextColor(Color.parseColor("#B0CBDC"));
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            int margin4 = (int) (mContext.getResources().getDisplayMetrics().density * 4 + 0.5f);
            // The top margin, together with zero bottom padding, spaces the rows apart from above.
            lp.topMargin = margin4;
            tv.setLayoutParams(lp);
            return tv;
        }
    }

    /**
     * Gson target for one entry of the ONLINE_INFO "data" array. An absent level stays 0, and an
     * absent avatar or realname stays null.
     */
    public static class OnlineUser implements INoProguard {
        private int level;
        private String avatar;
        private String realname;

        public String getAvatar() {
            return avatar;
        }

        public int getLevel() {
            return level;
        }

        public String getRealname() {
            return realname;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public void setRealname(String realname) {
            this.realname = realname;
        }
    }
}
