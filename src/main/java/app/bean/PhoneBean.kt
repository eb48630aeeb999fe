/*
 * Carries a single phone number, which Gson reads from the JSON key tel.
 */
package app.bean

import com.google.gson.annotations.SerializedName

data class PhoneBean (
    @SerializedName("tel") var tel:String?
)
