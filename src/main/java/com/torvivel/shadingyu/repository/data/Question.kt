/*
 * One question row: its id and text, without the subject.
 */
package com.torvivel.shadingyu.repository.data

data class Question(val id: Int, val question: String)
