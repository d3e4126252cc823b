/*
 * Declares the app's HTTP endpoints for Retrofit, which builds the implementation at runtime from
 * a Retrofit instance set up with a base URL and converter. Every method except fetchLiveUserCount
 * returns a Call that sends nothing until the caller runs execute or enqueue, and each Call can
 * run only once. Paths that start with a slash replace the base URL's path, while paths without
 * one are appended to it. Form-encoded methods send @Field values in the request body, @Query
 * values go into the URL, and the two @Url methods take the whole address from the caller.
 */
package com.example.iptvdemo

import com.example.iptvdemo.activity.LivePlayerActivity
import com.example.iptvdemo.apidata.AdsClass
import com.example.iptvdemo.apidata.ChannelDetailByVc
import com.example.iptvdemo.apidata.ContactSupportResponse
import com.example.iptvdemo.apidata.CurrentTime
import com.example.iptvdemo.apidata.EncryptionStatusResponse
import com.example.iptvdemo.apidata.EpgResponse
import com.example.iptvdemo.apidata.GetLandingChannels
import com.example.iptvdemo.apidata.GetProductidClass
import com.example.iptvdemo.apidata.Getosdresponse
import com.example.iptvdemo.apidata.LoginRequest
import com.example.iptvdemo.apidata.LoginResponse
import com.example.iptvdemo.apidata.LoginResponses
import com.example.iptvdemo.apidata.NetworkDetailsResponse
import com.example.iptvdemo.apidata.OtaApkResponse
import com.example.iptvdemo.apidata.OverallVerticalList
import com.example.iptvdemo.apidata.ProductListResponse
import com.example.iptvdemo.apidata.ProductListResponses
import com.example.iptvdemo.apidata.SubscriptionPlan
import com.example.iptvdemo.apidata.UdpChannel_search
import com.example.iptvdemo.apidata.allclientip
import com.example.iptvdemo.apidata.episode_list
import com.example.iptvdemo.apidata.fingerprintresponse
import com.example.iptvdemo.apidata.getserviceresponses
import com.example.iptvdemo.apidata.scrollresponse
import com.example.iptvdemo.apidata.subinformation
import com.example.iptvdemo.com.example.iptvdemo.apidata.searchlist
import com.google.gson.JsonObject

import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

import okhttp3.RequestBody
import okhttp3.ResponseBody

import unnamed.mailresponse

interface APIInterface{



    /**
     * The path has no leading slash, so it resolves under the base URL's path; requestIp is sent
     * under the query name "data".
     */
    @GET("R-IPTV/ChannellistByCategory_secure")
    fun Channelist_secure(@Query("data") requestIp: String ): Call<List<UdpChannels>>
    /**
     * The only suspend endpoint: it returns a Response instead of a Call, so the caller must check
     * isSuccessful before reading the body.
     */
    @GET("/api/auth/stream/status/hls")
    suspend fun fetchLiveUserCount(): Response<StreamStatus>
    @FormUrlEncoded

    @POST("/RIPTV_REGIST/getRegisterStatus.do")
    fun checkDeviceRegistrationStatus(@Field("android_id") androidId: String): Call<List<allclientip>>

    /**
     * msoId is sent under the form name client_id, with the Int written as its decimal text.
     */
    @FormUrlEncoded

    @POST("/RIPTV_REGIST/getIPByClientID.do")
    fun newregister(@Field("client_id") msoId: Int,
                    @Field("android_id") androidid: String,
                    @Field("device_id") devicesid: String): Call<List<allclientip>>



    @FormUrlEncoded
    @POST("/R-SMS/verificationURL")
    fun passwordmail(@Field("mobile_no")mobile_no:String):Call<List<Map<String,String>>>

    /**
     * Although named reset_register, it posts to the logout endpoint with only the android_id
     * field.
     */
    @FormUrlEncoded

    @POST("/RIPTV_REGIST/logout.do")
    fun reset_register(@Field("android_id") androidId: String): Call<List<String>>

    /**
     * POST whose parameters all travel in the query string, so no form fields are sent; seriesId
     * is sent as "screen".
     */
    @POST("/R-IPTV/getActiveAdds.do")
    fun getAds(@Query("request_ip") requestIp: String, @Query("screen") seriesId: String): Call<List<AdsClass>>


    @POST("/R-IPTV/getEpisodes.do")

    fun getEpisodes(@Query("request_ip") requestIp: String, @Query("series_id") seriesId: String): Call<List<episode_list>>

    /**
     * Relative path; the LoginRequest body is serialized by the configured converter.
     */
    @POST("rsms/api/auth/signin")
    fun login(@Body request: LoginRequest): Call<LoginResponses>

    /**
     * The token is sent as given, so any scheme prefix has to be part of the string; the raw
     * ResponseBody must be closed by the caller.
     */
    @Headers("Content-Type: application/json")
    @POST("rsms/api/subscriber/createSubscriber")
    fun createSubscriber(
        @Header("Authorization") token: String,  // Inject token dynamically
        @Body body: RequestBody
    ): Call<ResponseBody>
    
    /**
     * Returns the unparsed body, so the caller decodes the EPG itself and must close it.
     */
    @GET("AllchannelsEpg") // endpoint for EPG
    fun getAllChannelsEpg(): Call<ResponseBody>

    /**
     * Form keys differ from the Kotlin parameter names, for example uname is sent as username and
     * pass as password.
     */
    @FormUrlEncoded


    @POST("/RDRM/signIn_v1_0.do")


    fun sendlogin(@Field("android_id")android: String, @Field("mac")mac:String, @Field("password")pass:String, @Field("username")uname:String):Call<List<LoginResponse>>


    /**
     * Every device detail, numeric ones included, is sent as a String, so callers convert values
     * such as RAM size before the call.
     */
    @FormUrlEncoded


    @POST("/RDRM/UpdateVcDetails")


    fun sendDeviceDetails(@Field("vc")vc: String,
                          @Field("app_version")  app_version: String,
                          @Field("android_version")  android_version:String,
                          @Field("sdk_int")  sdk_int:String,
                          @Field("brand")  brand:String,
                          @Field("manufacture")  manufacture:String,
                          @Field("model")  model:String,
                          @Field("android_id")  android_id:String,
                          @Field("cpu_abi")  cpu_abi:String,
                          @Field("total_ram_mb")  total_ram_mb:String,
                          @Field("total_rom_mb")  total_rom_mb:String,
                          @Field("hardware")  hardware:String,
                          @Field("hardwaredecoder")  hardwaredecoder:String,
                          @Field("cpufrequency")  cpufrequency:String):Call<String>


    @FormUrlEncoded


    @POST("/RDRM/signOutFromAllDevice.do")


    fun sendSignOut(@Field("vc")androidId: String):Call<String>


    /**
     * Same four fields as sendlogin plus otp and mobile, posted to a different sign-in path.
     */
    @FormUrlEncoded


    @POST("/RDRM/signIn.do")


    fun sendlogin1(@Field("android_id")android: String, @Field("mac")mac:String, @Field("password")pass:String, @Field("username")uname:String,@Field("otp")otp:String,@Field("mobile") mobile
    :String ):Call<List<LoginResponse>>




    @FormUrlEncoded


    @POST("/RDRM/checkDevice_v1_0.do")


    fun sendAndroidId(@Field("mac") mac:String, @Field("android_id")androidId: String):Call<List<JsonObject>>



    /**
     * status is passed through as a string form field alongside the MAC and android_id.
     */
    @FormUrlEncoded


    @POST("/RDRM/getTokenByMac.do")


    fun getallresponce(@Field("mac")mac:String,@Field("android_id")android_id:String,@Field("status")status:String):Call<List<LoginResponse>>


    @GET("R-IPTV/getCurrentTime.do")


    fun getcurrenttime():Call<List<CurrentTime>>


    /**
     * Requests the same URL as getUdpChannelFavAddeds; only the model the response is parsed into
     * differs.
     */
    @GET("R-IPTV/getChannellistByCategory_new")

    fun getUdpChannelFavAdded(@Query("request_ip")requestIp:String,@Query("vc")vc:String,@Query("lang_name")langName:String):Call<List<UdpChannels>>

    @GET("R-IPTV/getNetworkDetails.do")

    fun launcherdata(@Query("request_ip")requestIp: String):Call<List<NetworkDetailsResponse>>




    /**
     * Same request as getUdpChannelFavAdded, but the body is parsed into UdpChannels1 elements.
     */
    @GET("R-IPTV/getChannellistByCategory_new")

    fun getUdpChannelFavAddeds(@Query("request_ip")requestIp:String,@Query("vc")vc:String,@Query("lang_name")langName:String):Call<List<UdpChannels1>>



    @GET("R-IPTV/searchByChannel")
    fun getSearchdata(@Query("searching_key")searchingKey: String,
                      @Query("request_ip")requestIp: String,@Query("vodtype")vodType: String):
            Call<List<UdpChannel_search>>



    /**
     * encoded = true inserts requestIp without further percent-encoding, so the caller must pass
     * an already encoded value; the key is camel case, unlike request_ip elsewhere.
     */
    @GET("R-IPTV/channelLastUpdateDate.do")
    fun getChannelLastUpdateDate(@Query(value = "requestIp", encoded = true) requestIp:String): Call<List<JsonObject>>


    @GET("/R-IPTV/getVODList.do")
    fun getOverallLimited(@Query("request_ip")requestIp:String,@Query("lang_list")langList:String,@Query("vod_type")vodType:String,@Query("sub_id")subId:String):Call<List<OverallVerticalList>>



    /**
     * Takes no parameters, so every caller gets the same list.
     */
    @GET("/R-IPTV/getVODLimited.do")
    fun getHome():Call<List<OverallVerticalList>>


    @GET("/R-IPTV/getVODNotifications.do")
    fun getNotifications():Call<NotificationResponse>


    @FormUrlEncoded
    @POST("/R-IPTV/getLandingChannelInfo.do")

    fun getLandingChannel(@Field("request_ip")ip:String):Call<List<GetLandingChannels>>



    @GET("R-IPTV/IsFavourite.do")

    fun Fav_Channel(@Query("vc")vc:String,@Query("channel_id")channel_id:String):Call<String>



    /**
     * The caller supplies the whole URL; a relative string is resolved against the base URL.
     */
    @GET

    fun getChannelDetailsByVc(@Url fullUrl:String): Call<List<ChannelDetailByVc>>



    /**
     * The Int status is written into the form body as decimal text.
     */
    @FormUrlEncoded


    @POST("/RDRM/frequencyCheck")


    fun dynamicdelay(@Field("status")status:Int):Call<List<LoginResponse>>




    /**
     * POST with only a query parameter, so vc travels in the URL.
     */
    @POST("/RDRM/getchannelproductid.do")



    fun getproductid(@Query("vc")vc:String):Call<List<GetProductidClass>>


    @GET("/RDRM/scrolling_service_v1_0.do")



    fun getscrollresponse(@Query("vc")vc:String):Call<List<scrollresponse>>

    /**
     * Like getproductid, a POST that carries vc in the query string and sends no form fields.
     */
    @POST("/RDRM/mail_service_v1_0.do")



    fun getmail(@Query("vc")vc:String):Call<List<mailresponse>>



    @GET("/RDRM/message_service_v1_0.do")



    fun getosdmessage(@Query("vc")vc:String):Call<List<Getosdresponse>>





    @GET("/RDRM/fingerprint_service_v1_0.do")



    fun getfingerprintdata(@Query("vc")vc:String):Call<List<fingerprintresponse>>



    @GET("/RDRM/check_service_v1_0.do")



    fun getserviceresponse(@Query("vc")vc:String):Call<List<getserviceresponses>>




    @FormUrlEncoded


    @POST("/RDRM/getSubscriberDetails.do")


    fun getsubdetail(@Field("vc")vc:String):Call<List<subinformation>>

    /**
     * The parameter is named subid but is sent under the form key vc.
     */
    @FormUrlEncoded


    @POST("/RDRM/getRecentSubscriptionDetails.do")


    fun getsubscriptionpackageinfo(@Field("vc") subid:String):Call<List<SubscriptionPlan>>


    @FormUrlEncoded

    @POST("/R-IPTV/getAddsByScreen.do")

    fun getpager(@Field("request_ip")ip:String,@Field("screen")screen:String):Call<List<AdsClass>>

    @FormUrlEncoded

    @POST("/R-IPTV/sendcusapkversion")

    fun sendapkversion(@Field("version")apkversion:String,@Field("vcnum")vc:String):Call<List<JsonObject>>


    /**
     * Overloaded by arity with the three-argument getWatchlist further down, which calls a
     * different endpoint.
     */
    @GET("/R-IPTV/getVODWatchlist.do")


    fun getWatchlist(@Query("sub_id")subId:String):Call<List<OverallVerticalList>>

    @GET("/R-IPTV/ContactSupport.do")


    fun getContactSupport():Call<ContactSupportResponse>



    /**
     * No leading slash, so the path is appended to the base URL's path; vod_duration and the other
     * values are sent as strings.
     */
    @FormUrlEncoded


    @POST("R-IPTV/VODResumeBySubscriber.do")


    fun sendallmovieduration(@Field("request_ip")request_ip:String, @Field("vod_duration")vod_duration:String,@Field("sub_id")sub_id:String,@Field("client")client:String,@Field("type")type:String):Call<String>


    /**
     * A GET whose effect depends on the action value; the same subId and contentId pair can be
     * sent with different actions.
     */
    @GET("/R-IPTV/VODWatchlist.do")



    fun toggleVODWatchlistStatus(
        @Query("sub_id") subId: String,
        @Query("content_id") contentId: String,
        @Query("action") action: String,
    ): Call<String>




    /**
     * The response element type is nested inside LivePlayerActivity, so this interface depends on
     * that class.
     */
    @FormUrlEncoded

    @POST("/RDRM/watermark_service")

    fun getWatermarkResponse(@Field("vc")subscriberId:String ):Call<List<LivePlayerActivity.GetWatermarkMessage>>




    @FormUrlEncoded

    @POST("/R-IPTV/getSWUpgrade.do")


    fun getOtaResponse(@Field("request_ip")ip:String,@Field("vc_number")vc_number:String):Call<List<OtaApkResponse>>

    /**
     * Posts the AccessRequest as the body and parses the reply into Accesstoken.
     */
    @POST("/api/auth/login")
    fun fetchtokenaccess(@Body body: AccessRequest):Call<Accesstoken>



    @GET("/R-IPTV/getTodayEpg")
    fun getTodayEpg(@Query("channel_name")channelName:String): Call<EpgResponse>
    @GET("/R-IPTV/getApiEncryptionStatus")
    fun Encrypt_check(@Query("vc")subId:String): Call<EncryptionStatusResponse>





    /**
     * Shares its path and query keys with the getWatchlist overload below; the two differ only in
     * how the reply is parsed, a List here.
     */
    @POST("/R-IPTV/addFavouriteVod")
    fun get_watchlist(@Query("vc") vc: String,
                      @Query("serviceid") serviceid: String,
                      @Query("device_id") device_id: String): Call<List<String>>



    /**
     * The parameter names do not match the keys: ip is sent as vc, selectedLangId as serviceid and
     * mVodType as device_id.
     */
    @POST("/R-IPTV/addFavouriteVod")
    fun getWatchlist(@Query("vc") ip: String,
                     @Query("serviceid") selectedLangId: String,
                     @Query("device_id") mVodType: String):Call<String>




    @POST("/R-IPTV/searchAllVod.do")

    fun getsearch_list(@Query("searching_key")searching_key: String, @Query("request_ip")requestIp: String,@Query("vodtype")vodType: String):
            Call<List<searchlist>>

    @GET("/RDRM/GetProductList")
    fun getProductList(
        @Query("type") type: Int
    ): Call<ProductListResponse>

    @GET
    fun getProductList(
        @Url fullUrl: String
    ): Call<ProductListResponses>
    
    /**
     * Uses POST with all four values in the query string.
     */
    @POST("/R-IPTV/searchByCategory")

    fun getsearch_ByCategory(@Query("genre")genre: String, @Query("vodtype")vodtype: String,
                             @Query("request_ip")request_ip: String, @Query("vc")vc: String):
            Call<List<searchlist>>

}
