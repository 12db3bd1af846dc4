/*
 * Serializable holder for an activation response: a numeric code, a message and a success flag,
 * each reached through plain getters and setters.
 */
package com.brivavio.ddscanner.activate;

import java.io.Serializable;

public class DetailData implements Serializable {

    /**
     * A fixed serial version keeps serialized instances readable while this class changes in
     * compatible ways.
     */
    private static final long serialVersionUID = -7234727369542806002L;

    private int Code;
    private String Msg;
    private boolean IsSuccess;

    public int getCode() {
        return Code;
    }

    public void setCode(int code) {
        Code = code;
    }

    public String getMsg() {
        return Msg;
    }

    public void setMsg(String msg) {
        Msg = msg;
    }

    public boolean isSuccess() {
        return IsSuccess;
    }

    public void setSuccess(boolean success) {
        IsSuccess = success;
    }
}
