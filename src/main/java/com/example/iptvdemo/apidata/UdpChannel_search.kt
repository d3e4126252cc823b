/*
 * Holds one channel search result as six non-null strings, compared and copied by value.
 */
package com.example.iptvdemo.apidata

data class UdpChannel_search(val channel_name:String,
                             val channel_logo:String,
                             val channel_url:String,
                             val lcn:String,
                             val channel_id:String,
                             val resolution:String)
