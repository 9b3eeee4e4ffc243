/*
 * Process-wide holder of the current login. It starts with an empty NXToySession of type -1, and
 * setSession replaces the whole object. Only getInstance is synchronized.
 */
package com.callalin.core.session;

import com.callalin.core.session.model.NXToySession;

public class NXToySessionManager {
    private static NXToySessionManager instance;

    private NXToySession session = new NXToySession();

    public static synchronized NXToySessionManager getInstance() {
        if (instance == null) {
            instance = new NXToySessionManager();
        }
        return instance;
    }

    public NXToySession getSession() {
        return session;
    }

    public void setSession(NXToySession session) {
        this.session = session;
    }
}
