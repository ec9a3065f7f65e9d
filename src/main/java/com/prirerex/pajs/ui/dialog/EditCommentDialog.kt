/*
 * Shows a full-width comment box docked to the bottom of the screen. Its hint is either a reply to
 * the given name or a generic prompt. Tapping send passes the typed text to the registered
 * listener and closes the dialog. Call setListener before the dialog can be sent.
 */
package com.prirerex.pajs.ui.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import com.prirerex.pajs.R
import kotlinx.android.synthetic.main.dialog_edit_comment.*

class EditCommentDialog(context: Context, themeResId: Int) : Dialog(context, themeResId) {
    private var mContext: Context = context
    private var onButtonListener: OnButtonListener? = null
    private var name  = ""

    // Passing a non-empty name turns the hint into a reply to that name. The primary constructor
    // leaves name empty, which selects the generic hint.
    constructor(context: Context, themeResId: Int, name: String) : this(context, themeResId) {
        this.name = name
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_edit_comment)
        val window = window!!
        val params = window.attributes
        // The width is MATCH_PARENT and the decor padding is cleared, so the box spans the full
        // screen width.
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.horizontalMargin = 0f
        window.attributes = params
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.decorView.setPadding(0, 0, 0, 0)
        window.setGravity(Gravity.BOTTOM)

        if ("" != name){
            editCommentDialog.hint = "回复 @$name"
        }else{
            editCommentDialog.hint = "写下你的评论吧！"
        }

        tvSendCommentDialog.setOnClickListener(View.OnClickListener {
            // The !! throws if setListener was never called. Empty text is still passed on as an
            // empty string.
            onButtonListener!!.onSendDialog(editCommentDialog.text.toString())
            dismiss()
        })

        //获得焦点
        editCommentDialog.requestFocus()

    }

    fun setListener(onButtonListener: OnButtonListener): EditCommentDialog{
        this.onButtonListener = onButtonListener
        return this
    }

    // toggleSoftInput flips the keyboard state: it shows it when hidden and hides it when shown.
    // It uses the context argument, not mContext.
    fun showSoftInput(mContext: Context) {
        val inputMethodManager = mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
    }

    interface OnButtonListener {
        fun onSendDialog(editsString: String)
    }


}
