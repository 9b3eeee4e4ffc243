/*
 * Base of every request result: an error code (0 on success), two error texts and the request tag.
 * Gson fills subclasses from the answer, and toString prints the instance as JSON.
 */
package com.callalin.core.requestpostman.result;

import com.callalin.core.util.NXJsonUtil;

public class NXToyResult {
    public int errorCode;
    public String errorText;
    public String errorDetail;
    public int requestTag;

    public NXToyResult() {
    }

    public NXToyResult(int errorCode, String errorText, String errorDetail, int requestTag) {
        this.errorCode = errorCode;
        this.errorText = errorText;
        this.errorDetail = errorDetail;
        this.requestTag = requestTag;
    }

    @Override
    public String toString() {
        return NXJsonUtil.toJsonString(this);
    }
}
