// Stand-in for Firebase Auth's sign-in result. The app never reads it (it takes the user from
// FirebaseAuth.getCurrentUser), so it has no members; FirebaseAuth passes an empty instance.
package com.google.firebase.auth;

public interface AuthResult {
}
