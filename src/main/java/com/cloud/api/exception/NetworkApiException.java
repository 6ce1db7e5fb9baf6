/*
 * Wraps its cause unchanged, so getCause returns the original IOException.
 */
package com.cloud.api.exception;

/**
 * The server could not be reached or the connection failed; the cause is the IOException.
 */
public class NetworkApiException extends RuntimeException {

    public NetworkApiException(Throwable cause) {
        super(cause);
    }
}
