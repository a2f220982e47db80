package com.lornelia.gamestream.core.widget.messageview;

import com.lornelia.gamestream.core.bean.INoProguard;

/**
 * The messages pushed to the stream screen (announcements, recharge and expiry notices): a
 * message type and its data.
 */
public class RadioMsgHelper {

    /** A pushed message: its type (e.g. "push-radio") and data. */
    public static class MessagBean<T extends BaseBean> implements INoProguard {
        private String cmd;
        private T data;

        public MessagBean(String cmd, T data) {
            this.cmd = cmd;
            this.data = data;
        }

        public String getCmd() {
            return cmd;
        }

        public T getData() {
            return data;
        }
    }

    /** The text of a message: a title and the content. */
    public static class BaseBean implements INoProguard {
        private String title;
        private String content;
        /** Remote gamepad push: 0 while no gamepad is connected (the QR code shows then). */
        private int connect_state;

        public BaseBean(String title, String content) {
            this.title = title;
            this.content = content;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public int getConnect_state() {
            return connect_state;
        }
    }
}
