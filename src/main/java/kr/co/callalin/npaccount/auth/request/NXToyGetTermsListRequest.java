/*
 * Fetches the terms of the given type from /auth/terms; the reply, NXToyTermsListResult, lists
 * them as plate items.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.NXToyRequest;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;

import kr.co.callalin.npaccount.auth.result.NXToyTermsListResult;

public class NXToyGetTermsListRequest extends NXToyRequest {

    public NXToyGetTermsListRequest(String type) {
        super("/auth/terms", NXToyTermsListResult.class, NXToyRequestTag.GetTermsList);
        body.put("type", type);
    }
}
