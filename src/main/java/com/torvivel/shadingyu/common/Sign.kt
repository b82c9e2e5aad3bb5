/*
 * A 32-hex-digit nonce from a dashless UUID, and lowercase hex MD5 of UTF-8 bytes.
 */
package com.torvivel.shadingyu.common

import java.security.MessageDigest
import java.util.UUID

fun generateSignatureNonce() = UUID.randomUUID().toString().replace("-", "")

fun String.md5() = MessageDigest.getInstance("MD5").digest(toByteArray()).joinToString("") { "%02x".format(it) }
