/*
 * Collects the server address and shared string constants in a companion object, so callers use
 * them without creating an instance. The server URL is computed on each read from a system
 * property, and getAppLogo reads the icon from the application info of the given context.
 */
package com.example.iptvdemo

import android.content.Context

class Constants {


    companion object{
        /** The setting that names the operator's server; the start and the tests point it at the backend replacement. */
        const val SERVER_URL_PROPERTY = "iptv.server.url"
        /**
         * The getter reads the system property on every access, so a value set later still takes
         * effect; the built-in default is used only while the property is unset.
         */
        val LOCAL_SERVER_URL: String get() = System.getProperty(SERVER_URL_PROPERTY) ?: "http://192.168.50.35:8080"


        /**
         * Delegates to LOCAL_SERVER_URL, so both always return the same address.
         */
        val PUBLIC_SERVER_URL: String get() = LOCAL_SERVER_URL
        const val LANGUAGE = ""

        /**
         * The key strings come in pairs, one with and one without a port label, for the live,
         * catch-up and VOD services.
         */
        const val LIVE_WITHOUTPORT = "iptv_ip"
        const val IPTV_IP ="iptvwithport"

        const val CATCHUP_IP ="catchwithport"
        const val Catchup_withoutport ="catchup_ip"

        const val VOD_CONTENTS ="vodwithport"
        const val VOD_WITHOUTPORT ="vod_ip"

        /**
         * Returns the icon resource id from the manifest, which is 0 when no icon is set.
         */
        fun getAppLogo(context: Context): Int {
            return context.getApplicationInfo().icon
        }

        const val USERNAME ="username"
        const val PASSWORD ="password"
        const val EMAIL ="email"
        const val MSONAME ="msoname"
        const val GATEWAYNAME ="gatewayname"
        const val VC ="vc"
        const val SUBSCRIBERID ="subscriber_id"
        const val ANDROID_ID ="android_id"
        const val MAC_ADDRESS ="mac_id"
        const val VOD_MOVIEDURATION ="movieduration"
        const val SERVER_MODE = "SERVER_MODE"
        const val MOBILE_NO ="mobile_no"
        const val OPERATOR_ID ="operator_id"
        const val BOX_ID ="box_id"
        const val MY_PLAYER ="LivePlayerActivity"
        const val freq ="freq"
        const val PACKAGE_ID ="package_id"
        const val LCO_DETAILS ="lco_details"
        const val IS_FORCE ="is_force"
        const val ENCRYPTION_ENABLED ="ENCRYPTION_ENABLED"
        const val PARANTAL ="parantal"

        const val SMS_IP ="SMS_IP"
        const val SUB_NAME ="sub_name"
        const val ACTIVATION_DATE ="activation_date"


    }
}
