package app.device.handle;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioTrack;

import com.lornelia.gamestream.core.base.IGamesListener;
import com.lornelia.base.components.AppInfo;
import com.evvovia.games.communication.dlstream.codec.audio.AudioSink;

import app.resources.ResourceIds;

/**
 * The audio sink of a local stream session: plays the decoded 48 kHz PCM16 samples on an
 * AudioTrack (stereo, or 5.1 for audio configuration 1) and tells the session's games listener
 * when the audio output cannot be set up.
 */
public class GamesListenerHandle implements AudioSink {
    private static final int SAMPLE_RATE = 48000;

    private final IGamesListener gamesListener;
    private AudioTrack track;

    public GamesListenerHandle(IGamesListener gamesListener) {
        this.gamesListener = gamesListener;
    }

    /** Returns 0 when the output is ready, -1 when it could not be created. */
    @Override
    public int configure(int audioConfig) {
        int channelMask = audioConfig == 1 ? AudioFormat.CHANNEL_OUT_5POINT1 : AudioFormat.CHANNEL_OUT_STEREO;
        int minBuffer = AudioTrack.getMinBufferSize(SAMPLE_RATE, channelMask, AudioFormat.ENCODING_PCM_16BIT);
        try {
            track = new AudioTrack.Builder()
                    .setAudioAttributes(new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_GAME)
                            .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE)
                            .build())
                    .setAudioFormat(new AudioFormat.Builder()
                            .setSampleRate(SAMPLE_RATE)
                            .setChannelMask(channelMask)
                            .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                            .build())
                    .setBufferSizeInBytes(Math.max(minBuffer, 4096))
                    .setTransferMode(AudioTrack.MODE_STREAM)
                    .build();
            return 0;
        } catch (RuntimeException e) {
            track = null;
            if (gamesListener != null) {
                Context context = AppInfo.getContext();
                if (context != null) {
                    gamesListener.showToast(context.getString(ResourceIds.getStringResId(context, "dl_game_audio_init_error")));
                }
            }
            return -1;
        }
    }

    @Override
    public void start() {
        if (track != null) {
            track.play();
        }
    }

    @Override
    public void stop() {
        if (track != null) {
            track.pause();
            track.flush();
        }
    }

    @Override
    public void release() {
        if (track != null) {
            track.release();
            track = null;
        }
    }

    @Override
    public void playDecodeAudio(short[] data) {
        if (track != null && data != null) {
            track.write(data, 0, data.length);
        }
    }
}
