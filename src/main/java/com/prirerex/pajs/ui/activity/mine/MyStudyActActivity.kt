/*
 * Shows the user's collected activity entries as a paged list, with pull-to-refresh, load-more and
 * an edit mode for removing several entries at once. The same baseList object is handed to the
 * adapter and filled by loadData. Each load sends CURRENT_PAGE and either replaces the list on
 * page 1 or appends to it on later pages. start() resets to page 1 and reloads, and it runs on
 * every onResume and after each successful removal. In edit mode, entries are marked through their
 * choose flag. The chosen ids are joined and sent by delCollection, and isDel tells the following
 * reload to leave edit mode.
 */
package com.prirerex.pajs.ui.activity.mine

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.classic.common.MultipleStatusView
import com.prirerex.pajs.R
import com.prirerex.pajs.base.BaseActivity
import com.prirerex.pajs.bean.ActivityCollectListEntity
import com.prirerex.pajs.net.ApiServerResponse
import com.prirerex.pajs.net.BaseResponse
import com.prirerex.pajs.net.RetrofitObserver
import com.prirerex.pajs.net.exception.ExceptionHandle
import com.prirerex.pajs.showToast
import com.prirerex.pajs.ui.activity.H5UrlActivity
import com.prirerex.pajs.ui.adapter.mine.MyStudyActAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zj.singclick.SingleClick

class MyStudyActActivity : BaseActivity(), View.OnClickListener {
    private var rightBt: Button? = null
    /**
     * Decides whether the next select-all click clears or sets every entry's choose flag; only the
     * select-all handler changes it.
     */
    private var isAllChoose: Boolean = false
    /**
     * True while the adapter is in edit status; in that state a row tap toggles selection instead
     * of opening the detail page.
     */
    private var isEdit: Boolean = false
    /**
     * Set after a successful removal so that the next successful non-empty load switches off edit
     * mode; the empty-first-page path in loadData also clears it.
     */
    private var isDel: Boolean = false
    //数据
    private var baseList: ArrayList<ActivityCollectListEntity.DataBean> = arrayListOf()
    //适配器
    private val mAdapter: MyStudyActAdapter by lazy { MyStudyActAdapter(baseList) }
    override fun initData() {

    }

    /**
     * Wires the top bar, the refresh and load-more listeners, the list with its adapter and the
     * two bottom controls; the list itself is filled later by start and loadData.
     */
    override fun initView() {

        mTopBar.setTitle("党员活动室")
        mTopBar.addLeftBackImageButton().setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                finish()
            }

        })
        // The label reads "编辑" outside edit mode and "完成" inside it; loadData resets it to "编辑"
        // whenever it leaves edit mode.
        rightBt = mTopBar.addRightTextButton("编辑", R.id.right)
        rightBt!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // With an empty list the button does nothing, so edit mode cannot be entered when
                // there is nothing to select.
                if (baseList.size > 0) {
                    if (!isEdit) {
                        mAdapter.setEditStatus(true)
                        isEdit = true
                        rightBt!!.text = "完成"
                        findViewById<LinearLayout>(R.id.btm_lay).visibility = View.VISIBLE
                    } else {
                        mAdapter.setEditStatus(false)
                        isEdit = false
                        rightBt!!.text = "编辑"
                        findViewById<LinearLayout>(R.id.btm_lay).visibility = View.GONE
                    }
                    // Rebinds every row so each one picks up the new edit status from the adapter.
                    mAdapter.notifyDataSetChanged()
                }
            }

        })
        //初始化状态布局
        mLayoutStatusView = findViewById<MultipleStatusView>(R.id.multipleStatusView)
        //刷新加载控件设置
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            // A refresh starts again from page 1, and onSuccess clears baseList before adding that
            // page.
            CURRENT_PAGE = 1
            loadData()
        }
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener {
            // The page number goes up before the request, and loadData reads CURRENT_PAGE when it
            // builds the request; a failed load steps it back.
            ++CURRENT_PAGE
            loadData()
        }

        val mRecycler = findViewById<RecyclerView>(R.id.recycler)
        //设置固定大小
        mRecycler.setHasFixedSize(true)
        //不需要嵌套滚动
        mRecycler.setNestedScrollingEnabled(false)
        mRecycler.layoutManager = LinearLayoutManager(mRecycler.context)
        mRecycler.addItemDecoration(
            DividerItemDecoration(
                mRecycler.context,
                DividerItemDecoration.VERTICAL
            )
        )
        mRecycler.adapter = mAdapter
        //点击事件监听
        mAdapter.setOnItemClickListener { adapter, view, position ->
            var bean = adapter.getItem(position) as ActivityCollectListEntity.DataBean
            // Outside edit mode, tapping a row opens H5UrlActivity with title "详情", type 4 and the
            // entry's member id; member must be non-null, or the !! throws.
            if (isEdit) {
                bean.choose = !bean.choose
                mAdapter.notifyItemChanged(position)
            } else {
                val bundle = Bundle()
                bundle.putString("title", "详情")
                //内容分类
                bundle.putInt("type", 4)
                //内容ID
                bundle.putInt("id", bean.member!!.id)
                startActivity(
                    Intent(
                        baseContext,
                        H5UrlActivity::class.java
                    ).putExtras(bundle)
                )

            }
        }
        // Registering the checkbox id routes taps on it to the child click listener below instead
        // of the row click listener.
        mAdapter.addChildClickViewIds(R.id.checkbox)
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            var bean = adapter.getItem(position) as ActivityCollectListEntity.DataBean
            when (view.id) {
                R.id.checkbox -> {
                    // This toggles the flag whether or not edit mode is on, and redraws only this
                    // row.
                    bean.choose = !bean.choose
                    mAdapter.notifyItemChanged(position)
                }
            }
        }
        findViewById<CheckBox>(R.id.hide_radius_none).setOnClickListener(this)
        findViewById<TextView>(R.id.exchange).setOnClickListener(this)
    }

    override fun layoutId(): Int {
        return R.layout.activity_my_collection
    }

    /**
     * Used for the first load, on every resume and after a removal; each call restarts paging from
     * page 1.
     */
    override fun start() {
        CURRENT_PAGE = 1
        loadData()
    }

    @SingleClick
    override fun onClick(v: View) {
        when (v.id) {
            R.id.hide_radius_none -> {
                if (baseList.size > 0) {
                    // The handler alternates between the two cases: with three entries, the first
                    // click marks all three and the second click clears all three.
                    if (isAllChoose) {
                        isAllChoose = false
                        for (index in 0 until baseList.size) {
                            baseList[index].choose = false
                        }
                        mAdapter.notifyDataSetChanged()
                    } else {
                        isAllChoose = true
                        for (index in 0 until baseList.size) {
                            baseList[index].choose = true
                        }
                        mAdapter.notifyDataSetChanged()
                    }
                }
            }
            R.id.exchange -> {
                if (baseList.size > 0) {
                    // Each chosen entry adds a leading comma and its id, so chosen ids 5 and 9
                    // give ",5,9", and substring(1) then makes it "5,9".
                    var ids = ""
                    for (index in 0 until baseList.size) {
                        if (baseList[index].choose) {
                            ids += "," + baseList[index].id
                        }
                    }
                    // If ids is still empty, nothing was chosen and no request is sent.
                    if ("" != ids) {
                        ids = ids.substring(1)
                        delCollection(ids)
                    }
                }
            }
        }
    }

    /**
     * Sends the comma-joined ids under the key "ids". On success it sets isDel and calls start(),
     * so the page 1 reload drops the removed entries and leaves edit mode.
     */
    private fun delCollection(ids: String) {
        var map = HashMap<String, Any>()
        map["ids"] = ids
        ApiServerResponse.getInstence()
            .delActivityCollect(map, object : RetrofitObserver<BaseResponse<Any>>(this) {
                override fun onSuccess(response: BaseResponse<Any>) {
                    showToast(this@MyStudyActActivity, "取消收藏成功")
                    isDel = true
                    start()
                }

                override fun onServiceError(response: BaseResponse<Any>) {
                    showToast(this@MyStudyActActivity, response.msg)
                }

                override fun onNetError(e: Throwable) {
                    ExceptionHandle.handleException(e)
                }
            })
    }


    /**
     * 加载数据
     */
    private fun loadData() {
        showLoading()
        var map = HashMap<String, Any>()
        // The request sends only the current page number; CURRENT_PAGE has already been moved by
        // whoever called this method.
        map["page"] = CURRENT_PAGE
        ApiServerResponse.getInstence().getActivityCollectList(map,
            object : RetrofitObserver<BaseResponse<ActivityCollectListEntity>>(this) {
                override fun onSuccess(response: BaseResponse<ActivityCollectListEntity>) {
                    dismissLoading(findViewById<SmartRefreshLayout>(R.id.refreshLayout))
                    //隐藏占位图
                    with(mAdapter) {
                        // An empty first page shows the empty placeholder, empties the list and
                        // leaves edit mode, and returns here, so the no-more-data state is left as
                        // it was.
                        if (response.data.data.isNullOrEmpty() && CURRENT_PAGE <= 1) {
                            findViewById<MultipleStatusView>(R.id.multipleStatusView)?.showEmpty()
                            baseList.clear()
                            setList(baseList)
                            setEditStatus(false)
                            isDel = false
                            isEdit = false
                            rightBt!!.text = "编辑"
                            findViewById<LinearLayout>(R.id.btm_lay).visibility = View.GONE
                            return
                        } else {
                            findViewById<MultipleStatusView>(R.id.multipleStatusView)?.showContent()
                        }

                        // On page 3 of a last_page of 3, load-more is closed with no more data; on
                        // page 2 of 3, setNoMoreData(false) opens it again after an earlier
                        // refresh had closed it.
                        if (CURRENT_PAGE >= response.data.last_page) {
                            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()
                        } else {
                            findViewById<SmartRefreshLayout>(R.id.refreshLayout).setNoMoreData(false)
                        }
                        // Page 1 replaces the list, and any later page is appended to what is
                        // already shown.
                        if (CURRENT_PAGE == 1) {
                            baseList.clear()
                        }
                        // This runs only on a non-empty result, or on a later page; an empty first
                        // page takes the earlier branch instead.
                        if (isDel) {
                            setEditStatus(false)
                            isDel = false
                            isEdit = false
                            rightBt!!.text = "编辑"
                            findViewById<LinearLayout>(R.id.btm_lay).visibility = View.GONE
                        }
                        // orEmpty covers a null data list on pages after the first, which gets
                        // past the empty check above.
                        baseList.addAll(response.data.data.orEmpty())
                        setList(baseList)
                    }
                }

                override fun onServiceError(response: BaseResponse<ActivityCollectListEntity>) {
                    dismissLoading(findViewById<SmartRefreshLayout>(R.id.refreshLayout))
                    // Steps the page back after a failed load-more, so if page 3 fails the next
                    // load-more asks for page 3 again; it never goes below 1.
                    if (CURRENT_PAGE > 1) CURRENT_PAGE--
                    //显示错误信息
                    findViewById<MultipleStatusView>(R.id.multipleStatusView)?.showError()
                }

                override fun onNetError(e: Throwable) {
                    dismissLoading(findViewById<SmartRefreshLayout>(R.id.refreshLayout))
                    if (CURRENT_PAGE > 1) CURRENT_PAGE--
                    ExceptionHandle.handleException(e)
                    //显示错误信息
                    findViewById<MultipleStatusView>(R.id.multipleStatusView)?.showError()
                }
            })
    }

    /**
     * Reloads from page 1 each time the screen returns to the foreground, for example after the
     * detail page opened from a row.
     */
    override fun onResume() {
        super.onResume()
        start()
    }
}
