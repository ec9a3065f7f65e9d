/*
 * Shows a detail page in this web-view screen, choosing where the content comes from by the
 * integer "type" extra read in getData. Types 0 and -1 render inline HTML or load a URL straight
 * from the intent, while types 1 to 5 each fetch an IntroEntity from the server and pass its
 * content to showH5Info. The loaders for types 2, 3 and 5 also fill a header row with title and
 * formatted time, and the loaders for types 2 and 4 may set up a video player. Types 2 and 4 add a
 * top-bar button whose icon follows the server's is_check flag, and tapping it posts a request and
 * then reloads the same item. The player is released on pause and gets first claim on the back
 * key.
 */
package com.prirerex.pajs.ui.activity

import android.view.View
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.TextView

import cn.jzvd.Jzvd
import cn.jzvd.JzvdStd

import com.prirerex.pajs.R
import com.prirerex.pajs.bean.IntroEntity
import com.prirerex.pajs.getCommonMap
import com.prirerex.pajs.net.ApiServerResponse
import com.prirerex.pajs.net.BaseResponse
import com.prirerex.pajs.net.RetrofitObserver
import com.prirerex.pajs.net.exception.ExceptionHandle
import com.prirerex.pajs.showToast
import com.prirerex.pajs.utils.AppUtils
import com.prirerex.pajs.utils.glide.GlideUtils
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton

class H5UrlActivity : WebViewActivity() {
    /**
     * Selects the content source in getData: 0 inline content, -1 URL, 1 intro, 2 learn item, 3
     * staff style, 4 member activity, 5 news; any other value only sets the title.
     */
    private var type: Int = 0
    private var title: String = ""
    private var content: String = ""
    private var url: String = ""
    /**
     * A timestamp passed to AppUtils.timeStamp2Date, which shows the type-0 header only when it is
     * above zero; the default of 0 keeps the header untouched.
     */
    private var time:Int = 0
    private var isCollection : Boolean = false
    /**
     * Created only for types 2 and 4; getLearnWorldInfo and getMemberActivityInfo dereference it
     * with !!, so getData must add the button before either loader's response arrives.
     */
    private var rightButton: QMUIAlphaImageButton? = null

    override fun getData(webView: WebView) {
        // When the intent carries no extras, nothing is read and no content is loaded.
        intent.extras?.let {
            type = it.getInt("type", 0)
            title = it.getString("title", "")
            content = it.getString("content", "")
            url = it.getString("url", "")
            time = it.getInt("time", 0)
            mTopBar.setTitle(title)
            when (type) {
                0 -> {
                    // The header row is shown only for a positive time, so a type-0 launch without
                    // a "time" extra renders the body alone.
                    if (time > 0) {
                        findViewById<LinearLayout>(R.id.top_lay).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.name).text = it.getString("name", "")
                        findViewById<TextView>(R.id.time).text = AppUtils.timeStamp2Date(time.toString(), "yyyy-MM-dd HH:mm")
                    }
                    showH5Info(content)
                }
                -1 -> webView.loadUrl(url)
                1 -> {
                    getIntro()
                }
                2 -> {
                    rightButton = mTopBar.addRightImageButton(R.mipmap.ic_shoucang_black,R.id.right)
                    // Bundle.getInt returns 0 when "id" is missing, so the request is still sent
                    // with id 0.
                    getLearnWorldInfo(it.getInt("id"))
                }
                3 -> {
                    getStaffStyleInfo(it.getInt("id"))
                }
                4 -> {
                    rightButton = mTopBar.addRightImageButton(R.mipmap.ic_shoucang_black,R.id.right)
                    getMemberActivityInfo(it.getInt("id"))
                }
                5 -> {
                    getNewsInfo(it.getInt("id"))
                }
            }
        }
    }

    private fun getIntro(){
        // Unlike the other loaders, the intro request adds no id to the common parameters.
        var map: MutableMap<String, Any> = getCommonMap(baseContext)

        ApiServerResponse.getInstence().getIntro(map, object : RetrofitObserver<BaseResponse<IntroEntity>>(this) {
            override fun onSuccess(response: BaseResponse<IntroEntity>) {
                // Both info and its content are forced non-null, so a response without either
                // throws here rather than showing an empty page.
                showH5Info(response.data.info?.content!!)
            }

            override fun onServiceError(response: BaseResponse<IntroEntity>) {
                showToast(this@H5UrlActivity, response.msg)
            }

            override fun onNetError(e: Throwable) {
                ExceptionHandle.handleException(e)
            }
        })
    }

    fun getLearnWorldInfo(id:Int){
        var map: MutableMap<String, Any> = getCommonMap(baseContext)
        // The same id is captured by the click listener below, so a tap posts the collect request
        // for the item that was loaded.
        map["id"] = id
        ApiServerResponse.getInstence().getLearnWorldInfo(map, object : RetrofitObserver<BaseResponse<IntroEntity>>(this) {
            override fun onSuccess(response: BaseResponse<IntroEntity>) {
                findViewById<LinearLayout>(R.id.top_lay).visibility = View.VISIBLE
                findViewById<TextView>(R.id.name).text = response.data.info!!.title
                findViewById<TextView>(R.id.time).text = AppUtils.timeStamp2Date(response.data.info!!.createtime.toString(), "yyyy-MM-dd HH:mm")
                // The player is only made visible and set up when file is non-null and non-empty;
                // otherwise only the header and HTML body change.
                if (response.data.info!!.file != null && "" != response.data.info!!.file) {
                    findViewById<JzvdStd>(R.id.videoplayer).visibility = View.VISIBLE
                    findViewById<JzvdStd>(R.id.videoplayer).setUp(response.data.info!!.file,"")
                    // Loads the cover image into the player's poster view, with a placeholder
                    // resource shown until it arrives.
                    GlideUtils.showImageView(baseContext, R.mipmap.ic_placeholder_2_1,
                            response.data.info!!.cover, findViewById<JzvdStd>(R.id.videoplayer).posterImageView)

                }
                // is_check equal to 1 picks the blue icon; any other value, including 0, picks the
                // black one.
                if (1 == response.data.info!!.is_check) {
                    isCollection = true
                    rightButton!!.setImageResource(R.mipmap.ic_shoucang_blue)
                } else {
                    isCollection = false
                    rightButton!!.setImageResource(R.mipmap.ic_shoucang_black)
                }
                // Each successful load installs a fresh listener, so after a reload lastClick
                // starts again at 0 and the first tap always passes the check.
                rightButton!!.setOnClickListener(object:View.OnClickListener{
                    var lastClick = 0L
                    override fun onClick(v: View?) {
                        val currentTime = System.currentTimeMillis()
                        val duration = currentTime - lastClick
                        // lastClick is updated before the check, so even ignored taps restart the
                        // window: taps at t, t+1000 and t+2000 leave only the first one acting,
                        // since each gap is 1000 ms.
                        lastClick = System.currentTimeMillis()
                        // ignore repeated clicks within 1.5 seconds
                        if (duration < 1500) {
                            return
                        }

                        addLearnCollect(id)
                    }
                })
                // The HTML body is shown last, after the header, player and button state have been
                // set from the same response.
                showH5Info(response.data.info!!.content!!)
            }

            override fun onServiceError(response: BaseResponse<IntroEntity>) {
                showToast(this@H5UrlActivity, response.msg)
            }

            override fun onNetError(e: Throwable) {
                ExceptionHandle.handleException(e)
            }
        })
    }

    /**
     * On success it calls getLearnWorldInfo again, so the icon and is_check state come from the
     * refreshed server data rather than being toggled locally.
     */
    fun addLearnCollect(id:Int) {
        var map: MutableMap<String, Any> = getCommonMap(baseContext)
        map["id"] = id
        ApiServerResponse.getInstence().addLearnCollect(map, object : RetrofitObserver<BaseResponse<Any>>(this) {
            override fun onSuccess(response: BaseResponse<Any>) {
                getLearnWorldInfo(id)
            }

            override fun onServiceError(response: BaseResponse<Any>) {
                showToast(this@H5UrlActivity, response.msg)
            }

            override fun onNetError(e: Throwable) {
                ExceptionHandle.handleException(e)
            }
        })
    }


    /**
     * Shows the header and body only; no video player or top-bar button is involved for this type.
     */
    private fun getStaffStyleInfo(id:Int){
        var map: MutableMap<String, Any> = getCommonMap(baseContext)
        map["id"] = id
        ApiServerResponse.getInstence().getStaffStyleInfo(map, object : RetrofitObserver<BaseResponse<IntroEntity>>(this) {
            override fun onSuccess(response: BaseResponse<IntroEntity>) {
                findViewById<LinearLayout>(R.id.top_lay).visibility = View.VISIBLE
                findViewById<TextView>(R.id.name).text = response.data.info!!.title
                findViewById<TextView>(R.id.time).text = AppUtils.timeStamp2Date(response.data.info!!.createtime.toString(), "yyyy-MM-dd HH:mm")
                showH5Info(response.data.info!!.content!!)
            }

            override fun onServiceError(response: BaseResponse<IntroEntity>) {
                showToast(this@H5UrlActivity, response.msg)
            }

            override fun onNetError(e: Throwable) {
                ExceptionHandle.handleException(e)
            }
        })
    }

    fun getMemberActivityInfo(id:Int){
        var map: MutableMap<String, Any> = getCommonMap(baseContext)
        map["id"] = id
        ApiServerResponse.getInstence().getMemberActivityInfo(map, object : RetrofitObserver<BaseResponse<IntroEntity>>(this) {
            // This endpoint's fields are read from response.data itself, not from
            // response.data.info as in the other loaders.
            override fun onSuccess(response: BaseResponse<IntroEntity>) {
                findViewById<LinearLayout>(R.id.top_lay).visibility = View.VISIBLE
                findViewById<TextView>(R.id.name).text = response.data.title
                findViewById<TextView>(R.id.time).text = AppUtils.timeStamp2Date(response.data.createtime.toString(), "yyyy-MM-dd HH:mm")
                // Same rule as the learn-item loader: the player is set up only for a non-empty
                // file value.
                if (response.data.file != null && "" != response.data.file) {
                    findViewById<JzvdStd>(R.id.videoplayer).visibility = View.VISIBLE
                    findViewById<JzvdStd>(R.id.videoplayer).setUp(response.data.file,"")
                    GlideUtils.showImageView(baseContext, R.mipmap.ic_placeholder_2_1,
                            response.data.cover, findViewById<JzvdStd>(R.id.videoplayer).posterImageView)
                }
                if (1 == response.data.is_check) {
                    isCollection = true
                    rightButton!!.setImageResource(R.mipmap.ic_shoucang_blue)
                } else {
                    isCollection = false
                    rightButton!!.setImageResource(R.mipmap.ic_shoucang_black)
                }
                rightButton!!.setOnClickListener(object:View.OnClickListener{
                    var lastClick = 0L
                    override fun onClick(v: View?) {
                        val currentTime = System.currentTimeMillis()
                        val duration = currentTime - lastClick
                        lastClick = System.currentTimeMillis()
                        // ignore repeated clicks within 1.5 seconds
                        if (duration < 1500) {
                            return
                        }
                        addActivityCollect(id)
                    }
                })
                showH5Info(response.data.content!!)
            }

            override fun onServiceError(response: BaseResponse<IntroEntity>) {
                showToast(this@H5UrlActivity, response.msg)
            }

            override fun onNetError(e: Throwable) {
                ExceptionHandle.handleException(e)
            }
        })
    }
    /**
     * Mirrors getStaffStyleInfo: it fills the header from info's title and createtime, then shows
     * info's content.
     */
    private fun getNewsInfo(id:Int){
        var map: MutableMap<String, Any> = getCommonMap(baseContext)
        map["id"] = id
        ApiServerResponse.getInstence().getNewsInfo(map, object : RetrofitObserver<BaseResponse<IntroEntity>>(this) {
            override fun onSuccess(response: BaseResponse<IntroEntity>) {
                findViewById<LinearLayout>(R.id.top_lay).visibility = View.VISIBLE
                findViewById<TextView>(R.id.name).text = response.data.info!!.title
                findViewById<TextView>(R.id.time).text = AppUtils.timeStamp2Date(response.data.info!!.createtime.toString(), "yyyy-MM-dd HH:mm")
                showH5Info(response.data.info!!.content!!)
            }

            override fun onServiceError(response: BaseResponse<IntroEntity>) {
                showToast(this@H5UrlActivity, response.msg)
            }

            override fun onNetError(e: Throwable) {
                ExceptionHandle.handleException(e)
            }
        })
    }


    /**
     * On success it reloads the member activity, so the button icon reflects the server's new
     * is_check value.
     */
    fun addActivityCollect(id:Int) {
        var map: MutableMap<String, Any> = getCommonMap(baseContext)
        map["id"] = id
        ApiServerResponse.getInstence().addActivityCollect(map, object : RetrofitObserver<BaseResponse<Any>>(this) {
            override fun onSuccess(response: BaseResponse<Any>) {
                getMemberActivityInfo(id)
            }

            override fun onServiceError(response: BaseResponse<Any>) {
                showToast(this@H5UrlActivity, response.msg)
            }

            override fun onNetError(e: Throwable) {
                ExceptionHandle.handleException(e)
            }
        })
    }

    /**
     * Jzvd.backPress returns true when the player itself handled the key, so the activity closes
     * only when the player did not.
     */
    override fun onBackPressed() {
        if (Jzvd.backPress()) {
            return
        }
        super.onBackPressed()
    }

    override fun onPause() {
        super.onPause()
        // Releasing after super.onPause stops any playing video whenever the screen leaves the
        // foreground, and this happens in every type.
        Jzvd.releaseAllVideos()
    }

    /**
     * The override is empty, so this screen performs no toolbar setup here; the title is set in
     * getData instead.
     */
    override fun initTolBar() {
    }

    /**
     * The override is empty, so no share icon is added for any type.
     */
    override fun setShareIcon() {
    }
}
