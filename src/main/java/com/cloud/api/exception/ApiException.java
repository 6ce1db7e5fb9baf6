/*
 * Carries the server's result code and message as an unchecked exception. The Throwable message
 * has the form [code] msg, so code 10008 with msg x gives [10008] x.
 */
package com.cloud.api.exception;

/**
 * A business error: the server answered with a code other than success. The code and message
 * are the server's; each has two names, as the callers use both.
 */
public class ApiException extends RuntimeException {

    private final Integer code;
    private final String errorMsg;

    public ApiException(Integer code, String msg) {
        super("[" + code + "] " + msg);
        this.code = code;
        this.errorMsg = msg;
    }

    public Integer getCode() {
        return code;
    }

    public int getErrorCode() {
        // A null code cannot be unboxed to int, so it is mapped to 0 first.
        return code == null ? 0 : code;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getErrorMessage() {
        return errorMsg;
    }
}
