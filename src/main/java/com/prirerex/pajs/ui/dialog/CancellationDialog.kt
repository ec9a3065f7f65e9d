/*
 * Shows a centered confirm dialog with two buttons, cancel and go. Go does no other work than show
 * a success tip for 1.5 seconds and close this dialog.
 */
package com.prirerex.pajs.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.prirerex.pajs.R
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog

class CancellationDialog(activity: Context) : Dialog(activity, R.style.dialog_d) {
    var activity : Context = activity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_cancellation)
        val window = this.window!!
        val params = window.attributes
        params.gravity = Gravity.CENTER
        window.setBackgroundDrawableResource(android.R.color.transparent)
        initView()
    }

    private fun initView() {

        findViewById<View>(R.id.cancel).setOnClickListener {
            dismiss()
        }

        // The tip is shown before this dialog is dismissed. Its own dismiss is queued on the
        // content view's message queue to run 1500 ms later.
        findViewById<View>(R.id.go).setOnClickListener {
            var tip = QMUITipDialog.Builder(activity)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_SUCCESS)
                .setTipWord(activity.getString(R.string.tishi8))
                .create();
            tip.show()

            findViewById<TextView>(R.id.content).postDelayed(object : Runnable {
                override fun run() {
                    tip.dismiss()
                }
            }, 1500)

            dismiss()
        }
    }

}
