/*
 * Wraps a view that is already inflated; bind stores the given view and looks nothing up.
 */
package com.zallarix.platforma.app.databinding

import android.view.View

/** Written by hand for what Android's view binding would generate; Maven has no such generator. */
class FragmentEmptyBinding private constructor(val root: View) {
    companion object {
        fun bind(view: View) = FragmentEmptyBinding(view)
    }
}
