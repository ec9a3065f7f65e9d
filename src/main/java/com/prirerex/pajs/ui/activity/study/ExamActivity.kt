/*
 * Shows a test paper as a horizontal list of questions and submits the answer to each question
 * before moving on. initView reads the bank id from the intent extras and wires the previous and
 * next buttons. start then calls initData, which loads the paper and fills baseList, the list the
 * adapter shares, along with the question count. Each "next" press posts the chosen options
 * through addAnswer, and the list advances and the "n/total" counter in the top bar updates only
 * after the server accepts the answer. After the last question, finishTask fetches the result and
 * passes it to ExamCommitActivity.
 */
package com.prirerex.pajs.ui.activity.study

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.classic.common.MultipleStatusView
import com.prirerex.pajs.R
import com.prirerex.pajs.base.BaseActivity
import com.prirerex.pajs.bean.TaskEntity
import com.prirerex.pajs.bean.TestPaperListEntity
import com.prirerex.pajs.getCommonMap
import com.prirerex.pajs.listSplitStr
import com.prirerex.pajs.net.ApiServerResponse
import com.prirerex.pajs.net.BaseResponse
import com.prirerex.pajs.net.RetrofitObserver
import com.prirerex.pajs.net.exception.ExceptionHandle
import com.prirerex.pajs.setNbOnItemChildClickListener
import com.prirerex.pajs.showToast
import com.prirerex.pajs.ui.adapter.study.ExamAdapter
import com.prirerex.pajs.widget.CustomLinearLayoutManager

class ExamActivity :BaseActivity() {
    /**考试题数*/
    private var examNum=0
    /**问题bankId*/
    private var bankId = 0
    /**
     * The top bar's right text button, used as the progress counter; it is assigned in initView,
     * so the later !! uses rely on initView having run first.
     */
    private var rightButton: Button? = null
    /**
     * Lazy because baseList is declared below; property initializers run in order, so an eager
     * initializer here would read baseList before it is assigned.
     */
    private val mAdapter by lazy { ExamAdapter(false,baseList) }
    /**
     * The same list instance is given to the adapter and refilled in place by initData.
     */
    private var baseList: ArrayList<TestPaperListEntity.ListBean> = ArrayList()
    override fun layoutId(): Int =  R.layout.activity_exam_list

    override fun initView() {
        intent.extras?.let {
            bankId = it.getInt("id", 0)
        }
        mTopBar.addLeftBackImageButton().setOnClickListener { finish() }
        mTopBar.setTitle("考试")
        rightButton = mTopBar.addRightTextButton("",R.id.right )
        val recycleView = findViewById<RecyclerView>(R.id.recycler)
        recycleView.setHasFixedSize(true)
        recycleView.isNestedScrollingEnabled = false
        recycleView.layoutManager = CustomLinearLayoutManager(recycleView.context)
        (recycleView.layoutManager as CustomLinearLayoutManager).setOrientation(LinearLayoutManager.HORIZONTAL)
        recycleView.adapter = mAdapter
        mAdapter.addChildClickViewIds(R.id.tv_last, R.id.tv_next)
        mAdapter.setNbOnItemChildClickListener { adapter, view, position ->
            val model = adapter.getItem(position) as TestPaperListEntity.ListBean
            when (view.id){
                R.id.tv_last -> {
                    // position is the 0-based index of the current question, so the previous
                    // question's 1-based number equals position; on the third question (index 2)
                    // this scrolls to index 1 and shows "2/N".
                    findViewById<RecyclerView>(R.id.recycler).scrollToPosition(position-1)
                    rightButton!!.text = "$position/$examNum"
                }
                R.id.tv_next -> {
                    var answered = false
                    // At least one chosen option counts as answered; this does not require every
                    // option to be chosen.
                    for (i in 0 until model.topic!!.json!!.size) {
                        if (model.topic!!.json!![i].choose) {
                            answered = true
                            break
                        }
                    }
                    if (answered) {
                        // The answered question's number is passed 1-based, one more than its
                        // index.
                        addAnswer(model,position+1)
                    } else {
                        showToast(this@ExamActivity, "请先选择此题答案")
                    }
                }
            }
        }
    }

    override fun start() {
        CURRENT_PAGE = 1
        initData()
    }

    override fun initData() {
        showLoading()

        val hashMap = this.baseContext.getCommonMap()
        hashMap["id"] = bankId
        ApiServerResponse.getInstence().getTestPaperList(hashMap,object : RetrofitObserver<BaseResponse<TestPaperListEntity>>(this){
            override fun onSuccess(response: BaseResponse<TestPaperListEntity>) {
                dismissLoading(null)
                // A non-empty list shows the content and starts the counter at "1/N"; an empty
                // list switches the status view to its empty state.
                if(response.data.list!!.isNotEmpty()){
                    examNum = response.data.list!!.size
                    rightButton!!.text = "1/$examNum"
                    findViewById<MultipleStatusView>(R.id.multipleStatusView)?.showContent()
                    // Cleared before adding, so loading again does not duplicate the questions.
                    baseList.clear()
                    baseList.addAll(response.data.list!!)
                    mAdapter.setList(baseList)
                }else{
                    findViewById<MultipleStatusView>(R.id.multipleStatusView)?.showEmpty()
                }
            }
            override fun onServiceError(response: BaseResponse<TestPaperListEntity>) {
                dismissLoading(null)
                findViewById<MultipleStatusView>(R.id.multipleStatusView)?.showError()
            }

            override fun onNetError(e: Throwable) {
                dismissLoading(null)
                ExceptionHandle.handleException(e)
                findViewById<MultipleStatusView>(R.id.multipleStatusView)?.showError()
            }
        })
    }
    /**
     * 添加答案
     */
    private fun addAnswer(item :TestPaperListEntity.ListBean,pos: Int){
        // Collects the options text of each chosen option in list order; listSplitStr turns them
        // into the single user_answer value.
        val answerArray = arrayListOf<String>()
        for (k in 0 until item.topic!!.json!!.size) {
            if (item.topic!!.json!![k].choose) {
                answerArray.add(item.topic!!.json!![k].options!!)
            }
        }
        val hashMap = this.baseContext.getCommonMap()
        hashMap["topic_id"] = item.topic!!.id
        hashMap["test_bank_id"] = bankId
        hashMap["user_answer"] = listSplitStr(answerArray)
        ApiServerResponse.getInstence().addAnswer(hashMap,object : RetrofitObserver<BaseResponse<Any>>(this){
            override fun onSuccess(response: BaseResponse<Any>) {
                // With N = 5, answering index 4 gives pos 5, which ends the exam; answering index
                // 1 gives pos 2, sets the counter to "3/5" and scrolls to index 2, the next
                // question.
                if (pos == examNum) {
                    finishTask()
                } else {
                    rightButton!!.text = "${pos+1}/$examNum"
                    findViewById<RecyclerView>(R.id.recycler).scrollToPosition(pos)
                }
            }
            // On failure the list does not move, so the same question can be submitted again.
            override fun onServiceError(response: BaseResponse<Any>) {
                showToast(this@ExamActivity, response.msg)
            }

            override fun onNetError(e: Throwable) {
                ExceptionHandle.handleException(e)
            }
        })
    }

    /**
     * 完成任务
     */
    fun finishTask() {
        val hashMap = this.baseContext.getCommonMap()
        hashMap["test_bank_id"] = bankId
        // Only the bank id is sent. The returned TaskEntity goes to the result screen under
        // "taskInfo", and this screen finishes, so back navigation does not return to the exam.
        ApiServerResponse.getInstence().finishTask(hashMap, object : RetrofitObserver<BaseResponse<TaskEntity>>(this) {
            override fun onSuccess(response: BaseResponse<TaskEntity>) {
                val bundle = Bundle()
                bundle.putParcelable("taskInfo", response.data)
                bundle.putInt("test_bank_id", bankId)
                startActivity(Intent(baseContext, ExamCommitActivity::class.java).putExtras(bundle))
                finish()
            }

            override fun onServiceError(response: BaseResponse<TaskEntity>) {
                showToast(this@ExamActivity,response.msg)
            }

            override fun onNetError(e: Throwable) {
                ExceptionHandle.handleException(e)
            }
        })
    }
}
