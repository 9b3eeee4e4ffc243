package kr.co.callalin.npaccount.auth.result.model;

import java.util.List;

/**
 * A plate: a titled group of links. The SDK caches plates per locale in the common preferences.
 */
public class NXToyBasePlate {
    /**
     * The same number that NXToyGetPlateRequest sends as group.
     */
    public int group;
    public String title;
    public List<Item> items;

    /**
     * One link. NPPlateListener is handed the one the user clicks.
     */
    public static class Item {
        public String title;
        public String url;
    }
}
