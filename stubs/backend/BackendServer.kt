// STAND-IN for the operator's backend server (registration, DRM/sign-in, IPTV, VOD, SMS and HLS), for the tests
// and the start. It runs in-process on 127.0.0.1 on a free port and answers the app's APIInterface endpoints and
// the raw registration probe from its own data file, stubs/backend/backend-data.json. It keeps its state
// (registered devices, device bindings, OTPs, tokens, watchlists, favourite channels, new subscribers, the
// clients that fetched an /hls/ playlist lately) in memory while it runs.
package com.example.iptvdemo.backend

import com.example.iptvdemo.EncryptionUtil
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import fi.iki.elonen.NanoHTTPD
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.ServerSocket
import java.net.URLDecoder
import java.time.LocalDate
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import javax.imageio.ImageIO
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlin.random.Random

class BackendServer private constructor(port: Int, private val data: JsonObject) : NanoHTTPD("127.0.0.1", port) {

    val baseUrl = "http://127.0.0.1:$port"
    private val gson = GsonBuilder().disableHtmlEscaping().serializeNulls().create()

    private val subscribers = data.getAsJsonArray("subscribers").map { it.asJsonObject }.toMutableList()
    private val registered: MutableSet<String> = ConcurrentHashMap.newKeySet()   // android_ids with handed-out addresses
    private val deviceVc = ConcurrentHashMap<String, String>()                     // android_id -> vc of its subscriber
    private val otps = ConcurrentHashMap<String, String>()                         // mobile -> OTP sent by SMS
    private val tokens: MutableSet<String> = ConcurrentHashMap.newKeySet()
    private val watchlists = ConcurrentHashMap<String, MutableList<Int>>()        // vc -> VOD ids, newest first
    private val favourites = ConcurrentHashMap<String, MutableSet<String>>()      // vc -> favourite channel ids
    private val viewers = ConcurrentHashMap<String, Pair<String, Long>>()         // client address -> stream it fetched, when
    private val requestVc = ThreadLocal<String>()   // the VC a request names (the secure channel list's, in its data)
    private val image = ByteArrayOutputStream().also { out ->   // logos, posters and ads: one plain 320x180 picture
        val img = BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB)
        img.createGraphics().apply { color = Color(0x1565C0); fillRect(0, 0, 320, 180); dispose() }
        ImageIO.write(img, "png", out)
    }.toByteArray()
    // The VOD players' seek previews: <video dir>/spritesheet.jpg, 10 x 10 tiles of 160x90, each a shade of its own.
    private val spriteSheet = ByteArrayOutputStream().also { out ->
        val img = BufferedImage(1600, 900, BufferedImage.TYPE_INT_RGB)
        img.createGraphics().apply {
            for (i in 0 until 100) { color = Color(i * 2, 60, 255 - i * 2); fillRect((i % 10) * 160, (i / 10) * 90, 160, 90) }
            dispose()
        }
        ImageIO.write(img, "jpg", out)
    }.toByteArray()
    private val apk = byteArrayOf(0x50, 0x4B, 0x05, 0x06) + ByteArray(18)   // the software update: an empty zip archive
    private val key = data.get("hls_key_hex").asString.chunked(2).map { it.toInt(16).toByte() }.toByteArray()

    init {
        for (d in data.getAsJsonArray("devices").map { it.asJsonObject }) {
            registered += d.str("android_id")
            deviceVc[d.str("android_id")] = d.str("vc")
        }
    }

    /** Publishes a software update of [version] (as the operator uploads one): getSWUpgrade names it from then on. */
    fun publishUpgrade(version: String) {
        val sw = data.getAsJsonObject("sw_upgrade")
        sw.addProperty("sw_version", version)
        sw.addProperty("apk_location", "{base}/apk/iptv-$version.apk")
    }

    /** The OTP the server last sent by SMS to [mobile] (what the subscriber reads on the phone). */
    fun sentOtp(mobile: String): String? = otps[mobile]

    companion object {
        val DATA_FILE = File("stubs/backend/backend-data.json")

        fun start(dataFile: File = DATA_FILE): BackendServer {
            val port = ServerSocket(0).use { it.localPort }
            val server = BackendServer(port, JsonParser.parseString(dataFile.readText()).asJsonObject)
            server.start(SOCKET_READ_TIMEOUT, true)
            return server
        }
    }

    override fun serve(session: IHTTPSession): Response {
        val files = HashMap<String, String>()
        if (session.method == Method.POST || session.method == Method.PUT) session.parseBody(files)
        val p = session.parms.mapValues { it.value ?: "" }.withDefault { "" }
        val path = session.uri.trimStart('/')
        return try {
            requestVc.set(p["data"]?.let { query(EncryptionUtil.decrypt(it)).getValue("vc") } ?: p.getValue("vc"))
            val response = route(path, p, files["postData"], session.headers["authorization"] ?: "")
            if (path.startsWith("hls/") && path.endsWith(".m3u8") && response.status == Response.Status.OK)
                viewers[session.remoteIpAddress] = path.removePrefix("hls/").substringBefore('.').substringBefore('-') to System.currentTimeMillis()
            if (session.method == Method.HEAD) head(response) else response
        } catch (e: Exception) {
            text(Response.Status.INTERNAL_ERROR, e.toString())
        }
    }

    private fun route(path: String, p: Map<String, String>, body: String?, auth: String): Response = when (path) {
        // Registration server
        "RIPTV_REGIST/getRegisterStatus.do" -> json(if (p.getValue("android_id") in registered) addresses() else JsonArray())
        "RIPTV_REGIST/getIPByClientID.do" -> register(p)
        "RIPTV_REGIST/logout.do" -> json(strings(if (registered.remove(p.getValue("android_id"))) "Success" else "Not registered"))

        // DRM: device, sign-in, OTP, status
        "RDRM/checkDevice_v1_0.do" ->
            json(array(obj("response" to if (deviceVc.containsKey(p.getValue("android_id"))) "Success" else "Device not registered")))
        "RDRM/signIn_v1_0.do" -> json(array(signIn(subscribers.firstOrNull {
            p.getValue("username").isNotEmpty() && it.str("username") == p.getValue("username") && it.str("password") == p.getValue("password")
        }, p.getValue("android_id"), "Invalid username or password")))
        "RDRM/signIn.do" -> json(array(signInOtp(p)))
        "RDRM/getTokenByMac.do" -> json(array(status(subscriber(deviceVc[p.getValue("android_id")]), "Device not registered")))
        "RDRM/frequencyCheck" -> json(array(obj("response_code" to 0, "response" to "Success", "freq" to data.str("frequency"))))
        "RDRM/signOutFromAllDevice.do" -> text(Response.Status.OK, signOutAll(p.getValue("vc")))
        "RDRM/UpdateVcDetails" -> text(Response.Status.OK, if (subscriber(p.getValue("vc")) != null) "Success" else "Invalid VC")
        "RDRM/getSubscriberDetails.do" -> json(subscriberDetails(p.getValue("vc")))
        "RDRM/getRecentSubscriptionDetails.do", "RDRM/getchannelproductid.do" -> plan(path, p.getValue("vc"))
        "RDRM/GetProductList" -> json(obj("product_list" to JsonArray().apply {
            subscribers.map { it.getAsJsonObject("plan") }.distinctBy { it.str("product_id") }.forEach {
                add(obj("id" to it.str("product_id").toInt(), "product_id" to it.str("product_id").toInt(),
                    "product_name" to it.str("product_name"), "product_type" to it.str("product_type_name"),
                    "channel_count" to it.get("channel_count").asInt, "rate" to it.get("customer_price").asDouble))
            }
        }, "error" to null))
        "RDRM/mail_service_v1_0.do" -> json(forVc("mail", p.getValue("vc")))
        "RDRM/scrolling_service_v1_0.do" -> json(forKnownVc("scroll", p.getValue("vc")))
        "RDRM/message_service_v1_0.do" -> json(forKnownVc("osd", p.getValue("vc")))
        "RDRM/fingerprint_service_v1_0.do" -> json(forKnownVc("fingerprint", p.getValue("vc")))
        "RDRM/watermark_service" -> json(forKnownVc("watermark", p.getValue("vc")))
        "RDRM/check_service_v1_0.do" -> json(if (subscriber(p.getValue("vc")) != null) array(data.get("services")) else JsonArray())
        "R-SMS/verificationURL" -> json(array(obj("response" to
            if (subscribers.any { it.str("mobile_no") == p.getValue("mobile_no") }) "Password reset link sent" else "Mobile number not registered")))

        // SMS: service sign-in and new subscribers
        "api/auth/login" -> serviceLogin(body)?.let {
            json(obj("id" to 1, "username" to it, "email" to "$it@service", "roles" to strings("ROLE_CUSSERVICE"),
                "tokenType" to "Bearer", "accessToken" to newToken()))
        } ?: text(Response.Status.UNAUTHORIZED, "Bad credentials")
        "rsms/api/auth/signin" -> serviceLogin(body)?.let { json(obj("accessToken" to newToken(), "tokenType" to "Bearer")) }
            ?: text(Response.Status.UNAUTHORIZED, "Bad credentials")
        "rsms/api/subscriber/createSubscriber" -> createSubscriber(auth, body)

        // IPTV
        "R-IPTV/getNetworkDetails.do" -> json(array(data.get("network")))
        "R-IPTV/getApiEncryptionStatus" -> json(obj("encryptionEnabled" to data.get("encryption").asBoolean))
        "R-IPTV/getChannellistByCategory_new" -> json(channelList(p.getValue("lang_name")))
        // The secure list: each channel's name, logo, banner and address encrypted with the app's EncryptionUtil
        // (a blank one stays blank).
        "R-IPTV/ChannellistByCategory_secure" -> json(channelList(query(EncryptionUtil.decrypt(p.getValue("data"))).getValue("lang_name")).onEach { cat ->
            cat.asJsonObject.getAsJsonArray("content").map { it.asJsonObject }.forEach { c ->
                listOf("channel_name", "channel_logo", "channel_banner", "channel_url").forEach { k ->
                    c.str(k).takeIf { it.isNotEmpty() }?.let { c.addProperty(k, EncryptionUtil.encrypt(it)) } }
            }
        })
        "R-IPTV/getLandingChannelInfo.do" -> json(JsonArray().apply {
            channels().filter { it.get("landing").asBoolean }.forEach {
                add(obj("channel_name" to it.str("channel_name"), "channel_logo" to logo(it), "category_name" to it.str("Category"),
                    "category_id" to it.get("category_id").asInt, "lcn" to it.str("lcn"), "input_status" to true,
                    "channel_id" to it.str("channel_id"), "channel_url" to streamUrl(it), "resolution" to it.str("resolution")))
            }
        })
        "R-IPTV/searchByChannel" -> json(JsonArray().apply {
            val key = p.getValue("searching_key").lowercase()
            channels().filter { key in it.str("channel_name").lowercase() || it.str("lcn").startsWith(key) }.forEach {
                add(obj("channel_name" to it.str("channel_name"), "channel_logo" to logo(it), "channel_url" to streamUrl(it),
                    "lcn" to it.str("lcn"), "channel_id" to it.str("channel_id"), "resolution" to it.str("resolution")))
            }
        })
        "R-IPTV/IsFavourite.do" -> text(Response.Status.OK, toggleFavourite(p.getValue("vc"), p.getValue("channel_id")))
        "R-IPTV/channelLastUpdateDate.do" -> json(array(data.get("channel_last_update")))
        "R-IPTV/getCurrentTime.do" -> json(array(obj("Time" to LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm:ss")),
            "Day" to LocalDate.now().dayOfWeek.toString(), "Date" to LocalDate.now().toString())))
        "R-IPTV/getTodayEpg" -> json(epg(p.getValue("channel_name")))
        "AllchannelsEpg" -> json(JsonArray().apply { channels().forEach { add(epg(it.str("channel_name"))) } })
        "R-IPTV/getActiveAdds.do", "R-IPTV/getAddsByScreen.do" ->
            json(JsonArray().apply { data.getAsJsonArray("ads").filter { it.asJsonObject.str("screen") == p.getValue("screen") }.forEach { add(it) } })
        "R-IPTV/sendcusapkversion" -> json(array(obj("response" to if (subscriber(p.getValue("vcnum")) != null) "Success" else "Invalid VC")))
        "R-IPTV/getSWUpgrade.do" -> json(array(data.get("sw_upgrade")))
        "R-IPTV/ContactSupport.do" -> json(data.get("contact"))
        "R-IPTV/getVODNotifications.do" -> json(obj("notification_count" to data.getAsJsonArray("notifications").size(),
            "notifications" to data.get("notifications")))
        "api/auth/stream/status/hls" -> json(streamStatus())

        // VOD
        "R-IPTV/getVODList.do" -> json(vodRows(vods(p.getValue("vod_type")).filter { langOk(it, p.getValue("lang_list")) }, p.getValue("sub_id")))
        "R-IPTV/getVODLimited.do" -> json(JsonArray().apply {
            vods("").groupBy { it.str("vodtype") }.forEach { (type, items) -> add(row(type, items.take(10), "")) }
        })
        "R-IPTV/getVODWatchlist.do" -> json(watchlist(p.getValue("sub_id")))
        "R-IPTV/VODWatchlist.do" -> text(Response.Status.OK, toggleWatchlist(p.getValue("sub_id"), p.getValue("content_id"), p.getValue("action")))
        "R-IPTV/addFavouriteVod" -> json(strings(toggleWatchlist(p.getValue("vc"), p.getValue("serviceid"), "")))
        "R-IPTV/VODResumeBySubscriber.do" -> text(Response.Status.OK, if (subscriber(p.getValue("sub_id")) != null) "Success" else "Invalid VC")
        "R-IPTV/searchAllVod.do" -> json(searchHits(vods(p.getValue("vodtype")).filter { v ->
            val key = p.getValue("searching_key").lowercase()
            listOf("movie_name", "Actor", "Actress", "director").any { key in v.str(it).lowercase() }
        }))
        "R-IPTV/searchByCategory" -> json(searchHits(vods(p.getValue("vodtype")).filter { v ->
            v.str("categories").split(",").any { it.trim().equals(p.getValue("genre").trim(), true) }
        }))
        "R-IPTV/getEpisodes.do" -> json(episodes(p.getValue("series_id")))

        // Live players: the channels a subscriber's package holds (the expiry comes from getTokenByMac)
        "RDRM/getChannelDetailsByVc.do" -> json(subscribedChannels(p.getValue("vc")))

        else -> when {
            path == "hls/spritesheet.jpg" -> newFixedLengthResponse(Response.Status.OK, "image/jpeg", ByteArrayInputStream(spriteSheet), spriteSheet.size.toLong())
            path.startsWith("hls/") -> hls(path.removePrefix("hls/"))
            path == "apk/iptv-${data.getAsJsonObject("sw_upgrade").str("sw_version")}.apk" ->
                newFixedLengthResponse(Response.Status.OK, "application/vnd.android.package-archive", ByteArrayInputStream(apk), apk.size.toLong())
            path.startsWith("img/") && path.endsWith(".png") -> newFixedLengthResponse(Response.Status.OK, "image/png", ByteArrayInputStream(image), image.size.toLong())
            else -> text(Response.Status.NOT_FOUND, "Not found: /$path")
        }
    }

    // ---- registration and subscribers ----

    private fun addresses() = array(obj("catchup_ip" to baseUrl, "iptv_ip" to baseUrl, "client_name" to client(1)?.str("client_name"),
        "vod_ip" to baseUrl, "sms_ip" to baseUrl))

    private fun client(id: Int) = data.getAsJsonArray("clients").map { it.asJsonObject }.firstOrNull { it.get("client_id").asInt == id }

    private fun register(p: Map<String, String>): Response {
        val id = p.getValue("android_id")
        if (id.isEmpty() || client(p.getValue("client_id").toIntOrNull() ?: -1) == null) return json(JsonArray())
        registered += id
        return json(addresses())
    }

    private fun subscriber(vc: String?) = subscribers.firstOrNull { vc != null && it.str("vc") == vc }

    /** Sign-in answer (LoginResponse): 0 accepted, -1 unknown, 2 blocked, 3 suspended, 4 deactivated, 5 expired. */
    private fun status(s: JsonObject?, refusal: String): JsonObject {
        if (s == null) return obj("response_code" to -1, "response" to refusal)
        val (code, text) = when {
            s.get("isblock_box").asBoolean -> 2 to "Your box is blocked"
            s.get("suspend_status").asBoolean -> 3 to "Your subscription is suspended"
            s.get("current_status").asInt == 0 -> 4 to "Your account is deactivated"
            LocalDate.parse(s.str("expiry_date")).isBefore(LocalDate.now()) -> 5 to "Your subscription has expired"
            else -> 0 to "Login successful"
        }
        return obj("response_code" to code, "response" to text, "box_id" to s.str("box_id"), "password" to s.str("password"),
            "is_force" to s.get("is_force").asBoolean, "activation_date" to s.str("activation_date"), "operator_id" to s.get("operator_id").asInt,
            "gatewayname" to s.str("gatewayname"), "mobile_no" to s.str("mobile_no"), "package_id" to s.get("package_id").asInt,
            "vc" to s.str("vc"), "streamurl" to baseUrl, "username" to s.str("username"), "expiry_date" to s.str("expiry_date"),
            "freq" to data.str("frequency"))
    }

    /** A subscriber that signs in on a device binds the device to it: checkDevice then knows the device. */
    private fun signIn(s: JsonObject?, androidId: String, refusal: String): JsonObject =
        status(s, refusal).also { if (it.get("response_code").asInt == 0 && androidId.isNotEmpty()) deviceVc[androidId] = s!!.str("vc") }

    private fun signInOtp(p: Map<String, String>): JsonObject {
        val mobile = p.getValue("mobile")
        if (mobile.isEmpty()) return signIn(subscribers.firstOrNull {
            p.getValue("username").isNotEmpty() && it.str("username") == p.getValue("username") && it.str("password") == p.getValue("password")
        }, p.getValue("android_id"), "No user found for this Credentials")
        val s = subscribers.firstOrNull { it.str("mobile_no") == mobile }
            ?: return obj("response_code" to -1, "response" to "No user found for this mobile number")
        if (p.getValue("otp").isEmpty()) {
            otps[mobile] = "%06d".format(Random.nextInt(1_000_000))
            return obj("response_code" to -3, "response" to "OTP sent to ${mobile.takeLast(4).padStart(mobile.length, 'X')}")
        }
        if (otps[mobile] != p.getValue("otp")) return obj("response_code" to -1, "response" to "Invalid OTP")
        otps.remove(mobile)
        return signIn(s, p.getValue("android_id"), "Invalid OTP")
    }

    private fun signOutAll(vc: String): String {
        if (subscriber(vc) == null) return "Invalid VC"
        deviceVc.entries.removeIf { it.value == vc }
        return "Success"
    }

    private fun subscriberDetails(vc: String): JsonArray {
        val s = subscriber(vc) ?: return JsonArray()
        val lco = data.getAsJsonObject("lco").deepCopy().apply { addProperty("subscribername", s.str("subscribername")) }
        return array(obj("activation_date" to s.str("activation_date"), "operator_id" to s.get("operator_id").asInt,
            "suspend_status" to s.get("suspend_status").asBoolean, "reactivation_date" to null, "expiry_date" to s.str("expiry_date"),
            "mobile_no" to s.str("mobile_no"), "package_id" to s.get("package_id").asInt, "vc" to vc, "deactivation_date" to null,
            "current_status" to s.get("current_status").asInt, "created_date" to s.str("activation_date"),
            "last_updated_date" to s.str("activation_date"), "isblock_box" to s.get("isblock_box").asBoolean, "lco_name" to s.str("lco_name"),
            "email" to s.str("email"), "username" to s.str("username"), "subscribername" to s.str("subscribername"), "lco_details" to array(lco)))
    }

    private fun plan(path: String, vc: String): Response {
        val s = subscriber(vc) ?: return json(JsonArray())
        val plan = s.getAsJsonObject("plan")
        return if (path.endsWith("getRecentSubscriptionDetails.do")) json(array(plan))
        else json(array(obj("sub_updated_date" to s.str("activation_date"), "content" to array(obj("expiry_date" to s.str("expiry_date"),
            "product_id" to plan.str("product_id"), "start_date" to s.str("activation_date"))))))
    }

    private fun forVc(name: String, vc: String) = JsonArray().apply {
        data.getAsJsonArray(name).map { it.asJsonObject }.filter {
            (it.str("vc") == "*" || it.str("vc") == vc) && LocalDate.parse(it.str("expiry_date")) >= LocalDate.now()
        }.forEach { add(it.deepCopy().apply { remove("vc") }) }
    }

    private fun forKnownVc(name: String, vc: String): JsonArray =
        if (subscriber(vc) == null) JsonArray() else JsonParser.parseString(data.get(name).toString().replace("{vc}", vc)).asJsonArray

    private fun serviceLogin(body: String?): String? {
        val req = runCatching { JsonParser.parseString(body ?: "").asJsonObject }.getOrNull() ?: return null
        return data.getAsJsonArray("service_accounts").map { it.asJsonObject }
            .firstOrNull { it.str("username") == req.str("username") && it.str("password") == req.str("password") }?.str("username")
    }

    private fun newToken() = UUID.randomUUID().toString().also { tokens += it }

    private fun createSubscriber(auth: String, body: String?): Response {
        if (auth.removePrefix("Bearer ").trim() !in tokens) return json(obj("message" to "Unauthorized"), Response.Status.UNAUTHORIZED)
        val req = runCatching { JsonParser.parseString(body ?: "").asJsonObject }.getOrNull()
            ?: return json(obj("message" to "Invalid request"), Response.Status.BAD_REQUEST)
        val mobile = req.str("mobileno")
        if (mobile.isEmpty() || req.str("customername").isEmpty()) return json(obj("message" to "Name and mobile number are required"))
        if (subscribers.any { it.str("mobile_no") == mobile }) return json(obj("message" to "Mobile number already registered"))
        val vc = (subscribers.maxOf { it.str("vc").toLong() } + 1).toString()
        val plan = subscribers.first().getAsJsonObject("plan")
        subscribers += obj("vc" to vc, "username" to mobile, "password" to UUID.randomUUID().toString().take(8), "mobile_no" to mobile,
            "email" to req.str("email"), "subscribername" to "${req.str("customername")} ${req.str("customernamelast")}".trim(),
            "box_id" to "BOX$vc", "activation_date" to LocalDate.now().toString(), "expiry_date" to LocalDate.now().plusMonths(1).toString(),
            "is_force" to false, "operator_id" to (req.str("operatorid").toIntOrNull() ?: 1), "gatewayname" to "DemoNet Gateway",
            "package_id" to plan.str("product_id").toInt(), "current_status" to 1, "suspend_status" to false, "isblock_box" to false,
            "lco_name" to "City Cable", "plan" to plan)
        return json(obj("message" to "IPTV Subscriber Created Successfully", "vc" to vc))
    }

    // ---- channels and EPG ----

    private fun channels() = data.getAsJsonArray("channels").map { it.asJsonObject }

    private fun streamUrl(c: JsonObject) = c.get("url")?.asString ?: "$baseUrl/hls/${c.str("channel_id")}.m3u8"
    private fun logo(c: JsonObject) = "$baseUrl/img/channel_${c.str("channel_id")}.png"

    /**
     * The line-up grouped by category (UdpChannels), the channels of one language only when lang_name is given; a
     * channel's fav_id is its id, and isfavorite "true" when the VC marked it.
     */
    private fun channelList(lang: String, vc: String = requestVc.get()) = JsonArray().apply {
        val marked = favourites[vc].orEmpty()
        channels().filter { lang.isEmpty() || it.str("language").equals(lang, true) }.groupBy { it.get("category_id").asInt }.forEach { (id, list) ->
            add(obj("Category" to list[0].str("Category"), "category_id" to id, "content" to JsonArray().apply {
                list.forEachIndexed { i, c ->
                    add(obj("channel_logo" to logo(c), "channel_banner" to logo(c), "channel_url" to streamUrl(c), "fav_id" to c.str("channel_id"),
                        "lcn" to c.str("lcn"), "channel_name" to c.str("channel_name"), "channel_id" to c.str("channel_id"), "index" to i,
                        "resolution" to c.str("resolution"), "isview_all" to false, "input_status" to (c.get("input_status")?.asBoolean ?: true), "stream_status" to true,
                        "category_id" to id.toString(), "isfavorite" to (c.str("channel_id") in marked).toString(), "audio_track" to array(obj("language" to c.str("language")))))
                }
            }))
        }
    }

    /** Marks the channel a favourite of the VC, or unmarks it when it was one. */
    private fun toggleFavourite(vc: String, channelId: String): String {
        if (subscriber(vc) == null) return "Invalid VC"
        if (channels().none { it.str("channel_id") == channelId }) return "Invalid channel"
        val marked = favourites.getOrPut(vc) { ConcurrentHashMap.newKeySet() }
        return if (marked.remove(channelId)) "Removed" else "Success".also { marked += channelId }
    }

    /** The clients (by address) that fetched an /hls/ playlist in the last two minutes, and the stream each fetched. */
    private fun streamStatus(): JsonObject {
        val recent = viewers.filterValues { System.currentTimeMillis() - it.second < 120_000 }
        return obj("processId" to 1, "listenAddress" to baseUrl, "multicastAddress" to null, "activeClients" to recent.size,
            "clients" to JsonArray().apply { recent.forEach { (from, seen) -> add(obj("source" to from, "destination" to baseUrl, "channel" to seen.first)) } })
    }

    private fun epg(channel: String): JsonObject {
        val now = LocalTime.now()
        val items = data.getAsJsonObject("epg").getAsJsonArray(channel)?.map { it.asJsonObject } ?: emptyList()
        return obj("channel_name" to channel, "epg" to JsonArray().apply {
            items.forEach {
                add(it.deepCopy().apply {
                    addProperty("is_current", !now.isBefore(LocalTime.parse(it.str("start_time"))) && now.isBefore(LocalTime.parse(it.str("end_time"))))
                })
            }
        })
    }

    // ---- VOD ----

    private fun norm(type: String) = type.trim().uppercase().removeSuffix("S")

    /** The titles of one vod_type (MOVIE and MOVIES alike), or all titles for an empty or ALL type. */
    private fun vods(type: String) = data.getAsJsonArray("vod").map { it.asJsonObject }
        .filter { type.isBlank() || type.equals("ALL", true) || norm(it.str("vodtype")) == norm(type) }

    private fun langOk(v: JsonObject, langList: String) =
        langList.isBlank() || langList.split(",").any { it.trim().equals(v.str("language"), true) }

    /** The episode a title opens: a series' latest episode, else the title itself. */
    private fun episodeId(id: Int) = data.getAsJsonObject("episodes").getAsJsonArray(id.toString())?.last()?.asJsonObject?.get("id")?.asInt ?: id

    /** The address of what a title opens: its episode_id's episode for a series, else the title's own. */
    private fun videoUrl(id: Int) = if (episodeId(id) != id) "$baseUrl/hls/ep_${episodeId(id)}.m3u8" else "$baseUrl/hls/vod_$id.m3u8"

    private fun content(v: JsonObject, vc: String): JsonObject {
        val id = v.get("id").asInt
        return obj("subtitle_url" to null, "ispaid" to false, "vodtype" to v.str("vodtype"), "image_url" to "$baseUrl/img/vod_$id.png",
            "rent_price" to 0.0, "director" to v.str("director"), "release_year" to v.str("release_year"), "language" to v.str("language"),
            "tittle_image" to "$baseUrl/img/vod_${id}_title.png", "movie_name" to v.str("movie_name"), "agecategory" to "U/A",
            "packages" to JsonArray(), "background_image" to "$baseUrl/img/vod_${id}_bg.png", "duration" to v.str("duration"),
            "video_url" to videoUrl(id), "episode_id" to episodeId(id),
            "Actor" to v.str("Actor"), "watchlist" to (id in watchlists[vc].orEmpty()), "Actress" to v.str("Actress"),
            "theme" to v.str("categories"), "buy_price" to 0.0, "id" to id, "categories" to v.str("categories"), "languageinfo" to null)
    }

    private fun row(category: String, items: List<JsonObject>, vc: String) = obj("logo" to "", "category" to category,
        "content" to JsonArray().apply { items.forEach { add(content(it, vc)) } })

    /** OverallVerticalList rows: one per category of the given titles. */
    private fun vodRows(items: List<JsonObject>, vc: String, by: String = "categories") = JsonArray().apply {
        items.groupBy { it.str(by) }.forEach { (cat, list) -> add(row(cat, list, vc)) }
    }

    private fun watchlist(vc: String): JsonArray {
        val ids = watchlists[vc].orEmpty()
        if (ids.isEmpty()) return JsonArray()
        // One row per VOD type, as the watchlist screen routes a title by its row's name.
        return vodRows(ids.mapNotNull { id -> vods("").firstOrNull { it.get("id").asInt == id } }, vc, "vodtype")
    }

    /** Adds or removes a title ("Add"/"Remove"; no action toggles) in the subscriber's watchlist. */
    private fun toggleWatchlist(vc: String, contentId: String, action: String): String {
        val id = contentId.toIntOrNull()
        if (subscriber(vc) == null) return "Invalid VC"
        if (id == null || vods("").none { it.get("id").asInt == id }) return "Invalid content"
        val list = watchlists.getOrPut(vc) { mutableListOf() }
        synchronized(list) {
            val add = when {
                action.equals("Add", true) -> true
                action.equals("Remove", true) -> false
                else -> id !in list
            }
            list.remove(id)
            if (add) list.add(0, id)
            return if (add) "Added to watchlist" else "Removed from watchlist"
        }
    }

    private fun searchHits(items: List<JsonObject>) = JsonArray().apply {
        items.forEach { v ->
            val id = v.get("id").asInt
            add(obj("id" to id, "movie_name" to v.str("movie_name"), "image_url" to "$baseUrl/img/vod_$id.png",
                "video_url" to videoUrl(id), "vodtype" to v.str("vodtype"), "language" to v.str("language"),
                "episode_id" to episodeId(id), "episodeid" to episodeId(id), "video_id" to id))
        }
    }

    private fun episodes(seriesId: String) = JsonArray().apply {
        data.getAsJsonObject("episodes").getAsJsonArray(seriesId)?.forEach {
            val e = it.asJsonObject
            val id = e.get("id").asInt
            add(obj("video_url" to "$baseUrl/hls/ep_$id.m3u8", "episode_name" to e.str("episode_name"), "image_url" to "$baseUrl/img/ep_$id.png",
                "description" to e.str("description"), "air_date" to e.str("air_date"), "id" to id, "createdDate" to e.str("air_date") + "T00:00:00"))
        }
    }

    // ---- HLS: playlists for known channels, titles and episodes; AES-128 segments; the key ----

    private fun hlsKnown(name: String) = when {
        name.startsWith("vod_") -> vods("").any { it.get("id").asInt.toString() == name.removePrefix("vod_") }
        name.startsWith("ep_") -> data.getAsJsonObject("episodes").entrySet()
            .any { (_, eps) -> eps.asJsonArray.any { it.asJsonObject.get("id").asInt.toString() == name.removePrefix("ep_") } }
        else -> channels().any { it.str("channel_id") == name }
    }

    /** The length in seconds of vod_<id> or ep_<id> (its series' duration, "HH:MM:SS"); 6 when unknown. */
    private fun vodSeconds(name: String): Int {
        val id = name.substringAfter('_')
        val vodId = if (name.startsWith("ep_")) data.getAsJsonObject("episodes").entrySet()
            .firstOrNull { (_, eps) -> eps.asJsonArray.any { it.asJsonObject.get("id").asInt.toString() == id } }?.key else id
        val parts = vods("").firstOrNull { it.get("id").asInt.toString() == vodId }?.str("duration")?.split(":")
            ?.mapNotNull { it.toIntOrNull() }.orEmpty()
        return if (parts.size == 3) (parts[0] * 3600 + parts[1] * 60 + parts[2]).coerceAtLeast(6) else 6
    }

    private fun hls(file: String): Response {
        if (file == "getKeyfile") return newFixedLengthResponse(Response.Status.OK, "application/octet-stream", ByteArrayInputStream(key), key.size.toLong())
        val name = file.substringBefore('.').substringBefore('-')
        if (!hlsKnown(name)) return text(Response.Status.NOT_FOUND, "Unknown stream: $file")
        val audio = vods("").firstOrNull { "vod_" + it.get("id").asInt == name }?.getAsJsonArray("audio_tracks")
        if (file == "$name.m3u8" && audio != null) {
            // A title with audio tracks: a master playlist of its renditions and one variant.
            val sb = StringBuilder("#EXTM3U\n")
            audio.forEachIndexed { i, lang ->
                sb.append("#EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID=\"aud\",NAME=\"${lang.asString}\",LANGUAGE=\"${lang.asString}\",DEFAULT=${if (i == 0) "YES" else "NO"},URI=\"$name-a$i.m3u8\"\n")
            }
            sb.append("#EXT-X-STREAM-INF:BANDWIDTH=800000,AUDIO=\"aud\"\n$name-v.m3u8\n")
            return newFixedLengthResponse(Response.Status.OK, "application/vnd.apple.mpegurl", sb.toString())
        }
        if (file.endsWith(".m3u8")) {
            val live = !name.startsWith("vod_") && !name.startsWith("ep_")
            val first = if (live) System.currentTimeMillis() / 2000 else 0L
            // A title or episode lasts its data file duration: three segments share it.
            val segment = if (live) 2.0 else vodSeconds(name) / 3.0
            val sb = StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:${Math.ceil(segment).toInt()}\n#EXT-X-MEDIA-SEQUENCE:$first\n")
            sb.append("#EXT-X-KEY:METHOD=AES-128,URI=\"getKeyfile\",IV=0x00000000000000000000000000000000\n")
            for (i in first until first + 3) sb.append("#EXTINF:$segment,\n$name-$i.ts\n")
            if (!live) sb.append("#EXT-X-ENDLIST\n")
            return newFixedLengthResponse(Response.Status.OK, "application/vnd.apple.mpegurl", sb.toString())
        }
        // A segment: MPEG-TS null packets, encrypted with the playlist's key and IV.
        val ts = ByteArray(188 * 8) { i -> when (i % 188) { 0 -> 0x47; 1 -> 0x1F; 3 -> 0x10; else -> -1 }.toByte() }
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding").apply { init(Cipher.ENCRYPT_MODE, SecretKeySpec(key, "AES"), IvParameterSpec(ByteArray(16))) }
        val bytes = cipher.doFinal(ts)
        return newFixedLengthResponse(Response.Status.OK, "video/mp2t", ByteArrayInputStream(bytes), bytes.size.toLong())
    }

    // ---- live players: subscribed channels ----

    /** ChannelDetailByVc rows: the line-up's channels that the package of the subscriber with this VC holds. */
    private fun subscribedChannels(vc: String): JsonArray {
        val s = subscriber(vc) ?: return JsonArray()
        val plan = s.getAsJsonObject("plan")
        val ids = data.getAsJsonObject("packages").getAsJsonArray(s.get("package_id").asString)?.map { it.asString }.orEmpty()
        return JsonArray().apply {
            channels().filter { it.str("channel_id") in ids }.forEach {
                add(obj("channel_name" to it.str("channel_name"), "type_name" to plan.str("product_type_name"),
                    "package_name" to plan.str("product_name"), "channel_id" to it.str("channel_id").toInt()))
            }
        }
    }

    // ---- helpers ----

    private fun query(q: String) = q.split("&").filter { it.contains("=") }
        .associate { URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }.withDefault { "" }

    private fun JsonObject.str(name: String): String = get(name)?.takeUnless { it.isJsonNull }?.asString ?: ""

    private fun obj(vararg pairs: Pair<String, Any?>) = JsonObject().apply { pairs.forEach { (k, v) -> add(k, gson.toJsonTree(v)) } }
    private fun array(vararg items: JsonElement) = JsonArray().apply { items.forEach { add(it) } }
    private fun strings(vararg items: String) = JsonArray().apply { items.forEach { add(it) } }

    /** JSON out, with every '{base}' of the data file made this server's own address. */
    private fun json(body: JsonElement, status: Response.Status = Response.Status.OK) =
        newFixedLengthResponse(status, "application/json", gson.toJson(body).replace("{base}", baseUrl))

    /** A HEAD answer: the headers and length of [full], without its body (NanoHTTPD would send the body). */
    private fun head(full: Response): Response {
        val length = full.data?.use { it.readBytes().size } ?: 0
        return newFixedLengthResponse(full.status, full.mimeType, "").apply { addHeader("Content-Length", length.toString()) }
    }

    private fun text(status: Response.Status, body: String) = newFixedLengthResponse(status, "text/plain", body)
}
