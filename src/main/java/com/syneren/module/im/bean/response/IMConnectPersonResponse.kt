/*
 * Gson-mapped response with a person's identifier and deputy name, both nullable.
 */
package com.syneren.module.im.bean.response

import com.google.gson.annotations.SerializedName

class IMConnectPersonResponse(
    @SerializedName(value = "identifier")
    var identifier:String?=null,
    @SerializedName("deputyName")
    var deputyName:String?=null,
)
