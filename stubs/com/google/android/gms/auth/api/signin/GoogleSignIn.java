// Stand-in for Google Sign-In (com.google.android.gms.auth.api.signin.GoogleSignIn).
// There is no account picker here: the sign-in intent (GoogleSignInClient.getSignInIntent) goes
// nowhere, and the account comes back in the RESULT intent's extras EXTRA_ACCOUNT_ID and
// EXTRA_ACCOUNT_EMAIL (a test hands that intent back, e.g. with newResultIntent). A result with
// no account id (or no intent) fails as a cancelled sign-in.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {

    /** Action of the sign-in intent. */
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    /** Result extra: the chosen account's id (required). */
    public static final String EXTRA_ACCOUNT_ID = "com.google.android.gms.auth.api.signin.EXTRA_ACCOUNT_ID";
    /** Result extra: the chosen account's e-mail (optional). */
    public static final String EXTRA_ACCOUNT_EMAIL = "com.google.android.gms.auth.api.signin.EXTRA_ACCOUNT_EMAIL";

    /** Status code of a sign-in the user backed out of (as GoogleSignInStatusCodes.SIGN_IN_CANCELLED). */
    public static final int SIGN_IN_CANCELLED = 12501;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String id = data == null ? null : data.getStringExtra(EXTRA_ACCOUNT_ID);
        if (id == null || id.isEmpty()) {
            return Tasks.forException(new ApiException(new Status(SIGN_IN_CANCELLED, "Sign-in cancelled")));
        }
        return Tasks.forResult(new GoogleSignInAccount(id, data.getStringExtra(EXTRA_ACCOUNT_EMAIL)));
    }

    /** Test hook: the result intent of a sign-in that chose the given account. */
    public static Intent newResultIntent(String accountId, String email) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_ACCOUNT_ID, accountId);
        intent.putExtra(EXTRA_ACCOUNT_EMAIL, email);
        return intent;
    }
}
