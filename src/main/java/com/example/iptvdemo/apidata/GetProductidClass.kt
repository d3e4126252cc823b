/*
 * Holds a subscription reply: an update date and a list of products, each with start and expiry
 * dates, read from JSON keys named in the annotations.
 */
package com.example.iptvdemo.apidata

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class GetProductidClass(
    @Expose
    @SerializedName("sub_updated_date")
    var updatedDate: String? = null,

    @SerializedName("content")
    var content: List<Content> = emptyList()
) {
    /**
     * Because every parameter has a default, a missing key leaves its field null.
     */
    data class Content(
        @Expose
        @SerializedName("expiry_date")
        var endDate: String? = null,

        @Expose
        @SerializedName("product_id")
        var productId: String? = null,

        @Expose
        @SerializedName("start_date")
        var startDate: String? = null
    )
}
