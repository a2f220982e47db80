/*
 * Sets up video decoding, the display mode and the stream configuration for a streaming activity,
 * and reports decoder and network latency on disconnect. The constructor runs in a fixed order:
 * initDecoder builds and starts the DecoderRenderer, the stream view's surface callback is
 * attached, adjustFrameRate picks a display mode and may lower the fps target, and
 * initStreamSession builds the StreamConfig from that fps. A "DecoderTombstone" preference counts
 * decoder crashes across sessions; the crash callback increments it, and onDisconnect resets it
 * after a session without a crash. The network connection and the capture task are supplied later
 * through setNetworkMonitor and setTaskActive.
 */
package com.evvovia.gamestream.core.binding.helper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.lornelia.base.components.AppInfo;
import com.evvovia.base.io.data.SPController;
import org.greenrobot.eventbus.EventBus;
import com.evvovia.games.communication.dlstream.NvConnection;
import com.evvovia.games.communication.dlstream.StreamConfig;
import com.evvovia.games.communication.dlstream.session.StreamSession;
import com.lornelia.games.preferences.GLPreferences;
import com.lornelia.games.preferences.PreferenceConfiguration;
import com.lornelia.gamestream.core.base.IGamesListener;
import com.lornelia.gamestream.core.bean.event.LeaveDesktopEvent;
import com.evvovia.gamestream.core.task.AudioCapture;
import com.lornelia.gamestream.core.utils.GSLog;
import com.evvovia.gamestream.core.widget.streamview.StreamView;

import app.resources.ResourceIds;
import app.device.DeviceInfo;
import app.device.handle.GamesListenerHandle;
import sdk.streaming.media.binding.video.DecoderRenderer;
import sdk.streaming.media.binding.video.RendererHelper;
import sdk.streaming.media.binding.video.StreamEventCallback;

public class MediaHelper {

    private final IGamesListener gamesListener;
    private PreferenceConfiguration prefConfig;
    private DecoderRenderer decoderRenderer;
    private boolean decoderCrashed;
    private SharedPreferences tombstonePrefs;
    private StreamConfig streamSession;
    private NvConnection networkMonitor;
    private AudioCapture streamTask;
    private final Activity activity;

    /**
     * The order matters: adjustFrameRate needs prefConfig and decoderRenderer from initDecoder,
     * and initStreamSession reads prefConfig.fps only after adjustFrameRate may have lowered it.
     */
    public MediaHelper(Activity activity, final IGamesListener listener, StreamView streamView, SurfaceHolder.Callback surfaceHolderCallback) {
        this.activity = activity;
        this.gamesListener = listener;
        GSLog.info("-MediaHelper-0-> ");
        this.initDecoder();
        GSLog.info("-MediaHelper-1-> ");
        streamView.getHolder().addCallback(surfaceHolderCallback);
        GSLog.info("-MediaHelper-2-> ");
        this.adjustFrameRate();
        GSLog.info("-MediaHelper-3-> ");
        this.initStreamSession();
        GSLog.info("-MediaHelper-4-> ");
    }

    //initDecoder
    private void initDecoder() {
        GLPreferences glPreferences = GLPreferences.readPreferences(this.activity);
        // The GL renderer from the preferences is set globally before the decoder is built with
        // the same value.
        RendererHelper.setRenderer(this.activity, glPreferences.glRenderer);
        this.prefConfig = PreferenceConfiguration.readPreferences(activity);
        this.tombstonePrefs = this.activity.getSharedPreferences("DecoderTombstone", Context.MODE_PRIVATE);
        ConnectivityManager connectivityManager = (ConnectivityManager)this.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Treated as not metered when no ConnectivityManager is available.
        boolean metered = connectivityManager != null && connectivityManager.isActiveNetworkMetered();
        // The crash count stored by earlier sessions is passed into the decoder.
        int crashCount = this.tombstonePrefs.getInt("CrashCount", 0);
        StreamEventCallback callback = new StreamEventCallback() {
            @Override
            public void onError(int code) {}
            @Override
            public void onWarning(int code) {}
            @Override
            public void onDecoderCrash(Exception e) {
                // commit writes synchronously, so the incremented count is stored before the leave
                // event is posted below.
                MediaHelper.this.tombstonePrefs.edit().putInt("CrashCount", MediaHelper.this.tombstonePrefs.getInt("CrashCount", 0) + 1).commit();
                MediaHelper.this.decoderCrashed = true;
                if (MediaHelper.this.gamesListener != null) {
                    MediaHelper.this.gamesListener.showToast(MediaHelper.this.activity.getString(ResourceIds.getStringResId(AppInfo.getContext(), "nv_conn_exception_device_proces_data_slow_tip")));
                }
                // Posts LeaveDesktopEvent(true) on the default EventBus so listeners leave the
                // session after the crash.
                EventBus.getDefault().post(new LeaveDesktopEvent(true));
            }

        };
        this.decoderRenderer = new DecoderRenderer(this.prefConfig, callback, crashCount, metered, false, glPreferences.glRenderer);
        // A -1 video format on a device without HEVC only shows a toast; decoding still starts.
        if (this.prefConfig.videoFormat == -1 && !this.decoderRenderer.isHevcSupported() && gamesListener != null) {
            this.gamesListener.showToast(this.activity.getString(ResourceIds.getStringResId(AppInfo.getContext(), "dl_force_use_h265_error")));
        }

        this.decoderRenderer.startDecoding();
        // Applies the display mode right after decoding starts. adjustFrameRate calls it again and
        // uses the refresh rate it returns.
        this.applyDisplayMode();
        // Sustained performance mode exists only from API 24.
        if (Build.VERSION.SDK_INT >= 24) {
            this.activity.getWindow().setSustainedPerformanceMode(true);
        }

    }
    //initStreamSession
    private void initStreamSession() {
        int defaultBufferSize = 1040;
        // True only when the fixed-address flag is on and a non-empty fixed address is stored.
        boolean useFixedId = SPController.getInstance().getBooleanValue("key_use_fixed_ip", false) && !TextUtils.isEmpty(SPController.getInstance().getString("key_fixed_ip", "")) ? true : false;
        if (useFixedId) {
            // Resolution comes from the SPController config and fps from prefConfig, possibly
            // lowered earlier. The timeout is bitrate × 1000, so 20000 becomes 20,000,000.
            // Surround follows bit 0 of the decoder capability flags, the audio buffer size
            // depends on whether config.videoFormat is -1, and the audio configuration is 1 when
            // 5.1 is enabled.
            this.streamSession = (new StreamConfig.Builder())
                    .setResolution(SPController.getInstance().config.width, SPController.getInstance().config.height)
                    .setFrameRate(this.prefConfig.fps)
                    .setSession(new StreamSession(this.activity.getResources().getString(ResourceIds.getStringResId(this.activity, "dl_lib_name")), 123465))
                    .setTimeout(this.prefConfig.bitrate * 1000).setAudioEnabled(true)
                    .setSurroundSound((decoderRenderer.getCapabilityFlags() & 1) != 0)
                    .setUseHevc(true)
                    .setAudioBufferSize(SPController.getInstance().config.videoFormat != -1 ? 1308 : defaultBufferSize)
                    .setMaxPacketSize(1)
                    .setLocalCursor(decoderRenderer.isHevcSupported())
                    .setAudioConfiguration(
                            SPController.getInstance().config.enable51Surround ? 1 : 0
                    )
                    .build();
        } else {
            this.streamSession = (new StreamConfig.Builder())
                    .setResolution(SPController.getInstance().config.width, SPController.getInstance().config.height)
                    .setFrameRate(this.prefConfig.fps)
                    .setSession(new StreamSession(this.activity.getResources().getString(ResourceIds.getStringResId(this.activity, "dl_lib_name")), 123465))
                    .setTimeout(this.prefConfig.bitrate * 1000).setAudioEnabled(true)
                    .setSurroundSound((decoderRenderer.getCapabilityFlags() & 1) != 0)
                    .setUseHevc(true)
                    .setAudioBufferSize(SPController.getInstance().config.videoFormat != -1 ? 1308 : defaultBufferSize)
                    .setMaxPacketSize(1)
                    .setLocalCursor(decoderRenderer.isHevcSupported())
                    .setAudioConfiguration(SPController.getInstance().config.enable51Surround ?
                            1 : 0
                    )
                    .build();
        }
    }
    //adjustFrameRate
    /**
     * 帧率调度
     */
    private void adjustFrameRate() {

        GSLog.info("----fps---->" + " " + this.prefConfig.fps);
        GSLog.info(" -----decoderRenderer.isHevcSupported()---->" + " " + decoderRenderer.isHevcSupported());
        GSLog.info("-----prefConfig.bitrate---->" + this.prefConfig.bitrate);
        float refreshRate = this.applyDisplayMode();
        GSLog.info("Display refresh rate: " + refreshRate);
        int roundedRate = Math.round(refreshRate);
        // Acts only when the fps target is at or above the rounded refresh rate and frame drop is
        // not disabled, or fps is unlocked. Unlocked fps, a rate below 49, or exactly 50 with the
        // decoder's permission enable frame drop. Any other case lowers the target to one below
        // the rate; for example, 60 Hz with a 60 fps target gives 59.
        if ((!this.prefConfig.disableFrameDrop || this.prefConfig.unlockFps) && this.prefConfig.fps >= roundedRate) {
            if (this.prefConfig.unlockFps) {//解锁帧率
                this.decoderRenderer.enableFrameDrop();
                GSLog.info("Using drop mode for FPS > Hz");
            } else if (roundedRate < 49) {//帧率值不正常
                this.decoderRenderer.enableFrameDrop();
                GSLog.info("Bogus refresh rate: " + roundedRate);
            } else if (roundedRate == 50 && this.decoderRenderer.isFrameDropAllowed()) {
                this.decoderRenderer.enableFrameDrop();
            } else {
                roundedRate -= 1;
                this.prefConfig.fps = roundedRate;
                GSLog.info("Adjusting FPS target for screen to " + this.prefConfig.fps);
            }
        }

        // gamesListener is dereferenced here without a check, so the constructor's listener must
        // be non-null.
        this.gamesListener.refreshResolution(this.prefConfig.width + "*" + this.prefConfig.height);
        GSLog.info("----fps----> " + SPController.getInstance().config.fps);
        this.gamesListener.setSupportHevc(decoderRenderer.isHevcSupported());
    }
    //applyDisplayMode
    private float applyDisplayMode() {
        Display display = activity.getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        float refreshRate;
        if (Build.VERSION.SDK_INT >= 23) {//版本6.0适配
            // Starts from the current mode and keeps any supported mode with a refresh rate at or
            // above the best so far but below 63 Hz, and a resolution at least as large with width
            // under 4096. Candidates must match the current resolution unless the preferred width
            // is 3840 or more. For example, a current 2400×1080 at 60 Hz rejects a 90 Hz mode.
            Display.Mode bestMode = display.getMode();

            for (Display.Mode candidate : display.getSupportedModes()) {
                boolean refreshOk = candidate.getRefreshRate() >= bestMode.getRefreshRate() && candidate.getRefreshRate() < 63.0F;
                boolean resolutionOk = candidate.getPhysicalWidth() >= bestMode.getPhysicalWidth() && candidate.getPhysicalHeight() >= bestMode.getPhysicalHeight() && candidate.getPhysicalWidth() < 4096;
                GSLog.info("Examining display mode: " + candidate.getPhysicalWidth() + "x" + candidate.getPhysicalHeight() + "x" + candidate.getRefreshRate());
                if ((this.prefConfig.width >= 3840 || display.getMode().getPhysicalWidth() == candidate.getPhysicalWidth() && display.getMode().getPhysicalHeight() == candidate.getPhysicalHeight()) && refreshOk && resolutionOk) {
                    bestMode = candidate;
                }
            }

            GSLog.info("Selected display mode: " + bestMode.getPhysicalWidth() + "x" + bestMode.getPhysicalHeight() + "x" + bestMode.getRefreshRate());
            layoutParams.preferredDisplayModeId = bestMode.getModeId();
            refreshRate = bestMode.getRefreshRate();
        } else if (Build.VERSION.SDK_INT >= 21) { //版本5.0适配
            refreshRate = display.getRefreshRate();
            float[] rates = display.getSupportedRefreshRates();
            float previousRate = refreshRate;

            for(int index = 0; index < rates.length; ++index) {
                float rate = rates[index];
                GSLog.info("Examining refresh rate: " + rate);
                // On API 21–22, takes the highest supported rate above the current one, kept below
                // 63 Hz unless the fps target exceeds 60.
                if (rate > refreshRate && (this.prefConfig.fps > 60 || rate < 63.0F)) {
                    refreshRate = rate;
                }
                previousRate = refreshRate;
            }

            GSLog.info("Selected refresh rate: " + refreshRate);
            layoutParams.preferredRefreshRate = refreshRate;
        } else {
            refreshRate = display.getRefreshRate();
        }
        //保存配置
        activity.getWindow().setAttributes(layoutParams);
        // On API 19–22, this compares the display and stream aspect ratios only to log a match.
        if (Build.VERSION.SDK_INT >= 19 && Build.VERSION.SDK_INT <= 22) {//4.4至5.1之间
            Point size = new Point(0, 0);
            display.getSize(size);
            double displayRatio = (double)size.y / (double)size.x;
            double streamRatio = (double) SPController.getInstance().config.height / (double) SPController.getInstance().config.width;
            if (Math.abs(displayRatio - streamRatio) < 0.001D) {
                GSLog.info("Stream has compatible aspect ratio with output display");
            }
        }

        // The refresh rate of the chosen mode in Hz, or the display's current rate below API 21.
        return refreshRate;
    }

    /**
     * 断开连接，重置崩溃计数并打印解码信息
     */
    public void onDisconnect() {
        // Resets the crash count only after a session without a decoder crash and only when it is
        // non-zero, and clears LastNotifyCrashCount along with it.
        if (!this.decoderCrashed && this.tombstonePrefs.getInt("CrashCount", 0) != 0) {
            this.tombstonePrefs.edit().putInt("CrashCount", 0).putInt("LastNotifyCrashCount", 0).apply();
        }

        if (this.streamTask != null) {
            this.streamTask.release();
        }

        // 打印解码信息
        if (this.networkMonitor != null) {
            // Statistics are gathered only once a network monitor has been set.
            int videoFormat = this.decoderRenderer.getVideoFormat();
            int client = this.decoderRenderer.getClientLatency();
            int decoder = this.decoderRenderer.getHardwareLatency();
            StringBuilder builder = new StringBuilder();
            if (client > 0) {// 客户端解码时延
                builder.append(activity.getString(ResourceIds.getStringResId(AppInfo.getContext(), "dl_conn_client_latency"))).append(" ").append(client).append(" ms\n");
                // Hardware latency is listed under the client heading when client latency exists,
                // and under its own label otherwise; zero values are omitted.
                if (decoder > 0) {//硬解码时延
                    builder.append(activity.getString(ResourceIds.getStringResId(AppInfo.getContext(), "dl_conn_client_latency_hw"))).append(" ").append(decoder).append(" ms\n");
                }
            } else if (decoder > 0) {
                builder.append(activity.getString(ResourceIds.getStringResId(AppInfo.getContext(), "dl_conn_hardware_latency"))).append(" ").append(decoder).append(" ms\n");
            }

            // 网络延迟
            if (this.networkMonitor.getAverageLatency() != 0) {
                builder.append(activity.getString(ResourceIds.getStringResId(AppInfo.getContext(), "dl_conn_network_latency"))).append(" ").append(this.networkMonitor.getAverageLatency()).append(" ms\n");
            }

            // 视频格式
            if (videoFormat == 512) {
                builder.append(" [H.265 HDR]");
            } else if (videoFormat == 256) {
                builder.append(" [H.265]");
            } else if (videoFormat == 1) {
                builder.append(" [H.264]");
            }

            if (!TextUtils.isEmpty(builder.toString())) {
                // The toast appears only in develop mode, while any non-empty report is always
                // logged.
                if (AppInfo.isDevelopMode()) {
                    this.gamesListener.showToast(builder.toString());
                    GSLog.info("------> " + builder.toString());
                }

                GSLog.info("----disconnect---->" + builder.toString());
            }
        }

    }

    /**
     * 获取解码器, 硬延迟时间
     */
    public int getDecoderLatency() {
        return this.decoderRenderer.getHardwareLatency();
    }

    public DecoderRenderer getDecoderRenderer() {
        return this.decoderRenderer;
    }

    public void setStreamOption(int bitrate) {
        if (this.streamSession != null) {
            // Passes the value to setTimeout unchanged.
            this.streamSession.setTimeout(bitrate);
        }

    }

    public StreamConfig getStreamSession() {
        return this.streamSession;
    }

    public void setNetworkMonitor(NvConnection nv) {
        this.networkMonitor = nv;
    }

    public void setTaskActive(boolean active) {
        // Without a network monitor, nothing happens either way. The task is created lazily on the
        // first activation, and deactivating before any activation is a no-op.
        if (active || this.streamTask != null) {
            if (this.networkMonitor != null) {
                if (this.streamTask == null) {
                    this.streamTask = new AudioCapture(this.activity, this.networkMonitor, this.gamesListener);
                }

                if (active) {
                    this.streamTask.start();
                } else {
                    this.streamTask.stop();
                }

            }
        }
    }
    public GamesListenerHandle wrapListener(final IGamesListener listener) {
        // Delegates to DeviceInfo and uses none of this helper's state.
        return DeviceInfo.createGamesHandler(listener);
    }
}
