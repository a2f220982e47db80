/*
 * Holds the video, audio, input and rendering settings for a stream, and only the nested Builder
 * can create one because the constructor is private. Builder allocates one StreamConfig up front,
 * each setter writes straight into it, and build() hands back that same object. Unset fields keep
 * their initializers: 1280x720 at 60 fps, a 10000 timeout, a 1024 audio buffer, audio on, and
 * stereo channel mask and count. Bitrate, packet size, gamepad type and the HEVC and low-latency
 * flags start at zero or false. After build, setTimeout is the only way to change a value on the
 * config itself.
 */
package com.evvovia.games.communication.dlstream;

import com.evvovia.games.communication.dlstream.session.StreamSession;

/**
 * Stream Configuration
 * Manages all stream configuration parameters
 */
public class StreamConfig {
    
    // ==================== Stream Configuration ====================
    
    /** Stream session */
    private StreamSession session = new StreamSession("Stream");
    
    /** Display width */
    private int width = 1280;
    
    /** Display height */
    private int height = 720;
    
    /** Frame rate */
    private int frameRate = 60;
    
    /** Connection timeout */
    private int timeout = 10000;

    /**
     * Stays false unless Builder.setUseHevc is called.
     */
    private boolean useHevc;

    /**
     * Stays 0 unless Builder.setBitrate is called. No range check is applied.
     */
    private int bitrate;

    /** Maximum packet size */
    private int maxPacketSize;

    /**
     * Defaults to false and is set only through Builder.setLowLatency.
     */
    private boolean lowLatency;
    
    // ==================== Audio Configuration ====================

    /** Audio configuration */
    private int audioConfiguration;

    /** Audio buffer size */
    private int audioBufferSize = 1024;
    
    /** Audio enabled */
    private boolean audioEnabled = true;
    
    /** Surround sound enabled */
    private boolean surroundSound = false;
    
    /** Audio channel mask */
    private int audioChannelMask = STEREO_CHANNEL_MASK;
    
    /** Audio channel count */
    private int audioChannelCount = DEFAULT_CHANNEL_COUNT;
    
    // ==================== Input Configuration ====================
   
    /** Gamepad type */
    private int gamepadType;

    // ==================== Rendering Configuration ====================

    /** Show local cursor */
    private boolean localCursor = false;

    // Getter/Setter methods
    public StreamSession getSession() {
        return session;
    }


    public int getWidth() {
        return width;
    }


    public int getHeight() {
        return height;
    }

    public boolean isUseHevc() {
        return useHevc;
    }


    public int getBitrate() {
        return bitrate;
    }


    public int getFrameRate() {
        return frameRate;
    }


    public int getMaxPacketSize() {
        return maxPacketSize;
    }


    public int getGamepadType() {
        return gamepadType;
    }


    public boolean isLowLatency() {
        return lowLatency;
    }


    public boolean isLocalCursor() {
        return localCursor;
    }


    public int getTimeout() {
        return timeout;
    }


    /**
     * Because build() returns the builder's own instance, this changes the same object that every
     * holder of that config sees.
     */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    

    public int getAudioConfiguration() {
        return audioConfiguration;
    }



    public int getAudioBufferSize() {
        return audioBufferSize;
    }



    public boolean isAudioEnabled() {
        return audioEnabled;
    }



    public boolean isSurroundSound() {
        return surroundSound;
    }


    public int getAudioChannelMask() {
        return audioChannelMask;
    }


    public int getAudioChannelCount() {
        return audioChannelCount;
    }



    // ==================== Constants ====================
    
    public static final int AUDIO_CONFIG_STEREO = 0;
    /**
     * These are the only values Builder.setAudioConfiguration accepts. audioConfiguration starts
     * at 0, which equals AUDIO_CONFIG_STEREO, so it agrees with the stereo defaults of mask and
     * count.
     */
    public static final int AUDIO_CONFIG_SURROUND = 1;
    
    public static final int STEREO_CHANNEL_COUNT = 2;
    public static final int SURROUND_CHANNEL_COUNT = 6;
    
    private static final int STEREO_CHANNEL_MASK = 0x3;
    /**
     * Each mask has as many bits set as its matching count. 0x3 is binary 11, which has 2 bits for
     * STEREO_CHANNEL_COUNT 2. 0xFC is binary 11111100, which has 6 bits for SURROUND_CHANNEL_COUNT
     * 6.
     */
    private static final int SURROUND_CHANNEL_MASK = 0xFC;
    
    /**
     * audioChannelCount is initialized from this value, so a config starts with 2 channels.
     */
    public static final int DEFAULT_CHANNEL_COUNT = STEREO_CHANNEL_COUNT;
    
    // ==================== Constructor ====================
    
    private StreamConfig() {
        // Private constructor
    }
    
    // ==================== Builder Pattern ====================
    
    /**
     * Stream configuration builder
     */
    public static class Builder {
        /**
         * This is the single instance the builder mutates. Every setter returns this, so calls can
         * be chained, and the setters may be called in any order.
         */
        private StreamConfig config;
        
        public Builder() {
            this.config = new StreamConfig();
        }
        
        /**
         * Set stream session
         */
        public Builder setSession(StreamSession session) {
            // The argument is stored as given and replaces the default session named "Stream".
            config.session = session;
            return this;
        }
        
        /**
         * Set connection timeout
         */
        public Builder setTimeout(int timeout) {
            config.timeout = timeout;
            return this;
        }
        
        /**
         * Set low latency mode
         */
        public Builder setLowLatency(boolean enabled) {
            config.lowLatency = enabled;
            return this;
        }
        
        /**
         * Enable/disable audio
         */
        public Builder setAudioEnabled(boolean enabled) {
            config.audioEnabled = enabled;
            return this;
        }
        
        /**
         * Set audio buffer size
         */
        public Builder setAudioBufferSize(int size) {
            config.audioBufferSize = size;
            return this;
        }
        
        /**
         * Set frame rate
         */
        public Builder setFrameRate(int frameRate) {
            config.frameRate = frameRate;
            return this;
        }

        public Builder setMaxPacketSize(int maxPacketSize) {
            config.maxPacketSize = maxPacketSize;
            return this;
        }
        
        /**
         * Set resolution
         */
        public Builder setResolution(int width, int height) {
            // Width and height are stored without validation.
            config.width = width;
            config.height = height;
            return this;
        }

        public Builder setUseHevc(boolean useHevc) {
            config.useHevc = useHevc;
            return this;
        }

        /**
         * Set bitrate
         */
        public Builder setBitrate(int bitrate) {
            config.bitrate = bitrate;
            return this;
        }


        public Builder setGamepadType(int type) {
            config.gamepadType = type;
            return this;
        }
        
        /**
         * Set local cursor display
         */
        public Builder setLocalCursor(boolean enabled) {
            config.localCursor = enabled;
            return this;
        }
        
        /**
         * Enable/disable surround sound
         */
        public Builder setSurroundSound(boolean enabled) {
            // Only the flag changes here. The channel mask and count change only through
            // setAudioConfiguration.
            config.surroundSound = enabled;
            return this;
        }
        
        /**
         * Set audio configuration
         */
        public Builder setAudioConfiguration(int configuration) {
            // For example, setAudioConfiguration(1) sets the mask to 0xFC and the count to 6. A
            // value such as 2 throws IllegalArgumentException before any field is written, so the
            // builder keeps its previous audio settings.
            switch (configuration) {
                case StreamConfig.AUDIO_CONFIG_STEREO:
                    config.audioChannelMask = StreamConfig.STEREO_CHANNEL_MASK;
                    config.audioChannelCount = StreamConfig.STEREO_CHANNEL_COUNT;
                    break;
                case StreamConfig.AUDIO_CONFIG_SURROUND:
                    config.audioChannelMask = StreamConfig.SURROUND_CHANNEL_MASK;
                    config.audioChannelCount = StreamConfig.SURROUND_CHANNEL_COUNT;
                    break;
                default:
                    throw new IllegalArgumentException("Invalid audio configuration");
            }
            // Assigned after the switch, so a rejected value is never stored.
            config.audioConfiguration = configuration;
            return this;
        }
        
        /**
         * Build configuration
         */
        public StreamConfig build() {
            // Returns the builder's own object, not a copy. Calling build() twice yields the same
            // instance, and any later setter call on the builder also changes configs already
            // returned.
            return config;
        }
    }
}
