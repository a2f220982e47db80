/*
 * Groups a set of feature switches and share data from one response. It implements INoProGuard.
 * Each boolean reads false and commentBtnType reads 0 until their setters run. shareData stays
 * null until setShareData is called.
 */
package com.lornelia.cloud.bean;

import com.lornelia.cloud.util.INoProGuard;
import com.lornelia.gamestream.core.bean.ShareData;

public class SwitchControlBean implements INoProGuard {
    private ShareData shareData;// 分享数据
    /**
     * The four booleans below are primitives, so an object that was never filled reports every
     * switch as false.
     */
    private boolean gameRepair;
    private boolean overtimeCoupon;
    private boolean fastStartGame;
    private boolean touchModelStatus;
    /**
     * Primitive int, so it reads 0 when never set.
     */
    private int commentBtnType;


    public ShareData getShareData() {
        return shareData;
    }

    public void setShareData(ShareData shareData) {
        this.shareData = shareData;
    }

    public boolean isGameRepair() {
        return gameRepair;
    }

    public void setGameRepair(boolean gameRepair) {
        this.gameRepair = gameRepair;
    }

    public boolean isOvertimeCoupon() {
        return overtimeCoupon;
    }

    public void setOvertimeCoupon(boolean overtimeCoupon) {
        this.overtimeCoupon = overtimeCoupon;
    }

    public boolean isFastStartGame() {
        return fastStartGame;
    }

    public void setFastStartGame(boolean fastStartGame) {
        this.fastStartGame = fastStartGame;
    }

    public boolean isTouchModelStatus() {
        return touchModelStatus;
    }

    public void setTouchModelStatus(boolean touchModelStatus) {
        this.touchModelStatus = touchModelStatus;
    }

    public int getCommentBtnType() {
        return commentBtnType;
    }

    public void setCommentBtnType(int commentBtnType) {
        this.commentBtnType = commentBtnType;
    }
}
