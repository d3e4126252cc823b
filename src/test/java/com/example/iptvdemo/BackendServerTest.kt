package com.example.iptvdemo

import com.example.iptvdemo.backend.BackendServer
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The rules of the backend stand-in (stubs/backend) that the launcher and the login screen rest on. */
class BackendServerTest {

    private val server = BackendServer.start()
    private val http = OkHttpClient()
    private val known = "a3f1c2d4e5b60789"

    @After fun stop() = server.stop()

    private fun raw(path: String, vararg form: Pair<String, String>): String {
        val req = Request.Builder().url(server.baseUrl + path)
        if (form.isNotEmpty()) req.post(FormBody.Builder().apply { form.forEach { add(it.first, it.second) } }.build())
        return http.newCall(req.build()).execute().use { it.body!!.string() }
    }
    private fun call(path: String, vararg form: Pair<String, String>): JsonElement = JsonParser.parseString(raw(path, *form))

    private fun status(id: String) = call("/RIPTV_REGIST/getRegisterStatus.do", "android_id" to id).asJsonArray
    private fun signIn(user: String, pass: String, id: String = "new-box") =
        call("/RDRM/signIn_v1_0.do", "android_id" to id, "mac" to "", "password" to pass, "username" to user).asJsonArray[0].asJsonObject
    private fun checkDevice(id: String) = call("/RDRM/checkDevice_v1_0.do", "mac" to "", "android_id" to id).asJsonArray[0].asJsonObject["response"].asString
    private fun names(list: JsonArray, field: String) = list.flatMap { row -> row.asJsonObject["content"].asJsonArray.map { it.asJsonObject[field].asString } }

    @Test fun registrationHandsOutItsOwnAddressesAndLogoutForgetsTheDevice() {
        assertEquals(200, http.newCall(Request.Builder().url(server.baseUrl + "/RIPTV_REGIST/getRegisterStatus.do?android_id=testapk").build()).execute().code)
        assertEquals(0, status("new-box").size())
        assertEquals(0, call("/RIPTV_REGIST/getIPByClientID.do", "client_id" to "9", "android_id" to "new-box", "device_id" to "new-box").asJsonArray.size())
        call("/RIPTV_REGIST/getIPByClientID.do", "client_id" to "1", "android_id" to "new-box", "device_id" to "new-box")
        val entry = status("new-box")[0].asJsonObject
        assertEquals(server.baseUrl, entry["iptv_ip"].asString)
        assertEquals(server.baseUrl, entry["sms_ip"].asString)
        call("/RIPTV_REGIST/logout.do", "android_id" to "new-box")
        assertEquals(0, status("new-box").size())
    }

    @Test fun deviceCheckKnowsOnlyDevicesBoundToASubscriber() {
        assertEquals("Success", checkDevice(known))
        assertTrue(checkDevice("new-box") != "Success")
        signIn("meena", "meena@123")
        assertEquals("Success", checkDevice("new-box"))
    }

    @Test fun signInAcceptsTheSubscribersAndRefusesTheRest() {
        assertEquals("100200300401", signIn("ravi", "ravi@123")["vc"].asString)
        assertEquals(0, signIn("ravi", "ravi@123")["response_code"].asInt)
        assertEquals(-1, signIn("ravi", "wrong")["response_code"].asInt)
        assertEquals(5, signIn("old", "old@123")["response_code"].asInt)
        fun otp(code: String) = call("/RDRM/signIn.do", "android_id" to "b", "mac" to "", "password" to "", "username" to "", "otp" to code,
            "mobile" to "9123456780").asJsonArray[0].asJsonObject["response_code"].asInt
        assertEquals(-3, otp(""))
        assertEquals(-1, otp(if (server.sentOtp("9123456780") == "000000") "111111" else "000000"))
        assertEquals(0, otp(server.sentOtp("9123456780")!!))
    }

    @Test fun listsAreFilteredByTheirQuery() {
        val secure = EncryptionUtil.encrypt("request_ip=127.0.0.1&vc=100200300401&lang_name=Tamil")
        assertEquals(listOf("Tamil Seithigal", "Kids Fun"), names(call("/R-IPTV/ChannellistByCategory_secure?data=$secure").asJsonArray, "channel_name"))
        assertEquals(listOf("The Long Road", "Laugh Riot"), names(call("/R-IPTV/getVODList.do?vod_type=MOVIE&sub_id=").asJsonArray, "movie_name"))
        assertEquals(listOf("Code Red"), call("/R-IPTV/searchAllVod.do?searching_key=code&vodtype=").asJsonArray.map { it.asJsonObject["movie_name"].asString })
        assertEquals(listOf("Cinema One"), call("/R-IPTV/searchByChannel?searching_key=cine").asJsonArray.map { it.asJsonObject["channel_name"].asString })
    }

    @Test fun theWatchlistKeepsWhatIsAddedUntilItIsRemoved() {
        val vc = "100200300401"
        raw("/R-IPTV/VODWatchlist.do?sub_id=$vc&content_id=4&action=Add")
        assertEquals(listOf("Code Red"), names(call("/R-IPTV/getVODWatchlist.do?sub_id=$vc").asJsonArray, "movie_name"))
        assertTrue(call("/R-IPTV/getVODList.do?vod_type=WEB%20SERIES&sub_id=$vc").asJsonArray[0].asJsonObject["content"].asJsonArray[0].asJsonObject["watchlist"].asBoolean)
        raw("/R-IPTV/VODWatchlist.do?sub_id=$vc&content_id=4&action=Remove")
        assertEquals(0, call("/R-IPTV/getVODWatchlist.do?sub_id=$vc").asJsonArray.size())
    }
}
