/*
 * A Fragment base that inflates getLayoutId without attaching it and runs initView on the new
 * view. It then registers the fragment on the default EventBus, but only if a subclass declares an
 * @Subscribe method. The registration lasts until onDestroy, not until the view is destroyed.
 */
package com.xs.template.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import org.greenrobot.eventbus.EventBus

/** Inflates [getLayoutId] and calls [initView] once the view exists; registers @Subscribe methods on EventBus. */
abstract class BaseFragment : Fragment() {

    abstract fun getLayoutId(): Int

    abstract fun initView(view: View)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
        // Registration outlives the view, so the isRegistered check stops a second register when
        // the view is created again.
        if (hasSubscribers(BaseFragment::class.java) && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
