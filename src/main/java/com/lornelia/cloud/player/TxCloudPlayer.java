/*
 * Drives one MediaPlayer per startPlay call. Each start releases the previous player and surface,
 * creates a new player, wires its prepared, info, completion and error callbacks to the listener,
 * puts a fresh TextureView into the video view and prepares asynchronously. The surface arrives
 * later through the TextureView callback and goes to whichever player exists at that moment. The
 * prepared flag is set in the prepared callback and cleared by stop and release; resume depends on
 * it.
 */
package com.lornelia.cloud.player;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * Plays a URL into a TXCloudVideoView (through a TextureView added to it) with the platform
 * MediaPlayer; "rtmp" and ".flv" URLs count as live streams. Events go to the
 * {@link PlayerEventListener}; a source the player cannot open ends in onError.
 */
public class TxCloudPlayer implements VideoPlayerController {

    private final Context context;
    private final TXCloudVideoView videoView;
    private final boolean muted;
    /**
     * Starts as an empty listener, so every event call can go ahead without a null check.
     */
    private PlayerEventListener listener = new PlayerEventListener() {
    };
    private MediaPlayer mediaPlayer;
    private TextureView textureView;
    private Surface surface;
    private String url;
    private boolean prepared;

    /**
     * @param muted true plays without sound (previews)
     */
    public TxCloudPlayer(Context context, TXCloudVideoView videoView, boolean muted) {
        this.context = context;
        this.videoView = videoView;
        this.muted = muted;
    }

    @Override
    public void setEventListener(PlayerEventListener listener) {
        this.listener = listener != null ? listener : new PlayerEventListener() {
        };
    }

    @Override
    public void startPlay(String url) {
        // Releasing first means a repeated startPlay does not leave the earlier player or its
        // surface allocated.
        release();
        this.url = url;
        boolean live = url != null && (url.startsWith("rtmp") || url.contains(".flv"));
        listener.onPlayTypeChanged(live ? PlayerConstants.PlayType.LIVE : PlayerConstants.PlayType.VOD);
        // The play type is reported before this check, so an empty url gets onPlayTypeChanged(VOD)
        // first and then onError(-1).
        if (url == null || url.isEmpty()) {
            listener.onError(-1, "empty url");
            return;
        }
        mediaPlayer = new MediaPlayer();
        if (muted) {
            mediaPlayer.setVolume(0f, 0f);
        }
        // Playback starts as soon as preparation ends, with no separate start call from the
        // caller.
        mediaPlayer.setOnPreparedListener(mp -> {
            prepared = true;
            listener.onPrepared();
            mp.start();
            listener.onPlaying();
        });
        mediaPlayer.setOnInfoListener((mp, what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                listener.onFirstFrame(url);
            }
            return false;
        });
        mediaPlayer.setOnCompletionListener(mp -> listener.onComplete());
        // Returning true marks the error as handled, so MediaPlayer does not also call the
        // completion listener after it.
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            listener.onError(what, "play error " + what + "/" + extra);
            return true;
        });
        attachSurface();
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // setDataSource can throw, for example on a bad URI. Code -2 keeps this apart from the
            // -1 of an empty url, and String.valueOf turns a null message into "null".
            listener.onError(-2, String.valueOf(e.getMessage()));
        }
    }

    private void attachSurface() {
        // Without a view no surface is made, and the player runs with no video output.
        if (videoView == null) {
            return;
        }
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture st, int width, int height) {
                surface = new Surface(st);
                if (mediaPlayer != null) {
                    mediaPlayer.setSurface(surface);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture st, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture st) {
                // Returning true lets the TextureView free its SurfaceTexture; the Surface built
                // on it is released in release().
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture st) {
            }
        });
        // Clears the TextureView left by a previous start before the new one is added.
        videoView.removeAllViews();
        videoView.addView(textureView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            listener.onPause();
        }
    }

    @Override
    public void resume() {
        // stop clears prepared, so after stop this does nothing; only a new startPlay can play
        // again.
        if (mediaPlayer != null && prepared && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            listener.onResume();
        }
    }

    @Override
    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            prepared = false;
            listener.onStopped();
        }
    }

    @Override
    public void destroy() {
        release();
        if (videoView != null) {
            videoView.removeAllViews();
        }
    }

    /**
     * Both fields are set to null once freed, so a second call does nothing.
     */
    private void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            prepared = false;
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
    }

    @Override
    public String toString() {
        return "TxCloudPlayer{" + url + "}";
    }
}
