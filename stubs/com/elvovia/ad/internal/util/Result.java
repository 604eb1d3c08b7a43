// Stand-in for the Five SDK's Result (com.elvovia.ad.internal.util, not served): a value or the error that replaced it.
package com.elvovia.ad.internal.util;

import com.elvovia.ad.internal.ErrorInfo;

public class Result {

    public final boolean success;
    public final ErrorInfo error;
    public final Object value;

    private Result(boolean success, ErrorInfo error, Object value) {
        this.success = success;
        this.error = error;
        this.value = value;
    }

    public static Result failure(ErrorInfo error) {
        return new Result(false, error, null);
    }

    public static Result success(Object value) {
        return new Result(true, null, value);
    }
}
