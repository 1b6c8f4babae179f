/*
 * Common base that each BaseActivity view model type must extend; it adds no members of its own.
 */
package com.synolio.nms25.base

import androidx.lifecycle.ViewModel

open class BaseViewModel : ViewModel()
