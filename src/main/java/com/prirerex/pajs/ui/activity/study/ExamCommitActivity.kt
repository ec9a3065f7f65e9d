/*
 * Shows the score of a submitted exam from the TaskEntity and bank id that ExamActivity's
 * finishTask places in the extras. It offers two exits: the main screen or a review of wrong
 * answers. The values are read once in initView. onClick uses taskInfo.percentage to decide
 * whether the review screen opens.
 */
package com.prirerex.pajs.ui.activity.study

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.TextView
import com.czp.library.ArcProgress
import com.prirerex.pajs.R
import com.prirerex.pajs.base.AppManager
import com.prirerex.pajs.base.BaseActivity
import com.prirerex.pajs.bean.TaskEntity
import com.prirerex.pajs.showToast
import com.prirerex.pajs.ui.activity.MainActivity
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.zj.singclick.SingleClick

/**
 * 交卷结果
 *
 */
class ExamCommitActivity : BaseActivity(), View.OnClickListener {

    /**
     * 试卷id
     */
    private var testBankId: Int = 0
    /**
     * 考试任务
     */
    private var taskInfo : TaskEntity = TaskEntity()

    override fun layoutId(): Int = R.layout.activity_exam_commit

    override fun initView() {
        intent.extras?.let {
            // The keys match those written by ExamActivity; without extras, taskInfo stays a
            // default TaskEntity and the result views are not filled.
            taskInfo = it.getParcelable<Parcelable>("taskInfo") as TaskEntity
            testBankId = it.getInt("test_bank_id",0)
            findViewById<TextView>(R.id.tv_all_point).text = "${taskInfo.point}"
            findViewById<TextView>(R.id.tv_cuo_num).text = "${taskInfo.errorNum}"
            findViewById<TextView>(R.id.tv_zhengque_num).text = "${taskInfo.percentage}%"
            findViewById<TextView>(R.id.tv_point_num).text = "${taskInfo.jifen}"
            // The arc shows the same percentage that is displayed as text above it.
            findViewById<ArcProgress>(R.id.myProgress).setProgress(taskInfo.percentage)
        }
        mBaseLayout.setBackgroundColor(resources.getColor(R.color.color_simple_blue))
        findViewById<View>(R.id.line_view).visibility = View.GONE
        mTopBar.setBackgroundColor(resources.getColor(R.color.color_simple_blue))
        mTopBar.addLeftImageButton( R.mipmap.ic_back_white,R.id.left) .setOnClickListener {
            finish()
        }
        mTopBar.setTitle("交卷").setTextColor(resources.getColor(R.color.color_white))
        findViewById<TextView>(R.id.go_main).setOnClickListener(this)
        findViewById<QMUIRoundButton>(R.id.btn2).setOnClickListener(this)
    }

    override fun start() {
        CURRENT_PAGE = 1
        initData()
    }

    /**
     * Empty because everything shown comes from the intent extras; start still calls it.
     */
    override fun initData() {}

    @SingleClick
    override fun onClick(v: View) {
        when (v.id) {
            R.id.go_main -> {//主页
                // MainActivity is opened with currTabIndex set to 1 in its extras, after
                // AppManager.finishAllActivity is called.
                AppManager.finishAllActivity()
                val bundle = Bundle()
                bundle.putInt("currTabIndex", 1)
                startActivity(
                    Intent(
                        baseContext,
                        MainActivity::class.java
                    ).putExtras(bundle)
                )
            }
            R.id.btn2 -> {//错题回顾
                // The review opens only below 100 percent, passing the bank id under "id"; at
                // exactly 100 there are no wrong answers to review, so a congratulation toast is
                // shown instead.
                if(taskInfo.percentage<100){
                    val bundle = Bundle()
                    bundle.putInt("id", testBankId)
                    startActivity(
                        Intent(
                            baseContext,
                            ExamErrorActivity::class.java
                        ).putExtras(bundle)
                    )
                }else{
                    showToast(this,"恭喜您，全部回答正确！")
                }

            }
        }
    }
}
