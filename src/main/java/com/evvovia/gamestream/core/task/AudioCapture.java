/*
 * Captures 48 kHz 16-bit stereo microphone audio on a background thread and pushes it in
 * fixed-size chunks to an NvConnection sink. start() saves the audio settings once, switches to
 * call mode, opens an AudioRecord and runs a loop that reads into readBuffer and passes the frame
 * count to encode(), which slices the buffer through pushFrames(). stop() clears the volatile
 * recording flag that ends the loop, restores the saved settings and releases the recorder. The
 * static helpers check for and request the record-audio permission.
 */
package com.evvovia.gamestream.core.task;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.resources.ResourceIds;

import com.lornelia.base.components.AppInfo;
import com.evvovia.base.io.data.SPController;
import com.lornelia.gamestream.core.base.IGamesListener;
import com.lornelia.gamestream.core.utils.GSLog;
import com.evvovia.games.communication.dlstream.NvConnection;

public class AudioCapture {
    private final String tag = "Audio";
    private volatile boolean recording = false;
    /**
     * Static, so every instance shares the listener given to the most recent constructor call.
     */
    private static IGamesListener listener;
    private Context context;

    private final int audioSource = MediaRecorder.AudioSource.VOICE_COMMUNICATION;//对讲使用的audioSource
    private AudioManager audioManager;
    /**
     * Set once start() has taken the snapshot below; a second start() then cannot overwrite it
     * with in-call values, and stop() restores only when it is set.
     */
    private boolean audioModeSaved = false;
    private int savedMode;
    private boolean savedSpeakerphone;
    private int savedCallVolume;
    private final int sampleRate = 48000;
    private final int channelConfig = AudioFormat.CHANNEL_IN_STEREO;
    private final int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    /**
     * Sizes both the recorder's internal buffer and readBuffer, so one read never asks for more
     * than readBuffer holds.
     */
    private final int bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);

    private AudioRecord audioRecord;
    private NvConnection audioSink;

    /**
     * Byte position in readBuffer of the next chunk; pushFrames advances it, and encode() sets it
     * back to 0 at the end of every read.
     */
    int readOffset = 0;
    /**
     * Running sequence number passed to the sink with each chunk; stop() does not reset it.
     */
    int frameIndex = 0; //录音的序列
    int frameSize = 4;
    /**
     * A frame is 2 bytes per sample × 2 channels = 4 bytes, so the largest chunk of 2880 frames
     * needs 11520 bytes, which is 60 ms at 48 kHz.
     */
    int outputBufferSize = frameSize * 2880;
    final byte[] readBuffer = new byte[bufferSize];
    final byte[] encodeBuffer = new byte[outputBufferSize];
    final byte[] frameBuffer = new byte[900];

    private int state = 0;

    public AudioCapture(Context context, NvConnection audioSink, IGamesListener listener) {
        this.audioSink = audioSink;
        this.context = context;
        AudioCapture.listener = listener;
        GSLog.info("Audio encodeInit = " + this.state);
    }

    public void start() {
        if (this.state != 0) {
            return;
        }
        if (null != this.audioRecord) {
            stop();
        }
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (!this.audioModeSaved) {
            this.savedMode = audioManager.getMode();
            this.savedSpeakerphone = audioManager.isSpeakerphoneOn();
            this.savedCallVolume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
            this.audioModeSaved = true;
        }
        // Capture runs in call mode: speakerphone off, voice-call volume 0 and MODE_IN_CALL, to
        // match the VOICE_COMMUNICATION source; stop() puts the saved values back.
        audioManager.setSpeakerphoneOn(false);
        audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, 0, 0);
        audioManager.setMode(AudioManager.MODE_IN_CALL);
        try {
            this.audioRecord = new AudioRecord(this.audioSource, this.sampleRate, this.channelConfig, this.audioFormat, this.bufferSize);
            this.audioRecord.startRecording();
            // The loop keeps its own reference, because stop() may null the field while a read is
            // still in progress.
            final AudioRecord record = this.audioRecord;
            this.recording = true;
            Thread recordThread = new Thread() {
                @Override
                public void run() {
                    while (AudioCapture.this.recording) {
                        // Results of ERROR_INVALID_OPERATION or zero and below are skipped, and
                        // the loop keeps reading. Example: a 3840-byte read gives 3840 / 4 = 960
                        // frames.
                        int readBytes = record.read(AudioCapture.this.readBuffer, 0, AudioCapture.this.bufferSize);
                        if (AudioRecord.ERROR_INVALID_OPERATION != readBytes) {
                            if (readBytes > 0) {
                                int readCount = readBytes / AudioCapture.this.frameSize;
                                AudioCapture.this.encode(readCount);
                            }
                        }
                    }
                }
            };
            recordThread.setName("Audio Record - thread");
            recordThread.start();
        } catch (Exception e) {
            // A failure here only shows a toast; the call-mode settings applied above remain until
            // stop() runs.
            listener.showToast(context.getString(ResourceIds.getStringResId(AppInfo.getContext(),"dl_game_audio_init_error")));
        }
    }

    /**
     * Can run when nothing is recording: the restore needs a snapshot, and the release needs a
     * recorder that reports the stopped state.
     */
    public void stop() {
        this.recording = false;
        if (this.audioModeSaved && null != this.audioManager) {
            this.audioManager.setMode(this.savedMode);
            this.audioManager.setSpeakerphoneOn(this.savedSpeakerphone);
            this.audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, this.savedCallVolume, 0);
            this.audioModeSaved = false;
        }
        if (null == this.audioRecord) {
            return;
        }
        if (AudioRecord.RECORDSTATE_RECORDING == this.audioRecord.getRecordingState()) {
            this.audioRecord.stop();
        }
        if (AudioRecord.RECORDSTATE_STOPPED == this.audioRecord.getRecordingState()) {
            this.audioRecord.release();
            this.audioRecord = null;
        }
    }

    /**
     * Pushes the largest chunk that fits (2880, 1920, 960, 480, 240 or 120 frames) and recurses on
     * the rest; a remainder under 120 frames is not sent. Example: 3000 frames sends 2880, then
     * 120, then the remainder of 0 resets readOffset.
     */
    private void encode(int readCount) {
        int encodeCount;

        if (readCount < 120) {
            this.readOffset = 0;
            return;
        }
        //2880
        if (readCount >= 2880) {
            pushFrames(encodeBuffer, 2880);
            encodeCount = 2880;
            encode(readCount - encodeCount);
            return;
        }
        //1920
        if (readCount >= 1920) {
            pushFrames(encodeBuffer, 1920);
            encodeCount = 1920;
            encode(readCount - encodeCount);
            return;
        }
        //960
        if (readCount >= 960) {
            pushFrames(encodeBuffer, 960);
            encodeCount = 960;
            encode(readCount - encodeCount);
            return;
        }
        //480
        if (readCount >= 480) {
            pushFrames(encodeBuffer, 480);
            encodeCount = 480;
            encode(readCount - encodeCount);
            return;
        }
        //240
        if (readCount >= 240) {
            pushFrames(encodeBuffer, 240);
            encodeCount = 240;
            encode(readCount - encodeCount);
            return;
        }
        //120
        if (readCount >= 120) {
            pushFrames(encodeBuffer, 120);
            encodeCount = 120;
            encode(readCount - encodeCount);
            return;
        }

    }

    /**
     * Every call passes encodeBuffer, so each push overwrites the array the sink received before;
     * only its first encodeCount × 4 bytes belong to the current chunk.
     */
    private void pushFrames(byte[] output, int encodeCount) {
        System.arraycopy(this.readBuffer, this.readOffset, output, 0, this.frameSize * encodeCount);
        if (this.audioSink != null) {
            // The sink gets the frame count together with frameIndex and the copied chunk.
            this.audioSink.onDataReceived(encodeCount, this.frameIndex, output);
        }
        this.frameIndex++;
        int amount = encodeCount * this.frameSize;
        this.readOffset += amount;
    }

    private void reset() {

    }

    public void release() {
        this.stop();
        this.reset();
    }


    public static final int REQUEST_CODE_RECORD_AUDIO = 100;
    private static String[] PERMISSIONS = {Manifest.permission.RECORD_AUDIO};
    /**
     * Returns true only if the permission is already granted. Otherwise, while the preference key
     * is still at its default of true, it shows the listener's dialog and clears the key. After
     * that it asks the system with request code 100, the same value as REQUEST_CODE_RECORD_AUDIO.
     * Exceptions are printed, and both paths return false.
     */
    public static boolean requestPermission(Activity activity, IGamesListener downloader) {
        try {
            if (hasPermission(activity)) {
                return true;
            } else {
                //是否是安装之后第一次弹授权界面
                if (SPController.getInstance().getBooleanValue("key_audio_permission_tips_show", true)) {
                    if (null != downloader) {
                        downloader.showRequestAudioDlg(activity);
                    }
                    SPController.getInstance().setBooleanValue("key_audio_permission_tips_show", false);
                } else {//不是第一次
                    ActivityCompat.requestPermissions(activity, PERMISSIONS, 100);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 录音权限是否存在
     */
    public static boolean hasPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) ==
                PackageManager.PERMISSION_GRANTED;
    }

}
