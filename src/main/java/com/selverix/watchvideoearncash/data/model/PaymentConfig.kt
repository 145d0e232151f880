package com.selverix.watchvideoearncash.data.model

/**
 * With the defaults, 1,000 coins convert to $0.10, which is ₹9.
 */
data class PaymentConfig(
    val razorpayKeyId: String = "",
    val withdrawFeePercent: Int = 29,
    val paymentGatewayEnabled: Boolean = true,
    val paymentGatewayName: String = "Razorpay",
    // Dollar to INR conversion config
    val coinsPerDollar: Int = 10000,   // 10,000 coins = $1
    val dollarValueInr: Int = 90,      // $1 = ₹90
    val minWithdrawInr: Int = 9        // ₹ value of the default minimum, 1,000 coins
)
