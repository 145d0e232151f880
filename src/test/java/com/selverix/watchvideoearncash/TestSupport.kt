/*
 * Shared set-up for the app's Robolectric Compose tests. BackendRule runs first in every test
 * class: it starts the local HTTP server, signs out and writes or deletes the settings documents,
 * and after the test it waits for the app's background work to end. The AppRule extensions drive
 * the real screens, and they all depend on waitFor, which polls while running the main looper's
 * posted work.
 */
package com.selverix.watchvideoearncash

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.Parcel
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.lifecycle.ViewModelProvider
import androidx.test.ext.junit.rules.ActivityScenarioRule
import backend.BackendServer
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.api.Scope
import com.google.android.gms.common.api.Status
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.selverix.watchvideoearncash.network.RetrofitClient
import com.selverix.watchvideoearncash.viewmodel.UserViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import okhttp3.OkHttpClient
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf
import java.util.UUID

/**
 * This is the type createAndroidComposeRule<MainActivity>() returns, so the extensions below apply
 * to each test class's rule.
 */
typealias AppRule = AndroidComposeTestRule<ActivityScenarioRule<MainActivity>, MainActivity>

/**
 * Runs before the activity starts: the backend replacement on this machine, no signed-in user,
 * and the settings documents a test gives (absent ones fall back to the app's defaults).
 * After the test (the activity closed), it waits for the app's work on other threads; see [after].
 */
class BackendRule(private val settings: Map<String, Map<String, Any>> = emptyMap()) : ExternalResource() {
    override fun before() {
        BackendServer.start()
        // Signing out here makes the activity start in guest mode unless a test signs in.
        FirebaseAuth.getInstance().signOut()
        for (name in listOf("app_config", "ads_config", "payment_config")) {
            val doc = db().collection("settings").document(name)
            // A given document replaces the stored one whole. An absent one is deleted, so
            // settings left by an earlier test class never carry over. Neither write is awaited.
            settings[name]?.let { doc.set(it) } ?: doc.delete()
        }
    }

    /**
     * Ends the test only once the work it set going on other threads has finished (no call of the
     * app's HTTP client in flight, no Dispatchers.IO task left: the admin buttons write Compose state
     * there after their call), then runs what that work posted to the main looper. Robolectric clears
     * the main looper after each test; a post lost there is Compose's AndroidUiDispatcher's, which then
     * waits for it for good, so global snapshot changes are never applied again and every later test
     * never gets idle.
     */
    override fun after() {
        val deadline = System.currentTimeMillis() + 30_000
        while (true) {
            // Quiet is required both before and after the looper runs, because a post run by idle
            // can start a new HTTP call or IO task. A single check could end the test just as that
            // work begins.
            val quiet = appThreadsQuiet()
            shadowOf(Looper.getMainLooper()).idle()
            if (quiet && appThreadsQuiet()) return
            // After 30 seconds, check throws IllegalStateException and fails the test rather than
            // hanging it.
            check(System.currentTimeMillis() < deadline) { "The app's background work did not end" }
            Thread.sleep(5)
        }
    }

    /** The HTTP client first: a call resumes its Dispatchers.IO coroutine before it counts as finished. */
    private fun appThreadsQuiet(): Boolean {
        // Reads RetrofitClient's private client field; its dispatcher counts both the calls in
        // flight and the calls still queued.
        val http = (httpClientField.get(RetrofitClient) as OkHttpClient).dispatcher
        if (http.runningCallsCount() + http.queuedCallsCount() > 0) return false
        // Dispatchers.IO runs on Dispatchers.Default's scheduler, whose state names its unfinished IO tasks.
        val scheduler = (Dispatchers.Default as ExecutorCoroutineDispatcher).executor.toString()
        // The !! fails the test if the scheduler's text no longer contains a blocking tasks count.
        return Regex("blocking tasks = (\\d+)").find(scheduler)!!.groupValues[1] == "0"
    }

    // Resolved once per rule; isAccessible lets appThreadsQuiet read the private field.
    private val httpClientField = RetrofitClient::class.java.getDeclaredField("client").apply { isAccessible = true }
}

fun db(): FirebaseFirestore = FirebaseFirestore.getInstance()

/** A new Google id token, so each test signs in as a user of its own. */
fun newIdToken(): String = "google-id-token-" + UUID.randomUUID()

/** The result Intent the Google sign-in activity hands back for an account with this id token. */
fun googleSignInResult(idToken: String, name: String, email: String): Intent {
    // Builds the account by writing its fields into a SafeParcel and reading it back through
    // GoogleSignInAccount.CREATOR, which needs the data position reset to 0 first.
    val parcel = Parcel.obtain()
    val start = SafeParcelWriter.beginObjectHeader(parcel)
    SafeParcelWriter.writeInt(parcel, 1, 3)
    SafeParcelWriter.writeString(parcel, 2, "id-$email", false)
    SafeParcelWriter.writeString(parcel, 3, idToken, false)
    SafeParcelWriter.writeString(parcel, 4, email, false)
    SafeParcelWriter.writeString(parcel, 5, name, false)
    SafeParcelWriter.writeLong(parcel, 8, System.currentTimeMillis() / 1000 + 3600)
    SafeParcelWriter.writeString(parcel, 9, "obfuscated-$email", false)
    SafeParcelWriter.writeTypedList(parcel, 10, emptyList<Scope>(), false)
    SafeParcelWriter.finishObjectHeader(parcel, start)
    parcel.setDataPosition(0)
    val account = GoogleSignInAccount.CREATOR.createFromParcel(parcel)
    parcel.recycle()
    return Intent()
        .putExtra("googleSignInAccount", account)
        .putExtra("googleSignInStatus", Status.RESULT_SUCCESS)
}

/** A bottom-bar tab (a Role.Tab node), apart from any other text with the same words. */
fun AppRule.tab(label: String) =
    onNode(hasText(label) and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab))

/**
 * A ViewModelProvider on the activity returns the instance already held for it, so tests read the
 * same state the screens show.
 */
fun AppRule.userViewModel(): UserViewModel = ViewModelProvider(activity)[UserViewModel::class.java]

/**
 * Waits for [condition], running the main looper's posted work at each check: waitUntil alone only
 * advances Compose's clock, so posts from other threads (Firestore listeners, coroutine resumptions,
 * Play services callbacks, Toasts) would wait until something else idles the looper.
 */
fun AppRule.waitFor(timeoutMillis: Long = 10_000, condition: () -> Boolean) =
    waitUntil(timeoutMillis) { shadowOf(Looper.getMainLooper()).idle(); condition() }

/**
 * Matches the whole text unless substring is true, and passes once any node shows it. Through
 * waitFor, it fails with waitUntil's timeout exception after 10 seconds.
 */
fun AppRule.waitForText(text: String, substring: Boolean = false) =
    waitFor { onAllNodesWithText(text, substring = substring).fetchSemanticsNodes().isNotEmpty() }

/**
 * Signs in as a user would: Profile, "Link Google Account", and the sign-in activity answers
 * with [result]. Returns the Firebase uid, or null when no user signed in.
 */
fun AppRule.signInThroughProfile(result: Intent, resultCode: Int = Activity.RESULT_OK): String? {
    tab("Profile").performClick()
    waitForText("Link Google Account")
    onNodeWithText("Link Google Account").performClick()
    waitForIdle()
    val shadow = shadowOf(activity)
    // Waits until the activity has started the sign-in activity for a result, then hands that
    // request back with resultCode and result as if it had answered.
    waitFor { shadow.peekNextStartedActivityForResult() != null }
    shadow.receiveResult(shadow.nextStartedActivityForResult.intent, resultCode, result)
    waitForIdle()
    // Null here means the result signed no one in. Otherwise the wait below lasts until the view
    // model holds that uid.
    val uid = FirebaseAuth.getInstance().currentUser?.uid ?: return null
    waitFor { userViewModel().userState.value?.uid == uid }
    return uid
}

/** Signs in a new user through Profile and returns to Home. */
fun AppRule.signInNewUser(name: String = "Test User"): String {
    val token = newIdToken()
    // The email is built from the token's last 8 characters, so each user gets a distinct one. The
    // !! fails the test if sign-in gave no uid.
    val uid = signInThroughProfile(googleSignInResult(token, name, "${token.takeLast(8)}@example.com"))!!
    tab("Home").performClick()
    waitForIdle()
    return uid
}

/** Opens Home's earn card [label] (scrolled to), after putting off the daily reward dialog if it shows. */
fun AppRule.openEarnCard(label: String) {
    // The daily reward dialog may or may not show, so Later is tapped only when a node with that
    // text exists.
    if (onAllNodesWithText("Later").fetchSemanticsNodes().isNotEmpty()) onNodeWithText("Later").performClick()
    // Scrolls the first scrollable node until the card is composed, so the click below can find
    // it.
    onAllNodes(hasScrollToNodeAction()).onFirst().performScrollToNode(hasText(label))
    onNodeWithText(label).performClick()
    waitForIdle()
}
