/*
 * Holds Razorpay settings and opens the Razorpay checkout screen over an Activity for an INR fee
 * payment. setConfig supplies the key id that startPayment passes to Checkout.
 */
package com.selverix.watchvideoearncash.managers

import android.app.Activity
import com.razorpay.Checkout
import org.json.JSONObject

/**
 * Manages Razorpay payment flow.
 */
object RazorpayManager {

    private var razorpayKeyId: String = ""
    private var paymentAmount: Int = 2900 // paise (₹29)

    fun setConfig(keyId: String, amount: Int) {
        razorpayKeyId = keyId
        paymentAmount = amount
    }

    fun startPayment(activity: Activity, amountInPaise: Int) {
        val checkout = Checkout()
        checkout.setKeyID(razorpayKeyId)
        try {
            val options = JSONObject()
            options.put("name", "Watch & Rewards")
            options.put("description", "Withdrawal Processing Fee")
            options.put("currency", "INR")
            // Razorpay takes the amount in the currency's smallest unit, so 5000 here charges ₹50.
            options.put("amount", amountInPaise)
            checkout.open(activity, options)
        } catch (_: Exception) {
        }
    }
}
