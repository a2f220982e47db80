package com.lornelia.gamestream.core.bean;

import java.io.Serializable;

/**
 * Motion-sensor settings of a game: whether it is played by tilting ("1"), the tilt mode, the key
 * model, and the keys pressed for a left and a right tilt.
 */
public class SensorConfigBean implements INoProguard, Serializable {
    // the flags read "1" as on: a game without a sensor config has them off
    private String is_somatosensory = "0";
    private String is_somatosensory_model = "0";
    private String somatosensory_key_model = "0";
    private String key_model_left;
    private String key_model_right;

    public SensorConfigBean() {
    }

    public SensorConfigBean(String is_somatosensory, String is_somatosensory_model, String somatosensory_key_model,
                            String key_model_left, String key_model_right) {
        this.is_somatosensory = is_somatosensory;
        this.is_somatosensory_model = is_somatosensory_model;
        this.somatosensory_key_model = somatosensory_key_model;
        this.key_model_left = key_model_left;
        this.key_model_right = key_model_right;
    }

    public String getIs_somatosensory() {
        return is_somatosensory;
    }

    public void setIs_somatosensory(String is_somatosensory) {
        this.is_somatosensory = is_somatosensory;
    }

    public String getIs_somatosensory_model() {
        return is_somatosensory_model;
    }

    public void setIs_somatosensory_model(String is_somatosensory_model) {
        this.is_somatosensory_model = is_somatosensory_model;
    }

    public String getSomatosensory_key_model() {
        return somatosensory_key_model;
    }

    public void setSomatosensory_key_model(String somatosensory_key_model) {
        this.somatosensory_key_model = somatosensory_key_model;
    }

    /** The key (tilt-to-key) sensor mode is on when somatosensory_key_model is "1". */
    public boolean isKeyModelOpen() {
        return "1".equals(somatosensory_key_model);
    }

    public String getKey_model_left() {
        return key_model_left;
    }

    public void setKey_model_left(String key_model_left) {
        this.key_model_left = key_model_left;
    }

    public String getKey_model_right() {
        return key_model_right;
    }

    public void setKey_model_right(String key_model_right) {
        this.key_model_right = key_model_right;
    }
}
