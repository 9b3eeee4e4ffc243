/*
 * Google plugin. It reads the signed-in Google account and maps it to authentication info with
 * login type 3, the account name as id, its id token and no business token. With no account,
 * signIn fails with 2002, and the cache lives in "npauth_google". NPNXComLoginDialog can be handed
 * an instance to use for Google.
 */
package kr.co.callalin.android.sns.google;

import android.accounts.Account;
import android.content.Context;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;
import com.google.android.gms.auth.GoogleSignIn;

import kr.co.callalin.android.sns.NPProviderSignIn;

public class NPGoogleSignIn extends NPProviderSignIn {

    public NPGoogleSignIn(Context context) {
        super(context, NXToyErrorCode.GOOGLE_LOGIN_USER_CANCEL, "google");
    }

    @Override
    protected NXPProviderAuthenticationInfo getSignedInAccount() {
        Account account = GoogleSignIn.getSignedInAccount(context);
        if (account == null) {
            return null;
        }
        return new NXPProviderAuthenticationInfo(NXToyLoginType.LoginTypeGoogle.getValue(), account.name,
                GoogleSignIn.getIdToken(context, account), null);
    }
}
