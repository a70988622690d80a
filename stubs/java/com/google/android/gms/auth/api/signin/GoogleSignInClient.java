package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/** Stand-in for the Google sign-in client: works on the account GoogleSignIn remembers. */
public class GoogleSignInClient {
    /** Action of the sign-in intent. */
    static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    /** Extra of the sign-in intent holding the requested scopes. */
    static final String EXTRA_SCOPES = "scopes";

    /** Status code of a sign-in that is required. */
    static final int SIGN_IN_REQUIRED = 4;

    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    /** Returns the sign-in intent. */
    public Intent getSignInIntent() {
        String[] scopes = new String[options.scopes.size()];
        for (int n = 0; n < scopes.length; n++) {
            scopes[n] = options.scopes.get(n).getScopeUri();
        }
        return new Intent(ACTION_SIGN_IN).putExtra(EXTRA_SCOPES, scopes);
    }

    /** Silent sign-in: succeeds with the remembered account, or fails as sign-in required. */
    public Task<GoogleSignInAccount> silentSignIn() {
        synchronized (GoogleSignIn.class) {
            if (GoogleSignIn.account == null) {
                return Tasks.forException(new ApiException(new Status(SIGN_IN_REQUIRED)));
            }
            return Tasks.forResult(GoogleSignIn.account);
        }
    }

    /** Signs out: forgets the account. */
    public Task<Void> signOut() {
        synchronized (GoogleSignIn.class) {
            GoogleSignIn.account = null;
        }
        return Tasks.forResult(null);
    }
}
