package com.xs.template.base

import org.greenrobot.eventbus.Subscribe

/** Whether this object's class, below [base], declares an EventBus @Subscribe method. */
internal fun Any.hasSubscribers(base: Class<*>): Boolean {
    var c: Class<*>? = javaClass
    while (c != null && c != base) {
        if (c.declaredMethods.any { it.isAnnotationPresent(Subscribe::class.java) }) return true
        c = c.superclass
    }
    return false
}
