package com.selverix.watchvideoearncash

import android.annotation.SuppressLint
import android.os.Bundle
import android.provider.Settings
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.runtime.LaunchedEffect
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.razorpay.PaymentResultListener
import com.selverix.watchvideoearncash.ads.AdMobManager
import com.selverix.watchvideoearncash.data.repository.UserRepository
import com.selverix.watchvideoearncash.managers.GoogleAuthHelper
import com.selverix.watchvideoearncash.managers.OneSignalManager
import com.selverix.watchvideoearncash.managers.RazorpayManager
import com.selverix.watchvideoearncash.managers.WithdrawPaymentHolder
import com.selverix.watchvideoearncash.navigation.MainScreen
import com.selverix.watchvideoearncash.ui.theme.CashShortsTheme
import com.selverix.watchvideoearncash.viewmodel.SettingsViewModel
import com.selverix.watchvideoearncash.viewmodel.UserViewModel
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.android.internal.managers.SavedStateHandleHolder
import dagger.hilt.internal.GeneratedComponentManagerHolder
import java.security.MessageDigest
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * The launcher activity. Does the work Hilt's generated base class would (component, injection of
 * [repository], Hilt's view-model factory), then joins the app: Google sign-in, the navigation
 * host, OneSignal and the Razorpay fee payment.
 */
class MainActivity : ComponentActivity(), GeneratedComponentManagerHolder, PaymentResultListener {

    @Inject
    lateinit var repository: UserRepository

    private val componentManager by lazy { ActivityComponentManager(this) }
    private var savedStateHandleHolder: SavedStateHandleHolder? = null
    private var injected = false

    private val userViewModel: UserViewModel by viewModels()
    private val settingsViewModel: SettingsViewModel by viewModels()
    private val googleAuthHelper = GoogleAuthHelper()

    private val googleSignInLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val data = result.data
            if (data == null) {
                signInFailed()
                return@registerForActivityResult
            }
            lifecycleScope.launch {
                googleAuthHelper.handleSignInResult(data)
                    .onSuccess { (uid, account) ->
                        try {
                            repository.createUserOnServer(
                                uid,
                                account.displayName,
                                account.email,
                                account.photoUrl?.toString(),
                                deviceHash()
                            )
                        } catch (_: Exception) {
                            // The user is signed in; a failed server call leaves the profile to load as it can.
                        }
                        userViewModel.loadCurrentUser()
                        OneSignalManager.savePlayerId()
                    }
                    .onFailure { signInFailed() }
            }
        }

    init {
        addOnContextAvailableListener {
            if (!injected) {
                injected = true
                (generatedComponent() as MainActivity_GeneratedInjector).injectMainActivity(this)
            }
        }
    }

    override fun componentManager(): ActivityComponentManager = componentManager

    override fun generatedComponent(): Any = componentManager.generatedComponent()

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DefaultViewModelFactories.getActivityFactory(this, super.defaultViewModelProviderFactory)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedStateHandleHolder = componentManager.savedStateHandleHolder.also {
            if (it.isInvalid) it.setExtras(defaultViewModelCreationExtras)
        }

        googleAuthHelper.initGoogleSignIn(this)
        // With no signed-in user the app runs as a guest; signing in turns guest mode off.
        if (repository.getCurrentUserUid() == null) userViewModel.setGuestMode(true)

        setContent {
            val paymentConfig = settingsViewModel.paymentConfigState.value
            LaunchedEffect(paymentConfig) {
                RazorpayManager.setConfig(paymentConfig.razorpayKeyId, paymentConfig.withdrawFeePercent * 100)
            }
            val adsConfig = settingsViewModel.adsConfigState.value
            LaunchedEffect(adsConfig) { AdMobManager.rewardedAdUnitId = adsConfig.rewardedAdId }
            CashShortsTheme {
                MainScreen(
                    googleSignInLauncher = googleSignInLauncher,
                    googleAuthHelper = googleAuthHelper,
                    userViewModel = userViewModel,
                    settingsViewModel = settingsViewModel,
                    onLogout = {
                        userViewModel.logout()
                        GoogleSignIn.getClient(this, GoogleSignInOptions.DEFAULT_SIGN_IN).signOut()
                        // Launched so it runs after logout()'s coroutine, which turns guest mode off and
                        // is queued behind the caller when this runs inside one (after a deletion).
                        lifecycleScope.launch { userViewModel.setGuestMode(true) }
                    }
                )
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        savedStateHandleHolder?.clear()
    }

    override fun onPaymentSuccess(razorpayPaymentId: String?) {
        val onSuccess = WithdrawPaymentHolder.onSuccess
        WithdrawPaymentHolder.onSuccess = null
        onSuccess?.invoke()
    }

    override fun onPaymentError(code: Int, response: String?) {
        WithdrawPaymentHolder.onSuccess = null
        Toast.makeText(this, "Payment failed: ${response ?: code}", Toast.LENGTH_LONG).show()
    }

    private fun signInFailed() {
        Toast.makeText(this, "Google sign-in failed", Toast.LENGTH_SHORT).show()
    }

    /** SHA-256 of this device's Android id. */
    @SuppressLint("HardwareIds")
    private fun deviceHash(): String {
        val androidId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID) ?: ""
        return MessageDigest.getInstance("SHA-256").digest(androidId.toByteArray())
            .joinToString("") { "%02x".format(it) }
    }
}
