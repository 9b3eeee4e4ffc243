/*
 * Shows a dialog with one login button for each membership type it is given, and starts the login
 * chosen by the user. newInstance packs the membership list and theme into the fragment arguments.
 * onCreateDialog reads the list back, and createView sorts it and hands it to NXPLoginSelectView.
 * Each button click arrives in onLogin with the login type as a string tag. The result returns
 * through loginListener, which either reports success to resultListener and closes, or handles
 * recovery, resolve and channeling cases, or shows a toast. A back press or close while no
 * progress dialog is showing reports a user-cancel result.
 */
package kr.co.callalin.toy.android.ui.auth;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.callalin.core.log.NXLog;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.auth.util.NPLoginUIUtil;
import kr.co.callalin.toy.android.ui.auth.view.NXPLoginSelectView;
import kr.co.callalin.toy.android.ui.common.NXPAlertDialog;
import kr.co.callalin.toy.listener.NPListener;

import org.json.JSONObject;

public class NXPLoginSelectDialog extends NPDialogBase implements NXPLoginSelectView.NXPLoginButtonClickListener {
    public static final String TAG = "NXPLoginSelectDialog";
    /**
     * Argument key under which newInstance stores the membership list and onCreateDialog reads it
     * back.
     */
    public static final String KEY_MEMBERSHIP_INFO = "useMembershipInfo";

    private NXToyLocaleManager localeManager;
    private NXPLoginSelectView nxpLoginSelectView;
    /**
     * Set in onCreateDialog and then sorted in place by createView, so the view receives the
     * sorted order.
     */
    private ArrayList<Integer> membershipList;
    /**
     * Optional; each place that reports a success or cancel result checks it for null first.
     */
    private NPListener resultListener;

    public NXPLoginSelectDialog() {
        super();
    }

    public static NXPLoginSelectDialog newInstance(Activity activity, List<Integer> useMembershipList) {
        // NPDialogBase에서 Theme 지정 허용을 위해서 Activity를 받아야 합니다.
        String listStr = NXJsonUtil.toJsonString(useMembershipList);
        Type type = new TypeToken<ArrayList<Integer>>() {
        }.getType();
        // The JSON round trip turns any List implementation into the ArrayList<Integer> that
        // Bundle.putIntegerArrayList requires.
        ArrayList<Integer> memberships = (ArrayList<Integer>) NXJsonUtil.fromObject(listStr, type);

        NXPLoginSelectDialog loginSelectDialog = new NXPLoginSelectDialog();
        Bundle bundle = new Bundle();
        // The theme is stored in the arguments under this key, next to the membership list.
        bundle.putInt("android:theme", getToyDefaultTheme(activity));
        bundle.putIntegerArrayList(KEY_MEMBERSHIP_INFO, memberships);
        loginSelectDialog.setArguments(bundle);

        return loginSelectDialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NXLog.debug("NXPLoginSelectDialog onCreateView");
        return createView();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // onCreateView 전 호출됨. 전달된 Arguments에서 멤버십 목록을 미리 꺼내둠.
        NXLog.debug("NXPLoginSelectDialog onCreateDialog");
        // If the base class yields no dialog, the fragment dismisses itself and the membership
        // list is never read.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (dialog == null) {
            dismiss();
            return null;
        } else {
            this.membershipList = getArguments().getIntegerArrayList(KEY_MEMBERSHIP_INFO);
        }
        return dialog;
    }

    protected NXPLoginSelectView createView() {
        this.nxpLoginSelectView = (NXPLoginSelectView) View.inflate(getActivity(), R.layout.nxp_login_select_view, null);
        // Depends on onCreateDialog having already filled membershipList, because the sort and the
        // view both use that field.
        NPLoginUIUtil.sortDisplayPriority(NXToyLoginType.LoginTypeDefault.getValue(), this.membershipList);
        this.nxpLoginSelectView.setMembershipList(this.membershipList);
        this.nxpLoginSelectView.setLoginViewStateChangeListener(this);
        return nxpLoginSelectView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // UI가 모두 생성된 후에 해당 메소드가 호출됨.
        localeManager = NXToyLocaleManager.getInstance(getActivity());
        // localeManager is first assigned here, and the back-press and login listeners later read
        // it for their messages.
        nxpLoginSelectView.setTitleText(localeManager.getString(R.string.nplogin_login));
        nxpLoginSelectView.setDescriptionText(localeManager.getString(R.string.np_login_guide_msg));
    }

    @Override
    public void onBackPressed() {
        // A back press during a running login is swallowed so that the login cannot be cancelled
        // halfway.
        if (isShowingProgressDialog()) {
            return;
        }

        if (resultListener != null) {
            String cancelMessage = localeManager.getString(R.string.npres_logincancel);
            // The cancel message is used as both text and detail, and the result is tagged as a
            // Login request.
            resultListener.onResult(new NXToyResult(NXToyErrorCode.LOGIN_USER_CANCELED.getCode(), cancelMessage, cancelMessage, NXToyRequestTag.Login.getValue()));
        }
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPause hides the view and onResume shows it again, so the view is invisible while the
        // fragment is not resumed.
        getView().setVisibility(View.VISIBLE);
    }

    @Override
    public void onPause() {
        super.onPause();
        getView().setVisibility(View.INVISIBLE);
    }

    @Override
    public void onLogin(String tag) {
        // A second button press while the progress dialog is showing is ignored, so only one login
        // runs at a time.
        if (isShowingProgressDialog()) {
            NXLog.debug("Another Login operation is in progress..");
            return;
        }

        int loginType = NXToyLoginType.LoginTypeNotLogined.getValue();
        NPAccount account;

        try {
            // If the tag is not a number, loginType keeps the not-logged-in value, which is not
            // among the handled cases, so it falls to the default branch.
            loginType = Integer.parseInt(tag);
        } catch (Exception e) {
            NXLog.debug("tag is not number type. exception:" + e.toString());
        }

        switch (NXToyLoginType.convertIntLoginTypeToEnumLoginType(loginType)) {
            case LoginTypeFaceBook:    // Facebook
            case LoginTypeGoogle:    // Google
            case LoginTypeTwitter:    // Twitter
            case LoginTypeGuest:    // Guest
            case LoginTypeNaver:    // Naver
            case LoginTypeNaverChannel:
            case LoginTypeNXNet:    // NXNet
            case LoginTypeGameCenter:    // GameCenter
            case LoginTypeDaumChannel:    // Daum
            case LoginTypeNXCom:    // NXCom
            case LoginTypeEmail:    // Email
            case LoginTypeVKontakte: // VKontakte
                // Shows progress and hides the view before starting the login; loginListener
                // dismisses the progress and makes the view visible again when the result arrives.
                showProgressDialog();
                getView().setVisibility(View.INVISIBLE);
                account = NPAccount.getInstance(getActivity());
                account.login(getActivity(), loginType, loginListener);
                break;
            default:
                NXLog.debug("login type is invalid!! loginType:" + loginType);
                break;
        }
    }

    @Override
    public void onClose() {
        onBackPressed();
    }

    public void setResultListener(NPListener resultListener) {
        this.resultListener = resultListener;
    }

    /**
     * Handles every login result on the UI thread. It is reused by resolveAlreadyLoginedUser, so a
     * resolved login ends up in the same success or failure handling.
     */
    private NPListener loginListener = new NPListener() {
        @Override
        public void onResult(NXToyResult result) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissProgressDialog();
                    if (getView() != null) {
                        getView().setVisibility(View.VISIBLE);
                    }

                    if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                        // On success, the server text is replaced with the localized success
                        // message before it is forwarded, and the dialog is then closed.
                        result.errorText = localeManager.getString(R.string.npres_loginsuccess);
                        result.errorDetail = localeManager.getString(R.string.npres_loginsuccess);

                        if (resultListener != null) {
                            resultListener.onResult(result);
                        }
                        NXPLoginSelectDialog.this.dismiss();    // 로그인 완료시 다이얼로그 종료
                    } else {
                        Activity activity = getActivity();
                        // With no attached Activity there is nothing to show the error on, so the
                        // failure is reported as a user cancel through onBackPressed.
                        if (activity == null) {
                            NXPLoginSelectDialog.this.onBackPressed();
                            return;
                        }

                        if (result.errorCode == NXToyErrorCode.WITHDRAWAL_PROCESSING_BY_THE_USER.getCode()) {
                            // 계정 복구 가능한 탈퇴 처리된 계정
                            recoverUser(activity);
                        } else if (result.errorCode == NXToyErrorCode.USING_NPSN_USER_NEED_RESOLVE.getCode()) {
                            resolveAlreadyLoginedUser(activity);
                        } else if (result.errorCode == NXToyErrorCode.NEED_CHANNELING_AGREE.getCode()) {
                            showChannelingGuideAlert(activity, result);
                        } else {
                            // The error code is appended for display, for example "Network
                            // error(1234)".
                            String toastMsg = result.errorText + "(" + result.errorCode + ")";

                            // Any other error becomes a short toast of the text followed by the
                            // code in parentheses.
                            Toast.makeText(activity, toastMsg, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        }
    };

    /**
     * Receives the result of account recovery. Success is handled as in loginListener; on failure,
     * a toast appears only if the view still exists.
     */
    private NPListener recoverUserListener = new NPListener() {
        @Override
        public void onResult(NXToyResult result) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissProgressDialog();

                    if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                        result.errorText = localeManager.getString(R.string.npres_loginsuccess);
                        result.errorDetail = localeManager.getString(R.string.npres_loginsuccess);

                        if (resultListener != null) {
                            resultListener.onResult(result);
                        }
                        NXPLoginSelectDialog.this.dismiss();    // 로그인 완료시 다이얼로그 종료
                    } else {
                        String toastMsg = result.errorText + "(" + result.errorCode + ")";

                        if (getView() != null) {
                            Toast.makeText(getView().getContext(), toastMsg, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        }
    };

    /**
     * Shows progress, then starts account recovery; recoverUserListener dismisses the progress
     * when the result comes back.
     */
    private void recoverUser(@NonNull Activity activity) {
        showProgressDialog();
        NPAccount account = NPAccount.getInstance(activity);
        account.recoverUser(activity, recoverUserListener);
    }

    private void resolveAlreadyLoginedUser(@NonNull Activity activity) {
        showProgressDialog();
        NPAccount account = NPAccount.getInstance(activity);
        account.resolveAlreadyLoginedUser(activity, loginListener);
    }

    private void showChannelingGuideAlert(Activity activity, NXToyResult result) {
        try {
            // The errorDetail is expected to be a JSON object. A parse error, or a missing key,
            // which makes getString throw, lands in the catch block below.
            JSONObject jsonObject = new JSONObject(result.errorDetail);
            String channelingErrorMessage = jsonObject.getString("channelingErrorMessage");
            final String channelingUrl = jsonObject.getString("channelingUrl");
            // The alert appears only when both the message and the URL are non-empty; otherwise
            // the plain error text is shown as a toast.
            if (NXStringUtil.isNotNull(channelingErrorMessage) && NXStringUtil.isNotNull(channelingUrl)) {
                NXPAlertDialog.Builder builder = new NXPAlertDialog.Builder(activity);
                builder.setMessage(channelingErrorMessage)
                        .setPositiveButton(localeManager.getString(R.string.npres_channeling_agree_btn), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(channelingUrl));
                                // The agree button opens the channeling URL with an ACTION_VIEW
                                // intent, which hands it to whichever app handles that URI.
                                startActivity(intent);
                            }
                        })
                        .setNegativeButton(localeManager.getString(R.string.npres_cancel), new View.OnClickListener() {
                            // The cancel button has an empty handler, so tapping it only closes
                            // the alert.
                            @Override
                            public void onClick(View v) {
                            }
                        })
                        .create()
                        .show();
            } else {
                Toast.makeText(activity, result.errorText, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            NXLog.debug("showChannelingGuideAlert Exception :" + e);
            Toast.makeText(activity, result.errorText, Toast.LENGTH_SHORT).show();
        }
    }
}
