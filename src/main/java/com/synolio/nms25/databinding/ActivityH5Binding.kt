/*
 * Holds the web screen's web view, progress seek bar and loading image, each looked up once when
 * the binding is built. inflate is the only way to build one and inflates the layout without a
 * parent; @JvmStatic makes it a real static method, which is what BaseActivity calls by
 * reflection.
 */
package com.synolio.nms25.databinding

import android.view.LayoutInflater
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.SeekBar
import androidx.databinding.ViewDataBinding
import com.synolio.nms25.R

/**
 * The binding the data-binding compiler would generate from layout/activity_h5, written by hand.
 */
class ActivityH5Binding private constructor(root: View) : ViewDataBinding(root) {
    val wvH5: WebView = root.requireViewById(R.id.wv_h5)
    val sbSeek: SeekBar = root.requireViewById(R.id.sb_seek)
    val ivLoading: ImageView = root.requireViewById(R.id.iv_loading)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityH5Binding {
            return ActivityH5Binding(inflater.inflate(R.layout.activity_h5, null, false))
        }
    }
}
