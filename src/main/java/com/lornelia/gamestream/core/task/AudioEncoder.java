/*
 * Captures stereo 16-bit microphone audio at 48 kHz and sends it as encoded packets through the
 * NvConnection. The constructor initialises the native encoder. startRecording saves and changes
 * the device audio settings, opens an AudioRecord and starts a thread that reads into readBuffer.
 * encodeFrames cuts each read into chunks and encodeChunk encodes and sends each chunk.
 * stopRecording ends the loop and restores the saved settings, and release also destroys the
 * encoder, while the static helpers check and request the record-audio permission.
 */
package com.lornelia.gamestream.core.task;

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

import com.lornelia.base.communication.dlstream.av.audio.OpusDecoder;
import com.lornelia.base.components.AppInfo;
import com.lornelia.base.io.data.SPController;
import com.lornelia.base.util.ResourceUtil;
import com.lornelia.games.communication.dlstream.NvConnection;
import com.lornelia.gamestream.core.base.IGamesListener;
import com.lornelia.gamestream.core.utils.GSLog;

public class AudioEncoder {
    public static final int REQUEST_CODE_RECORD_AUDIO = 100;
    /**
     * Passed to ActivityCompat.requestPermissions with REQUEST_CODE_RECORD_AUDIO, and the
     * activity's permission-result callback gets that code back.
     */
    private static String[] PERMISSIONS = {
            Manifest.permission.RECORD_AUDIO,
    };
    private final String tag = "Audio";
    private Context context;
    private AudioManager audioManager;
    /**
     * Audio settings as they were before startRecording changed them; audioModeSaved marks them
     * valid, so stopRecording restores them only once.
     */
    private boolean audioModeSaved = false;
    private int savedMode;
    private boolean savedSpeakerphone;
    private int savedCallVolume;
    private AudioRecord recorder;
    /**
     * Volatile because stopRecording writes it on the caller's thread while the record thread's
     * loop reads it.
     */
    private volatile boolean running = false;
    private NvConnection packetSink;
    /**
     * Static, so each new instance replaces the listener that every instance uses for its error
     * toast.
     */
    private static IGamesListener gamesListener;

    private final int audioSource = MediaRecorder.AudioSource.VOICE_COMMUNICATION;
    private final int sampleRate = 48 * 1000;//48KHz
    private final int channelConfig = AudioFormat.CHANNEL_IN_STEREO;
    private final int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    /**
     * Sizes both the AudioRecord buffer and readBuffer, so each read asks for exactly this many
     * bytes.
     */
    private final int minBufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);//minimum Android buffer
    /**
     * readOffset is the byte position in readBuffer of the next chunk to encode, and encodedLength
     * is the size of the last encoder output.
     */
    int readOffset = 0, encodedLength = 0;
    private static final int PCM_ENCODING = 2;
    /**
     * Bytes per frame: with PCM_ENCODING 2 this is 4 (two channels of 2-byte samples), which makes
     * maxPcmBytes 2880 × 4 = 11520, the size of the largest chunk.
     */
    int frameSize = (PCM_ENCODING == 2) ? 4 : 2;
    int maxPcmBytes = 2880 * frameSize;
    final byte[] readBuffer = new byte[minBufferSize];
    final byte[] pcmChunk = new byte[maxPcmBytes];
    final byte[] encodedBuffer = new byte[900];
    private int encoderHandle = -1;

    public AudioEncoder(Context context,NvConnection packetSink,IGamesListener listener) {
        this.packetSink = packetSink;
        this.context = context;
        gamesListener = listener;
        encoderHandle = OpusDecoder.pcm_en_init(48 * 1000, PCM_ENCODING);
        GSLog.info("Audio encodeInit = " + encoderHandle);
    }

    private void destroyEncoder() {
        OpusDecoder.pcm_endestroy();
    }

    public void startRecording() {
        // Recording starts only when encoder init returned 0; any other handle, including the
        // initial -1, makes this call do nothing.
        if (encoderHandle != 0) {
            return;
        }
        // Stopping an earlier recorder also restores and clears the saved settings, so they are
        // captured fresh below.
        if (recorder != null) {
            stopRecording();
        }

        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (!audioModeSaved) {
            savedMode = audioManager.getMode();
            savedSpeakerphone = audioManager.isSpeakerphoneOn();
            savedCallVolume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
            audioModeSaved = true;
        }
        // Speakerphone off, call volume 0 and in-call mode are set before the recorder opens, and
        // stopRecording undoes all three.
        audioManager.setSpeakerphoneOn(false);
        audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, 0, 0);
        audioManager.setMode(AudioManager.MODE_IN_CALL);

        try {
            recorder = new AudioRecord(
                    audioSource,
                    sampleRate,
                    channelConfig,
                    audioFormat,
                    minBufferSize
            );
            recorder.startRecording();
            // The thread reads through this local reference, so it stays on the recorder it was
            // started with even after the field is replaced or set to null.
            final AudioRecord record = recorder;
            running = true;
            Thread thread = new Thread() {
                @Override
                public void run() {
                    while (running) {
                        int bytesRead = record.read(readBuffer, 0, minBufferSize);
                        // -3 is AudioRecord.ERROR_INVALID_OPERATION; it and any count of zero or
                        // less skip encoding. Bytes become frames, e.g. 7680 / 4 = 1920.
                        if (-3 != bytesRead && bytesRead > 0) {
                            encodeFrames(bytesRead / frameSize);
                        }
                    }
                }
            };
            thread.setName("Audio Record - thread");
            thread.start();
        } catch (Exception e) {
            // If creating or starting the recorder throws, no thread starts, but the audio
            // settings changed above stay until stopRecording.
            gamesListener.showToast(context.getString(
                    ResourceUtil.getStringId(AppInfo.getContext(),"dl_game_audio_init_error")));
        }
    }

    public void stopRecording() {
        // Clearing the flag ends the read loop once its current read returns.
        running = false;
        if (audioModeSaved && audioManager != null) {
            audioManager.setMode(savedMode);
            audioManager.setSpeakerphoneOn(savedSpeakerphone);
            audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, savedCallVolume, 0);
            audioModeSaved = false;
        }
        if (recorder == null) {
            return;
        }
        // stop is called only while recording, and release only on an initialized recorder.
        if (AudioRecord.RECORDSTATE_RECORDING == recorder.getRecordingState()) {
            recorder.stop();
        }
        if (recorder.STATE_INITIALIZED == recorder.getState()) {
            recorder.release();
            recorder = null;
        }
    }

    /**
     * Recursively takes the largest chunk that fits: 2880, 1920, 960, 480, 240 or 120 frames (60
     * ms down to 2.5 ms at 48 kHz). For example, 4000 frames gives 2880, then 960 from the
     * remaining 1120, then 120 from the remaining 160; the last 40 frames are under 120, so
     * readOffset resets and they are not encoded.
     */
    private void encodeFrames(int availableFrames) {

        //音频编码处理Audio
        if (availableFrames < 120) {
            // Can't encode 2.5 ms of audio yet
            readOffset = 0;
        } else if (availableFrames >= 2880) {
            encodeChunk(pcmChunk, 2880);
            encodeFrames(availableFrames - 2880);
        } else if (availableFrames >= 1920) {
            encodeChunk(pcmChunk, 1920);
            encodeFrames(availableFrames - 1920);
        } else if (availableFrames >= 960) {
            encodeChunk(pcmChunk, 960);
            encodeFrames(availableFrames - 960);
        } else if (availableFrames >= 480) {
            encodeChunk(pcmChunk, 480);
            encodeFrames(availableFrames - 480);
        } else if (availableFrames >= 240) {
            encodeChunk(pcmChunk, 240);
            encodeFrames(availableFrames - 240);
        } else if (availableFrames >= 120) {
            encodeChunk(pcmChunk, 120);
            encodeFrames(availableFrames - 120);
        }


    }

    private void encodeChunk(byte[] pcmChunk, int frames) {
        // Copies frames × 4 bytes from readOffset in readBuffer to the start of pcmChunk.
        System.arraycopy(readBuffer, readOffset, pcmChunk, 0, frames * frameSize);

        encodedLength = OpusDecoder.pcm_encoder(pcmChunk, frames, encodedBuffer, maxPcmBytes);
        if (null != packetSink) {
            packetSink.sendAudioPacket(frames, encodedLength, encodedBuffer);
        }

        // Moves the offset past this chunk so that the next recursive call reads the bytes that
        // follow.
        readOffset += frames * frameSize;


    }

    //stop Audio
    public void release() {   //关闭音频
        // Recording stops before the encoder is destroyed.
        stopRecording();
        destroyEncoder();
    }


    /**
     * 请求麦克风权限
     * @param activity
     */
    public static boolean requestAudioPermission(Activity activity, IGamesListener listener) {
        try {
            // Returns true only when the permission is already granted; otherwise it returns false
            // and the result reaches the activity later.
            if (hasAudioPermission(activity)) {
                return true;
            }
            // The preference defaults to true and is cleared right after, so the explanation
            // dialog appears only on the first request.
            boolean firstShow = SPController.getInstance().getBooleanValue("key_audio_permission_tips_show", true);
            if (firstShow) {
                if (listener != null) {
                    listener.showRequestAudioDlg(activity);
                }
                SPController.getInstance().setBooleanValue("key_audio_permission_tips_show", false);
            }
            ActivityCompat.requestPermissions(activity, PERMISSIONS, REQUEST_CODE_RECORD_AUDIO);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean hasAudioPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }
}
