/*
 * Reply to a login: the npsn and token that become the session on success. result starts as an
 * empty ResultSet, so an error result built here still has one, with npsn 0.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXToyResult;

public class NXToyLoginResult extends NXToyResult {
    public ResultSet result = new ResultSet();

    public NXToyLoginResult() {
    }

    public NXToyLoginResult(int errorCode, String errorText, String errorDetail, int requestTag) {
        super(errorCode, errorText, errorDetail, requestTag);
    }

    public static class ResultSet {
        public long npsn;
        public String token;
    }
}
