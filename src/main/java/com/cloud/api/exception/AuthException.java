/*
 * A subclass of ApiException that adds only isAuthCode, the test ServiceInvocationHandler uses to
 * decide which response codes become this exception.
 */
package com.cloud.api.exception;

/**
 * The server refused the login token (10008 expired, 10009 not valid). Callers holding a signed
 * request log in again and resend it; the others treat it as the ApiException it is.
 */
public class AuthException extends ApiException {

    public AuthException(Integer code, String msg) {
        super(code, msg);
    }

    public static boolean isAuthCode(Integer code) {
        // Null is rejected before the comparisons, so an unset code is never unboxed.
        return code != null && (code == 10008 || code == 10009);
    }
}
