/*
 * Account data that a provider sign-in yields: the login type number, the account id, a token and,
 * for Facebook, a business token (null for Google). There are no setters, and Gson writes and
 * reads it through the fields.
 */
package com.callalin.platform.auth.model;

public class NXPProviderAuthenticationInfo {
    private int loginType;
    private String id;
    private String token;
    private String fbBizToken;

    public NXPProviderAuthenticationInfo(int loginType, String id, String token, String fbBizToken) {
        this.loginType = loginType;
        this.id = id;
        this.token = token;
        this.fbBizToken = fbBizToken;
    }

    public int getLoginType() {
        return loginType;
    }

    public String getId() {
        return id;
    }

    public String getToken() {
        return token;
    }

    public String getFbBizToken() {
        return fbBizToken;
    }
}
