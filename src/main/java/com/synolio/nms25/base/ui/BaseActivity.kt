/*
 * Base screen that creates its view binding, registers itself with the application while it lives
 * and leaves setup to subclasses. onCreate sets the binding's root as content and adds the
 * activity to MyApplication before calling initView and then initData, so both may already use
 * viewBinding; onDestroy removes the activity again.
 */
package com.synolio.nms25.base.ui

import android.os.Bundle
import android.view.LayoutInflater
import androidx.databinding.ViewDataBinding
import app.reflect.ReflectionUtil
import com.synolio.nms25.base.BaseViewModel
import com.synolio.nms25.base.MyApplication
import com.synolio.nms25.base.lifecycle.LifecycleActivity

abstract class BaseActivity<VB : ViewDataBinding, VM : BaseViewModel> : LifecycleActivity() {

    lateinit var viewBinding: VB

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // The binding class is the first type argument; its static inflate builds it.
        val bindingClass = ReflectionUtil.getGenericsClass(javaClass, 0)!!
        // VB must declare a static inflate(LayoutInflater), since invoke is given a null receiver.
        viewBinding = bindingClass.getMethod("inflate", LayoutInflater::class.java).invoke(null, layoutInflater) as VB
        setContentView(viewBinding.root)
        MyApplication.instance.addActivity(this)
        initView()
        initData()
    }

    override fun onDestroy() {
        super.onDestroy()
        MyApplication.instance.removeActivity(this)
    }

    abstract fun initView()

    abstract fun initData()
}
