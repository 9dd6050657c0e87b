// Stand-in for Firebase Auth (not served here): base class of sign-in credentials.
package com.google.firebase.auth;

public class AuthCredential {
    AuthCredential() {
    }
}
