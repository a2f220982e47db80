package com.lornelia.gamestream.core.io.im;

import com.lornelia.gamestream.core.bean.INoProguard;

/**
 * 服务端推送的 IM 消息: type (push_starttimeslot, push_endtimeslot, push_youthModel ...) and the
 * message to show.
 */
public class IMRes implements INoProguard {
    private String type;
    private IMResponse data;

    public String getType() {
        return type;
    }

    public IMResponse getData() {
        return data;
    }

    public static class IMResponse implements INoProguard {
        private String msg;

        public String getMsg() {
            return msg;
        }
    }
}
