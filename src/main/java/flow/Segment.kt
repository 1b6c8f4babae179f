package flow

/**
 * Base of a state holder that keeps an array of slots.
 */
abstract class Segment {
    /**
     * Both the array and each of its elements may be null.
     */
    private var slots: Array<Slot?>? = null

    /**
     * The slot array, or null while the segment holds none.
     */
    fun slots(): Array<Slot?>? = slots
}
