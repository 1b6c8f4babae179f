/*
 * Checks how VersionedState counts versions: it starts at 0, each real change adds 2, an equal
 * value or a failed compareAndSet leaves it alone, and a stored null can be matched as
 * NullMarker.NULL_VALUE.
 */
package app.state

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class VersionedStateTest {

    @Test
    fun setMovesTheVersionToTheNextEvenNumber() {
        val state = VersionedState("a")
        state.setValue("b")
        assertEquals(2, state.version)
        state.setValue("c")
        assertEquals(4, state.version)
    }

    @Test
    fun compareAndSetChecksExpectAndSkipsEqualValues() {
        val state = VersionedState("a")
        assertFalse(state.compareAndSet("wrong", "b"))
        assertEquals(0, state.version)
        assertTrue(state.compareAndSet("a", "a"))
        assertEquals(0, state.version)
        assertTrue(state.compareAndSet("a", "b"))
        assertEquals(2, state.version)
        // An update arriving while another is going on keeps the version odd.
        state.version = 3
        // From 3 the change adds 2 to reach 5, so the odd state is kept.
        assertTrue(state.compareAndSet("b", "c"))
        assertEquals(5, state.version)
    }

    @Test
    fun nullIsStoredAsTheNullMarker() {
        val state = VersionedState("a")
        state.setValue(null)
        assertTrue(state.compareAndSet(NullMarker.NULL_VALUE, "x"))
        // 4 is two changes from 0: setValue(null) and then the compareAndSet to "x".
        assertEquals(4, state.version)
    }
}
