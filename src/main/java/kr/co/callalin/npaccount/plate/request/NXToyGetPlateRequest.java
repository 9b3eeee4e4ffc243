/*
 * Requests the plate for one group number from /plate, tagged GetPlate; the reply parses as
 * NXToyPlateInfoResult.
 */
package kr.co.callalin.npaccount.plate.request;

import com.callalin.core.requestpostman.NXToyRequest;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;

import kr.co.callalin.npaccount.plate.result.NXToyPlateInfoResult;

public class NXToyGetPlateRequest extends NXToyRequest {

    public NXToyGetPlateRequest(int group) {
        super("/plate", NXToyPlateInfoResult.class, NXToyRequestTag.GetPlate);
        body.put("group", group);
    }
}
