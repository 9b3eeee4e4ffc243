/*
 * Reply to the game info request: the game's name, company and version, each a string.
 */
package kr.co.callalin.npaccount.plate.result;

import com.callalin.core.requestpostman.result.NXToyResult;

public class NXToyGameInfoResult extends NXToyResult {
    public ResultSet result = new ResultSet();

    public static class ResultSet {
        public String name;
        public String company;
        public String version;
    }
}
