/*
 * SQLite helper for question.db at version 1, holding one table of questions tagged with an
 * integer subject, and a DAO that reads one subject's questions in id order.
 */
package com.torvivel.shadingyu.repository.util

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.torvivel.shadingyu.repository.data.Question

class AppDatabase(context: Context) : SQLiteOpenHelper(context, "question.db", null, 1) {
    /**
     * id INTEGER PRIMARY KEY takes the rowid, so rows inserted without an id are numbered 1, 2, 3
     * and so on.
     */
    override fun onCreate(db: SQLiteDatabase) = db.execSQL("CREATE TABLE question (id INTEGER PRIMARY KEY, subject INTEGER, question TEXT)")

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    fun questionDao() = QuestionDao(this)
}

class QuestionDao(private val db: AppDatabase) {
    /**
     * The cursor is closed by use; generateSequence stops at the first null, after the last row,
     * so no matches give an empty list. Inserting subjects 1, 1, 4, 2 and asking for 1 returns ids
     * 1 and 2.
     */
    fun getAllQuestionsBySubject(subject: Int) = db.readableDatabase
        .rawQuery("SELECT id, question FROM question WHERE subject = ? ORDER BY id", arrayOf(subject.toString()))
        .use { c -> generateSequence { if (c.moveToNext()) Question(c.getInt(0), c.getString(1)) else null }.toList() }
}
