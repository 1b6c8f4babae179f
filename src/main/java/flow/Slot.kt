package flow

/**
 * An element of a Segment's slot array.
 */
class Slot
