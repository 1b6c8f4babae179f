package app.logging

abstract class Logger {

    companion object {
        // Messages are discarded.
        @Suppress("UNUSED_PARAMETER")
        fun log(tag: String, msg: String?) {
        }
    }
}
