/*
 * Opens the account "plate" screens (a customer-service or plate menu, a terms list, the user's
 * account and game info), each as a dialog on the given Activity. getInstance creates one shared
 * manager lazily, and disposeOfInstance clears it. showPlate first looks for plate data cached in
 * common preferences for the current locale and otherwise fetches it from the server. The fetched
 * data goes to NXPBasePlateDialog as JSON strings. The terms-list and game-info screens always
 * fetch from the server through NXToyRequestPostman. On any request failure, the server's
 * errorText is shown in an alert posted to the UI thread.
 */
package kr.co.callalin.npaccount.plate;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.callalin.core.log.NXLog;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.request.NXToyGetTermsListRequest;
import kr.co.callalin.npaccount.auth.result.NXToyTermsListResult;
import kr.co.callalin.npaccount.auth.result.model.NXToyBasePlate;
import kr.co.callalin.npaccount.listener.NPPlateListener;
import kr.co.callalin.npaccount.plate.request.NXToyGetGameInfoRequest;
import kr.co.callalin.npaccount.plate.request.NXToyGetPlateRequest;
import kr.co.callalin.npaccount.plate.result.NXToyGameInfoResult;
import kr.co.callalin.npaccount.plate.result.NXToyPlateInfoResult;
import kr.co.callalin.toy.android.ui.baseplate.NPGameInfoDialog;
import kr.co.callalin.toy.android.ui.baseplate.NPTermsListDialog;
import kr.co.callalin.toy.android.ui.baseplate.NPUserInfoDialog;
import kr.co.callalin.toy.android.ui.baseplate.NXPBasePlateDialog;
import kr.co.callalin.toy.android.ui.common.NXPAlertDialog;

public class NXToyPlateManager {
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * manager to other threads.
     */
    public static volatile NXToyPlateManager instance;

    private NPPlateListener plateListener;
    private NXToySessionManager sessionManager;
    private NXToyLocaleManager localeManager;
    private NXToyCommonPreferenceController commonPrefCtl;
    private ProgressDialog csLoadDialog;


    /**
     * The context only matters on the first call, when the manager is created; later calls return
     * the existing instance whatever context they pass.
     */
    public static NXToyPlateManager getInstance(Context context) {
        if (NXToyPlateManager.instance == null) {
            synchronized (NXToyPlateManager.class) {
                if (NXToyPlateManager.instance == null) {
                    NXToyPlateManager.instance = new NXToyPlateManager(context);
                }
            }
        }
        return NXToyPlateManager.instance;
    }

    /**
     * 인스턴스를 제거합니다.
     */
    public static void disposeOfInstance() {
        // After this, the next getInstance call builds a new manager that looks up the session,
        // locale and preference singletons again; callers still holding the old reference keep
        // using it.
        if (NXToyPlateManager.instance != null) {
            NXToyPlateManager.instance = null;
        }
    }

    /**
     * Looks up the shared singletons once, so every later method reads session, locale and cached
     * plate data through these fields.
     */
    public NXToyPlateManager(Context context) {
        sessionManager = NXToySessionManager.getInstance();
        localeManager = NXToyLocaleManager.getInstance();
        commonPrefCtl = NXToyCommonPreferenceController.getInstance();
    }

    public void showCustomerService(Activity activity) {
        showCustomerService(activity, null);
    }

    public void showCustomerService(Activity activity, Map<String, Object> params) {
        showCustomerService(activity, params, null);
    }

    /**
     * The params map is turned into JSON only for the debug log; the original map goes on to
     * showPlate, and the customer-service screen is always plate group 0.
     */
    public void showCustomerService(Activity activity, Map<String, Object> params, NPPlateListener btnListener) {

        String strParams = null;

        if (params != null && params.size() > 0) {
            try {
                strParams = new Gson().toJson(params);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }


        NXLog.debug("" + strParams);
        showPlate(activity, 0, params, btnListener);
    }

    public void showPlate(Activity activity, Map<String, Object> params) {
        showPlate(activity, 0, params, null);
    }

    public void showPlate(Activity activity, int group, Map<String, Object> params) {
        showPlate(activity, group, params, null);
    }

    /**
     * Shows the plate for the given group. It uses the locale's cached plate list when one exists
     * and asks the server only when nothing is cached. The listener is handed to the dialog, which
     * receives the plate and the params as JSON strings.
     */
    public void showPlate(final Activity activity, final int group, Map<String, Object> params, NPPlateListener listener) {

        // Overwritten on every call, so the field holds only the listener of the most recent
        // showPlate.
        this.plateListener = listener;

        String strParams = null;

        // A null or empty map is logged as "{}". If serialization throws, strParams stays null and
        // the log shows "null".
        if (params != null && params.size() > 0) {
            try {
                strParams = new Gson().toJson(params);
            } catch (Exception e) {
            }
        } else {
            strParams = "{}";
        }

        NXLog.debug("" + strParams);

        // The cache is keyed by locale code, so switching locale reads a different stored list.
        String basePlate = commonPrefCtl.getBasePlate(localeManager.getLocale().getLocaleCode());
        if (NXStringUtil.isNotNull(basePlate)) {

            Type type = new TypeToken<ArrayList<NXToyBasePlate>>() {
            }.getType();
            List<NXToyBasePlate> basePlateList = (List<NXToyBasePlate>) NXJsonUtil.fromObject(basePlate, type);

            // The first entry whose group matches wins. Example: a cached list with groups [1, 0]
            // and group 0 opens the second entry. If no entry matches, the loop ends without
            // showing anything and no server request is made.
            for (int i = 0; i < basePlateList.size(); i++) {
                NXToyBasePlate basePlateInfo = basePlateList.get(i);
                if (basePlateInfo.group == group) {
                    String plateInfoString = new Gson().toJson(basePlateInfo);
                    // With a null params map, Gson produces the JSON text "null" rather than "{}".
                    String paramsString = new Gson().toJson(params);
                    NXPBasePlateDialog plateDialog = NXPBasePlateDialog.newInstance(activity,  plateInfoString, paramsString);
                    plateDialog.setPlateListener(listener);
                    plateDialog.showDialog(activity, "NXPBasePlateDialog");
                    return;
                }
            }
        } else {
            // Reached only when no cached plate string exists for the locale.
            NXToyGetPlateRequest getPlateRequest = new NXToyGetPlateRequest(group);

            NXToyRequestPostman.getInstance().postRequest(getPlateRequest, new NXToyRequestListener() {
                @Override
                public void onComplete(NXToyResult result) {

                    // The fetched items and title are copied into an NXToyBasePlate together with
                    // the requested group, so the dialog gets the same JSON shape as in the cached
                    // path.
                    if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                        NXToyPlateInfoResult.ResultSet plateInfo = ((NXToyPlateInfoResult) result).result;
                        NXToyBasePlate basePlateInfo = new NXToyBasePlate();
                        basePlateInfo.group = group;
                        basePlateInfo.items = plateInfo.items;
                        basePlateInfo.title = plateInfo.title;

                        String plateInfoString = new Gson().toJson(basePlateInfo);
                        String paramsString = new Gson().toJson(params);
                        NXPBasePlateDialog plateDialog = NXPBasePlateDialog.newInstance(activity, plateInfoString, paramsString);
                        plateDialog.setPlateListener(listener);
                        plateDialog.showDialog(activity, "NXPBasePlateDialog");
                    } else {
                        NXLog.error(result.toString());
                        // The alert is posted to the UI thread. Its confirm button has no
                        // listener, so tapping it only closes the alert.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                new NXPAlertDialog.Builder(activity)
                                        .setMessage(result.errorText)
                                        .setPositiveButton(localeManager.getString(R.string.confirm), null)
                                        .create().show();
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Fetches the terms list for the fixed "baseplate" category and shows it in NPTermsListDialog
     * under the given title. On failure, the server's error text is shown instead.
     */
    public void showTermsList(final Activity activity, final String title) {

        NXToyGetTermsListRequest getTermsListRequest = new NXToyGetTermsListRequest("baseplate");

        NXToyRequestPostman.getInstance().postRequest(getTermsListRequest, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                    NXToyTermsListResult.ResultSet termsList = ((NXToyTermsListResult) result).result;
                    NPTermsListDialog termsListDialog = NPTermsListDialog.newInstance(activity, title);
                    termsListDialog.setTermsList(termsList.terms);
                    termsListDialog.showDialog(activity, "NPTermsListDialog");

                } else {
                    NXLog.error(result.toString());
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new NXPAlertDialog.Builder(activity)
                                    .setMessage(result.errorText)
                                    .setPositiveButton(localeManager.getString(R.string.confirm), null)
                                    .create().show();
                        }
                    });
                }
            }
        });
    }

    public void showMyAccount(final Activity activity, final String title) {
        // Does nothing unless the current session's login type differs from the not-logged-in
        // value. The session type is also passed to the dialog.
        if (sessionManager.getSession().getType() != NXToyLoginType.LoginTypeNotLogined.getValue()) {
            NPUserInfoDialog.newInstance(activity, title, sessionManager.getSession().getType()).showDialog(activity, "NPUserInfoDialog");
        }
    }

    /**
     * Fetches game information each time it is called. On success, the result set is passed to
     * NPGameInfoDialog as a JSON string; on failure, an alert with the server's error text is
     * shown.
     */
    public void showGameInfo(final Activity activity) {

        NXToyGetGameInfoRequest gameInfoRequest = new NXToyGetGameInfoRequest();
        NXToyRequestPostman.getInstance().postRequest(gameInfoRequest, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                    NXToyGameInfoResult.ResultSet gameInfo = ((NXToyGameInfoResult) result).result;
                    String gameInfoString = new Gson().toJson(gameInfo);
                    NPGameInfoDialog gameInfoDialog = NPGameInfoDialog.newInstance(activity, gameInfoString);
                    gameInfoDialog.showDialog(activity, "NPGameInfoDialog");
                } else {
                    NXLog.error(result.toString());
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new NXPAlertDialog.Builder(activity)
                                    .setMessage(result.errorText)
                                    .setPositiveButton(localeManager.getString(R.string.confirm), null)
                                    .create().show();
                        }
                    });
                }
            }
        });

    }

}
