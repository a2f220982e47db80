/*
 * Sets up video decoding, display refresh and stream parameters for a streaming session, then
 * later sums up latency when the session ends. The constructors run a fixed sequence. initDecoder
 * reads preferences and builds the DecoderRenderer. adjustFrameRate caps the fps target against
 * the display. initStreamSession then builds a StreamConfiguration from stored settings and
 * decoder capabilities. A decoder crash counter is kept in a private SharedPreferences file: it is
 * fed into the decoder at creation, raised on each decoder exception and cleared at disconnect
 * when no crash happened. setConnectionInfo must be called before setTaskEnabled can create the
 * audio task and before showDisconnectInfo reports network latency.
 */
package com.lornelia.gamestream.core.binding.helper;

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
import com.lornelia.base.io.data.SPController;
import com.lornelia.base.util.ResourceUtil;
import org.greenrobot.eventbus.EventBus;
import com.lornelia.games.communication.dlstream.NvConnection;
import com.lornelia.games.communication.dlstream.StreamConfiguration;
import com.lornelia.games.communication.dlstream.app.AppInfo2;
import com.lornelia.games.preferences.GLPreferences;
import com.lornelia.games.preferences.PreferenceConfiguration;
import com.lornelia.gamestream.core.base.IGamesListener;
import com.lornelia.gamestream.core.bean.event.LeaveDesktopEvent;
import com.lornelia.gamestream.core.task.AudioEncoder;
import com.lornelia.gamestream.core.utils.GSLog;
import com.lornelia.gamestream.core.widget.streamview.StreamView;

import media.stream.video.base.CallbackFactory;
import media.stream.video.base.callback.CallbackBundle;
import media.stream.video.base.decoder.DecoderCallback;
import media.stream.video.base.decoder.DecoderRenderer;
import media.stream.video.base.decoder.RendererSelector;

public class MediaHelper {

    /**
     * Static, so it is shared by every instance. Only the five-argument constructor writes it, and
     * initStreamSession passes it to setVideoFormat.
     */
    public static int sessionId;
    private final Activity activity;
    /**
     * Holds "CrashCount", which is raised once per decoder exception and read when the next
     * DecoderRenderer is created.
     */
    private SharedPreferences crashPrefs;
    private final IGamesListener listener;
    private DecoderRenderer decoderRenderer;
    private StreamConfiguration streamSession;
    /**
     * Set only by the decoder exception callback; showDisconnectInfo clears the stored crash count
     * only while this stays false.
     */
    private boolean crashed;
    private PreferenceConfiguration prefConfig;
    /**
     * Created lazily by setTaskEnabled and released in showDisconnectInfo.
     */
    private AudioEncoder streamTask;
    /**
     * Stays null until setConnectionInfo; setTaskEnabled and the latency report both do nothing
     * without it.
     */
    private NvConnection connectionInfo;

    /**
     * initDecoder must run first because adjustFrameRate and initStreamSession both read
     * prefConfig and decoderRenderer. adjustFrameRate may lower prefConfig.fps before
     * initStreamSession reads it in the fixed-IP branch.
     */
    public MediaHelper(Activity activity, IGamesListener listener, StreamView surfaceView,
                       SurfaceHolder.Callback callback,int sessionId) {
        this.activity = activity;
        this.listener = listener;
        GSLog.info("-MediaHelper-0-> ");
        initDecoder();
        GSLog.info("-MediaHelper-1-> ");
        // Assigned before initStreamSession, which reads it as the stream's video format.
        this.sessionId = sessionId;
        surfaceView.getHolder().addCallback(callback);
        GSLog.info("-MediaHelper-2-> ");
        adjustFrameRate();
        GSLog.info("-MediaHelper-3-> ");
        initStreamSession();
        GSLog.info("-MediaHelper-4-> ");
    }

    /**
     * Same sequence as the other constructor, except that the static sessionId keeps whatever
     * value it already had.
     */
    public MediaHelper(Activity activity, IGamesListener listener, StreamView surfaceView,
                       SurfaceHolder.Callback callback) {
        this.activity = activity;
        this.listener = listener;
        GSLog.info("-MediaHelper-0-> ");
        initDecoder();
        GSLog.info("-MediaHelper-1-> ");
        surfaceView.getHolder().addCallback(callback);
        GSLog.info("-MediaHelper-2-> ");
        adjustFrameRate();
        GSLog.info("-MediaHelper-3-> ");
        initStreamSession();
        GSLog.info("-MediaHelper-4-> ");
    }

    /**
     * 初始化解码器
     */
    private void initDecoder() {

        // The GL renderer preference is applied globally first, and the same value is also handed
        // to the DecoderRenderer constructor below.
        GLPreferences gLPreferences = GLPreferences.readPreferences(activity);
        RendererSelector.applyRenderer(activity, gLPreferences.glRenderer);
        //读取偏好配置对象
        prefConfig = PreferenceConfiguration.readPreferences(activity);
        //创建一个解码标记sp存储对象
        this.crashPrefs = activity.getSharedPreferences("DecoderTombstone", Context.MODE_PRIVATE);
        //获取网络连接管理者
        ConnectivityManager conn =
                (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        //判断连接信息是否已经计量（按流量）
        boolean willStreamOverLimitingNetwork = conn != null && conn.isActiveNetworkMetered();
        // The decoder receives the crash count from earlier sessions and whether the active
        // network is metered, alongside the preferences and the renderer choice.
        decoderRenderer = new DecoderRenderer(prefConfig, new DecoderCallback() {
            @Override
            public void onProgress(int current) {

            }

            @Override
            public void onStatus(int current) {
            }

            // commit() writes synchronously, so the raised count is already stored when
            // LeaveDesktopEvent(true) tears the session down.
            @Override
            public void onException(Exception e) {
                // 记录解码崩溃次数并离开桌面
                crashPrefs.edit()
                        .putInt("CrashCount",
                                crashPrefs.getInt("CrashCount", 0) + 1)
                        .commit();
                crashed = true;
                if (listener != null) {
                    listener.showToast(activity.getString(ResourceUtil.getStringId(AppInfo.getContext(), "nv_conn_exception_device_proces_data_slow_tip")));
                }
                EventBus.getDefault().post(new LeaveDesktopEvent(true));
            }
        }, crashPrefs.getInt("CrashCount", 0), willStreamOverLimitingNetwork,
                false, gLPreferences.glRenderer);
        //强制使用H.265但设备不支持时提示
        if (prefConfig.videoFormat == -1 &&
                !decoderRenderer.isHevcSupported()) {

            // Only a toast is shown here; setup continues even though the forced format is not
            // supported.
            if (listener != null) {
                listener.showToast(
                        activity.getString(ResourceUtil.getStringId(AppInfo.getContext(), "dl_force_use_h265_error")));
            }
        }
        // The return value of selectRefreshRate is ignored at this point; the call matters because
        // it applies the chosen display mode or rate to the window.
        decoderRenderer.setup();
        //选择一个最适合的帧率
        selectRefreshRate();

        //开启持续性能模式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Only available from API 24, hence the version check.
            activity.getWindow().setSustainedPerformanceMode(true);
        }
    }

    /**
     * 初始化流配置
     */
    private void initStreamSession() {
        // The fixed-IP branch is taken only when the flag is on and a non-empty stored IP exists.
        boolean anyIpSuccess = SPController.getInstance().getBooleanValue("key_use_fixed_ip", false)
                && !TextUtils.isEmpty(SPController.getInstance().getString("key_fixed_ip", ""));
        if (anyIpSuccess) {
            // This branch uses prefConfig.fps, possibly already lowered by adjustFrameRate, and
            // the prefConfig bitrate multiplied by 1000; for example 20000 becomes 20,000,000.
            // Adaptive resolution is enabled when bit 0 of the decoder capabilities is set, so 3
            // enables it and 2 does not. A stored videoFormat of -1 gives a max packet size of
            // 1040; any other value gives 1308.
            streamSession = new StreamConfiguration.Builder()
                    .setResolution(SPController.getInstance().config.width, SPController.getInstance().config.height)
                    .setRefreshRate(prefConfig.fps)
                    .setApp(new AppInfo2(activity.getResources().getString(ResourceUtil.getStringId(activity, "dl_lib_name")), 123465))
                    .setBitrate(prefConfig.bitrate * 1000)
                    .setSops(true)
                    .setEnableAdaptiveResolution((decoderRenderer.getCapabilities()
                            & 1) != 0)
                    .setPlayLocalAudio(true)
                    .setMaxPacketSize(SPController.getInstance().config.videoFormat != -1 ? 1308 : 1040)
                    .setRemote(1)
                    .setVideoFormat(sessionId)
                    .setSupportsHevc(decoderRenderer.isHevcSupported())
                    .setAudioConfiguration(SPController.getInstance().config.enable51Surround ? 1 : 0)
                    .build();
        } else {
            // This branch always requests 60 fps and takes the bitrate from SPController instead
            // of prefConfig; the other fields match the fixed-IP branch.
            streamSession = new StreamConfiguration.Builder()
                    .setResolution(SPController.getInstance().config.width, SPController.getInstance().config.height)
                    .setRefreshRate(60)
                    .setApp(new AppInfo2(AppInfo.getContext().getString(ResourceUtil.getStringId(activity, "dl_lib_name")), 123465))
                    .setBitrate(SPController.getInstance().getBitrate() * 1000)
                    .setSops(true)
                    .setEnableAdaptiveResolution((decoderRenderer.getCapabilities()
                            & 1) != 0)
                    .setPlayLocalAudio(true)
                    .setMaxPacketSize(SPController.getInstance().config.videoFormat != -1 ? 1308 : 1040)
                    .setRemote(1)
                    .setVideoFormat(sessionId)
                    .setSupportsHevc(decoderRenderer.isHevcSupported())
                    .setAudioConfiguration(SPController.getInstance().config.enable51Surround ? 1 : 0)
                    .build();
        }

        //码率为0时使用默认码率
        if (streamSession.getBitrate() == 0) {
            // When the stored bitrate is 0, the product is 0 and is replaced with 4,000,000.
            streamSession.setBitrate(4000000);
        }

    }

    //调整帧率
    private void adjustFrameRate() {
        GSLog.info("----fps----> " + prefConfig.fps);
        GSLog.info(" -----decoderRenderer.isHevcSupported()----> " + decoderRenderer.isHevcSupported());
        GSLog.info("-----prefConfig.bitrate---->" + prefConfig.bitrate);

        // The refresh rate is selected again here and rounded; for example 59.94 becomes 60.
        float refreshRate = selectRefreshRate();
        GSLog.info("Display refresh rate: " + refreshRate);
        int maxSupportedFps = Math.round(refreshRate);
        // The cap is applied unless frame drop is disabled, but unlockFps forces entry even then.
        if (!prefConfig.disableFrameDrop || prefConfig.unlockFps) {
            // Trace: with fps 60 on a 60 Hz display and no unlock, 60 is at least 49 and not 50,
            // so fps becomes 59. A 50 Hz display with high-refresh support switches to frame drop
            // instead. A rounded rate under 49 is treated as bogus and also uses frame drop.
            if (prefConfig.fps >= maxSupportedFps) {
                if (prefConfig.unlockFps) {
                    decoderRenderer.enableFrameDrop();
                    GSLog.info("Using drop mode for FPS > Hz");
                } else if (maxSupportedFps < 49) {
                    decoderRenderer.enableFrameDrop();
                    GSLog.info("Bogus refresh rate: " + maxSupportedFps);
                } else if (maxSupportedFps == 50 && decoderRenderer.isHighRefreshSupported()) {
                    decoderRenderer.enableFrameDrop();
                } else {
                    prefConfig.fps = maxSupportedFps - 1;
                    GSLog.info("Adjusting FPS target for screen to " + prefConfig.fps);
                }
            }
        }
        // listener is dereferenced here without a null check, unlike in the decoder callback, so
        // both constructors need a non-null listener.
        listener.refreshResolution(prefConfig.width + "*" + prefConfig.height);
        // Logs the SPController config fps, not the possibly adjusted prefConfig.fps.
        GSLog.info("----fps----> " + SPController.getInstance().config.fps);
        listener.setSupportHevc(decoderRenderer.isHevcSupported());
    }

    /**
     * 根据平台版本选择刷新率
     *
     * @return 返回的刷新率
     */
    private float selectRefreshRate() {

        // On M and above, the last supported mode with refresh ≥ current and < 63 Hz wins,
        // provided it is at least the current size and under 4096 wide. Lollipop takes the highest
        // supported rate, skipping ≥ 63 Hz when fps ≤ 60. Older versions read the current rate.
        Display display = activity.getWindow().getWindowManager().getDefaultDisplay();
        // Both branches below write preferences into these params, and they take effect only
        // through setAttributes further down.
        WindowManager.LayoutParams windowLayoutParams = activity.getWindow().getAttributes();
        float selectedRefreshRate;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Display.Mode currentMode = display.getMode();///获取当前显示模式

            selectedRefreshRate = currentMode.getRefreshRate();
            Display.Mode[] possibleModes = display.getSupportedModes();//获取支持的模式
            for (Display.Mode candidate : possibleModes) {
                boolean refreshRateIsGood = candidate.getRefreshRate() >= currentMode.getRefreshRate() && candidate.getRefreshRate() < 63;
                boolean videoResIsGood = candidate.getPhysicalWidth() >= currentMode.getPhysicalWidth() && candidate.getPhysicalHeight() >= currentMode.getPhysicalHeight() && candidate.getPhysicalWidth() < 4096;
                GSLog.info("Examining display mode: " +
                        candidate.getPhysicalWidth() + "x" +
                        candidate.getPhysicalHeight() + "x" +
                        candidate.getRefreshRate());

                // Below a 3840 stream width, only modes with exactly the current physical size are
                // considered. Example: current 1080x2400 at 60 Hz with candidates at 90 and 120 Hz
                // of the same size; both are rejected for reaching 63 Hz or more, so 60 Hz stays
                // selected.
                if (prefConfig.width < 3840 && (display.getMode().getPhysicalWidth() != candidate.getPhysicalWidth() ||
                        display.getMode().getPhysicalHeight() != candidate.getPhysicalHeight())) {
                    continue;
                }
                if (refreshRateIsGood && videoResIsGood) {
                    currentMode = candidate;
                    selectedRefreshRate = candidate.getRefreshRate();
                }
            }
            GSLog.info("Selected display mode: " +
                    currentMode.getPhysicalWidth() + "x" +
                    currentMode.getPhysicalHeight() + "x" +
                    currentMode.getRefreshRate());
            // The chosen mode id is requested from the window rather than switched directly.
            windowLayoutParams.preferredDisplayModeId = currentMode.getModeId();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            float[] supportedRefreshRates = display.getSupportedRefreshRates();
            selectedRefreshRate = display.getRefreshRate();
            for (float supportedRefreshRate : supportedRefreshRates) {
                GSLog.info("Examining refresh rate: " + supportedRefreshRate);
                // Example: supported rates {60, 90} with fps 60 skip 90 and keep 60; with fps 120,
                // 90 is taken as the maximum.
                if (prefConfig.fps <= 60 && supportedRefreshRate >= 63) {
                    continue;
                }
                selectedRefreshRate = Math.max(selectedRefreshRate, supportedRefreshRate);
            }

            GSLog.info("Selected refresh rate: " + selectedRefreshRate);
            windowLayoutParams.preferredRefreshRate = selectedRefreshRate;
        } else {
            selectedRefreshRate = display.getRefreshRate();
        }
        activity.getWindow().setAttributes(windowLayoutParams);
        // On API 19 to 22 the stream and display aspect ratios are compared only for logging. For
        // example, a 1080x1920 screen gives 1.778 and a 1920x1080 stream gives 0.5625, so nothing
        // is logged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT &&
                Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            Point screenSize = new Point(0, 0);
            display.getSize(screenSize);

            double displayAspectRatio = (double) screenSize.y / (double) screenSize.x;
            double streamAspectRatio = (double) SPController.getInstance().config.height / (double) SPController.getInstance().config.width;

            if (Math.abs(displayAspectRatio - streamAspectRatio) < 0.001) {
                GSLog.info("Stream has compatible aspect ratio with output display");
            }
        }
        return selectedRefreshRate;
    }


    /**
     * Called when the session ends. It resets the crash counters only after a session without a
     * decoder crash, releases the audio task, and builds a latency summary only when a connection
     * was set.
     */
    public void showDisconnectInfo() {
        if (!crashed && crashPrefs.getInt("CrashCount", 0) != 0) {
            crashPrefs.edit().putInt("CrashCount", 0).putInt("LastNotifyCrashCount", 0).apply();
        }
        if (streamTask != null) {
            streamTask.release();
        }

        if (connectionInfo != null) {
            int videoFormat = decoderRenderer.getVideoFormat();
            int clientLatency = decoderRenderer.getClientLatency();
            int hardwareLatency = decoderRenderer.getHardwareLatency();
            StringBuilder connInfo = new StringBuilder();
            // Client latency is listed first, with the hardware line under it. Hardware latency
            // alone uses a separate label. Values of zero or less are left out.
            if (clientLatency > 0) {
                connInfo.append(activity.getString(ResourceUtil.getStringId(AppInfo.getContext(), "dl_conn_client_latency"))).append(" ").append(clientLatency).append(" ms").append("\n");
                if (hardwareLatency > 0) {
                    connInfo.append(activity.getString(ResourceUtil.getStringId(AppInfo.getContext(), "dl_conn_client_latency_hw"))).append(" ").append(hardwareLatency).append(" ms").append("\n");
                }
            } else if (hardwareLatency > 0) {
                connInfo.append(activity.getString(ResourceUtil.getStringId(AppInfo.getContext(), "dl_conn_hardware_latency"))).append(" ").append(hardwareLatency).append(" ms").append("\n");
            }
            if (connectionInfo.getAverageNetworkLatency() != 0) {
                connInfo.append(activity.getString(ResourceUtil.getStringId(AppInfo.getContext(), "dl_conn_network_latency"))).append(" ").append(connectionInfo.getAverageNetworkLatency()).append(" ms").append("\n");
            }
            // Maps the decoder's format code to a label; any other code adds no label.
            if (videoFormat == 512) {
                connInfo.append(" [H.265 HDR]");
            } else if (videoFormat == 256) {
                connInfo.append(" [H.265]");
            } else if (videoFormat == 1) {
                connInfo.append(" [H.264]");
            }
            // The summary appears as a toast only in develop mode but is always logged.
            if (!TextUtils.isEmpty(connInfo.toString())) {

                if (AppInfo.isDevelopMode()) {
                    listener.showToast(connInfo.toString());
                    GSLog.info("------> " + connInfo.toString());
                }
                GSLog.info("----disconnect---->" + connInfo.toString());
            }

        }
    }

    public int getHardwareLatency() {
        return this.decoderRenderer.getHardwareLatency();
    }

    public DecoderRenderer getDecoderRenderer() {
        return decoderRenderer;
    }

    /**
     * The value is stored as given, without the multiplication by 1000 used when the configuration
     * is built.
     */
    public void setStreamOption(int bitrate) {
        if (streamSession != null) {
            streamSession.setBitrate(bitrate);
        }
    }

    public StreamConfiguration getStreamSession() {
        return streamSession;
    }

    public void setConnectionInfo(NvConnection connectionInfo) {
        this.connectionInfo = connectionInfo;
    }

    /**
     * Disabling without an existing task does nothing, and nothing happens at all without a
     * connection. The task is created once and then reused for every later start and stop.
     */
    public void setTaskEnabled(boolean enabled) {
        if (!enabled && streamTask == null) return;

        if (connectionInfo == null) return;

        if (streamTask == null) {
            streamTask = new AudioEncoder(activity, connectionInfo, listener);
        }

        if (enabled) {
            streamTask.startRecording();
        } else {
            streamTask.stopRecording();
        }
    }

    /**
     * Uses the listener passed as the argument, not the listener field.
     */
    public CallbackBundle createCallbacks(IGamesListener listener) {
        CallbackBundle callbackBundle = CallbackFactory.createCallbacks(listener);
        return callbackBundle;
    }


}
