/*
 * Static bridge between a native streaming library and the app. The static block loads the library
 * and calls init, and the native methods start, feed and stop a connection. The static bridge*
 * methods are the library's callbacks: they forward video, audio, cursor, network and message
 * events to a VideoDecoder, AudioRenderer and StreamListener kept in static fields. setupBridge
 * must run first, because each callback checks for null and otherwise does nothing or returns a
 * fallback code. Decode-unit callbacks count frames, and the network-info callback turns that
 * count into a frame-rate report. A separate group of static fields records raw frames and a text
 * log to external storage.
 */
package com.lornelia.games.communication.jni;

import android.os.Environment;

import com.lornelia.base.components.AppInfo;
import com.lornelia.games.communication.dlstream.NvConnection;
import com.lornelia.games.communication.dlstream.StreamListener;
import com.lornelia.games.communication.dlstream.media.audio.AudioRenderer;
import com.lornelia.games.communication.dlstream.media.video.VideoDecoder;
import com.lornelia.games.communication.dlstream.rstp.RtspConnection.ConnectionCallback;
import com.lornelia.games.communication.dlstream.rstp.io.data.MessageForDisplay;
import com.lornelia.gamestream.core.utils.GSLog;
import com.google.gson.Gson;

import app.library.loader.NativeLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DLStreamBridge {

    public static final int VIDEO_FORMAT_H264 = 0x0001;
    public static final int VIDEO_FORMAT_H265 = 0x0100;

    public static final int VIDEO_FORMAT_H265_MAIN10 = 0x0200;

    /**
     * VIDEO_FORMAT_H264 falls inside the low-byte mask and both H265 values inside the high-byte
     * mask, so ANDing a format with a mask tells its family; for example 0x0200 & 0xFF00 = 0x0200,
     * while 0x0001 & 0xFF00 = 0.
     */
    public static final int VIDEO_FORMAT_MASK_H264 = 0x00FF;
    public static final int VIDEO_FORMAT_MASK_H265 = 0xFF00;

    public static final int AUDIO_CONFIGURATION_STEREO = 0;
    public static final int AUDIO_CONFIGURATION_51_SURROUND =1;

    /**
     * Single-bit flags that can be ORed together into one capabilities int.
     */
    public static final int CAPABILITY_DIRECT_SUBMIT = 0x1;
    public static final int CAPABILITY_REFERENCE_FRAME_INVALIDATION_AVC = 0x2;
    public static final int CAPABILITY_REFERENCE_FRAME_INVALIDATION_HEVC = 0x4;

    /**
     * Puts the slice count in the top byte so it can be ORed with the flag bits; for example 4
     * slices gives 0x04000000.
     */
    public static int CAPABILITY_SLICES_PER_FRAME(byte slices) {
        return slices << 24;
    }

    /**
     * DR_NEED_IDR is -1, the same value bridgeDrSubmitDecodeUnit logs as an IDR request.
     */
    public static final int DR_OK = 0;
    public static final int DR_NEED_IDR = -1;

    public static final int BUFFER_TYPE_PICDATA = 0x00;
    public static final int BUFFER_TYPE_SPS = BUFFER_TYPE_PICDATA + 1;
    public static final int BUFFER_TYPE_PPS = BUFFER_TYPE_PICDATA + 2;
    public static final int BUFFER_TYPE_VPS = BUFFER_TYPE_PICDATA + 3;

    /**
     * The only message code bridgeClNotifyMessage acts on.
     */
    public static final int NOTIFY_MESSAGE_REQUEST_IRD = 0x01;
    private static StreamListener streamListener;
    private static NvConnection bitrateController;
    /**
     * Round-trip time from the most recent network-info callback.
     */
    private static int networkLatency;
    private static long lastLatencyReportTime;
    /**
     * Counts submitted decode units since the last frame-rate report, and is reset to 0 after each
     * report.
     */
    private static int frameCounter;
    private static final String LOG_TAG = "DLStreamBridge ";
    public static ConnectionCallback staticListener;
    private static VideoDecoder videoDecoder;
    private static AudioRenderer audioDecoder;
    private static int bitRate;
    /**
     * Reset by bridgeDrSetup so that the type-3 decode-unit check can fire onConnected again for a
     * new stream.
     */
    static boolean connectionStarted;

    public static native void sendInputPacket(byte[] data, short len);

    public static void SetBridgeBitRate(int rate) {
        // Values above 10000 are integer-divided by 1000: 20000 becomes 20, while 10000 and below
        // are stored unchanged. The 2000 thresholds in downToLastBitrate and upToHighBitrate
        // compare against this stored value.
        if (rate > 10000) {
            rate /= 1000;
        }
        bitRate = rate;
    }

    public static native int startConnection(String address, String deviceName,
                                             int width, int height, int fps, int bitrate, int packetSize,
                                             int streamingRemotely, int audioConfiguration, int videoFormats,
                                             boolean hdrEnabled, boolean encryptionEnabled,
                                             int numISlices, int numPSlices, int serverSdk, int serverGeneration,
                                             int rtpQueueDelay, int extraFlags);

    public static native void sendAudioPacket(int flags, int packetIndex, int sampleIndex,int sampleLength,int sampleSize,byte[] sampleBuffer);


    public static native void stopConnection();



    static {

        // Runs once, when the class is first used; the library must be loaded before the native
        // init call can resolve.
        NativeLoader.load(AppInfo.getContext(), "dlstream");
        init();
    }

    public static native void init();


    // 以下函数由应用程序实现
    public static int bridegeDrBufferCheck() {
        // Returns the decoder's capability bits, or -1 when setupBridge has not supplied a
        // decoder.
        return videoDecoder != null ? videoDecoder.getCapabilities() : -1;
    }

    public static void bridgeArCleanup() {
        GSLog.info(LOG_TAG + " bridgeArCleanup ");
        if (audioDecoder != null) {
            audioDecoder.release();
        }
    }

    public static int bridgeArInit(int config) {
        GSLog.info(LOG_TAG + " bridgeArInit " + config);
        // Returns -2 when no audio renderer is set, so the native side can tell that case apart
        // from the renderer's own results.
        return audioDecoder != null ? audioDecoder.setup(config) : -2;
    }

    public static void bridgeArStart() {
        GSLog.info(LOG_TAG + " bridgeArStart ");
        if (audioDecoder != null) {
            audioDecoder.start();
        }
    }

    public static void bridgeArStop() {
        GSLog.info(LOG_TAG + " bridgeArStop ");
        if (audioDecoder != null) {
            audioDecoder.stop();
        }
    }

    public static void bridgeClNotifyMessage(int message, int status) {
        // Other message codes and the status argument are ignored; a request-IDR message is passed
        // to the listener as onStreamStopped.
        if (message == NOTIFY_MESSAGE_REQUEST_IRD) {
            if (streamListener != null) {
                //重置idr
                streamListener.onStreamStopped();
            }
        }
    }





    /**
     * 更新鼠标信息到ui
     *
     * @param buffer   buffer
     * @param pos      偏移
     * @param lenght   长度
     * @param position x,y
     * @param dataLen  数值位宽
     */
    public static void bridgeClNotifyMouseCursor(byte[] buffer, int pos, int lenght, int position, int dataLen) {
        if (streamListener != null) {
            streamListener.onFrameData(buffer, pos, lenght, position, dataLen);
            // Besides forwarding the cursor bytes, a length of exactly 7 also raises
            // notifyMessage(0x32, 0).
            if (lenght == 0x07) {
                streamListener.notifyMessage(0x32, 0x00);

            }
        }
    }

    /**
     * 通知网络情况，单位为毫秒
     *
     * @param status      丢包率
     * @param latencyInMs rtt
     */
    public static void bridgeClNotifyNetworkInfo(float status, int latencyInMs, int dataLen) {
        GSLog.info(LOG_TAG + " bridgeClNotifyNetworkInfo lossRate = " + status + " ,rtt = " + latencyInMs);
        networkLatency = latencyInMs;
        if (streamListener != null) {

            // The loss rate is made non-negative, capped at 100 and set to 0 when NaN or infinite.
            // The NaN and infinity check must happen before the BigDecimal is built, because new
            // BigDecimal throws on those values. Example: -3.456 becomes 3.456 and rounds half-up
            // to 3.46; 150 becomes 100.
            float v = Math.abs(status);
            if (v> 100){
                v =100f;
            }
            if (v<0){
                v =0f;
            }
            if (Double.isInfinite(v) || Double.isNaN(v)){
                v=0f;
            }
            BigDecimal bd = new BigDecimal(v);
            float lossRate = bd.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
            streamListener.onPacketLoss(lossRate);
            streamListener.onNetworkDelay(latencyInMs);
            long time = System.currentTimeMillis();
            // Frame rate is reported only when this callback arrives at least 1000 ms after the
            // last report. It is the number of decode units counted since then, capped at 60.
            // Because lastLatencyReportTime starts at 0, the first callback reports at once.
            if (time - lastLatencyReportTime >= 1000) {
                if (frameCounter >= 60) {
                    frameCounter = 60;
                }
                streamListener.onFrameRate(frameCounter);
                lastLatencyReportTime = System.currentTimeMillis();
                frameCounter = 0;
            }
        }
    }

    /**
     * Returns the rtt from the latest network-info callback; no averaging is done here.
     */
    public static int getAverageNetworkLatency() {
        return networkLatency;
    }

    public static int getBridgeBitRate() {
        return bitRate;
    }

    public static void bridgeDisplayMessage(String message) {
        // The text is wrapped in a MessageForDisplay and serialized to JSON with Gson before it
        // reaches the listener.
        if (streamListener != null) {
            MessageForDisplay displayBean = new MessageForDisplay(message);
            Gson gson = new Gson();
            String info = gson.toJson(displayBean);
            streamListener.onLogMessage(info);
        }
    }

    public static void bridgeDrCleanup() {
        GSLog.info(LOG_TAG + " bridgeDrCleanup ");
        if (videoDecoder != null) {
            videoDecoder.release();
        }
    }


    public static int bridgeDrSetup(int width, int height, int fps, int context) {
        GSLog.info(LOG_TAG + " bridgeDrSetup " + width + " " + height + " " + fps + " " + context);
        // Clearing the flag here lets the next type-3 decode unit fire onConnected for the new
        // stream; without a decoder the result is -1.
        connectionStarted = false;
        if (videoDecoder != null) {
            return videoDecoder.setupDecoder(width, height, fps, context);
        }
        return -1;
    }

    public static void bridgeDrStart() {
        GSLog.info(LOG_TAG + " bridgeDrStart ");
        if (videoDecoder != null) {
            // Starting the decoder flushes it and stopping it resets it, so no queued data carries
            // across a restart.
            videoDecoder.flush();
        }
    }

    public static void bridgeDrStop() {
        GSLog.info(LOG_TAG + " bridgeDrStop ");
        if (videoDecoder != null) {
            videoDecoder.reset();
        }
    }


    public static int bridgeDrSubmitDecodeUnit(byte[] decodeUnitData, int decodeUnitLength, int decodeUnitType, int rtpPayloadType, long timeStampMs) {
        frameCounter++;
        //  视频流正常播放
        if ((NvConnection.sFirstConnection && decodeUnitType == 3
                && connectionStarted == false && streamListener != null)
                || (NvConnection.sFirstConnection && decodeUnitType - 10 == 1)) {
            NvConnection.sFirstConnection = false;
            streamListener.onConnected();
            GSLog.info(LOG_TAG + " connectionStarted");
            connectionStarted = true;
        }

        if (videoDecoder != null) {
            // The decoder's result goes straight back to the native side, and -1 (DR_NEED_IDR) is
            // also logged. With no decoder this method returns 0, whereas the queue variant below
            // returns -1.
            int i = videoDecoder.submitDecodeUnit(decodeUnitData, decodeUnitLength, decodeUnitType, rtpPayloadType, timeStampMs);
            if (i == -1) {
                GSLog.info("--requestIdr-> ");
            }
            return i;
        } else {
            return 0;
        }
    }

    /**
     * Uses the same once-only onConnected rule as bridgeDrSubmitDecodeUnit.
     */
    public static int bridgeDrSubmitDecodeUnitFromQueue(byte[] data, int decodeUnitLength, int decodeUnitType, int frameNumber, long receiveTimeMs, int frameHostProcessingLatency) {
        //   视频流正常播放
        frameCounter++;
        if ((NvConnection.sFirstConnection && decodeUnitType == 3
                && connectionStarted == false && streamListener != null)
                || (NvConnection.sFirstConnection && decodeUnitType - 10 == 1)) {
            NvConnection.sFirstConnection = false;
            streamListener.onConnected();
            GSLog.info(LOG_TAG + " connectionStarted");
            connectionStarted = true;
        }

        if (videoDecoder != null) {
            // Passes the frame number, receive time and host processing latency to the decoder
            // along with the data.
            return videoDecoder.submitDecodeUnitWithFlags(data, decodeUnitLength, decodeUnitType, frameNumber, receiveTimeMs, frameHostProcessingLatency);
        } else {
            return -1;
        }
    }

    public static void bridgePlaySample(short[] data) {

        if (audioDecoder != null) {
            audioDecoder.playDecodeAudio(data);
        }
    }



    public static void renderFrame() {
        if (videoDecoder != null) {
            // Calls the decoder's stop(); releaseFrame below calls start().
            videoDecoder.stop();
        }
    }

    public static void releaseFrame() {
        if (videoDecoder != null) {
            videoDecoder.start();
        }
    }

    public static void setupBridge(VideoDecoder videoDecoder,
                                   AudioRenderer audioDecoderRenderer, StreamListener listener,
                                   NvConnection bitrateController) {
        // Must run before native callbacks can do any work, and it must supply a non-null
        // bitrateController before downToLastBitrate or upToHighBitrate is called.
        DLStreamBridge.videoDecoder = videoDecoder;
        DLStreamBridge.audioDecoder = audioDecoderRenderer;
        DLStreamBridge.streamListener = listener;
        DLStreamBridge.bitrateController = bitrateController;
    }

    public static void cleanupBridge() {
        // bitrateController is left in place, so the bitrate methods still reach it after cleanup.
        DLStreamBridge.videoDecoder = null;
        DLStreamBridge.audioDecoder = null;
        DLStreamBridge.streamListener = null;
    }


    /**
     * 恢复码率
     */
    public static void downToLastBitrate() {
        int bitrate = bitRate;
        // Sends operation 3 with the stored bitRate only when that value is 2000 or less. For
        // example, after SetBridgeBitRate(20000) the stored 20 is sent, while a stored 5000 sends
        // nothing.
        if (bitrate > 2000) {
            return;
        }
        bitrateController.sendSpecialOperate((short) 3,
                bitrate, 1, 0, 0);
    }

    /**
     * 提高码率
     */
    public static void upToHighBitrate() {
        // Sends operation 3 with 8000 when the stored value is 2000 or less. bitRate itself is not
        // changed, so repeated calls send again.
        if (bitRate > 2000) {
            return;
        }
        bitrateController.sendSpecialOperate((short) 3,
                8000,
                1, 0, 0);
    }


    public static void fecIndicatorStatistics(int userDataFrameType, int userDataPackageType,
                                              short userDataFrameCount,
                                              short rtpIndex) {
        // Only slots 0 to 3 are assigned here, so slots 4 to 8 appear as 0.0 in the message.
        float[] arrayData = new float[9];
        arrayData[0] = userDataFrameType;
        arrayData[1] = userDataPackageType;
        arrayData[2] = userDataFrameCount;
        arrayData[3] = rtpIndex;


        String msg = "业务帧类型" + arrayData[0] + "  rtp包类型" + arrayData[1] + " 该业务帧的包总数" + arrayData[2] + "该包在业务帧中的包编号" + arrayData[3] +
                " rtp编号" + arrayData[4] + " 业务帧索引" + arrayData[5] + "完整业务帧的size" + arrayData[6] + "rtp包size" + arrayData[7] + "时间戳" + arrayData[8];

        GSLog.info(LOG_TAG + msg);
        // Each entry goes both to the app log and, through FileUtils.writeLog, appended to
        // fecLog.txt.
        FileUtils.writeLog(msg);
    }
    private static   FileOutputStream frameDataStream=null;
    private static File frameDataFile=null;
    /**
     * Frames written since the current recording started; it numbers the lines in frameLog.txt.
     */
    private static int recordedFrameCount=0;
    private static PrintWriter frameLogWriter = null;
    private static File frameLogFile =null;
    private static boolean recordingActive =false;
    /**
     * Server frame number of the last written frame; -1 before any frame, so the first call always
     * starts a recording.
     */
    private static int lastRecordedFrame = -1;
    private static String recordingTimestamp;
    private static void startRecording(){
        recordedFrameCount = 0;
        // recordingActive is set before the folder is made, so if mkdirs fails the method returns
        // without opening files and later frames do not retry until the frame number drops.
        recordingActive = true;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        recordingTimestamp = dateFormat.format(new Date());
        // Each recording gets a folder named by its start second. Files are opened with append
        // false, so a restart within the same second overwrites that folder's files.
        File folder = new File(Environment.getExternalStorageDirectory(),"dalongWrite/files/"+recordingTimestamp+"/");
        if (!folder.exists()){
            if (!folder.mkdirs()){
                String error = "创建文件夹失败: " + folder.getAbsolutePath();
                return;
            }
        }
        frameDataFile = new File(folder,"frameData.bin");
        frameLogFile = new File(folder,"frameLog.txt");
        try {
            // Writers from the previous recording are closed before new ones are opened, so only
            // one pair is ever held.
            if (frameLogWriter != null) {
                frameLogWriter.close();
            }
            if (frameDataStream != null) {
                frameDataStream.close();
            }
            frameDataStream = new FileOutputStream(frameDataFile,false);
            frameLogWriter = new PrintWriter(new FileWriter(frameLogFile,false),true);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    public static void writeToLocal(int serverFrameNumber,byte[] frameData,int params){


        // A new recording starts on the first call or whenever the server frame number goes
        // backwards; for example, frame 120 arriving after frame 500 opens a new folder.
        if (!(recordingActive)|| serverFrameNumber < lastRecordedFrame){
            startRecording();
        }
        try {
            if (frameDataStream !=null){
                // Frames are written back to back with no length or boundary markers, so frame
                // sizes are recoverable only from the matching log lines.
                frameDataStream.write(frameData);
                frameDataStream.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (frameLogWriter!=null){
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
            String timestamp = dateFormat.format(new Date());
            String showType = "P";
            if (params==3){
                showType = "I";
            }
            String logEntry = "视频帧号:"+recordedFrameCount + "服务端帧号："+serverFrameNumber+","+timestamp+","+showType+"帧"+" 大小:"+frameData.length+"字节";
            frameLogWriter.println(logEntry);
            frameLogWriter.flush();
        }
        recordedFrameCount++;
        lastRecordedFrame  = serverFrameNumber;
    }
}
