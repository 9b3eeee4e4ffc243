package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.NXToyRequest;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;

import kr.co.callalin.npaccount.auth.result.NXToyLoginResult;

/**
 * Logs in with an id (a Nexon account id, a provider's account id or this install's guest id),
 * with the password where the login type has one.
 */
public class NXToyLoginRequest extends NXToyRequest {
    /**
     * Values for setAction. A request without one is posted without an action field.
     */
    public static final String ACTION_QUERY_NPSN = "queryNpsn";
    public static final String ACTION_RECOVER = "recover";
    public static final String ACTION_RESOLVE = "resolve";

    public NXToyLoginRequest(int loginType, String id, String password) {
        super("/auth/login", NXToyLoginResult.class, NXToyRequestTag.Login);
        body.put("loginType", loginType);
        body.put("id", id);
        // The password is null for a guest login and is the provider's token for a provider login.
        body.put("password", password);
    }

    /**
     * Asks the server only for the npsn, or to restore a withdrawn account, or to take over an
     * account in use elsewhere.
     */
    public NXToyLoginRequest setAction(String action) {
        // Returns this same request, so the action can be added inside the postLogin call.
        body.put("action", action);
        return this;
    }
}
