// Stand-in for the Firebase Auth SDK, which is not served: a plain local sign-in (Google sign-in
// is not rebuilt); only the members this app calls, plus uidForIdToken for the backend stand-in.
// A Google id token always maps to the same uid: the first 28 hex digits of SHA-256(token).
package com.google.firebase.auth

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.security.MessageDigest
import java.util.UUID

class FirebaseAuth private constructor() {

    /** Id token handed out -> uid. A deleted user's tokens are removed. */
    private val tokens = HashMap<String, String>()

    /** uid -> the live user object (one per uid until it is deleted). */
    private val users = HashMap<String, FirebaseUser>()

    @Volatile
    var currentUser: FirebaseUser? = null
        private set

    /** Signs in with a Google credential; fails when its id token is null or blank. */
    fun signInWithCredential(credential: AuthCredential): Task<AuthResult> {
        val idToken = credential.idToken
        if (idToken.isNullOrBlank()) {
            return Tasks.forException(IllegalArgumentException("The supplied auth credential has no id token"))
        }
        // The uid hashes the whole token, whereas Firebase keys the account on the Google account
        // named inside it, so a fresh token for the same account gives a new user here.
        val uid = uidFromGoogleIdToken(idToken)
        val user = synchronized(this) { users.getOrPut(uid) { FirebaseUser(this, uid) } }
        currentUser = user
        // The task is already complete on return, while the SDK's task completes later.
        return Tasks.forResult(AuthResult(user))
    }

    fun signOut() {
        currentUser = null
    }

    /** The uid of an id token this stand-in handed out, while that user is not deleted; else null. */
    fun uidForIdToken(token: String): String? = synchronized(this) { tokens[token] }

    internal fun issueToken(user: FirebaseUser): String? = synchronized(this) {
        if (users[user.uid] !== user) return null
        val token = "standin-id-token.${user.uid}.${UUID.randomUUID()}"
        tokens[token] = user.uid
        token
    }

    internal fun deleteUser(user: FirebaseUser): Boolean {
        synchronized(this) {
            if (users[user.uid] !== user) return false
            users.remove(user.uid)
            tokens.values.removeAll { it == user.uid }
        }
        if (currentUser === user) currentUser = null
        return true
    }

    companion object {
        private val shared by lazy { FirebaseAuth() }

        @JvmStatic
        fun getInstance(): FirebaseAuth = shared

        private fun uidFromGoogleIdToken(idToken: String): String =
            MessageDigest.getInstance("SHA-256").digest(idToken.toByteArray(Charsets.UTF_8))
                .joinToString("") { "%02x".format(it) }
                .take(28)
    }
}
