package com.dalrotix.lib.ui.dialogs

import android.app.Dialog
import android.content.Context

/**
 * A dialog that fills the screen with the given layout.
 */
class FullScreenDialog(context: Context, layoutResId: Int) :
    Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen) {

    /**
     * With the fullscreen no-title theme above, this layout covers the whole screen.
     */
    init {
        setContentView(layoutResId)
    }
}
