/*
 * A generic envelope read from each answer, holding code, msg and a data payload of type T, each
 * possibly null.
 */
package com.cloud.api.response;

/**
 * Envelope of every MobileApi answer: {code, msg, data}. Code 0 is success; any other code is a
 * business error whose msg is shown to the user (10008/10009: the login has ended).
 */
public class ApiResponse<T> {

    public static final int SUCCESS = 0;

    private Integer code;
    private String msg;
    private T data;

    public boolean isSuccess() {
        // A missing code counts as failure, because null is checked before the comparison with
        // SUCCESS and so is never unboxed. Example: code 0 gives true, while null or 10008 gives
        // false.
        return code != null && code == SUCCESS;
    }

    public Integer getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setData(T data) {
        this.data = data;
    }
}
