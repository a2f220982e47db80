package com.lornelia.gamestream.core.utils.executor;

/** The three downloaded images of an image rocker: background, button and pressed state. */
public class RockerImageKeyRes {

    private byte[] mInputStreamBg;

    private byte[] mInputStreamBtn;

    private byte[] mInputStreamPress;

    public byte[] getmInputStreamBg() {
        return mInputStreamBg;
    }

    public void setmInputStreamBg(byte[] mInputStreamBg) {
        this.mInputStreamBg = mInputStreamBg;
    }

    public byte[] getmInputStreamBtn() {
        return mInputStreamBtn;
    }

    public void setmInputStreamBtn(byte[] mInputStreamBtn) {
        this.mInputStreamBtn = mInputStreamBtn;
    }

    public byte[] getmInputStreamPress() {
        return mInputStreamPress;
    }

    public void setmInputStreamPress(byte[] mInputStreamPress) {
        this.mInputStreamPress = mInputStreamPress;
    }

    /** True when any of the three images is missing or empty. */
    public boolean isNull() {
        return isEmpty(mInputStreamBg) || isEmpty(mInputStreamBtn) || isEmpty(mInputStreamPress);
    }

    private static boolean isEmpty(byte[] bytes) {
        return bytes == null || bytes.length == 0;
    }
}
