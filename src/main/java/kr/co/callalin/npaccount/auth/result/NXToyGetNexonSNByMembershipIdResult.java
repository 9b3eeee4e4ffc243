/*
 * Reply to the membership lookup: the account's memSNUuid and its Nexon SN, kept as a string.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXToyResult;

public class NXToyGetNexonSNByMembershipIdResult extends NXToyResult {
    public ResultSet result = new ResultSet();

    public static class ResultSet {
        public String memSNUuid;
        /**
         * "0" when no account is linked.
         */
        public String nexonSN;
    }
}
