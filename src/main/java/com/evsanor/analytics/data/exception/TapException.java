/*
 * Checked exception carrying an int code beside the message and optional cause; the constructors
 * without a code delegate with code 0.
 */
package com.evsanor.analytics.data.exception;

public class TapException extends Exception {
    /**
     * Set once by every constructor, and 0 when the caller gave no code.
     */
    public final int code;

    public TapException(String detailMessage) {
        this(0, detailMessage);
    }

    public TapException(int code, String detailMessage) {
        super(detailMessage);
        this.code = code;
    }

    public TapException(String detailMessage, Throwable throwable) {
        this(0, detailMessage, throwable);
    }

    public TapException(int code, String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
        this.code = code;
    }
}
