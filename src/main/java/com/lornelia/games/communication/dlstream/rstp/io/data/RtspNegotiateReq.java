/*
 * A plain mutable holder for a negotiation request: a type string plus integer settings for client
 * id, model, encode size, frame rate, bitrate, video codec value, audio channels, sample rate and
 * the two lock-key states. Each of the twelve fields has one getter and one setter. There is no
 * constructor logic or validation, so every int starts at 0 and type at null until a setter runs.
 */
package com.lornelia.games.communication.dlstream.rstp.io.data;

public class RtspNegotiateReq {

    /**
     * Value meant for the type field of a negotiation request; nothing here assigns it, so a
     * caller must pass it to setType.
     */
    public static final String RTSP_REQ_TYPE_NEGOTIATE = "initStateSync";


    /**
     * Stays null until setType is called.
     */
    private String type;

    private int clientId;

    private int model;

    private int encodeWidth;
    private int encodeHeight;
    private int fps;
    private int bitrate;
    private int videoCode;
    private int audioChannels;
    private int sampleRate;
    /**
     * The lock-key states are plain ints, and setters store any value as given.
     */
    private int capslock;

    private int numlock;



    public int getAudioChannels() {
        return audioChannels;
    }

    public int getBitrate() {
        return bitrate;
    }

    public int getCapslock() {
        return capslock;
    }

    public int getClientId() {
        return clientId;
    }

    public int getEncodeHeight() {
        return encodeHeight;
    }

    public int getEncodeWidth() {
        return encodeWidth;
    }

    public int getFps() {
        return fps;
    }

    public int getModel() {
        return model;
    }

    public int getNumlock() {
        return numlock;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public String getType() {
        return type;
    }

    public int getVideoCode() {
        return videoCode;
    }

    public void setAudioChannels(int audioChannels) {
        this.audioChannels = audioChannels;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public void setCapslock(int capslock) {
        this.capslock = capslock;
    }

    public void setClientId(int clientId) {
        this.clientId = clientId;
    }

    public void setEncodeHeight(int encodeHeight) {
        this.encodeHeight = encodeHeight;
    }

    public void setEncodeWidth(int encodeWidth) {
        this.encodeWidth = encodeWidth;
    }

    public void setFps(int fps) {
        this.fps = fps;
    }

    public void setModel(int model) {
        this.model = model;
    }

    public void setNumlock(int numlock) {
        this.numlock = numlock;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVideoCode(int videoCode) {
        this.videoCode = videoCode;
    }

}
