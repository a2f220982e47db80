/*
 * Parses two response shapes into one object and converts it to ResponseResult. The result field
 * acts as a switch: while it keeps its initial sentinel, the code, data and success fields are
 * read; once it is set, result itself is the code, Games carries the payload and IsSuccess decides
 * success. transform flattens either shape into the standard form.
 */
package com.lornelia.cloud.net.response;

import com.lornelia.cloud.util.INoProGuard;

import java.util.Map;

/**
 * 某些接口返回的是这个格式的实体类，需要将其转成标准的格式
 */
public class Response<T> implements INoProGuard {

    /**
     * Sentinel for result meaning not set, and also the initial value of result.
     */
    public static final int RESULT_CODE = -99;
    public static final int Status_New = 100;
    public static final int Status_Old = 101;

    public T getGames() {
        return Games;
    }

    public void setGames(T games) {
        Games = games;
    }

    private T Games;

    /**
     * Example: result 0 with Games [g] gives [g]; result left at -99 gives the data field.
     */
    public T getData() {
        return result == RESULT_CODE? data : Games;
    }

    public T data;
    private String msg;
    public String getShow() {
        return show;
    }

    public String getLast_modify_time() {
        return last_modify_time;
    }

    /**
     * Example: result -99 with code 200 gives 200; result 5 gives 5 whatever code holds.
     */
    public int getCode() {
        return result == RESULT_CODE? code : result;
    }

    private String url;
    private boolean success;
    private String ckw;
    private Map<String,String> ckd;


    /**
     * Matters only once result is set: 0 is success, and any other value defers to the IsSuccess
     * field.
     */
    public boolean IsSuccess() {
        if (result == RESULT_CODE)
            return false;

        if (result == 0)
            return true;

        return IsSuccess;

    }

    public void setIsSuccess(boolean isSuccess) {
        IsSuccess = isSuccess;
    }

    private boolean IsSuccess;
    private String show;

    public String getTxt() {
        return txt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    private String txt;

    private String last_modify_time;
    private int code;


    private int result = RESULT_CODE;

    /**
     * 额外信息
     */
    private Object extra;
    private String Message;
    private int status;

    public String getMsg() {
        // Falls back to Message when msg is null or empty, so either key can carry the text.
        return msg == null || msg.isEmpty() ? getMessage() : msg;
    }

    public int getResult() {
        return result;
    }

    public String getMessage() {
        return Message;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Example: result -99 with success true gives true; result 0 gives true whatever success
     * holds.
     */
    public boolean isSuccess() {
        return result == RESULT_CODE ? success : IsSuccess();
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setLast_modify_time(String last_modify_time) {
        this.last_modify_time = last_modify_time;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setMessage(String Message) {
        this.Message = Message;
    }


    public void setShow(String show) {
        this.show = show;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public Object getExtra() {
        return extra;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCkw() {
        return ckw;
    }

    public void setCkw(String ckw) {
        this.ckw = ckw;
    }

    public Map<String, String> getCkd() {
        return ckd;
    }

    public void setCkd(Map<String, String> ckd) {
        this.ckd = ckd;
    }

    /**
     * When Games is null the data field is passed directly, because getData would return the null
     * Games for any set result. Status, show, modify time and extra come from the same fields in
     * both branches, so only the choice of payload differs.
     */
    public ResponseResult<T> transform() {
        if (getGames() != null) {
            return new ResponseResult<>(getData(), getStatus(), getMsg(), getShow(), getLast_modify_time(), getExtra(), getCode());
        } else {
            return new ResponseResult<>(data, status, getMsg(), show, last_modify_time, extra, getCode());
        }
    }
}
