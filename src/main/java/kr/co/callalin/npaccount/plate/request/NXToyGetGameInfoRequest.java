/*
 * Requests /plate/gameinfo, tagged GetGameInfo, with nothing added to the body; the reply holds
 * the game's name, company and version.
 */
package kr.co.callalin.npaccount.plate.request;

import com.callalin.core.requestpostman.NXToyRequest;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;

import kr.co.callalin.npaccount.plate.result.NXToyGameInfoResult;

public class NXToyGetGameInfoRequest extends NXToyRequest {

    public NXToyGetGameInfoRequest() {
        super("/plate/gameinfo", NXToyGameInfoResult.class, NXToyRequestTag.GetGameInfo);
    }
}
