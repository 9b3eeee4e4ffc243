/*
 * Stand-in for Facebook login (a sign-in service, not rebuilt). The signed-in account is the
 * device's first account of type "com.facebook.auth.login" (android.accounts.AccountManager), so a
 * run chooses the account by adding one; none means the user cancelled. The business token is the
 * account's "token_for_business" user data.
 */
package com.facebook.login;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

public final class FacebookLogin {
    public static final String ACCOUNT_TYPE = "com.facebook.auth.login";

    public static Account getSignedInAccount(Context context) {
        Account[] accounts = AccountManager.get(context).getAccountsByType(ACCOUNT_TYPE);
        return accounts.length == 0 ? null : accounts[0];
    }

    public static String getAccessToken(Context context, Account account) {
        return AccountManager.get(context).peekAuthToken(account, "access_token");
    }

    public static String getTokenForBusiness(Context context, Account account) {
        return AccountManager.get(context).getUserData(account, "token_for_business");
    }
}
