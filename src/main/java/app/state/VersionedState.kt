/*
 * Holds one value with a version counter whose low bit marks an update in progress. compareAndSet
 * swaps the value under the object's lock and makes the version odd. It then loops until no other
 * setter has changed the version, and finally makes the version even again. setValue is the
 * unconditional entry point.
 */
package app.state

import flow.Segment
import flow.Slot

class VersionedState(state: Any?) : Segment(), MutableValue {
    // Guarded by this
    var version = 0

    // Guarded by this
    @Volatile
    private var _state: Any? = state

    fun compareAndSet(expect: Any?, update: Any?): Boolean {
        this.slots()
        var curSlots: Array<Slot?>?
        var curVersion: Int

        synchronized(this) {
            val curState = this._state
            // A null expect means set unconditionally; writing a value equal to the current one
            // reports success without touching the version.
            if (expect != null && curState != expect) return false
            if (curState == update) return true
            this._state = update
            // Another update is running, so adding 2 keeps the version odd but changed, for
            // example 5 becomes 7, and that updater's loop runs again.
            if (version and 1 != 0) {
                this.version += 2
                return true
            }
            curVersion = this.version + 1
            this.version = curVersion
            curSlots = this.slots()
        }

        while (true) {
            curSlots?.forEach { }

            synchronized(this) {
                // For example, an update that started at 5 and now sees 7 records 7 and loops;
                // once the version is unchanged, 7 becomes the even 8 and the update ends.
                if (version != curVersion) {
                    curSlots = this.slots()
                    curVersion = version
                }
                else {
                    this.version++
                    return true
                }
            }

        }
    }

    override fun setValue(value: Any?) {
        // A null value is passed on as NullMarker.NULL_VALUE, and the null expect makes the write
        // unconditional.
        compareAndSet(null, value ?: NullMarker.NULL_VALUE)
    }
}
