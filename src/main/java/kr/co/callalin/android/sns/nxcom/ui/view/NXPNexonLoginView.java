/*
 * Builds a login screen with ID and password fields, a login button, sign-up, find-ID and
 * find-password links, a close button and a row of third-party login buttons. Every clickable
 * child shares one NXClickListener, which routes by view ID to the callback the host set through
 * the matching setter. Any other view whose tag is a Number is taken as a third-party button, and
 * that number goes to tpaClickListener. initView looks up the children and sets up the inputs,
 * then initClickableView wires the clicks and builds the third-party buttons. Each setter and
 * getter checks its view for null, so a missing view makes them do nothing, and getters return an
 * empty string.
 */
package kr.co.callalin.android.sns.nxcom.ui.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callalin.core.log.NXLog;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.npaccount.R;

import java.util.Arrays;
import java.util.List;

import kr.co.callalin.mdev.android.view.NXInputEditView;
import kr.co.callalin.mdev.android.view.NXPRelativeLayout;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.toy.android.ui.auth.util.NPLoginUIUtil;

public class NXPNexonLoginView extends NXPRelativeLayout {

    /**
     * Holds the third-party buttons; setMembershipList casts it to LinearLayout, so the layout
     * must declare it as one.
     */
    private View tpaListLayout;
    private View signUpLayout;
    private TextView signUpButtonTextView;
    private TextView searchIdButtonTextView;
    private TextView searchPwButtonTextView;
    private ImageButton closeButton;
    private NXInputEditView passwordInputView;
    private NXInputEditView idInputView;
    private Button loginButton;
    private TextView titleTextView;
    private View topContainer;
    private View midContainer;

    /**
     * Host callbacks, all null until set; the shared listener skips any that are null, so a click
     * before its setter does nothing.
     */
    private View.OnClickListener loginButtonClickListener;
    private View.OnClickListener closeButtonClickListener;
    private View.OnClickListener searchIdButtonClickListener;
    private View.OnClickListener searchPwButtonClickListener;
    private View.OnClickListener signUpButtonClickListener;
    /**
     * Receives the login type number stored in the tapped button's tag, not the View.
     */
    private NXPTPAButtonClickListener tpaClickListener;

    private NXClickListener onSwallowClickListener = new NXClickListener() {
        @Override
        protected void onSwallowClick(View v) {

            // Routes by view ID: the five fixed IDs map to their callbacks, and anything else
            // falls through to the tag check for third-party buttons.
            int id = v.getId();
            NXLog.debug("onClick, id:" + id + ", class:" + v.getClass());
            if (id == R.id.closeBtn) {
                if (closeButtonClickListener != null) {
                    closeButtonClickListener.onClick(v);
                }
            } else if (id == R.id.nplogin_login_btn) {
                if (loginButtonClickListener != null) {
                    loginButtonClickListener.onClick(v);
                }
            } else if (id == R.id.nplogin_join_btn) {
                if (signUpButtonClickListener != null) {
                    signUpButtonClickListener.onClick(v);
                }
            } else if (id == R.id.nplogin_searchid_btn) {
                if (searchIdButtonClickListener != null) {
                    searchIdButtonClickListener.onClick(v);
                }
            } else if (id == R.id.nplogin_searchpw_btn) {
                if (searchPwButtonClickListener != null) {
                    searchPwButtonClickListener.onClick(v);
                }
            } else {
                // tpa 는 테그로 처리
                Object object = v.getTag();

                // createLoginButton stores the login type as a boxed Integer, so instanceof Number
                // passes; a view with no tag or another tag type is ignored.
                if (object != null && (object instanceof Number)) {
                    int tpaType = ((Number) v.getTag()).intValue();

                    if (tpaClickListener != null) {
                        tpaClickListener.onClick(tpaType);
                    }
                }
            }
        }
    };

    /**
     * The constructors only delegate to the base layout; all view setup happens in initView.
     */
    public NXPNexonLoginView(Context context) {
        super(context);
    }

    public NXPNexonLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPNexonLoginView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        titleTextView = (TextView) findViewById(R.id.title);
        topContainer = findViewById(R.id.topContainer);
        midContainer = findViewById(R.id.midContainer);
        idInputView = (NXInputEditView) findViewById(R.id.etIdInput);
        // The flags ask for an ASCII keyboard, no full-screen extract editor and a Done action
        // key; the password field below gets the same flags.
        idInputView.setImeOption(EditorInfo.IME_FLAG_FORCE_ASCII | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
        idInputView.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        idInputView.setFocus();
        passwordInputView = (NXInputEditView) findViewById(R.id.etPasswordInput);
        passwordInputView.setImeOption(EditorInfo.IME_FLAG_FORCE_ASCII | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
        passwordInputView.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordInputView.setTransformationMethod();
        signUpLayout = findViewById(R.id.signup_layout);
        tpaListLayout =  findViewById(R.id.tpaList_layout);
        View backButton = findViewById(R.id.backBtn);
        // Back is hidden when the layout has it, because this screen offers no back step.
        if (backButton != null) {
            backButton.setVisibility(INVISIBLE);
        }

        // initClickableView must run after the lookups above, because setMembershipList adds
        // buttons to tpaListLayout.
        initClickableView();
    }

    /**
     * Each button found gets the shared listener; a missing view is skipped, and its setter later
     * stores no callback for it.
     */
    private void initClickableView() {
        closeButton = (ImageButton) findViewById(R.id.closeBtn);
        if (closeButton != null) {
            closeButton.setOnClickListener(onSwallowClickListener);
        }

        loginButton = (Button) findViewById(R.id.nplogin_login_btn);
        if (loginButton != null) {
            loginButton.setOnClickListener(onSwallowClickListener);
        }

        signUpButtonTextView = (TextView) findViewById(R.id.nplogin_join_btn);
        if (signUpButtonTextView != null) {
            signUpButtonTextView.setOnClickListener(onSwallowClickListener);
        }

        searchIdButtonTextView = (TextView) findViewById(R.id.nplogin_searchid_btn);
        if (searchIdButtonTextView != null) {
            searchIdButtonTextView.setOnClickListener(onSwallowClickListener);
        }

        searchPwButtonTextView = (TextView) findViewById(R.id.nplogin_searchpw_btn);
        if (searchPwButtonTextView != null) {
            searchPwButtonTextView.setOnClickListener(onSwallowClickListener);
        }

        // The third-party buttons are built last and get the same shared listener through
        // createLoginButton.
        setMembershipList();
    }

    public void setOnCloseButtonClickListener(View.OnClickListener clickListener) {
        this.closeButtonClickListener = clickListener;
    }

    private void setTopContainerVisibility(int visibility) {
        if (topContainer != null) {
            topContainer.setVisibility(visibility);
        }
    }

    private void setMidContainerVisibility(int visibility) {
        if (midContainer != null) {
            midContainer.setVisibility(visibility);
        }
    }

    public void setTitle(String title) {
        if (titleTextView != null) {
            titleTextView.setText(title);
        }
    }

    public void setIdText(String idText) {
        if (idInputView != null) {
            idInputView.setText(idText);
        }
    }

    /**
     * Returns "" when the ID view is absent, so callers never get null from here.
     */
    public String getIdText() {
        if (idInputView != null) {
            return idInputView.getText();
        }

        return "";
    }

    public void setIdErrorMessage(String errorMessage) {
        if (idInputView != null) {
            idInputView.setErrorMessage(errorMessage);
        }
    }

    public void setIdEditHint(String hint) {
        if (idInputView != null) {
            idInputView.setHint(hint);
        }
    }

    public void setIdEditorActionListener(TextView.OnEditorActionListener editorActionListener) {
        if (idInputView != null) {
            idInputView.setEditorActionListener(editorActionListener);
        }
    }

    public void setPasswordEditorActionListener(TextView.OnEditorActionListener editorActionListener) {
        if (passwordInputView != null) {
            passwordInputView.setEditorActionListener(editorActionListener);
        }
    }

    public String getPasswordText() {
        if (passwordInputView != null) {
            return passwordInputView.getText();
        }

        return "";
    }

    public void clearPasswordText() {
        if (passwordInputView != null) {
            passwordInputView.clearText();
        }
    }

    /**
     * Shows the message on the password field, not the ID field; use setIdErrorMessage for the ID
     * field.
     */
    public void setErrorMessage(String errorMessage) {
        if (passwordInputView != null) {
            passwordInputView.setErrorMessage(errorMessage);
        }
    }

    public void setPasswordEditHint(String hint) {
        if (passwordInputView != null) {
            passwordInputView.setHint(hint);
        }
    }

    public void setIdTextChangeListener(NXInputEditView.NPTextChangedListener textChangedListener) {
        if (idInputView != null) {
            idInputView.setListener(textChangedListener);
        }
    }

    public void setPasswordTextChangeListener(NXInputEditView.NPTextChangedListener textChangedListener) {
        if (passwordInputView != null) {
            passwordInputView.setListener(textChangedListener);
        }
    }

    /**
     * The text and callback are stored only when the button exists; if it does not, the callback
     * is dropped and no click will reach it.
     */
    public void setLoginButton(String loginButtonText, View.OnClickListener clickListener) {
        if (loginButton != null) {
            loginButton.setText(loginButtonText);
            loginButtonClickListener = clickListener;
        }
    }

    public void setLoginButtonEnabled(boolean enable) {
        if (loginButton != null) {
            loginButton.setEnabled(enable);
        }
    }

    public void setSignUpVisibility(int visibility) {
        if (signUpLayout != null) {
            signUpLayout.setVisibility(visibility);
        }
    }

    /**
     * As with setLoginButton, the callback is kept only if the sign-up view was found.
     */
    public void setSignUpButton(String buttonText, View.OnClickListener clickListener) {
        if (signUpButtonTextView != null) {
            signUpButtonTextView.setText(buttonText);
            signUpButtonClickListener = clickListener;
        }
    }

    public void setSearchIdButton(String buttonText, View.OnClickListener clickListener) {
        if (searchIdButtonTextView != null) {
            searchIdButtonTextView.setText(buttonText);
            searchIdButtonClickListener = clickListener;
        }
    }

    public void setSearchPwButton(String buttonText, View.OnClickListener clickListener) {
        if (searchPwButtonTextView != null) {
            searchPwButtonTextView.setText(buttonText);
            searchPwButtonClickListener = clickListener;
        }
    }

    public void setTPALoginVisibility(int visibility) {
        if (tpaListLayout != null) {
            tpaListLayout.setVisibility(visibility);
        }
    }

    /**
     * Returns null when NPLoginUIUtil has no selector resource for the type (-1), and the caller
     * then skips that type. Otherwise, the tag set below is what lets the shared listener tell
     * this button apart from the fixed ones.
     */
    private Button createLoginButton(int tpaLoginType) {
        LayoutInflater inflater = LayoutInflater.from(this.getContext());
        // Inflated with a null root, so the button takes its layout params from the container it
        // is later added to.
        Button button = (Button) inflater.inflate(R.layout.nxp_tpa_login_select_view_button, null);
        int resId = NPLoginUIUtil.getLoginSelectorResourceId(tpaLoginType);
        if (resId == -1) {
            button = null;
        } else {
            button.setBackgroundResource(resId);
            button.setPadding(0, 0, 0, 0);
            button.setText(NPLoginUIUtil.getLoginButtonDisplayText(tpaLoginType));
            button.setTag(tpaLoginType);
            button.setOnClickListener(onSwallowClickListener);
        }

        return button;
    }

    /**
     * The list of types is fixed to two entries here, so every screen shows the same third-party
     * buttons in this order.
     */
    private void setMembershipList() {

        List<Integer> membershipList = Arrays.asList(
                NXToyLoginType.LoginTypeFaceBook.getValue(),
                NXToyLoginType.LoginTypeGoogle.getValue());
        NXLog.debug("setMembershipList :" + membershipList);

        if (membershipList == null) {
            NXLog.debug("membershipList is null");
            return;
        }

        // Buttons are added in list order, so list position sets on-screen order; types with no
        // resource leave no gap.
        for (int i = 0; i < membershipList.size(); i++) {

            int tpaLoginType = membershipList.get(i);

            Button loginTypeButton = createLoginButton(tpaLoginType);

            // A null button means createLoginButton found no resource, so nothing is added for
            // that type.
            if (loginTypeButton != null) {
                ((LinearLayout)tpaListLayout).addView(loginTypeButton);
            }
        }
    }

    /**
     * Set this to receive third-party taps; until then those taps are ignored.
     */
    public void setLoginTPAButtonClickListener(NXPTPAButtonClickListener clickListener) {
        this.tpaClickListener = clickListener;
    }

    /**
     * Callback for third-party buttons; tpaType is the value taken from the button's tag.
     */
    public interface NXPTPAButtonClickListener {
        void onClick(int tpaType);
    }
}
