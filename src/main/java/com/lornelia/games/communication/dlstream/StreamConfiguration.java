/*
 * Holds the settings for one stream session: app, resolution, refresh rates, bitrate, packet size,
 * audio layout and video codec flags. Instances come only from the nested Builder, whose setters
 * write straight into one private object that build() hands back. After building, the outer class
 * offers getters plus two setters, for bitrate and video format, that can still change it. Audio
 * settings are the one derived group: setAudioConfiguration fills the channel mask and count
 * together from a single configuration code.
 */
package com.lornelia.games.communication.dlstream;

import com.lornelia.games.communication.dlstream.app.AppInfo2;

/**
 * Stream configuration object
 */
public class StreamConfiguration {

    /**
     * Audio configuration constant for Stereo audio
     */
    public static final int AUDIO_CONFIG_STEREO = 0;

    /**
     * Audio configuration constant for 5.1 Surround Sound audio
     */
    public static final int AUDIO_CONFIG_SURROUND_51 = 1;

    /**
     * Full audio channel mask for stereo audio
     */
    private static final int STEREO_CHANNEL_MASK = 0x3;

    /**
     * Full audio channel mask for 5.1 Surround Sound audio
     */
    private static final int SURROUND_51_CHANNEL_MASK = 0xFC;

    /**
     * The number of audio channels in the 5.1 Surround Sound configuration
     */
    public static final int SURROUND_51_CHANNEL_COUNT = 6;

    public static final int VIDEO_FORMAT_H264 = 2;

    public static final int VIDEO_FORMAT_HEVC = 3;

    /**
     * Defaults apply until a Builder setter overrides them: an app named "Stream" whose ID is not
     * valid, 1280x720 at 60, bitrate 10000 and packet size 1024.
     */
    private AppInfo2 app = new AppInfo2("Stream");
    private int width = 1280;
    private int height = 720;
    private int refreshRate = 60;
    private int clientRefreshRateX100 = 0;
    private int bitrate = 10000;
    private int maxPacketSize = 1024;
    private boolean sops = true;
    private boolean enableAdaptiveResolution = false;
    /**
     * playLocalAudio, remote, audioConfiguration, hevcBitratePercentageMultiplier, enableHdr and
     * videoFormat have no initializer, so they start at false or 0 until set.
     */
    private boolean playLocalAudio;
    private int remote;
    /**
     * Mask and count start at the stereo values, which agrees with audioConfiguration's default of
     * 0, equal to AUDIO_CONFIG_STEREO, so an unconfigured object is consistently stereo.
     */
    private int audioChannelMask = STEREO_CHANNEL_MASK;
    private int audioChannelCount = 2;
    private int audioConfiguration;
    private boolean supportsHevc = false;
    private int hevcBitratePercentageMultiplier;
    private boolean enableHdr;
    private int videoFormat;
    public  boolean isPlayLocalAudio() {
        return playLocalAudio;
    }

    public int getRefreshRate() {
        return refreshRate;
    }

    public int getRemote() {
        return remote;
    }

    public boolean isSops() {
        return sops;
    }

    public int getWidth() {
        return width;
    }

    public boolean isEnableHdr() {
        return enableHdr;
    }

    @Override
    public String toString() {
        return "StreamConfiguration{" +
                "app=" + app +
                ", width=" + width +
                ", height=" + height +
                ", refreshRate=" + refreshRate +
                ", clientRefreshRateX100=" + clientRefreshRateX100 +
                ", bitrate=" + bitrate +
                ", sops=" + sops +
                ", enableAdaptiveResolution=" + enableAdaptiveResolution +
                ", playLocalAudio=" + playLocalAudio +
                ", maxPacketSize=" + maxPacketSize +
                ", remote=" + remote +
                ", audioChannelMask=" + audioChannelMask +
                ", audioChannelCount=" + audioChannelCount +
                ", audioConfiguration=" + audioConfiguration +
                ", supportsHevc=" + supportsHevc +
                ", hevcBitratePercentageMultiplier=" + hevcBitratePercentageMultiplier +
                ", enableHdr=" + enableHdr +
                '}';
    }

    /**
     *  use StreamConfiguration.Builder to create this object.
     */
    private StreamConfiguration() {
    }

    public int getBitrate() {
        return bitrate;
    }

    public int getClientRefreshRateX100() {
        return clientRefreshRateX100;
    }

    public int getHeight() {
        return height;
    }

    public int getHevcBitratePercentageMultiplier() {
        return hevcBitratePercentageMultiplier;
    }

    public boolean isSupportsHevc() {
        return supportsHevc;
    }

    public int getMaxPacketSize() {
        return maxPacketSize;
    }

    public int getVideoFormat() {
        return videoFormat;
    }

    public AppInfo2 getApp() {
        return app;
    }

    public int getAudioChannelCount() {
        return audioChannelCount;
    }

    public int getAudioChannelMask() {
        return audioChannelMask;
    }

    public int getAudioConfiguration() {
        return audioConfiguration;
    }

    /**
     * Bitrate and video format can be changed on the built object. Because Builder.build() returns
     * its single instance, such changes are seen through every reference to that object.
     */
    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public void setVideoFormat(int videoFormat) {
        this.videoFormat = videoFormat;
    }

    public boolean isEnableAdaptiveResolution() {
        return enableAdaptiveResolution;
    }

    /**
     * Fluent builder: every setter returns this so calls can be chained, and each writes directly
     * into the private config field.
     */
    public static class Builder{
        /**
         * Created once per Builder; build() returns this same object rather than a copy, so
         * setters called after build() modify the configuration already returned, and repeated
         * build() calls yield the identical instance.
         */
        private StreamConfiguration config = new StreamConfiguration();

        public Builder setApp(AppInfo2 app) {
            config.app = app;
            return this;
        }

        public Builder setBitrate(int bitrate) {
            config.bitrate = bitrate;
            return this;
        }

        public Builder setEnableHdr(boolean enable) {
            config.enableHdr = enable;
            return this;
        }

        public Builder setSops(boolean enable) {
            config.sops = enable;
            return this;
        }

        public Builder setMaxPacketSize(int maxPacketSize) {
            config.maxPacketSize = maxPacketSize;
            return this;
        }

        public Builder setVideoFormat(int videoFormat) {
            config.videoFormat = videoFormat;
            return this;
        }

        public Builder setRefreshRate(int refreshRate) {
            config.refreshRate = refreshRate;
            return this;
        }

        public Builder setRemote(int remote) {
            config.remote = remote;
            return this;
        }

        /**
         * Width and height are set together with no range check; any int, including 0 or
         * negatives, is stored as given.
         */
        public Builder setResolution(int width, int height) {
            config.width = width;
            config.height = height;
            return this;
        }

        public Builder setPlayLocalAudio(boolean enable) {
            config.playLocalAudio = enable;
            return this;
        }

        public Builder setClientRefreshRateX100(int clientRefreshRateX100) {
            config.clientRefreshRateX100 = clientRefreshRateX100;
            return this;
        }

        public Builder setHevcBitratePercentageMultiplier(int multiplier) {
            config.hevcBitratePercentageMultiplier = multiplier;
            return this;
        }

        public Builder setSupportsHevc(boolean enable) {
            config.supportsHevc = enable;
            return this;
        }

        public Builder setEnableAdaptiveResolution(boolean enable) {
            config.enableAdaptiveResolution = enable;
            return this;
        }

        /**
         * Derives mask and count from the code. For example, AUDIO_CONFIG_SURROUND_51 (1) sets
         * mask 0xFC and count 6, and AUDIO_CONFIG_STEREO (0) sets mask 0x3 and count 2.
         */
        public Builder setAudioConfiguration(int audioConfiguration) {
            // Check that the audio config is valid
            if (audioConfiguration == AUDIO_CONFIG_STEREO) {
                config.audioChannelMask = STEREO_CHANNEL_MASK;
                config.audioChannelCount = 2;
            }
            else if (audioConfiguration == AUDIO_CONFIG_SURROUND_51) {
                config.audioChannelMask = SURROUND_51_CHANNEL_MASK;
                config.audioChannelCount = SURROUND_51_CHANNEL_COUNT;
            }
            else {
                // Any other code, such as 2, throws before anything is written, so the
                // configuration keeps its previous audio mask, count and code.
                throw new IllegalArgumentException("Invalid audio configuration");
            }

            // The code is stored last, so it only changes together with a matching mask and count.
            config.audioConfiguration = audioConfiguration;
            return this;
        }

        /**
         * No validation happens here; fields never set keep their defaults.
         */
        public StreamConfiguration build() {
            return config;
        }
    }
}
