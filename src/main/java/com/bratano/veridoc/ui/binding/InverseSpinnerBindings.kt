/*
 * Returns the spinner's selected item, or null when nothing is selected; @JvmStatic makes it a
 * static call from Java.
 */
package com.bratano.veridoc.ui.binding

import android.widget.Spinner

/** Reads a spinner's value back, as the layout's inverse binding does. */
object InverseSpinnerBindings {
    @JvmStatic
    fun getSelectedValue(spinner: Spinner): Any? = spinner.selectedItem
}
