/*
 * Loads the questions of one test bank from the error-task endpoint and shows them one per page in
 * a horizontal list, with a "current/total" counter in the top bar's right button. initView reads
 * the bank id from the launching intent and wires the previous and next buttons inside each item.
 * start resets the page and calls initData, which refills baseList and the adapter and switches
 * the status view between content, empty and error. The counter text and the next-button bound
 * both depend on examNum, which only a non-empty load sets.
 */
package com.prirerex.pajs.ui.activity.study

import android.widget.Button
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.classic.common.MultipleStatusView
import com.prirerex.pajs.R
import com.prirerex.pajs.base.BaseActivity
import com.prirerex.pajs.bean.TestPaperListEntity
import com.prirerex.pajs.getCommonMap
import com.prirerex.pajs.net.ApiServerResponse
import com.prirerex.pajs.net.BaseResponse
import com.prirerex.pajs.net.RetrofitObserver
import com.prirerex.pajs.net.exception.ExceptionHandle
import com.prirerex.pajs.ui.adapter.study.ExamAdapter
import com.prirerex.pajs.widget.CustomLinearLayoutManager

class ExamErrorActivity : BaseActivity() {

    private var rightButton: Button? = null
    /**
     * Question count from the last non-empty load; it stays 0 until then and is the total shown in
     * the counter.
     */
    private var examNum = 0

    private var baseList = ArrayList<TestPaperListEntity.ListBean>()//试题
    /**
     * Created on first use and backed by the same baseList instance that initData clears and
     * refills.
     */
    private val mAdapter: ExamAdapter by lazy { ExamAdapter(true,baseList) }//试题

    private var testBankId = 0

    override fun layoutId(): Int {
        return R.layout.activity_exam_list
    }

    override fun initView() {
        intent.extras?.let {
            // If the extras or the key are missing, the id stays 0, and that 0 is still sent as
            // test_bank_id.
            testBankId = it.getInt("id", 0)
        }
        mTopBar.addLeftBackImageButton().setOnClickListener { finish() }
        mTopBar.setTitle("考试")
        // The button starts with empty text and gets "1/N" only once questions arrive.
        rightButton = mTopBar.addRightTextButton("", R.id.right)

        val mRecyclerView = findViewById<RecyclerView>(R.id.recycler)
        mRecyclerView.setHasFixedSize(true)
        mRecyclerView.isNestedScrollingEnabled = false
        mRecyclerView.layoutManager = CustomLinearLayoutManager(mRecyclerView.context)
        (mRecyclerView.layoutManager as CustomLinearLayoutManager).orientation = LinearLayoutManager.HORIZONTAL
        mRecyclerView.adapter = mAdapter
        // Item children must be registered here before the child click listener below receives
        // their taps.
        mAdapter.addChildClickViewIds(R.id.tv_last, R.id.tv_next)
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as TestPaperListEntity.ListBean
            when (view.id) {
                R.id.tv_last -> {
                    findViewById<RecyclerView>(R.id.recycler).scrollToPosition(position - 1)
                    // Moving back from index p lands on index p-1, whose 1-based number is p, so
                    // from index 2 the counter reads "2/N".
                    rightButton!!.text = "$position/$examNum"
                }
                R.id.tv_next -> {
                    // Index p is shown as number p+1, so the next question is number p+2. With 5
                    // questions, index 3 scrolls to 4 and shows "5/5", while at index 4 the check
                    // 5 < 5 fails and the screen closes.
                    if (position + 1 < examNum) {
                        rightButton!!.text = "${position + 2}/$examNum"
                        findViewById<RecyclerView>(R.id.recycler).scrollToPosition(position + 1)
                    } else {
                        finish()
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
        val params: MutableMap<String, Any> = getCommonMap(baseContext)
        params["test_bank_id"] = testBankId
        ApiServerResponse.getInstence().getErrorTask(params, object : RetrofitObserver<BaseResponse<TestPaperListEntity>>(this)
        {
            override fun onSuccess(response: BaseResponse<TestPaperListEntity>) {
                dismissLoading(null)
                //页面空布局（判空）
                if(response.data.list!!.isNotEmpty()) {
                    examNum = response.data.list!!.size
                    rightButton!!.text = "1/$examNum"
                    findViewById<MultipleStatusView>(R.id.multipleStatusView)?.showContent()
                    //首次进入，清空数据初始化数据
                    baseList.clear()
                    baseList.addAll(response.data.list!!)
                    mAdapter.setList(baseList)
                }else{
                    findViewById<MultipleStatusView>(R.id.multipleStatusView)?.showEmpty()
                }
            }

            // Both failure paths hide the loading state and show the error view, leaving the old
            // list and counter as they were.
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
}
