/*
 * Stand-in for Google sign-in (a sign-in service, not rebuilt). The signed-in account is the
 * device's first account of type "com.google" (android.accounts.AccountManager), so a run chooses
 * the account by adding one; none means the user cancelled.
 */
package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

public final class GoogleSignIn {
    public static final String ACCOUNT_TYPE = "com.google";

    public static Account getSignedInAccount(Context context) {
        Account[] accounts = AccountManager.get(context).getAccountsByType(ACCOUNT_TYPE);
        return accounts.length == 0 ? null : accounts[0];
    }

    public static String getIdToken(Context context, Account account) {
        return AccountManager.get(context).peekAuthToken(account, "id_token");
    }
}
