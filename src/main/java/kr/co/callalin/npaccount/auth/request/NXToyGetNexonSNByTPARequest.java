/*
 * Asks /auth/nexonsn/tpa for a Nexon SN from a token and a state value; the reply parses as
 * NXToyNexonSNResult, tagged GetNexonSNByTPA.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.NXToyRequest;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;

import kr.co.callalin.npaccount.auth.result.NXToyNexonSNResult;

public class NXToyGetNexonSNByTPARequest extends NXToyRequest {

    public NXToyGetNexonSNByTPARequest(String token, String state) {
        super("/auth/nexonsn/tpa", NXToyNexonSNResult.class, NXToyRequestTag.GetNexonSNByTPA);
        body.put("token", token);
        body.put("state", state);
    }
}
