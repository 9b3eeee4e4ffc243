/*
 * Facebook plugin. It reads the account that the Facebook library reports as signed in and maps it
 * to authentication info with login type 2, the account name as id, the access token and the
 * business token. With no account, signIn fails with 2003. The cache lives in "npauth_facebook".
 */
package kr.co.callalin.android.sns.facebook;

import android.accounts.Account;
import android.content.Context;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;
import com.facebook.login.FacebookLogin;

import kr.co.callalin.android.sns.NPProviderSignIn;

public class NPFacebook extends NPProviderSignIn {

    public NPFacebook(Context context) {
        super(context, NXToyErrorCode.FACEBOOK_USER_CANCEL, "facebook");
    }

    @Override
    protected NXPProviderAuthenticationInfo getSignedInAccount() {
        Account account = FacebookLogin.getSignedInAccount(context);
        if (account == null) {
            return null;
        }
        return new NXPProviderAuthenticationInfo(NXToyLoginType.LoginTypeFaceBook.getValue(), account.name,
                FacebookLogin.getAccessToken(context, account), FacebookLogin.getTokenForBusiness(context, account));
    }
}
