/*
 * Enum whose constants each carry a fixed integer code, 1 and 4.
 */
package com.baxiang.util.base

enum class QuestionType(val typ: Int) { IS_DATa_kemuyi(1), IS_DATa_kemusi(4) }
