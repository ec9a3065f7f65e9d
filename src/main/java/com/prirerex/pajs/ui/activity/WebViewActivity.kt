/*
 * Hosts a WebView screen whose subclasses supply the content. initView sets up the WebView, its
 * clients and the back button, and initData then passes the WebView to getData and calls
 * initTolBar. Subclasses can load a URL themselves or pass an HTML fragment to showH5Info, which
 * wraps it in a mobile page. Back presses, from the top bar or the hardware key, step through web
 * history before closing, and the activity's pause, resume and destroy are passed on to the
 * WebView.
 */
package com.prirerex.pajs.ui.activity

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.prirerex.pajs.R
import com.prirerex.pajs.base.BaseActivity
import kotlinx.android.synthetic.main.activity_h5.*

abstract class WebViewActivity :
    BaseActivity() {
    override fun start() {}

    // Sets up the WebView. initTolBar runs here and again in initData, so subclass toolbar code
    // runs twice.
    override fun initView() {
        mTopBar!!.addLeftBackImageButton()
            .setOnClickListener {
                // Page history comes first: the top-bar back button only finishes the activity
                // once the WebView has no page to go back to.
                if (webView!!.canGoBack()) {
                    webView!!.goBack()
                } else {
                    finish()
                }
            }
        initTolBar()
        webView!!.scrollBarStyle = View.SCROLLBARS_OUTSIDE_OVERLAY
        webView!!.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
        webView!!.isVerticalScrollBarEnabled = false
        val settings =
            webView!!.settings
        settings.javaScriptEnabled = true //设置使用够执行JS脚本
        // A wide viewport with overview mode lays the page out at its declared width, then zooms
        // out to fit the screen.
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
        settings.domStorageEnabled = true //设置适应Html5的一些方法
        settings.blockNetworkImage = false
        settings.domStorageEnabled = true
        settings.layoutAlgorithm =
            WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        // Only one WebViewClient is kept, so the client assigned below routes mailto: and tel:
        // links through this one.
        val linkClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(
                view: WebView,
                url: String
            ): Boolean {
                // Mail and phone links go to whatever app handles ACTION_VIEW for that URI, and
                // returning true stops the WebView from trying to load them.
                if (url.startsWith("mailto:") || url.startsWith("tel:")) {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    startActivity(intent)
                    return true
                }
                // Any other URL returns false, so the WebView loads it itself in place.
                return false
            }
        }
        webView!!.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String) = linkClient.shouldOverrideUrlLoading(view, url)

            override fun onPageFinished(
                view: WebView,
                url: String
            ) {
                super.onPageFinished(view, url)
                // The page's title replaces the top bar title only when the activity's title is
                // exactly "wap" and the page gave a non-empty title.
                if ("wap" == title) {
                    if (!TextUtils.isEmpty(view.title)) {
                        mTopBar!!.setTitle(view.title)
                    }
                }
            }
        }
        webView!!.setWebChromeClient(object : WebChromeClient() {
            override fun onProgressChanged(
                view: WebView,
                newProgress: Int
            ) {
                // Progress runs from 0 to 100, and the bar is hidden once loading reaches 100.
                progressBar!!.progress = newProgress
                if (newProgress == 100) {
                    progressBar!!.visibility = View.GONE
                }
                super.onProgressChanged(view, newProgress)
            }
        })
    }

    /**
     * 分享图标
     */
    abstract fun setShareIcon()

    override fun initData() {
        getData(webView!!)
        initTolBar()
    }

    abstract fun getData(webView: WebView)
    abstract fun initTolBar()
    /**
     * @param url 要加载的内容
     */
    fun showH5Info(url: String) {
        // The fragment is wrapped in a full page and loaded with no base URL, so relative links
        // and images in it have no server address to resolve against.
        val body = getHtmlData(url)
        webView!!.loadDataWithBaseURL(null, "" + body, "text/html", "utf-8", null)
    }

    override fun layoutId(): Int {
        return R.layout.activity_h5
    }

    // Builds a page fixed to the device width with user zoom turned off, shrinks images to fit
    // that width and lets long words wrap.
    private fun getHtmlData(bodyHTML: String): String {
        return ("<html><head> <meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\">"
                + "<style>img{max-width: 100%; width:auto; height:auto;}body{word-wrap:break-word}"
                + "</style></head><body>"
                + bodyHTML
                + "</body></html>")
    }

    override fun onResume() {
        super.onResume()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Passing pause and resume on lets the WebView suspend its page work while the
            // activity is not in the foreground.
            webView!!.onResume()
        }
    }

    override fun onPause() {
        super.onPause()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView!!.onPause()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        webView!!.resumeTimers()
        // After destroy() the WebView must not be used again.
        webView!!.destroy()
    }

    override fun onKeyDown(
        keyCode: Int,
        event: KeyEvent?
    ): Boolean {
        // The hardware back key follows the same rule as the top-bar button, and returning true
        // consumes the key so the activity stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView!!.canGoBack()) {
            webView!!.goBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
