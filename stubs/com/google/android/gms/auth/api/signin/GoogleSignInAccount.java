// Stand-in for a signed-in Google account. Its ID token is not a real JWT but the readable
// string "idtoken:<id>:<email>" (email empty if unknown), from which the Firebase Auth stand-in
// takes the user's uid and e-mail. The id must not contain ':'.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {

    public static final String ID_TOKEN_PREFIX = "idtoken:";

    private final String id;
    private final String email;

    GoogleSignInAccount(String id, String email) {
        this.id = id;
        this.email = email;
    }

    public String getIdToken() {
        return ID_TOKEN_PREFIX + id + ":" + (email == null ? "" : email);
    }
}
