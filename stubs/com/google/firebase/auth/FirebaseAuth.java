// Stand-in for Firebase Auth (com.google.firebase.auth.FirebaseAuth), with no server.
// signInWithCredential signs in the user named by a Google credential whose ID token has the
// form "idtoken:<id>:<email>" (as the Google Sign-In stand-in's GoogleSignInAccount makes it):
// uid = <id>, e-mail = <email>; any other token fails with a FirebaseException. The current
// user is process-wide and stays until signOut().
package com.google.firebase.auth;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private volatile FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        String token = credential == null ? null : credential.getIdToken();
        if (token == null || !token.startsWith(GoogleSignInAccount.ID_TOKEN_PREFIX)) {
            return Tasks.forException(new FirebaseException("The supplied auth credential is malformed"));
        }
        String rest = token.substring(GoogleSignInAccount.ID_TOKEN_PREFIX.length());
        int colon = rest.indexOf(':');
        String uid = colon < 0 ? rest : rest.substring(0, colon);
        String email = colon < 0 ? "" : rest.substring(colon + 1);
        if (uid.isEmpty()) {
            return Tasks.forException(new FirebaseException("The supplied auth credential names no account"));
        }
        currentUser = new FirebaseUser(uid, email.isEmpty() ? null : email);
        return Tasks.<AuthResult>forResult(new AuthResult() {
        });
    }

    public void signOut() {
        currentUser = null;
    }
}
