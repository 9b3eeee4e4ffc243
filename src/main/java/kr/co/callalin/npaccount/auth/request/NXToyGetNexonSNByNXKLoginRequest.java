/*
 * Asks /auth/nexonsn for a Nexon SN with an id and password, both sent as given; the reply parses
 * as NXToyNexonSNResult under the GetNexonSN tag.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.NXToyRequest;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;

import kr.co.callalin.npaccount.auth.result.NXToyNexonSNResult;

public class NXToyGetNexonSNByNXKLoginRequest extends NXToyRequest {

    public NXToyGetNexonSNByNXKLoginRequest(String id, String password) {
        super("/auth/nexonsn", NXToyNexonSNResult.class, NXToyRequestTag.GetNexonSN);
        body.put("id", id);
        body.put("password", password);
    }
}
