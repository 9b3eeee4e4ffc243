/*
 * Shows a server plate as a full-screen dialog with a title, a close button and one button per
 * item, and gives subclasses the shared layout helpers. newInstance puts the theme, the plate JSON
 * and the params JSON into the arguments, and onCreateView parses the plate and adds its rows. A
 * tap first tells the optional listener, then appends each top-level params entry to the item's
 * url as a query parameter and opens the result with ACTION_VIEW. createPlateView must run before
 * addRow, addText or addButton, because it sets the container they fill.
 */
package kr.co.callalin.toy.android.ui.baseplate;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callalin.core.util.NXJsonUtil;
import com.callalin.npaccount.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.Map;

import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.npaccount.auth.result.model.NXToyBasePlate;
import kr.co.callalin.npaccount.listener.NPPlateListener;
import kr.co.callalin.toy.android.ui.NPDialogBase;

/**
 * Shows a plate: its title and a button per item. A tap tells the listener and opens the item's
 * url with the params as query parameters. Its layout and rows serve the other plate dialogs too.
 */
public class NXPBasePlateDialog extends NPDialogBase {
    private static final String KEY_PLATE = "plate";
    private static final String KEY_PARAMS = "params";

    private NPPlateListener plateListener;
    private LinearLayout rowContainer;

    public static NXPBasePlateDialog newInstance(Activity activity, String plateJson, String paramsJson) {
        NXPBasePlateDialog dialog = new NXPBasePlateDialog();
        Bundle args = createThemeArguments(activity);
        args.putString(KEY_PLATE, plateJson);
        args.putString(KEY_PARAMS, paramsJson);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * The theme goes under "android:theme" because NPDialogBase.onCreateDialog reads that key to
     * pick the Dialog's theme. Each newInstance shown here and in the subclasses starts from this
     * bundle.
     */
    protected static Bundle createThemeArguments(Activity activity) {
        Bundle args = new Bundle();
        args.putInt("android:theme", getToyDefaultTheme(activity));
        return args;
    }

    /**
     * Optional. When it is null, a tap still opens the url but no one is told.
     */
    public void setPlateListener(NPPlateListener plateListener) {
        this.plateListener = plateListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NXToyBasePlate plate = NXJsonUtil.fromObject(getArguments().getString(KEY_PLATE), NXToyBasePlate.class);
        View view = createPlateView(plate.title);
        for (final NXToyBasePlate.Item item : plate.items) {
            addButton(item.title, new NXClickListener() {
                @Override
                protected void onSwallowClick(View v) {
                    if (plateListener != null) {
                        plateListener.onItemClick(item);
                    }
                    Uri.Builder uri = Uri.parse(item.url).buildUpon();
                    // The params are parsed again from the arguments on every tap. Anything other
                    // than a JSON object, such as an array, adds no query parameters.
                    JsonElement params = JsonParser.parseString(getArguments().getString(KEY_PARAMS));
                    if (params.isJsonObject()) {
                        for (Map.Entry<String, JsonElement> param : params.getAsJsonObject().entrySet()) {
                            JsonElement value = param.getValue();
                            // Primitives go in as their plain text and anything else as its JSON
                            // text. For example, {"id":7,"tags":["a"]} appends id=7 and
                            // tags=["a"], and appendQueryParameter encodes both values.
                            uri.appendQueryParameter(param.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
                        }
                    }
                    openUrl(uri.build());
                }
            });
        }
        return view;
    }

    protected View createPlateView(String title) {
        View view = View.inflate(getActivity(), R.layout.nxp_base_plate_view, null);
        ((TextView) view.findViewById(R.id.title)).setText(title);
        view.findViewById(R.id.closeBtn).setOnClickListener(new NXClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                // Close goes through onBackPressed, so a subclass that overrides it handles the
                // close button and the back key the same way.
                onBackPressed();
            }
        });
        // Kept in a field so addRow can append to it. Each createPlateView call replaces it.
        rowContainer = (LinearLayout) view.findViewById(R.id.midContainer);
        return view;
    }

    protected void addRow(View row) {
        rowContainer.addView(row);
    }

    protected void addText(String text) {
        TextView textView = new TextView(getActivity());
        textView.setText(text);
        addRow(textView);
    }

    protected void addButton(String text, View.OnClickListener listener) {
        Button button = new Button(getActivity());
        button.setText(text);
        button.setOnClickListener(listener);
        addRow(button);
    }

    protected void openUrl(Uri uri) {
        // startActivity throws ActivityNotFoundException when no app can handle the uri.
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
}
