/*
 * Gives every response bean Serializable and a slot for the server's success message, so any bean
 * can be serialized as it is.
 */
package com.cloud.api.bean;

import java.io.Serializable;

/**
 * Root of every response bean. successMsg is the envelope's msg of a successful answer, which
 * BasePresenter can show.
 */
public class BaseBean implements Serializable {

    /**
     * Fixed at 1, so a serialized bean stays readable while the class shape is kept.
     */
    private static final long serialVersionUID = 1L;

    private String successMsg;

    public String getSuccessMsg() {
        return successMsg;
    }

    public void setSuccessMsg(String successMsg) {
        this.successMsg = successMsg;
    }
}
