package com.dalrotix.lib.extensions

import android.app.Activity

import com.google.gson.FormattingStyle
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser

/**
 * Gives the activity while it can still be used, else null.
 */
fun <T : Activity> T.getSafe(): T? = takeIf { !it.isFinishing && !it.isDestroyed }

/**
 * Gives this JSON text pretty-printed with the given number of spaces per level.
 */
fun String.formatJson(indent: Int): String =
    GsonBuilder().setFormattingStyle(FormattingStyle.PRETTY.withIndent(" ".repeat(indent))).create()
        .toJson(JsonParser.parseString(this))
