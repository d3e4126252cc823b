package unnamed

import com.google.gson.annotations.SerializedName

/**
 * One mail from /RDRM/mail_service_v1_0.do (APIInterface.getmail). The property names are the JSON
 * keys. sent_date doubles as the mail's id for the "new mail" check. The fields are declared
 * non-null, but Gson can still leave a missing key null.
 */
data class mailresponse(
    @SerializedName("title") val title: String,
    @SerializedName("sender") val sender: String,
    @SerializedName("sent_date") val sent_date: String,
    @SerializedName("expiry_date") val expiry_date: String,
    @SerializedName("mail_content") val mail_content: String
)
