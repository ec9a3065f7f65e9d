package com.prirerex.pajs.ui.fragment.home

import android.content.Intent
import com.journeyapps.barcodescanner.CaptureActivity
import com.prirerex.pajs.Constants
import com.prirerex.pajs.showToast
import io.reactivex.functions.Consumer

/**
 * The scan button's permission answer: when granted the scanner opens, and its SCAN_RESULT comes
 * back to the fragment's onActivityResult.
 */
class ClickPermissionConsumer(val fragment: HomeFragment) : Consumer<Boolean> {

    override fun accept(granted: Boolean) {
        if (granted) {
            // It is started from the fragment, so the scan result reaches the fragment's
            // onActivityResult under RESULT_CODE_1.
            fragment.startActivityForResult(Intent(fragment.context, CaptureActivity::class.java), Constants.RESULT_CODE_1)
        } else {
            // On denial only a toast shows, and the scanner is not opened.
            showToast(fragment, "请允许使用相机后再扫码")
        }
    }
}
