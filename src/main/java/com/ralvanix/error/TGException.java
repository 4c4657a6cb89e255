/*
 * Wraps a TGError so failures carry one error type, either given directly or mapped from another
 * exception.
 */
package com.ralvanix.error;

import com.google.gson.JsonSyntaxException;

import java.io.FileNotFoundException;

/**
 * TGException.
 *
 * @description TGException.
 */
@SuppressWarnings("unused")
public class TGException extends Exception {

    private static final long serialVersionUID = 1L;
    private TGError error;

    public TGException(final TGError error) {
        this.error = error;
    }

    /**
     * Checks run in order: a TGException passes its own error through, four specific types map to
     * fixed constants (for example FileNotFoundException maps to FILE_NOT_FOUND), and anything
     * else, including other IOExceptions, becomes UNKNOWN_ERROR.
     */
    public TGException(final Exception e) {
        if (e instanceof TGException) {
            this.error = ((TGException) e).getError();
        } else if (e instanceof NullPointerException) {
            this.error = TGErrorConstant.NULL_POINTER.getError();
        } else if (e instanceof ClassCastException) {
            this.error = TGErrorConstant.CLASS_CAST.getError();
        }  else if (e instanceof FileNotFoundException) {
            this.error = TGErrorConstant.FILE_NOT_FOUND.getError();
        } else if (e instanceof JsonSyntaxException) {
            this.error = TGErrorConstant.NOT_VALID_JSON.getError();
        } else {
            this.error = TGErrorConstant.UNKNOWN_ERROR.getError();
        }
    }

    public TGError getError() {
        return error;
    }
}
