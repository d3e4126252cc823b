/*
 * Groups five strings, each nullable, so any of them may be absent from an instance.
 */
package com.example.iptvdemo.apidata

data class allclientip(val catchup_ip:String?,
                       val iptv_ip:String?,
                       val client_name:String?,
                       val vod_ip:String?,
                       val sms_ip:String?)
