/*
 * Holds a plate request's answer: the NXToyResult fields plus a ResultSet with a title and its
 * plate items.
 */
package kr.co.callalin.npaccount.plate.result;

import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.List;

import kr.co.callalin.npaccount.auth.result.model.NXToyBasePlate;

public class NXToyPlateInfoResult extends NXToyResult {
    public ResultSet result = new ResultSet();

    public static class ResultSet {
        public String title;
        public List<NXToyBasePlate.Item> items;
    }
}
