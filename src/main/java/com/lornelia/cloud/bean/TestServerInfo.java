/*
 * Describes one test server, with its address, title, default flag, queue counts and measured
 * delay. Queue counts and delay are kept as text. compareTo parses them to order servers, first by
 * paid-member queue count, then by delay. Missing values sort last, and values that are not whole
 * numbers throw.
 */
package com.lornelia.cloud.bean;

import android.text.TextUtils;

import androidx.annotation.NonNull;

/**
 * 测试服务器返回数据
 */
public class TestServerInfo implements Comparable {


    private String id;
    private String ip;
    private String port;
    private String resid;
    private String title; //名称备注
    private boolean is_default;  //是否是默认
    /**
     * Stored as a double and not used by compareTo, which orders only by feequeue_num and delay.
     */
    private double netFluctuate; // 网络抖动值
    /**
     * Kept as text; compareTo parses it with Integer.parseInt, so it must be a decimal whole
     * number or be null or empty.
     */
    private String delay;//延迟

    public String getDelay() {
        return delay;
    }

    public void setDelay(String delay) {
        this.delay = delay;
    }

    public double getNetFluctuate() {
        return netFluctuate;
    }

    public void setNetFluctuate(double netFluctuate) {
        this.netFluctuate = netFluctuate;
    }

    private String mark;// 备注名称

    private String queue_num;    //排队人数
    private String feequeue_num;    //付费会员排隊人数
    private String expqueue_num; //体验人数排队人数

    public String getFeequeue_num() {
        return feequeue_num;
    }

    public void setFeequeue_num(String feequeue_num) {
        this.feequeue_num = feequeue_num;
    }

    public String getExpqueue_num() {
        return expqueue_num;
    }

    public void setExpqueue_num(String expqueue_num) {
        this.expqueue_num = expqueue_num;
    }

    public String getQueue_num() {
        return queue_num;
    }

    public void setQueue_num(String queue_num) {
        this.queue_num = queue_num;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public String getId() {
        return id;
    }

    public boolean is_default() {
        return is_default;
    }
    public String getIp() {
        return ip;
    }

    public String getPort() {
        return port;
    }

    public String getResid() {
        return resid;
    }


    public String getTitle() {
        return title;
    }


    public void setId(String id) {
        this.id = id;
    }
    public void setIs_default(boolean is_default) {
        this.is_default = is_default;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public void setResid(String resid) {
        this.resid = resid;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    /**
     * o must be a TestServerInfo, or the cast throws ClassCastException; a negative result puts
     * this server first.
     */
    @Override
    public int compareTo(@NonNull Object o) {
        TestServerInfo serverInfo = (TestServerInfo) o;

        // Null or empty counts become Integer.MAX_VALUE so such servers sort after any numbered
        // one; e.g. this "5" vs other empty gives 5 - MAX_VALUE, a negative value, so this comes
        // first.
        String feequeue_num = serverInfo.getFeequeue_num();
        //获取传入对象的排队人数
        int feequeueNum = !TextUtils.isEmpty(feequeue_num) ? Integer.parseInt(feequeue_num) : Integer.MAX_VALUE;
        //获取当前对象的排队人数
        int feequeueNum1 = !TextUtils.isEmpty(getFeequeue_num()) ? Integer.parseInt(getFeequeue_num()) : Integer.MAX_VALUE;



        // Only equal queue counts, including both missing, reach the delay comparison; e.g. this
        // "3" vs other "5" returns 3 - 5 = -2 without looking at delay.
        if (feequeueNum1==feequeueNum) {//如果人数相同则比较网络延时 取小
            String delay = serverInfo.getDelay();
            int delayNum =!TextUtils.isEmpty(delay) ? Integer.parseInt(delay) : Integer.MAX_VALUE;
            // netFluctuateNum holds this object's delay, not its netFluctuate; e.g. this "40" vs
            // other "65" returns 40 - 65 = -25, so the lower delay sorts first.
            int netFluctuateNum =!TextUtils.isEmpty(getDelay()) ? Integer.parseInt(getDelay()) : Integer.MAX_VALUE;
            //升序网络延时
            return netFluctuateNum - delayNum;
        }else {
            //升序排列
            return  feequeueNum1-feequeueNum;

        }
    }
}
