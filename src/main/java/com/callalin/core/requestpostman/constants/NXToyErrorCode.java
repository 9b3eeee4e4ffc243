/*
 * Result codes of the SDK: 0 is success, 1001–1002 are request problems, 2001–2004 are cancelled
 * or failed provider logins, and 3001–3003 are account states.
 */
package com.callalin.core.requestpostman.constants;

public enum NXToyErrorCode {
    SUCCESS(0),
    NETWORK_ERROR(1001),
    NOT_SUPPORTED_LOGIN_TYPE(1002),
    LOGIN_USER_CANCELED(2001),
    GOOGLE_LOGIN_USER_CANCEL(2002),
    FACEBOOK_USER_CANCEL(2003),
    TPA_LOGIN_FAILED(2004),
    WITHDRAWAL_PROCESSING_BY_THE_USER(3001),
    USING_NPSN_USER_NEED_RESOLVE(3002),
    NEED_CHANNELING_AGREE(3003);

    private final int code;

    NXToyErrorCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
