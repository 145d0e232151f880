// Replacement for the app's PHP backend, which cannot be had here: the 16 form-encoded POST
// endpoints of network/ApiService.kt (create_user.php, claim_video_reward.php, ...), served by name
// on 127.0.0.1 (ephemeral port) with the JDK's HttpServer, in the app's own JVM. Each checks idToken
// against the Firebase Auth stand-in and does the work on the Firestore stand-in through its normal
// API, one request at a time. A success is HTTP 200 with {"success":true,...}; a refusal is a non-2xx
// status with {"success":false,"message":"..."}, since the repositories read only isSuccessful first
// (claimDailyReward and the admin buttons read nothing else).
package backend

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import com.selverix.watchvideoearncash.data.model.AppSettings
import com.selverix.watchvideoearncash.data.model.PaymentConfig
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Calendar
import java.util.UUID
import java.util.concurrent.TimeUnit

object BackendServer {
    private var baseUrl: String? = null
    private val lock = Any()

    /** Starts the server once (later calls return the same URL) and sets `api.base.url` to it. */
    @Synchronized
    fun start(): String {
        baseUrl?.let { return it }
        val server = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0)
        server.createContext("/") { handle(it) }
        // The dispatcher thread (which also runs the handler) inherits the daemon flag of the thread
        // that starts it: start it from a daemon thread so the server never keeps the JVM alive.
        Thread { server.start() }.apply { isDaemon = true; start(); join() }
        val url = "http://127.0.0.1:${server.address.port}/"
        System.setProperty("api.base.url", url)
        baseUrl = url
        return url
    }

    // ---------------- plumbing ----------------

    private class Refusal(val status: Int, message: String) : Exception(message)

    private fun refuse(message: String, status: Int = 400): Nothing = throw Refusal(status, message)

    private fun handle(ex: HttpExchange) {
        var status = 200
        val body = try {
            val name = ex.requestURI.path.substringAfterLast('/')
            val form = parseForm(String(ex.requestBody.readBytes(), Charsets.UTF_8))
            synchronized(lock) { route(name, form) }
        } catch (r: Refusal) {
            status = r.status; json(false, "message" to (r.message ?: "Refused"))
        } catch (e: Exception) {
            status = 500; json(false, "message" to "Server error: ${e.message ?: e.javaClass.simpleName}")
        }
        val bytes = body.toByteArray(Charsets.UTF_8)
        ex.responseHeaders.set("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(status, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun parseForm(body: String): Map<String, String> = body.split('&').filter { it.isNotEmpty() }
        .associate {
            val i = it.indexOf('=')
            val dec = { s: String -> URLDecoder.decode(s, "UTF-8") }
            if (i < 0) dec(it) to "" else dec(it.substring(0, i)) to dec(it.substring(i + 1))
        }

    private fun json(success: Boolean, vararg kv: Pair<String, Any>): String = buildString {
        append("{\"success\":").append(success)
        for ((k, v) in kv) {
            append(",\"").append(k).append("\":")
            if (v is Number || v is Boolean) append(v) else quote(v.toString())
        }
        append('}')
    }

    private fun StringBuilder.quote(s: String) {
        append('"')
        for (c in s) when {
            c == '"' || c == '\\' -> append('\\').append(c)
            c < ' ' -> append(String.format("\\u%04x", c.code))
            else -> append(c)
        }
        append('"')
    }

    private fun ok(vararg kv: Pair<String, Any>) = json(true, *kv)

    private val db get() = FirebaseFirestore.getInstance()
    private fun <T> await(task: Task<T>): T = Tasks.await(task, 10, TimeUnit.SECONDS)
    private fun doc(collection: String, id: String): DocumentReference = db.collection(collection).document(id)
    private fun read(ref: DocumentReference): DocumentSnapshot = await(ref.get())
    private fun DocumentSnapshot.num(f: String): Long = (get(f) as? Number)?.toLong() ?: 0L
    private fun DocumentSnapshot.int(f: String, def: Int) = (get(f) as? Number)?.toInt() ?: def
    private fun DocumentSnapshot.bool(f: String, def: Boolean) = get(f) as? Boolean ?: def

    private fun startOfDay(daysFromToday: Int = 0): Long = Calendar.getInstance().apply {
        add(Calendar.DAY_OF_MONTH, daysFromToday)
        set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
    }.timeInMillis

    /** users/{uid} with its pending changes; reads see the changes, save() writes them in one update. */
    private class User(val ref: DocumentReference, val snap: DocumentSnapshot) {
        val up = HashMap<String, Any>()
        fun long(f: String): Long = ((up[f] ?: snap.get(f)) as? Number)?.toLong() ?: 0L
        fun add(f: String, n: Long) { up[f] = long(f) + n }
        fun list(f: String): ArrayList<String> = ArrayList(((up[f] ?: snap.get(f)) as? List<*>)?.map { it.toString() } ?: emptyList())
        fun longMap(f: String): HashMap<String, Any> = HashMap<String, Any>().also { m ->
            ((up[f] ?: snap.get(f)) as? Map<*, *>)?.forEach { (k, v) -> if (k != null && v is Number) m[k.toString()] = v.toLong() }
        }
        fun save() { if (up.isNotEmpty()) Tasks.await(ref.update(up), 10, TimeUnit.SECONDS) }
    }

    private val dailyResets = listOf(
        "lastQuizResetDate" to listOf("dailyQuizCount"),
        "lastScratchResetDate" to listOf("dailyScratchCount"),
        "lastSpinResetDate" to listOf("dailySpinCount"),
        "lastVideoAdResetDate" to listOf("dailyVideoAdCount"),
        "lastTaskResetDate" to listOf("dailyWebTaskCount", "dailyGameTaskCount")
    )

    /** The user, with the daily counters reset (pending) when their reset date is before today. */
    private fun user(uid: String, checkBlocked: Boolean = true): User {
        val ref = doc("users", uid)
        val u = User(ref, read(ref))
        if (!u.snap.exists()) refuse("User not found", 404)
        if (checkBlocked && u.snap.get("isBlocked") == true) refuse("Account blocked", 403)
        val today = startOfDay()
        for ((date, counters) in dailyResets) if (u.long(date) < today) {
            u.up[date] = today
            counters.forEach { u.up[it] = 0L }
        }
        return u
    }

    private const val XP_PER_CLAIM = 10L
    private const val XP_PER_LEVEL = 100L // as the Profile screen shows it

    private fun User.pay(coins: Long) {
        add("coins", coins)
        add("xp", XP_PER_CLAIM)
        up["level"] = 1 + long("xp") / XP_PER_LEVEL
    }

    /** One activity claim: limit check, then coins, xp, the daily counter and the lifetime totals. */
    private fun User.earn(enabled: Boolean, counter: String, limit: Int, total: String, reward: Long): String {
        if (!enabled) refuse("Feature disabled", 403)
        if (long(counter) >= limit) refuse("Daily limit reached")
        pay(reward)
        add(counter, 1); add(total, 1); add("totalActivitiesCount", 1)
        save()
        return ok("reward" to reward)
    }

    private fun appConfig() = read(doc("settings", "app_config"))

    // ---------------- endpoints ----------------

    private fun route(name: String, f: Map<String, String>): String {
        val uid = FirebaseAuth.getInstance().uidForIdToken(f["idToken"].orEmpty()) ?: refuse("Invalid token", 401)
        val d = AppSettings()
        return when (name) {
            "create_user.php" -> createUser(uid, f)
            "refresh_daily_state.php" -> user(uid, checkBlocked = false).run { save(); ok() }
            "claim_daily_reward.php" -> claimDaily(uid)
            "claim_video_reward.php" -> claimVideo(uid, f["adId"].orEmpty())
            "claim_quiz_reward.php" -> appConfig().let { c ->
                user(uid).earn(c.bool("quizEnabled", d.quizEnabled), "dailyQuizCount",
                    c.int("dailyQuizLimit", d.dailyQuizLimit), "totalQuizPlayed", QUIZ_REWARD)
            }
            "claim_spin_reward.php" -> appConfig().let { c ->
                user(uid).earn(c.bool("spinEnabled", d.spinEnabled), "dailySpinCount",
                    c.int("dailySpinLimit", d.dailySpinLimit), "totalSpinPlayed", SPIN_SLICES.random())
            }
            "get_scratch_reward.php" -> getScratch(uid)
            "claim_scratch_reward.php" -> claimScratch(uid)
            "claim_task_reward.php" -> claimTask(uid, f["taskId"].orEmpty())
            "claim_mission_reward.php" -> claimMission(uid, f["category"].orEmpty())
            "claim_achievement_reward.php" -> claimAchievement(uid, f["achievementId"].orEmpty())
            "apply_referral.php" -> applyReferral(uid, f["referralCode"].orEmpty())
            "submit_withdraw.php" -> submitWithdraw(uid, f)
            "approve_withdraw.php", "complete_withdraw.php", "reject_withdraw.php" ->
                adminWithdraw(uid, name.substringBefore('_'), f["requestId"].orEmpty(), f["reason"].orEmpty())
            else -> refuse("Unknown endpoint", 404)
        }
    }

    private fun createUser(uid: String, f: Map<String, String>): String {
        val ref = doc("users", uid)
        if (read(ref).exists()) return ok("message" to "User exists")
        var code: String
        do {
            code = (1..6).map { ('A'..'Z').random() }.joinToString("")
        } while (!await(db.collection("users").whereEqualTo("referralCode", code).get()).isEmpty)
        val m = hashMapOf<String, Any>(
            "uid" to uid, "name" to f["name"].orEmpty().ifBlank { "User" }, "email" to f["email"].orEmpty(),
            "deviceHash" to f["deviceHash"].orEmpty(), "referralCode" to code, "createdAt" to System.currentTimeMillis(),
            "riskScore" to 0L, "isBlocked" to false, "isGuest" to false, "coins" to 0L, "xp" to 0L, "level" to 1L,
            "streak" to 0L, "totalDailyClaims" to 0L, "referredBy" to "", "totalReferrals" to 0L,
            "referralCoins" to 0L, "referralApplied" to false, "fcmToken" to "",
            "claimedVideoIds" to ArrayList<String>(), "claimedMissions" to ArrayList<String>(),
            "unlockedAchievements" to ArrayList<String>(), "claimedAchievements" to ArrayList<String>(),
            "videoCooldowns" to HashMap<String, Any>(), "achievementLevels" to HashMap<String, Any>()
        )
        f["photoUrl"]?.takeIf { it.isNotBlank() }?.let { m["photoUrl"] = it }
        val today = startOfDay()
        for ((date, counters) in dailyResets) { m[date] = today; counters.forEach { m[it] = 0L } }
        for (t in listOf("totalQuizPlayed", "totalSpinPlayed", "totalVideoWatched", "totalScratchPlayed",
            "totalWebTasksCompleted", "totalGameTasksCompleted", "totalWithdrawalsCompleted", "totalActivitiesCount")) m[t] = 0L
        await(ref.set(m))
        return ok("message" to "User created")
    }

    /** Day n of a streak pays 10 * n coins, in a 7-day cycle (10 ... 70). */
    fun dailyRewardFor(streakDay: Long): Long = 10L * ((streakDay - 1).mod(7L) + 1)

    private fun claimDaily(uid: String): String {
        val u = user(uid)
        val last = u.long("lastClaimed")
        if (last >= startOfDay()) refuse("Already claimed today")
        val streak = if (last >= startOfDay(-1)) u.long("streak") + 1 else 1L
        val reward = dailyRewardFor(streak)
        u.up["streak"] = streak
        u.up["lastClaimed"] = System.currentTimeMillis()
        u.add("totalDailyClaims", 1)
        u.pay(reward)
        u.save()
        return ok("reward" to reward, "streak" to streak)
    }

    private const val QUIZ_REWARD = 25L
    private val SPIN_SLICES = listOf(23L, 25L, 22L, 24L, 21L, 23L, 25L, 20L) // SpinWheelScreen's wheel
    private val VIDEO_ADS = mapOf( // VideoScreen's ads: id to reward
        "ad_1" to 15L, "ad_2" to 20L, "ad_3" to 25L, "ad_4" to 30L, "ad_5" to 35L,
        "ad_6" to 20L, "ad_7" to 25L, "ad_8" to 30L, "ad_9" to 35L, "ad_10" to 20L
    )

    private fun claimVideo(uid: String, adId: String): String {
        val reward = VIDEO_ADS[adId] ?: refuse("Unknown ad")
        val c = appConfig()
        val u = user(uid)
        val now = System.currentTimeMillis()
        val cooldowns = u.longMap("videoCooldowns")
        val last = (cooldowns[adId] as? Long) ?: 0L
        val d = AppSettings()
        if (now - last < c.int("videoAdCooldown", d.videoAdCooldown) * 1000L) refuse("Cooldown active")
        cooldowns[adId] = now
        u.up["videoCooldowns"] = cooldowns
        u.up["lastVideoAdTime"] = now
        return u.earn(true, "dailyVideoAdCount", c.int("dailyVideoAdLimit", d.dailyVideoAdLimit), "totalVideoWatched", reward)
    }

    private fun getScratch(uid: String): String {
        val c = appConfig()
        val d = AppSettings()
        val u = user(uid)
        if (!c.bool("scratchEnabled", d.scratchEnabled)) refuse("Feature disabled", 403)
        if (u.long("dailyScratchCount") >= c.int("dailyScratchLimit", d.dailyScratchLimit)) refuse("Daily limit reached")
        var reward = u.long("pendingScratchReward")
        if (reward <= 0) {
            reward = (20L..25L).random()
            u.up["pendingScratchReward"] = reward
        }
        u.save()
        return ok("reward" to reward)
    }

    private fun claimScratch(uid: String): String {
        val c = appConfig()
        val d = AppSettings()
        val u = user(uid)
        val reward = u.long("pendingScratchReward")
        if (reward <= 0) refuse("No scratch reward to claim")
        u.up["pendingScratchReward"] = 0L
        u.up["lastScratchTime"] = System.currentTimeMillis()
        return u.earn(c.bool("scratchEnabled", d.scratchEnabled), "dailyScratchCount",
            c.int("dailyScratchLimit", d.dailyScratchLimit), "totalScratchPlayed", reward)
    }

    private const val TASK_COOLDOWN_MS = 5 * 60 * 1000L // WebVisitViewModel's cooldown

    /** Ids starting with "game_" are game_tasks (as TaskVisitItemContent counts them), others tasks. */
    private fun claimTask(uid: String, taskId: String): String {
        if (taskId.isBlank()) refuse("Unknown task")
        val game = taskId.startsWith("game_")
        val collection = if (game) "game_tasks" else "tasks"
        val task = read(doc(collection, taskId)).takeIf { it.exists() }
            ?: await(db.collection(collection).whereEqualTo("id", taskId).get()).documents.firstOrNull()
            ?: refuse("Unknown task", 404)
        val reward = task.num("reward")
        val c = appConfig()
        val d = AppSettings()
        val u = user(uid)
        val now = System.currentTimeMillis()
        val cooldowns = u.longMap("taskCooldowns") // taskId to the end of its cooldown, millis
        if (((cooldowns[taskId] as? Long) ?: 0L) > now) refuse("Task on cooldown")
        cooldowns[taskId] = now + TASK_COOLDOWN_MS
        u.up["taskCooldowns"] = cooldowns
        val enabled = c.bool("taskEnabled", d.taskEnabled)
        return if (game) u.earn(enabled, "dailyGameTaskCount", c.int("dailyGameTaskLimit", d.dailyGameTaskLimit), "totalGameTasksCompleted", reward)
        else u.earn(enabled, "dailyWebTaskCount", c.int("dailyWebTaskLimit", d.dailyWebTaskLimit), "totalWebTasksCompleted", reward)
    }

    // MissionsScreen's table: targets by level 0..8, then the top one; rewards by level likewise.
    private val MISSION_TARGETS = mapOf(
        "video" to longArrayOf(50, 100, 200, 300, 500, 800, 1200, 1800, 2300, 2800),
        "daily" to longArrayOf(100, 300, 600, 900, 1500, 2000, 2500, 3000, 4000, 6000),
        "explorer" to longArrayOf(100, 200, 400, 800, 1200, 1800, 2200, 3000, 3500, 5000),
        "activities" to longArrayOf(500, 1000, 2000, 3500, 5000, 7000, 10000, 14000, 18000, 25000),
        "referral" to longArrayOf(10, 30, 50, 100, 150, 200, 300, 400, 500, 750),
        "withdraw" to longArrayOf(1, 5, 10, 20, 50, 100, 200, 300, 500, 1000)
    )
    private val MISSION_REWARDS = longArrayOf(50, 100, 150, 200, 250, 300, 400, 500, 600, 700)
    private const val MISSION_MAX_LEVEL = 10 // MissionsItemContent: level 10 is the last

    /** Pays the mission at its current level once: achievementLevels[category] goes up by one. */
    private fun claimMission(uid: String, category: String): String {
        val targets = MISSION_TARGETS[category] ?: refuse("Unknown mission")
        val u = user(uid)
        val progress = when (category) {
            "video" -> u.long("totalVideoWatched")
            "daily" -> u.long("totalQuizPlayed") + u.long("totalSpinPlayed") + u.long("totalScratchPlayed")
            "explorer" -> u.long("totalWebTasksCompleted") + u.long("totalGameTasksCompleted")
            "activities" -> u.long("totalActivitiesCount")
            "referral" -> u.long("totalReferrals")
            else -> u.long("totalWithdrawalsCompleted")
        }
        val levels = u.longMap("achievementLevels")
        val level = ((levels[category] as? Long) ?: 0L).toInt()
        if (level >= MISSION_MAX_LEVEL) refuse("Max level reached")
        if (progress < targets[level.coerceIn(0, 9)]) refuse("Mission not completed")
        val reward = MISSION_REWARDS[level.coerceIn(0, 9)]
        levels[category] = level + 1L
        u.up["achievementLevels"] = levels
        u.up["claimedMissions"] = u.list("claimedMissions").apply { add("${category}_${level + 1}") }
        u.pay(reward)
        u.save()
        return ok("reward" to reward, "level" to level + 1)
    }

    /** Nothing in the app calls it: an unlocked achievement is marked claimed once, with no coins. */
    private fun claimAchievement(uid: String, achievementId: String): String {
        val u = user(uid)
        if (achievementId !in u.list("unlockedAchievements")) refuse("Achievement not unlocked")
        val claimed = u.list("claimedAchievements")
        if (achievementId in claimed) refuse("Already claimed")
        u.up["claimedAchievements"] = claimed.apply { add(achievementId) }
        u.save()
        return ok("reward" to 0)
    }

    private const val REFERRAL_REWARD = 1000L

    private fun applyReferral(uid: String, rawCode: String): String {
        val code = rawCode.trim().uppercase()
        if (code.isEmpty()) refuse("Invalid referral code")
        val u = user(uid)
        if (u.snap.get("referralApplied") == true) refuse("Referral already applied")
        val ownerSnap = await(db.collection("users").whereEqualTo("referralCode", code).get()).documents
            .firstOrNull() ?: refuse("Invalid referral code")
        if (ownerSnap.id == uid) refuse("You cannot use your own code")
        val owner = User(doc("users", ownerSnap.id), ownerSnap)
        u.up["referredBy"] = ownerSnap.id
        u.up["referralApplied"] = true
        u.add("coins", REFERRAL_REWARD)
        owner.add("coins", REFERRAL_REWARD)
        owner.add("totalReferrals", 1)
        owner.add("referralCoins", REFERRAL_REWARD)
        u.save()
        owner.save()
        return ok("reward" to REFERRAL_REWARD)
    }

    private fun submitWithdraw(uid: String, f: Map<String, String>): String {
        val coins = f["coins"]?.trim()?.toLongOrNull() ?: 0L
        if (coins <= 0) refuse("Invalid coins")
        val u = user(uid)
        if (!appConfig().bool("withdrawEnabled", AppSettings().withdrawEnabled)) refuse("Withdraw disabled", 403)
        if (coins > u.long("coins")) refuse("Insufficient balance")
        val pc = read(doc("settings", "payment_config"))
        val pd = PaymentConfig()
        val coinsPerDollar = pc.int("coinsPerDollar", pd.coinsPerDollar).takeIf { it > 0 } ?: pd.coinsPerDollar
        val amountRs = Math.round(coins.toDouble() / coinsPerDollar * pc.int("dollarValueInr", pd.dollarValueInr) * 100) / 100.0
        val id = UUID.randomUUID().toString().replace("-", "").take(20)
        u.add("coins", -coins)
        u.save()
        await(doc("withdraw_requests", id).set(hashMapOf<String, Any>(
            "id" to id, "uid" to uid, "userName" to (u.snap.get("name") as? String ?: ""),
            "method" to f["method"].orEmpty(),
            "account" to f["account"].orEmpty(), "coins" to coins, "bankName" to f["bankName"].orEmpty(),
            "holderName" to f["holderName"].orEmpty(), "ifscCode" to f["ifscCode"].orEmpty(),
            "amountRs" to amountRs, "status" to "pending", "createdAt" to System.currentTimeMillis(),
            "refundProcessed" to false, "rejectReason" to ""
        )))
        return ok("requestId" to id, "amountRs" to amountRs)
    }

    /** approve: pending -> approved; complete: approved -> completed; reject: pending/approved -> rejected + refund. */
    private fun adminWithdraw(uid: String, action: String, requestId: String, reason: String): String {
        if (!read(doc("admins", uid)).exists()) refuse("Not an admin", 403)
        if (requestId.isBlank()) refuse("Request not found", 404)
        val ref = doc("withdraw_requests", requestId)
        val r = read(ref)
        if (!r.exists()) refuse("Request not found", 404)
        val status = r.get("status") as? String ?: "pending"
        val now = System.currentTimeMillis()
        val owner = r.get("uid") as? String ?: ""
        val up = HashMap<String, Any>()
        when (action) {
            "approve" -> {
                if (status != "pending") refuse("Request is $status")
                up["status"] = "approved"; up["approvedAt"] = now
            }
            "complete" -> {
                if (status != "approved") refuse("Request is $status")
                up["status"] = "completed"; up["completedAt"] = now
                userIfExists(owner)?.run { add("totalWithdrawalsCompleted", 1); save() }
            }
            else -> {
                if (reason.isBlank()) refuse("Reason required")
                if (status != "pending" && status != "approved") refuse("Request is $status")
                up["status"] = "rejected"; up["rejectReason"] = reason; up["rejectedAt"] = now
                userIfExists(owner)?.run { add("coins", r.num("coins")); save() }
                up["refundProcessed"] = true
            }
        }
        up["processedBy"] = uid
        await(ref.update(up))
        return ok("status" to up["status"]!!)
    }

    private fun userIfExists(uid: String): User? {
        if (uid.isBlank()) return null
        val ref = doc("users", uid)
        return User(ref, read(ref)).takeIf { it.snap.exists() }
    }
}
