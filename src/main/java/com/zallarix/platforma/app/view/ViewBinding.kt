package com.zallarix.platforma.app.view

import android.view.View

import androidx.fragment.app.Fragment

import kotlin.properties.ReadOnlyProperty

/** Binds the fragment's current view with [bind] on each read. */
fun <T> Fragment.viewBinding(bind: (View) -> T) = ReadOnlyProperty<Fragment, T> { fragment, _ -> bind(fragment.requireView()) }
