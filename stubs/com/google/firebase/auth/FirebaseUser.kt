// Stand-in for the Firebase Auth SDK's FirebaseUser, AuthResult and GetTokenResult (not served);
// only the members this app calls. Tasks returned are already complete.
package com.google.firebase.auth

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseUser internal constructor(private val auth: FirebaseAuth, val uid: String) {

    private var cachedToken: String? = null

    /** An id token the backend stand-in can check with FirebaseAuth.uidForIdToken; fails once deleted. */
    fun getIdToken(forceRefresh: Boolean): Task<GetTokenResult> {
        // The token is an opaque string that never expires, unlike the SDK's id token, which is a
        // JWT valid for one hour.
        val token = synchronized(this) {
            val cached = cachedToken
            if (!forceRefresh && cached != null && auth.uidForIdToken(cached) == uid) cached
            else auth.issueToken(this).also { cachedToken = it }
        } ?: return Tasks.forException(IllegalStateException("The user account has been deleted"))
        return Tasks.forResult(GetTokenResult(token))
    }

    /** Deletes the account: signs it out and invalidates its tokens. */
    fun delete(): Task<Void> =
        if (auth.deleteUser(this)) Tasks.forResult<Void>(null)
        else Tasks.forException(IllegalStateException("The user account has been deleted"))
}

class AuthResult internal constructor(val user: FirebaseUser?)

class GetTokenResult internal constructor(val token: String?)
