/*
 * Shows a login chooser with a title, a description, a close button and one button for each
 * supported login type. setMembershipList turns each int type into a button through NPLoginUIUtil,
 * drops the types that have no selector drawable, and appends the rest to the middle container.
 * All clicks go through a single NXClickListener, which dispatches by view id to the
 * NXPLoginButtonClickListener that was set. That listener is read at click time, so it can be set
 * before or after the buttons are built.
 */
package kr.co.callalin.toy.android.ui.auth.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callalin.core.log.NXLog;
import com.callalin.npaccount.R;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.mdev.android.view.NXPRelativeLayout;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.toy.android.ui.auth.util.NPLoginUIUtil;
import kr.co.callalin.toy.android.ui.common.NPScrollView;

/**
 * The view fields are looked up in initView; until then they are null, and the text setters skip
 * their update.
 */
public class NXPLoginSelectView extends NXPRelativeLayout {
    private TextView loginTitleTextView;
    private TextView loginDescriptionTextView;
    private ImageButton closeButton;

    private NXPLoginButtonClickListener loginButtonClickListener;

    public NXPLoginSelectView(Context context) {
        super(context);
    }

    public NXPLoginSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPLoginSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        loginTitleTextView = (TextView) findViewById(R.id.tvLoginTitleArea);
        loginDescriptionTextView = (TextView) findViewById(R.id.tvMessageArea);
        closeButton = (ImageButton) findViewById(R.id.closeBtn);
        closeButton.setOnClickListener(onSwallowClickListener);
    }

    /**
     * Returns null when NPLoginUIUtil has no selector for the type (resId -1). Otherwise the
     * button's tag holds the int type, which the click handler turns into a string, for example 3
     * becomes "3".
     */
    private Button createLoginButton(int loginType) {
        LayoutInflater factory = LayoutInflater.from(getContext());
        // The button is inflated with no parent, so it gets layout params only when drawLinear
        // adds it to the container.
        Button loginButton = (Button) factory.inflate(R.layout.nxp_login_select_view_button, null);

        int resId = NPLoginUIUtil.getLoginSelectorResourceId(loginType);
        if (resId == -1) {
            loginButton = null;
        }else{
            loginButton.setBackgroundResource(resId);
            //버튼 여백 설정.
            loginButton.setPadding(0, 0, 0, 0);
            loginButton.setText(NPLoginUIUtil.getLoginButtonDisplayText(loginType));
            loginButton.setTag(loginType);
            loginButton.setOnClickListener(onSwallowClickListener);
        }

        return loginButton;
    }

    private void drawLinear(List<Button> loginButtonList) {
        // Scrolling is turned on from five buttons upward; with fewer buttons the scroll view
        // keeps whatever state it already had.
        if (loginButtonList.size() >= 5) {
            NPScrollView view = (NPScrollView) findViewById(R.id.login_select_scrollview);
            view.setScrollEnabled(true);
        }
        LinearLayout container = (LinearLayout) findViewById(R.id.midContainer);
        // Buttons are appended in list order and nothing is removed first, so each call adds to
        // the buttons already shown.
        for (int i = 0; i < loginButtonList.size(); i++) {
            Button button = loginButtonList.get(i);
            container.addView(button);
        }
    }

    /**
     * One listener serves the close button and every login button, telling them apart by view id.
     * Views with other ids are ignored, and every click is only logged while no listener is set.
     */
    private NXClickListener onSwallowClickListener = new NXClickListener() {
        @Override
        protected void onSwallowClick(View v) {
            if (loginButtonClickListener == null) {
                NXLog.debug("NXPLoginViewStateChnageListener is null");
            } else {
                int vId = v.getId();
                if (vId == R.id.login_button) {
                    loginButtonClickListener.onLogin(String.valueOf(v.getTag()));
                } else if (vId == R.id.closeBtn) {
                    loginButtonClickListener.onClose();
                }
            }
        }
    };

    public void setLoginViewStateChangeListener(NXPLoginButtonClickListener listener) {
        loginButtonClickListener = listener;
    }

    public void setTitleText(String title) {
        if (loginTitleTextView != null) {
            loginTitleTextView.setText(title);
        }
    }

    public void setDescriptionText(String description) {
        if (loginDescriptionTextView != null) {
            loginDescriptionTextView.setText(description);
        }
    }

    /**
     * Buttons follow the order of the given list, since no sorting happens here; a null list is
     * only logged.
     */
    public void setMembershipList(List<Integer> list) {
        NXLog.debug("setMembershipList :" + list);
        if (list == null)
            NXLog.debug("membershipList is null");
        else {
            List<Button> loginButtonList = new ArrayList<Button>();
            for (int i = 0; i < list.size(); i++) {
                int loginType = list.get(i).intValue();
                Button button = createLoginButton(loginType);   //리소스 없는 로그인 타입은 null 처리 된다.

                if (button != null) {   //리소스가 있는 로그인 타입만 추가한다.
                    loginButtonList.add(button);
                }
            }

            drawLinear(loginButtonList);
        }
    }

    /**
     * onLogin receives the type as a decimal string taken from the button tag, and onClose fires
     * for the close button.
     */
    public interface NXPLoginButtonClickListener {
        public void onLogin(String loginType);
        public void onClose();
    }
}
