package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for Google sign-in: the sign-in result intent carries the account's email as the
 * {@link #EXTRA_ACCOUNT} extra; the account is remembered per process until sign-out.
 */
public class GoogleSignIn {
    /** Extra of the sign-in result intent holding the account's email. */
    public static final String EXTRA_ACCOUNT = "authAccount";

    /** Status code of a cancelled sign-in. */
    static final int SIGN_IN_CANCELLED = 12501;

    /** The signed-in account, or null. */
    static GoogleSignInAccount account;

    /** Returns a client for the options. */
    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    /** Reads the sign-in result: succeeds with the account, or fails as cancelled. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String email = data != null ? data.getStringExtra(EXTRA_ACCOUNT) : null;
        if (email == null) {
            return Tasks.forException(new ApiException(new Status(SIGN_IN_CANCELLED)));
        }
        synchronized (GoogleSignIn.class) {
            account = new GoogleSignInAccount(email);
            return Tasks.forResult(account);
        }
    }
}
