/*
 * Outcome of a provider sign-in: onSuccess with the account, or onFailure with an error code such
 * as the provider's cancel code.
 */
package com.callalin.platform.auth;

import android.support.annotation.NonNull;

import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;

public interface NXPProviderAuthenticationListener {
    void onSuccess(@NonNull NXPProviderAuthenticationInfo info);

    void onFailure(int errorCode, String errorMessage);
}
