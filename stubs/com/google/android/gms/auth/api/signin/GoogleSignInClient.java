// Stand-in for Google Sign-In's client. getSignInIntent() is a plain intent with action
// GoogleSignIn.ACTION_SIGN_IN that nothing handles; signOut() has no session to end and returns
// a completed Task.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {

    GoogleSignInClient() {
    }

    public Intent getSignInIntent() {
        return new Intent(GoogleSignIn.ACTION_SIGN_IN);
    }

    public Task<Void> signOut() {
        return Tasks.forResult(null);
    }
}
