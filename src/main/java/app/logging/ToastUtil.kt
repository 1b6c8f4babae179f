/*
 * Shows a short toast through the application context, so no activity is needed; a null message
 * shows nothing.
 */
package app.logging

import android.widget.Toast
import com.synolio.nms25.base.MyApplication

abstract class ToastUtil {

    companion object {
        fun showToast(msg: String?) {
            if (msg == null) {
                return
            }
            Toast.makeText(MyApplication.instance.getContext(), msg, Toast.LENGTH_SHORT).show()
        }
    }
}
