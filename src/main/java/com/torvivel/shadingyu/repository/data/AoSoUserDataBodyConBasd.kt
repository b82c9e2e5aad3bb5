/*
 * Shapes of the user report: a body with imei, package_id, type and ecpm that nests a DataXX of
 * string fields, in which only click_id and callback may be null.
 */
package com.torvivel.shadingyu.repository.data

data class AoSoUserDataBodyConBasd(val imei: String, val package_id: String, val type: String, val ecpm: String, val data: DataXX)

data class DataXX(
    val conv_value: String, val activation_time: String, val action_type: String, val source: String,
    val app_type: String, val click_id: String?, val callback: String?, val device_id: String,
    val package_id: String, val app_id: String, val event_source: String, val timestamp: String,
    val is_test: String, val user_id: String, val user_id_type: String
)
