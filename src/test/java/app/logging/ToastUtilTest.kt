/*
 * Checks, through Robolectric's shadow toasts, that showToast shows nothing for null and shows the
 * given text exactly once otherwise.
 */
package app.logging

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ToastUtilTest {

    @Test
    fun showsTheTextAndNothingForNull() {
        ToastUtil.showToast(null)
        assertEquals(0, ShadowToast.shownToastCount())
        ToastUtil.showToast("saved")
        assertEquals("saved", ShadowToast.getTextOfLatestToast())
        assertEquals(1, ShadowToast.shownToastCount())
    }
}
