/*
 * Declares the backend endpoints as Retrofit suspend functions, each sending a form-encoded POST
 * to a PHP script resolved against the base URL of the Retrofit instance that creates the service.
 * Every call includes an idToken field identifying the signed-in user. Results come back as raw
 * Response<ResponseBody>, so a non-2xx status does not throw; callers must check isSuccessful and
 * read the body text themselves, while network failures still surface as exceptions from the
 * suspend call.
 */
package com.selverix.watchvideoearncash.network

import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface ApiService {

    @FormUrlEncoded
    @POST("create_user.php")
    suspend fun createUser(
        @Field("idToken") idToken: String,
        @Field("name") name: String,
        @Field("email") email: String,
        @Field("photoUrl") photoUrl: String,
        @Field("deviceHash") deviceHash: String
    ): Response<ResponseBody>

    @FormUrlEncoded
    @POST("claim_video_reward.php")
    suspend fun claimVideoReward(
        @Field("idToken") idToken: String,
        @Field("adId") adId: String
    ): Response<ResponseBody>

    @FormUrlEncoded
    @POST("claim_daily_reward.php")
    suspend fun claimDailyReward(@Field("idToken") idToken: String): Response<ResponseBody>

    @FormUrlEncoded
    @POST("claim_mission_reward.php")
    suspend fun claimMissionReward(
        @Field("category") category: String,
        @Field("idToken") idToken: String
    ): Response<ResponseBody>

    @FormUrlEncoded
    @POST("claim_achievement_reward.php")
    suspend fun claimAchievementReward(
        @Field("achievementId") achievementId: String,
        @Field("idToken") idToken: String
    ): Response<ResponseBody>

    @FormUrlEncoded
    @POST("approve_withdraw.php")
    suspend fun approveWithdraw(
        @Field("requestId") requestId: String,
        @Field("idToken") idToken: String
    ): Response<ResponseBody>


    @FormUrlEncoded
    @POST("refresh_daily_state.php")
    suspend fun refreshDailyState(@Field("idToken") idToken: String): Response<ResponseBody>

    @FormUrlEncoded
    @POST("get_scratch_reward.php")
    suspend fun getScratchReward(@Field("idToken") idToken: String): Response<ResponseBody>

    @FormUrlEncoded
    @POST("claim_scratch_reward.php")
    suspend fun claimScratchReward(@Field("idToken") idToken: String): Response<ResponseBody>

    /**
     * coins is sent as the Int's decimal text; bankName, holderName and ifscCode are always
     * included, so a method that does not use them still needs a string for each.
     */
    @FormUrlEncoded
    @POST("submit_withdraw.php")
    suspend fun submitWithdraw(
        @Field("method") method: String,
        @Field("account") account: String,
        @Field("coins") coins: Int,
        @Field("bankName") bankName: String,
        @Field("holderName") holderName: String,
        @Field("ifscCode") ifscCode: String,
        @Field("idToken") idToken: String
    ): Response<ResponseBody>

    @FormUrlEncoded
    @POST("complete_withdraw.php")
    suspend fun completeWithdraw(
        @Field("requestId") requestId: String,
        @Field("idToken") idToken: String
    ): Response<ResponseBody>

    /**
     * requestId names the withdrawal to act on, as with approve and complete; Retrofit URL-encodes
     * the reason, so free text needs no escaping by the caller.
     */
    @FormUrlEncoded
    @POST("reject_withdraw.php")
    suspend fun rejectWithdraw(
        @Field("requestId") requestId: String,
        @Field("reason") reason: String,
        @Field("idToken") idToken: String
    ): Response<ResponseBody>

    @FormUrlEncoded
    @POST("claim_spin_reward.php")
    suspend fun claimSpinReward(
        @Field("idToken") idToken: String
    ): Response<ResponseBody>

    @FormUrlEncoded
    @POST("apply_referral.php")
    suspend fun applyReferralCode(
        @Field("referralCode") referralCode: String,
        @Field("idToken") idToken: String
    ): Response<ResponseBody>

    @FormUrlEncoded
    @POST("claim_quiz_reward.php")
    suspend fun claimQuizReward(
        @Field("idToken") idToken: String
    ): Response<ResponseBody>

    @FormUrlEncoded
    @POST("claim_task_reward.php")
    suspend fun claimTaskReward(
        @Field("taskId") taskId: String,
        @Field("idToken") idToken: String
    ): Response<ResponseBody>

}
