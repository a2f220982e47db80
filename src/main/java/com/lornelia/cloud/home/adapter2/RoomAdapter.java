/*
 * Shows live rooms as a horizontal row of 316 dp wide cards, each with room and game names, host
 * name, heat, a logo cover and a blurred backdrop. When a room's obs_play_loading is 1, the card
 * shows a loading animation and plays its stream through a TxCloudPlayer drawn into the holder's
 * TXCloudVideoView. Otherwise, any player on that holder is destroyed and the cover is shown.
 * Players are kept per holder in players, so rebinding a holder first destroys its old player.
 * releasePlayer destroys all of them when the owner is done.
 */
package com.lornelia.cloud.home.adapter2;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.lornelia.cloud.R;
import com.lornelia.cloud.bean.HomeGameBean;
import com.lornelia.cloud.player.PlayerConstants;
import com.lornelia.cloud.player.PlayerEventListener;
import com.lornelia.cloud.player.TxCloudPlayer;
import com.lornelia.cloud.player.VideoPlayerController;
import com.lornelia.cloud.util.GlideUtils;
import com.lornelia.cloud.util.ScreenUtils;
import com.lornelia.cloud.util.SvgaLoader;
import com.lornelia.cloud.wiget.FixSvgaImageView;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RoomAdapter extends RecyclerView.Adapter<RoomAdapter.RoomViewHolder> {
    private final List<HomeGameBean> rooms;
    /**
     * Gap on each inner side, so neighbouring cards sit 8 dp apart.
     */
    private final int itemSpacing = ScreenUtils.dpToPx(4.0f);
    /**
     * Set from the parent on each onCreateViewHolder. RecyclerView creates a holder before binding
     * it, so this is set by the time binding and playVideo use it.
     */
    private Context context;

    public RoomAdapter(List<HomeGameBean> rooms) {
        this.rooms = rooms;
    }

    @NonNull
    @Override
    public RoomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_item_home_module_15, parent, false);
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        // Width is fixed at 316 dp, whatever width the inflated layout declares.
        params.width = ScreenUtils.dpToPx(316.0f);
        view.setLayoutParams(params);

        return new RoomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RoomViewHolder holder, int position) {
        // Example with three rooms: position 0 gets 12 and 4 dp, position 1 gets 4 and 4, and
        // position 2 gets 4 and 12. A single room takes the first branch, so its right margin
        // stays 4 dp.
        int leftMargin = itemSpacing;
        int rightMargin = itemSpacing;
        // 设置左侧和右侧的 margin
        if (position == 0) {
            // 第一个元素
            leftMargin = ScreenUtils.dpToPx(12.0f);
        } else if (position == getItemCount() - 1) {
            // 最后一个元素
            rightMargin = ScreenUtils.dpToPx(12.0f);
        }

        // 设置新的 LayoutParams 给 itemView
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
        layoutParams.setMargins(leftMargin, 0, rightMargin, 0);

        holder.itemView.setLayoutParams(layoutParams);

        // 获取当前的 LayoutParams 实例
        ViewGroup.LayoutParams cardParams = holder.cardView.getLayoutParams();
        LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) cardParams;
        // 设置高度
        linearLayoutParams.height = ScreenUtils.dpToPx(177.0f);
        // 设置新的 LayoutParams 给 cardView
        holder.cardView.setLayoutParams(linearLayoutParams);
        // 绑定数据到视图
        HomeGameBean room = rooms.get(position);
        holder.roomName.setText(room.getRoom_name());
        holder.gameName.setText(room.getGame_name());
        GlideUtils.loadAutoPlaceholder(context, room.getLogo(), holder.coverImage);
        // A blurred copy of the same logo, radius 18, fills the backdrop shown while the stream
        // loads. The callback writes into the holder captured at bind time, unless the holder has
        // since been bound to another room.
        holder.blurImage.setTag(R.id.iv_blur, room);
        GlideUtils.loadBlurredWithRadius(holder.blurImage.getContext(), room.getLogo(), 18f, new GlideUtils.BitmapCallback() {
            @Override
            public void onBitmapReady(Bitmap bitmap) {
                // 在这里对获取到的Bitmap进行操作
                if (holder.blurImage.getTag(R.id.iv_blur) != room) {
                    return;
                }
                holder.blurImage.setImageBitmap(bitmap);
            }
        });
        holder.name.setText(room.getRealname());
        // Turns the heat value into a String before it is shown.
        holder.heat.setText(room.getHotValue() + "");


        // Value 1 means live playback; any other value falls back to the static cover.
        if (room.getObs_play_loading() == 1) {
            showLoading(holder);
            String liveUrl = room.getPlay_url();
            String urlLog = "url=" + liveUrl;
            // showLoading runs before playVideo so that the backdrop and animation cover the view
            // until the first frame arrives.
            playVideo(holder,liveUrl);
        } else {
            stopPlayer(holder);
            showCover(holder);
        }

    }

    @Override
    public int getItemCount() {
        return rooms.size();
    }

    /**
     * Looks up all child views once; binding and the player callbacks only touch these references.
     * Holders also serve as keys in players, compared by identity.
     */
    public static class RoomViewHolder extends RecyclerView.ViewHolder {
        public CardView cardView;
        private final TextView roomName;
        private final FixSvgaImageView loadingSvga;
        private final LinearLayout loadingLayout;
        private final TextView gameName;
        private final ImageView coverImage;
        private final ImageView blurImage;
        private final TextView name;
        private final TextView heat;
        private final TXCloudVideoView playerView;

        public RoomViewHolder(View itemView) {
            super(itemView);
            roomName = itemView.findViewById(R.id.tv_room_name);
            loadingSvga = itemView.findViewById(R.id.svg_loading);
            loadingLayout = itemView.findViewById(R.id.ll_loading);
            cardView = itemView.findViewById(R.id.card_view);
            gameName = itemView.findViewById(R.id.tv_game_name);
            coverImage = itemView.findViewById(R.id.iv_cover);
            blurImage = itemView.findViewById(R.id.iv_blur);
            name = itemView.findViewById(R.id.tv_name);
            heat = itemView.findViewById(R.id.tv_heat);
            playerView = itemView.findViewById(R.id.super_player_view);
        }
    }

    /**
     * Hides the cover and shows the blurred backdrop plus the wait_loading animation at 80 by 80.
     */
    private void showLoading(RoomViewHolder holder) {
        holder.coverImage.setVisibility(View.GONE);
        holder.blurImage.setVisibility(View.VISIBLE);
        holder.loadingLayout.setVisibility(View.VISIBLE);
        SvgaLoader.getInstance().loadAssetSvgaSized("wait_loading.svga", holder.loadingSvga, 80, 80);
    }

    /**
     * Static state with the cover visible and the backdrop and loading hidden; it is also the
     * fallback after a playback error.
     */
    private void showCover(RoomViewHolder holder) {

        holder.coverImage.setVisibility(View.VISIBLE);
        holder.blurImage.setVisibility(View.GONE);
        holder.loadingLayout.setVisibility(View.GONE);
    }

    /**
     * Holds the player created by the latest playVideo call; players keeps each holder's player,
     * and releasePlayer destroys them all.
     */
    private VideoPlayerController player;
    private final Map<RoomViewHolder, VideoPlayerController> players = new HashMap<>();

    /**
     * Removes and destroys the holder's player. It also clears player when that was the latest
     * one, so releasePlayer will not destroy it a second time.
     */
    private void stopPlayer(RoomViewHolder holder) {
        VideoPlayerController old = players.remove(holder);
        if (old != null) {
            old.destroy();
            if (old == player) {
                player = null;
            }
        }
    }

    private void playVideo(RoomViewHolder holder, String obsUrl) {
        // Stopping first means one holder never drives two players into the same video view.
        stopPlayer(holder);
        // 初始化视频播放器并播放视频
        player = new TxCloudPlayer(context, holder.playerView, true);
        players.put(holder, player);
        player.setEventListener(new PlayerEventListener() {
            @Override
            public void onFirstFrame(String msg) {
                super.onFirstFrame(msg);
                // On the first frame every overlay is hidden, uncovering the video view.
                holder.loadingLayout.setVisibility(View.GONE);
                holder.coverImage.setVisibility(View.GONE);
                holder.blurImage.setVisibility(View.GONE);
            }

            @Override
            public void onPrepared() {
                super.onPrepared();
            }

            @Override
            public void onPlaying() {
                super.onPlaying();
            }

            @Override
            public void onStopped() {
                super.onStopped();
            }

            @Override
            public void onComplete() {
                super.onComplete();
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                // A playback error returns the card to its cover. The player stays in players
                // until stopPlayer or releasePlayer removes it.
                showCover(holder);
            }

            @Override
            public void onPlayTypeChanged(PlayerConstants.PlayType playType) {
                super.onPlayTypeChanged(playType);
            }
        });
        player.startPlay(obsUrl);
        String playerLog = "-" + player.toString();
    }


    /**
     * 销毁视频播放器
     */
    public void releasePlayer() {
        for (VideoPlayerController p : players.values()) {
            // player is also held in players, so the loop skips it and it is destroyed once below.
            if (p != player) {
                p.destroy();
            }
        }
        players.clear();
        if (player != null) {
            player.destroy();
        }
        player = null;
    }
}
