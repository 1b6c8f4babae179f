package app.state

abstract class NullMarker {

    /**
     * NULL_VALUE is a fresh Any(), so only that same instance equals it.
     */
    companion object {
        /**
         * Stored in place of a null value.
         */
        val NULL_VALUE = Any()
    }
}
