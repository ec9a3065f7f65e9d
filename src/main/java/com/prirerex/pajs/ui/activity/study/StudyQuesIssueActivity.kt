/*
 * Lets the user enter a question title and body, attach up to six images, and post the question.
 * Picked image paths collect in pathResult, which is redrawn as a grid of thumbnail tiles with
 * delete buttons and an add tile. On commit, any images are uploaded first in one multipart
 * request, and the returned URL is then sent with the question. With no images, the question is
 * posted directly. Success closes the screen, while failures show a toast or go to the exception
 * handler.
 */
package com.prirerex.pajs.ui.activity.study

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import com.blankj.utilcode.util.StringUtils
import com.bumptech.glide.Glide
import com.prirerex.pajs.Constants
import com.prirerex.pajs.R
import com.prirerex.pajs.base.BaseActivity
import com.prirerex.pajs.bean.ImageEntity
import com.prirerex.pajs.net.ApiServerResponse
import com.prirerex.pajs.net.BaseResponse
import com.prirerex.pajs.net.RetrofitObserver
import com.prirerex.pajs.net.exception.ExceptionHandle
import com.prirerex.pajs.utils.picture.PictureSelectUtils
import com.prirerex.pajs.commonMap
import com.prirerex.pajs.showToast
import com.tbruyelle.rxpermissions2.RxPermissions
import com.zhihu.matisse.Matisse
import com.zj.singclick.SingleClick
import kotlinx.android.synthetic.main.activity_study_ques_issue.*

import java.io.File
import java.util.ArrayList
import java.util.HashMap

import okhttp3.MediaType
import okhttp3.RequestBody

//学习问答问题发布
class StudyQuesIssueActivity : BaseActivity(), View.OnClickListener {

    /**
     * Paths of the picked images in display order, shared by the grid builder, the picker result
     * handler and the commit click.
     */
    private val pathResult = ArrayList<String>()

    @SingleClick
    override fun onClick(v: View) {
        when (v.id) {
            // An empty list skips the upload and posts with an empty string, so addProblem leaves
            // out the images field; otherwise the upload's returned URL is passed on to
            // addProblem.
            R.id.commit -> if (checkInfo()) if (pathResult.size == 0) addProblem("") else uploadArr(pathResult)
        }
    }
    override fun layoutId(): Int {
        return R.layout.activity_study_ques_issue
    }

    override fun start() {
    }

    override fun initView() {
        mTopBar.setTitle("发布")
        mTopBar.addLeftBackImageButton().setOnClickListener { finish() }
        mLayoutStatusView = multipleStatusView
        commit.setOnClickListener(this)
        // Passing null leaves imageCount at 0, so the grid starts with only the add tile.
        loadSystemImg(null)
    }

    override fun initData() {
    }

    /**
     * Checks the title before the content, and stops at the first one that is empty or whitespace
     * only.
     */
    private fun checkInfo(): Boolean {
        if (StringUtils.isTrimEmpty(content.getText().toString())) {
            showToast(this, "请输入问题名称")
            return false
        }
        if (StringUtils.isTrimEmpty(content2.getText().toString())) {
            showToast(this, "请输入问题内容")
            return false
        }
        return true
    }

    private fun loadSystemImg(pathResult: ArrayList<String>?) {
        var imageCount = 0
        // Every call clears the grid and rebuilds all tiles from the list, so it can follow any
        // change to the list.
        if (img_flexbox.childCount > 0) {
            img_flexbox.removeAllViews()
        }
        imageCount += if (pathResult != null) {
            for ((position, path) in pathResult.withIndex()) {
                val view = LayoutInflater.from(this@StudyQuesIssueActivity).inflate(R.layout.common_choose_img_item_2, null)
                val image: ImageView = view.findViewById(R.id.img)
                val delete: ImageView = view.findViewById(R.id.del)
                Glide.with(this).load(path).into(image)
                delete.setOnClickListener {
                    // position is fixed when the view is built, so the whole grid is rebuilt after
                    // each removal to keep the remaining positions in step with the list.
                    pathResult.removeAt(position)
                    loadSystemImg(pathResult)
                }
                img_flexbox.addView(view)
            }
            pathResult.size
        } else {
            0
        }
        val add = LayoutInflater.from(this@StudyQuesIssueActivity).inflate(R.layout.common_choose_img_add, null)
        // The add tile is left out only when exactly six images are shown; for example, with four
        // images it stays, and the picker is limited to 6 - 4 = 2 more.
        if (imageCount != 6) {
            val addImg = add.findViewById<RelativeLayout>(R.id.choose_img)
            img_flexbox.addView(add)
            addImg.setOnClickListener {
                // The picker opens from the permission request's callback, and addSubscribe
                // registers the subscription.
                val disposable = RxPermissions(this@StudyQuesIssueActivity).request(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA).subscribe {
                    var realCount = 6
                    if (pathResult != null) {
                        realCount = 6 - pathResult.size
                    }
                    PictureSelectUtils.SelectSystemPhoto(this@StudyQuesIssueActivity, Constants.RESULT_CODE_1, realCount)
                }
                addSubscribe(disposable)
            }
        }
    }

    private fun uploadArr(paths: List<String>) {
        val params = HashMap<String, RequestBody>()
        for (i in paths.indices) {
            val file = File(paths[i])
            // The key carries a filename into the multipart part header, prefixed with the index
            // so that files with the same name stay distinct; for example, index 1 and photo.jpg
            // give "1_photo.jpg".
            val key = "files[]\"; filename=\"$i" + "_" + file.name
            val requestBody = RequestBody.create(MediaType.parse("image/jpeg"), file)
            params[key] = requestBody
        }
        // The loading indicator is dismissed in each callback below and again in addProblem's
        // callbacks.
        showLoading()
        ApiServerResponse.getInstence().uploadArr(params, object : RetrofitObserver<BaseResponse<ImageEntity>>(this) {
            override fun onSuccess(response: BaseResponse<ImageEntity>) {
                dismissLoading(null)
                // Only the single url in the response is passed on as the images value.
                addProblem(response.data.url!!)
            }

            override fun onServiceError(response: BaseResponse<ImageEntity>) {
                showToast(this@StudyQuesIssueActivity, response.msg)
                dismissLoading(null)
            }

            override fun onNetError(e: Throwable) {
                dismissLoading(null)
                ExceptionHandle.handleException(e)
            }
        })
    }

    private fun addProblem(img: String) {
        val params = baseContext.commonMap
        params.put("name", content.getText().toString())
        params.put("content", content2.getText().toString())
        // An empty string means nothing was uploaded, so images is sent only when a URL exists.
        if ("" != img) {
            params.put("images", img)
        }
        ApiServerResponse.getInstence().addProblem(params, object : RetrofitObserver<BaseResponse<Any>>(this) {
            override fun onSuccess(response: BaseResponse<Any>) {
                dismissLoading(null)
                showToast(this@StudyQuesIssueActivity, "发布成功")
                finish()
            }

            override fun onServiceError(response: BaseResponse<Any>) {
                dismissLoading(null)
                showToast(this@StudyQuesIssueActivity, response.msg)
            }

            override fun onNetError(e: Throwable) {
                dismissLoading(null)
                ExceptionHandle.handleException(e)
            }
        })
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // New picks are appended to the earlier ones rather than replacing them, and the grid is
        // rebuilt with all of them.
        if (requestCode == Constants.RESULT_CODE_1) {
            try {
                if (Matisse.obtainPathResult(data) != null) {
                    val obtainPathResult = Matisse.obtainPathResult(data)
                    pathResult.addAll(obtainPathResult)
                    loadSystemImg(pathResult)
                }
            } catch (e: Exception) {
                // Any exception while reading the picker result is only printed, and the user sees
                // no message.
                e.printStackTrace()
            }

        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
