/*
 * One login session: the login type number, the npsn and a token. The no-argument form leaves npsn
 * at 0 and the token null.
 */
package com.callalin.core.session.model;

public class NXToySession {
    private int type = -1;
    private long npsn;
    private String token;

    public NXToySession() {
    }

    public NXToySession(int type, long npsn, String token) {
        this.type = type;
        this.npsn = npsn;
        this.token = token;
    }

    /**
     * The login type, -1 when nobody is logged in.
     */
    public int getType() {
        return type;
    }

    public long getNpsn() {
        return npsn;
    }
}
