package kr.co.callalin.mdev.android.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

public class NXGraphicUtil {

    /**
     * A drawable from the app's assets at that path, or null when there is none.
     */
    public static Drawable getImageByFile(Context context, String path) {
        // The stream is closed on every path. A missing or unreadable asset gives null instead of
        // an exception.
        try (InputStream in = context.getAssets().open(path)) {
            return Drawable.createFromStream(in, path);
        } catch (IOException e) {
            return null;
        }
    }
}
