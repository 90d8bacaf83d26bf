package com.obvizo.v2.classicV3.core.users.data.store

import org.json.JSONObject

/** A user as the backend sends it ("id", "email", "first_name", "last_name", optional "ads_disabled"). */
class UserV3(json: JSONObject) {
    /**
     * getString throws JSONException when "id" is missing. The other fields fall back to empty or
     * false.
     */
    val id: String = json.getString("id")
    val email: String = json.optString("email")
    val firstName: String = json.optString("first_name")
    val lastName: String = json.optString("last_name")
    val adsDisabled: Boolean = json.optBoolean("ads_disabled")
}
