/*
 * Gson fills these mutable properties from the JSON keys named in each SerializedName annotation,
 * such as apk_location and sw_version.
 */
package com.example.iptvdemo.apidata

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class OtaApkResponse
{
    @SerializedName("apk_location")
    @Expose
    var apkLocation: String? = null

    @SerializedName("id")
    @Expose
    var id: String? = null

    // Stays false when the JSON omits is_force.
    @SerializedName("is_force")
    @Expose
    var isIs_force: Boolean = false;

    @SerializedName("sw_version")
    @Expose
    var swversion: String? = null
}
