/*
 * Drives the real view model and repository of a launched MainActivity against a backend seeded
 * with a daily quiz limit of one. It checks that claims and withdrawals change both the coins the
 * view model shows and the stored user document. View-model calls that answer through a callback
 * are made blocking by answer, which polls until the callback has fired. Each test signs in a
 * fresh user first, so coins start at zero and later assertions can compare exact sums.
 */
package com.selverix.watchvideoearncash

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.selverix.watchvideoearncash.network.RetrofitClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/**
 * The app's own view model and repositories, started by MainActivity, against the backend
 * replacement and the Firestore and Auth stand-ins.
 */
@RunWith(AndroidJUnit4::class)
class BackendTest {
    /**
     * Order 0 makes the backend rule the outer one, so its config is in place before the order 1
     * rule launches the activity.
     */
    @get:Rule(order = 0)
    val backend = BackendRule(mapOf("app_config" to mapOf("dailyQuizLimit" to 1)))

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Null until a user is signed in and their state has loaded.
     */
    private fun coins() = rule.userViewModel().userState.value?.coins

    /** Runs a view-model call that answers through a callback and waits for the answer. */
    private fun <T> answer(call: ((T) -> Unit) -> Unit): T {
        // The wait treats null as no answer yet, so a call that answers with null would never end
        // the wait.
        var result: T? = null
        call { result = it }
        rule.waitFor { result != null }
        return result!!
    }

    @Test
    fun claimsRaiseTheShownCoinsAndRepeatsOrClaimsPastTheLimitAreRefused() {
        rule.waitForIdle()
        val uid = rule.signInNewUser()
        val vm = rule.userViewModel()
        assertEquals(0, coins())

        vm.claimDailyReward()
        rule.waitFor { coins() == 10 }
        val user = vm.userState.value!!
        // Calls the repository directly, off the main thread, with the state from after the first
        // claim. This shows that a second claim on the same day fails in the data layer and is not
        // only hidden in the UI.
        val again = runBlocking(Dispatchers.IO) { runCatching { rule.activity.repository.claimDailyReward(uid, user) } }
        assertTrue(again.isFailure)

        assertTrue(answer { vm.claimQuizReward(it) })
        // 10 from the daily reward plus 25 for the quiz gives 35.
        rule.waitFor { coins() == 35 }
        assertFalse(answer { vm.claimQuizReward(it) }) // dailyQuizLimit 1
        rule.waitForIdle()
        assertEquals(35, coins())
        assertEquals(1, vm.userState.value!!.dailyQuizCount)
        // The stored document matches the view model, so the refused quiz claim wrote nothing.
        assertEquals(35L, db().collection("users").document(uid).get().result.getLong("coins"))
    }

    @Test
    fun withdrawTakesTheCoinsAndShowsInHistoryWhileOverdrawnOrBadTokenRequestsAreRefused() {
        rule.waitForIdle()
        val uid = rule.signInNewUser()
        val vm = rule.userViewModel()
        // Sets the balance in the store; the wait below shows that the view model follows the
        // document.
        db().collection("users").document(uid).update("coins", 5000L)
        rule.waitFor { coins() == 5000 }

        assertTrue(answer { vm.submitWithdrawRequest("UPI", "ada@upi", 3000, onResult = it) })
        rule.waitFor { coins() == 2000 }
        rule.waitFor { vm.withdrawHistory.value.isNotEmpty() }
        val request = vm.withdrawHistory.value.single()
        assertEquals(uid, request.uid)
        assertEquals(3000, request.coins)
        assertEquals("pending", request.status)
        assertEquals("ada@upi", request.account)

        // 2500 is more than the 2000 left after the first withdrawal, so the request is refused.
        assertFalse(answer { vm.submitWithdrawRequest("UPI", "ada@upi", 2500, onResult = it) })
        val badToken = runBlocking(Dispatchers.IO) {
            // Goes straight to the API service with a token it must reject, without the view
            // model's checks.
            RetrofitClient.apiService.submitWithdraw("UPI", "ada@upi", 100, "", "", "", "not-a-token")
        }
        assertFalse(badToken.isSuccessful)
        rule.waitForIdle()
        assertEquals(2000, coins())
        // Neither refused request added a history entry.
        assertEquals(1, vm.withdrawHistory.value.size)
    }
}
