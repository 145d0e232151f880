// Stand-in for the Firebase Auth SDK's AuthCredential and GoogleAuthProvider (not served); only the
// members this app calls.
package com.google.firebase.auth

open class AuthCredential internal constructor(internal val idToken: String?)

object GoogleAuthProvider {
    /**
     * The accessToken is ignored here, while the SDK's credential keeps it.
     */
    @JvmStatic
    fun getCredential(idToken: String?, accessToken: String?): AuthCredential = AuthCredential(idToken)
}
