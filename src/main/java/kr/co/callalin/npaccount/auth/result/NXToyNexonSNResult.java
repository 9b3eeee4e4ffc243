/*
 * Reply to the /auth/nexonsn and /auth/nexonsn/tpa requests: the Nexon SN as a number and as a
 * string, plus memSNUuid; the second constructor builds a failure locally.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXToyResult;

public class NXToyNexonSNResult extends NXToyResult {
    public ResultSet result = new ResultSet();

    public NXToyNexonSNResult() {
    }

    public NXToyNexonSNResult(int errorCode, String errorText, String errorDetail, int requestTag) {
        super(errorCode, errorText, errorDetail, requestTag);
    }

    public static class ResultSet {
        public long nexonSN;
        public String nexonSNString;
        public String memSNUuid;
    }
}
