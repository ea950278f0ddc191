/*
 * Gson-mapped ad request; campaign_id may be absent, in which case it reads as null.
 */
package app.events

import com.google.gson.annotations.SerializedName

data class AdRequest(
    @SerializedName("id") val id: String,
    @SerializedName("format") val format: Int,
    @SerializedName("campaign_id") val campaignId: String?,
)
