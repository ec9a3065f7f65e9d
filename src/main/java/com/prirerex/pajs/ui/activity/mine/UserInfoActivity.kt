/*
 * Shows the user's profile settings screen: it fetches avatar, nickname and mobile from the
 * server, fills the views and keeps the result in userInfo, which later supplies the extras for
 * the editor screens. Taps open the nickname or phone editor, the logout or cancellation dialog,
 * or start an avatar change. An avatar change runs in this order: permission request, photo
 * picker, circular crop in onActivityResult, upload in updateHeadImg, then profile saves the
 * returned URL and reloads the info. The isResume flag makes onResume reload the data once after
 * returning from an editor screen.
 */
package com.prirerex.pajs.ui.activity.mine

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.classic.common.MultipleStatusView
import com.prirerex.pajs.Constants
import com.prirerex.pajs.R
import com.prirerex.pajs.base.BaseActivity
import com.prirerex.pajs.bean.CommonEntity
import com.prirerex.pajs.bean.UserEntity.UserinfoBean
import com.prirerex.pajs.net.ApiServerResponse
import com.prirerex.pajs.net.BaseResponse
import com.prirerex.pajs.net.RetrofitObserver
import com.prirerex.pajs.net.exception.ExceptionHandle
import com.prirerex.pajs.ui.dialog.CancellationDialog
import com.prirerex.pajs.ui.dialog.LogOutDialog
import com.prirerex.pajs.utils.glide.GlideUtils
import com.prirerex.pajs.utils.picture.PictureCropUtils
import com.prirerex.pajs.utils.picture.PictureSelectUtils
import com.prirerex.pajs.getCommonMap
import com.prirerex.pajs.showToast
import com.prirerex.pajs.windowSet
import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import com.tbruyelle.rxpermissions2.RxPermissions
import com.yalantis.ucrop.UCrop
import com.zhihu.matisse.Matisse
import com.zj.singclick.SingleClick

import io.reactivex.disposables.Disposable

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class UserInfoActivity : BaseActivity(), View.OnClickListener {
    /**
     * Set just before the nickname or phone editor is started. onResume clears it, so the data is
     * fetched again only on that return and not on every resume, such as coming back from the
     * picker.
     */
    private var isResume = false
    /**
     * Starts as an empty bean, so the editor extras can be read even before the first fetch
     * succeeds. It is replaced on each successful fetch.
     */
    private var userInfo: UserinfoBean = UserinfoBean()

    override fun initView() {
        mLayoutStatusView = findViewById<MultipleStatusView?>(R.id.multipleStatusView)
        mTopBar!!.setTitle("设置")
        mTopBar!!.addLeftBackImageButton().setOnClickListener { v: View? -> finish() }
        findViewById<LinearLayout>(R.id.user_img_lay).setOnClickListener(this)
        findViewById<LinearLayout?>(R.id.nick_name_lay).setOnClickListener(this)
        findViewById<LinearLayout?>(R.id.phone_lay).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.logout_lay).setOnClickListener(this)
        findViewById<LinearLayout?>(R.id.cancellation_lay).setOnClickListener(this)
    }

    override fun layoutId(): Int {
        return R.layout.activity_my_info
    }

    override fun start() {}

    override fun initData() {
        getUserInfo()
    }

    /**
     * Sends an empty parameter map. On success it stores the data and binds the avatar, with the
     * default head drawable passed to GlideUtils, along with the nickname and mobile. A service
     * error toasts the server message, and network errors go to ExceptionHandle.
     */
    private fun getUserInfo() {
        val map: MutableMap<String?, Any?> = HashMap<String?, Any?>()

        ApiServerResponse.getInstence().getUserInfo(map, object : RetrofitObserver<BaseResponse<UserinfoBean>>(this) {
            override fun onSuccess(response: BaseResponse<UserinfoBean>) {
                userInfo = response.data
                GlideUtils.showImageView(getBaseContext(), R.mipmap.ic_default_head, userInfo.avatar, findViewById<QMUIRadiusImageView>(R.id.user_img))
                findViewById<TextView>(R.id.nick_name).setText(userInfo.nickname)
                findViewById<TextView>(R.id.phone).setText(userInfo.mobile)
            }

            override fun onServiceError(response: BaseResponse<UserinfoBean>) {
                showToast(this@UserInfoActivity, response.msg)
            }

            override fun onNetError(e: Throwable) {
                ExceptionHandle.handleException(e)
            }
        })
    }

    /**
     * This is the second step of an avatar change: it saves the uploaded image URL as "avatar"
     * together with the common map. Every branch dismisses the loading shown in updateHeadImg, so
     * one indicator stays up across both requests. On success it refetches the info so the new
     * avatar is displayed.
     */
    private fun profile(portrait: String) {
        val map: MutableMap<String, Any> = getCommonMap(getBaseContext())
        map.put("avatar", portrait)
        ApiServerResponse.getInstence().profile(map, object : RetrofitObserver<BaseResponse<Any>>(this) {
            override fun onSuccess(response: BaseResponse<Any>) {
                showToast(this@UserInfoActivity, "修改成功")
                getUserInfo()
                dismissLoading(null)
            }

            override fun onServiceError(response: BaseResponse<Any>) {
                showToast(this@UserInfoActivity, response.msg)
                dismissLoading(null)
            }

            override fun onNetError(e: Throwable) {
                dismissLoading(null)
                ExceptionHandle.handleException(e)
            }
        })
    }

    @SingleClick
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.cancellation_lay -> {
                var dialog = CancellationDialog(this)
                dialog.show()
                windowSet(this, dialog)
            }

            R.id.logout_lay -> {
                var dialog = LogOutDialog(this@UserInfoActivity)
                dialog.show()
            }

            R.id.nick_name_lay -> {
                // Causes onResume to refetch, so the edited nickname shows on return.
                isResume = true
                val bundle: Bundle = Bundle()
                // UserNickNameActivity reads this "name" extra to prefill its input.
                bundle.putString("name", userInfo.nickname)
                startActivity(Intent(this, UserNickNameActivity::class.java)
                    .putExtras(bundle)
                )
            }

            R.id.phone_lay -> {
                // Same refresh-on-return as the nickname branch.
                isResume = true
                val bundle: Bundle = Bundle()
                bundle.putString("mobile", userInfo.mobile)
                startActivity(Intent(this, RepairPhoneActivity::class.java)
                    .putExtras(bundle))
            }

            R.id.user_img_lay -> {
                // The picker is launched with request code RESULT_CODE_1, which onActivityResult
                // matches to begin cropping. The subscription is handed to addSubscribe.
                val disposable: Disposable = RxPermissions(this).request(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA
                ).subscribe { grant: Boolean? ->
                    PictureSelectUtils.SelectSystemPhoto(this, Constants.RESULT_CODE_1, 1)
                }
                addSubscribe(disposable)
            }
        }
    }

    /**
     * Shows loading and wraps the cropped file as an image/jpeg multipart part named "file". On
     * success, loading is left up and the returned URL is passed to profile, which dismisses it.
     * On failure, loading is dismissed here.
     */
    private fun updateHeadImg(paths: String) {
        showLoading()
        val imageFile = File(paths)
        val requestBody = RequestBody.create(MediaType.parse("image/jpeg"), imageFile)
        val file = MultipartBody.Part.createFormData("file", imageFile.name, requestBody)
        ApiServerResponse.getInstence().upload(file, object : RetrofitObserver<BaseResponse<CommonEntity>>(this) {
            override fun onSuccess(response: BaseResponse<CommonEntity>) {
                profile(response.data.url!!)
            }

            override fun onServiceError(response: BaseResponse<CommonEntity>) {
                showToast(this@UserInfoActivity, response.msg)
                dismissLoading(null)
            }

            override fun onNetError(e: Throwable) {
                dismissLoading(null)
                ExceptionHandle.handleException(e)
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // The flag is consumed before reloading, so a later resume without an editor trip does not
        // fetch again.
        if (isResume) {
            isResume = false
            initData()
        }
    }

    /**
     * Handles both stages of an avatar change. A picker result starts the circular crop, and the
     * crop result starts the upload.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == Constants.RESULT_CODE_1) {
            try {
                // Only the first selected Uri is cropped. Any exception is printed and swallowed,
                // so the avatar stays unchanged.
                if (Matisse.obtainPathResult(data) != null) {
                    pathResult = Matisse.obtainResult(data)
                    PictureCropUtils.cropCirclePicture(this, pathResult[0])
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else if (requestCode == UCrop.REQUEST_CROP) {
            // The cropped file's local path is uploaded. Exceptions, such as a missing output, are
            // printed and swallowed.
            try {
                if (data != null) {
                    var output: Uri? = null
                    output = UCrop.getOutput(data)
                    val path = output!!.path
                    updateHeadImg(path)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Assigned only in the picker branch of onActivityResult, immediately before it is read.
     */
    private lateinit var pathResult: List<Uri>
}
