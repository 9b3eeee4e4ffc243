/*
 * Asks /auth/nexonsn/membership for the Nexon SN linked to an account, sending the login type, id
 * and fbBizToken as given; the reply parses as NXToyGetNexonSNByMembershipIdResult.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.NXToyRequest;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;

import kr.co.callalin.npaccount.auth.result.NXToyGetNexonSNByMembershipIdResult;

public class NXToyGetNexonSNByMembershipIdRequest extends NXToyRequest {

    public NXToyGetNexonSNByMembershipIdRequest(int loginType, String id, String fbBizToken) {
        super("/auth/nexonsn/membership", NXToyGetNexonSNByMembershipIdResult.class, NXToyRequestTag.GetNexonSNByMembershipId);
        body.put("loginType", loginType);
        body.put("id", id);
        body.put("fbBizToken", fbBizToken);
    }
}
