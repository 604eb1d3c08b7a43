// Stand-in for the Five SDK's ErrorInfo (com.elvovia.ad.internal, not served): an error's code and cause
// (the message and nested error passed in are not kept: nothing reads them).
package com.elvovia.ad.internal;

public class ErrorInfo {

    public final ErrorCode code;
    public final Throwable cause;

    public ErrorInfo(ErrorCode code) {
        this(code, null, null, null);
    }

    public ErrorInfo(ErrorCode code, String message, Throwable cause, ErrorInfo nested) {
        this.code = code;
        this.cause = cause;
    }
}
