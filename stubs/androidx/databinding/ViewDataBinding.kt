// Stand-in for androidx.databinding.ViewDataBinding (the data-binding library is not served here):
// only the base that a generated binding extends, built on the layout's root view.
package androidx.databinding

import android.view.View

/**
 * Takes only the root, unlike the library's multi-argument constructor.
 */
abstract class ViewDataBinding(val root: View)
