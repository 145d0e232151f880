/*
 * Signs a user into Firebase with a Google account in three steps. initGoogleSignIn builds the
 * Google client that requests an ID token and email. signIn launches the account picker through a
 * launcher owned by the caller. handleSignInResult turns the returned intent into a Firebase
 * credential and signs in. The client is lateinit, so initGoogleSignIn must run before signIn.
 */
package com.selverix.watchvideoearncash.managers

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.GoogleAuthProvider
import com.selverix.watchvideoearncash.R
import kotlinx.coroutines.tasks.await

class GoogleAuthHelper {

    private val auth = FirebaseAuth.getInstance()
    private lateinit var googleSignInClient: GoogleSignInClient

    fun initGoogleSignIn(context: Context) {
        val gso = GoogleSignInOptions.Builder(
            GoogleSignInOptions.DEFAULT_SIGN_IN
        )
            .requestIdToken(context.getString(R.string.google_client_id))
            .requestEmail()
            .build()

        googleSignInClient = GoogleSignIn.getClient(context, gso)
    }

    fun signIn(launcher: ActivityResultLauncher<Intent>) {
        // Signing out first clears the cached Google account, so the picker appears each time. The
        // launch waits until sign-out completes.
        googleSignInClient.signOut().addOnCompleteListener {
            launcher.launch(googleSignInClient.signInIntent)
        }
    }

    suspend fun handleSignInResult(
        data: Intent
    ): Result<Pair<String, GoogleSignInAccount>> {

        // Any failure (a failed Google task, a missing ID token, a rejected credential or a null
        // user) is caught and returned as Result.failure, never thrown.
        return try {

            val account = GoogleSignIn
                .getSignedInAccountFromIntent(data)
                .result

            val credential =
                GoogleAuthProvider
                    .getCredential(account.idToken!!, null)

            val authResult = auth.signInWithCredential(credential).await()

            val user: FirebaseUser = authResult.user
                ?: throw Exception("User not found")

            Result.success(user.uid to account)

        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
