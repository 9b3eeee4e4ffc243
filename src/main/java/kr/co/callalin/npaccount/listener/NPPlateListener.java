/*
 * Callback for a tap on one plate item, given its title and URL.
 */
package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.auth.result.model.NXToyBasePlate;

public interface NPPlateListener {
    void onItemClick(NXToyBasePlate.Item item);
}
