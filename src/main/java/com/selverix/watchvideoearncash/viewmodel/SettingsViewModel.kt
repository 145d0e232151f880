/*
 * Keeps three Compose state holders in sync with three Firestore documents in the settings
 * collection, through live snapshot listeners. The listeners start when the view model is built
 * and are removed when it is cleared. Each state starts as its model's default instance, so
 * readers see defaults until the first snapshot arrives. Listener errors are ignored, and a
 * missing or unconvertible document leaves the previous value in place.
 */
package com.selverix.watchvideoearncash.viewmodel

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration
import com.selverix.watchvideoearncash.data.model.AdsConfig
import com.selverix.watchvideoearncash.data.model.AppSettings
import com.selverix.watchvideoearncash.data.model.PaymentConfig

class SettingsViewModel : ViewModel() {
    val settingsState = mutableStateOf(AppSettings())
    val adsConfigState = mutableStateOf(AdsConfig())
    val paymentConfigState = mutableStateOf(PaymentConfig())

    private var appConfigListener: ListenerRegistration? = null
    private var adsConfigListener: ListenerRegistration? = null
    private var paymentConfigListener: ListenerRegistration? = null

    init {
        appConfigListener = FirebaseFirestore.getInstance().collection("settings").document("app_config")
            .addSnapshotListener { snapshot, _ ->
                snapshot?.toObject(AppSettings::class.java)?.let { settingsState.value = it }
            }

        adsConfigListener = FirebaseFirestore.getInstance().collection("settings").document("ads_config")
            .addSnapshotListener { snapshot, _ ->
                snapshot?.toObject(AdsConfig::class.java)?.let { adsConfigState.value = it }
            }

        paymentConfigListener = FirebaseFirestore.getInstance().collection("settings").document("payment_config")
            .addSnapshotListener { snapshot, _ ->
                snapshot?.toObject(PaymentConfig::class.java)?.let { paymentConfigState.value = it }
            }
    }

    /**
     * Removing all three registrations stops Firestore from calling back into state that belongs
     * to a discarded view model.
     */
    override fun onCleared() {
        super.onCleared()
        appConfigListener?.remove()
        adsConfigListener?.remove()
        paymentConfigListener?.remove()
    }
}
