/*
 * Declares a single write operation for holders whose value can be replaced.
 */
package app.state

interface MutableValue {
    fun setValue(value: Any?)
}
