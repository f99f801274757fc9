/*
 * An open ViewModel base with no members of its own.
 */
package com.xs.template.base

import androidx.lifecycle.ViewModel

open class BaseViewModel : ViewModel()
