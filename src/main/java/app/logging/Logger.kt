/*
 * Writes debug-level log lines and substitutes the text "null" when the message is null.
 */
package app.logging

import android.util.Log

abstract class Logger {

    companion object {
        fun log(tag: String, msg: String?) {
            Log.d(tag, msg ?: "null")
        }
    }
}
