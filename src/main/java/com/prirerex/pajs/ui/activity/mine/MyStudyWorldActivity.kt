/*
 * Shows a paged list of saved learning items and lets the user tick items in an edit mode and send
 * their ids in one delete request. initView wires the top bar button, the refresh and load-more
 * listeners, the list adapter and the two bottom bar buttons. start and onResume both reset
 * CURRENT_PAGE to 1 and call loadData, which fills baseList and hands it to the adapter. After a
 * successful delete, delCollection sets isDel and reloads, and the reload then leaves edit mode.
 * isEdit, isAllChoose, isDel and CURRENT_PAGE are shared by all these callbacks, and each item's
 * choose flag holds its selection.
 */
package com.prirerex.pajs.ui.activity.mine

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.prirerex.pajs.R
import com.prirerex.pajs.base.BaseActivity
import com.prirerex.pajs.bean.LearnCollectListEntity
import com.prirerex.pajs.net.ApiServerResponse
import com.prirerex.pajs.net.BaseResponse
import com.prirerex.pajs.net.RetrofitObserver
import com.prirerex.pajs.net.exception.ExceptionHandle
import com.prirerex.pajs.showToast
import com.prirerex.pajs.ui.activity.H5UrlActivity
import com.prirerex.pajs.ui.adapter.mine.MyStudyWorldAdapter
import com.zj.singclick.SingleClick
import kotlinx.android.synthetic.main.activity_my_collection.*

class MyStudyWorldActivity :BaseActivity() , View.OnClickListener{

    override fun layoutId(): Int {
        return R.layout.activity_my_collection
    }

    override fun initData() {
    }
    // Set in initView and dereferenced with !! in loadData's success callback, so a load must not
    // complete before initView has run.
    private var rightBt: Button? = null
    private var isEdit = false
    // Records whether the last select-all press chose every item, so the next press clears them
    // all instead.
    private var isAllChoose = false
    // Set only after a successful delete, so the next successful load turns edit mode off and then
    // clears this flag.
    private var isDel = false
    // The one list the adapter is built with and later passed to setList, and every item's choose
    // flag lives here.
    private  var baseList: ArrayList<LearnCollectListEntity.DataBean> = ArrayList()

    // Built lazily, on its first use in initView, from the same baseList instance.
    private val mAdapter: MyStudyWorldAdapter by lazy { MyStudyWorldAdapter(baseList) }

    @SingleClick
    override fun onClick(v: View) {
        // hide_radius_none toggles select-all and exchange deletes the chosen items, and both do
        // nothing while the list is empty.
        when(v.id){
            R.id.hide_radius_none ->{
                if(baseList.size>0) {
                    if (isAllChoose) {
                        isAllChoose = false
                        for (i in 0 until baseList.size) {
                            baseList[i].choose = false
                        }
                        mAdapter.notifyDataSetChanged()
                    } else {
                        isAllChoose = true
                        for (i in 0 until baseList.size) {
                            baseList[i].choose = true
                        }
                        mAdapter.notifyDataSetChanged()
                    }
                }
            }
            R.id.exchange ->{
                //删除
                if(baseList.size>0){
                    // Chosen ids 3 and 7 give ",3,7", and substring(1) drops the leading comma to
                    // send "3,7". If nothing is chosen the string stays empty and no request is
                    // made.
                    var idStr = ""
                    for(i in 0 until  baseList.size){
                        if(baseList[i].choose){
                            idStr +=","+ baseList[i].id
                        }
                    }
                    if(""!=idStr){
                        idStr =  idStr.substring(1)
                        delCollection(idStr)
                    }
                }

            }
        }
    }


    override fun initView() {
        mTopBar.setTitle("学习天地")
        mTopBar.addLeftBackImageButton().setOnClickListener {
            finish()
        }
        rightBt = mTopBar.addRightTextButton("编辑", R.id.right)
        // Does nothing on an empty list. Otherwise it flips edit mode on the adapter, the button
        // label and the btm_lay bar together, then redraws every row so checkboxes show or hide.
        rightBt!!.setOnClickListener {
            if(baseList.size>0) {
                if(!isEdit){
                    mAdapter.setEditStatus(true)
                    isEdit = true
                    rightBt!!.text="完成"
                    findViewById<LinearLayout>(R.id.btm_lay).visibility=View.VISIBLE
                }else{
                    mAdapter.setEditStatus(false)
                    isEdit= false
                    rightBt!!.text="编辑"
                    findViewById<LinearLayout>(R.id.btm_lay).visibility=View.GONE
                }
                mAdapter.notifyDataSetChanged()
            }
        }
        mLayoutStatusView = multipleStatusView
        refreshLayout.setOnRefreshListener {
            // Page 1 makes loadData clear baseList before adding, so a pull-to-refresh replaces
            // the list instead of appending to it.
            CURRENT_PAGE = 1
            loadData()
        }
        refreshLayout.setOnLoadMoreListener {
            // The page number is incremented before the request and rolled back if the request
            // fails.
            CURRENT_PAGE++
            loadData()
        }
        val recyclerView = recycler
        recyclerView.setHasFixedSize(true)
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.addItemDecoration( DividerItemDecoration(recyclerView.context, LinearLayoutManager.VERTICAL))
        recyclerView.adapter = mAdapter
        // In edit mode a row tap flips that item's choose flag. Otherwise it opens H5UrlActivity
        // with a title, type 2 and the member id, and member!! throws if member is null.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val model =adapter.getItem(position) as LearnCollectListEntity.DataBean
            if(isEdit){
                model.choose=!model.choose
                mAdapter.notifyItemChanged(position)
            }else {
                val bundle = Bundle()
                bundle.putString("title", "详情")
                bundle.putInt("type", 2 )
                bundle.putInt("id", model.member!!.id)
                startActivity(Intent(baseContext, H5UrlActivity::class.java).putExtras(bundle))
            }
        }
        // Taps on the checkbox go to the child listener below, which flips choose whether or not
        // edit mode is on.
        mAdapter.addChildClickViewIds(R.id.checkbox)
        mAdapter.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val model =adapter.getItem(position) as LearnCollectListEntity.DataBean
                when (view.id) {
                    R.id.checkbox -> {
                        model.choose = !model.choose
                        mAdapter.notifyItemChanged(position)
                    }

                }
            }
        })
        hide_radius_none.setOnClickListener(this)
        exchange.setOnClickListener(this)
    }

    override fun start() {
        // Also called after a successful delete, so the list is reloaded from page 1 rather than
        // patched locally.
        CURRENT_PAGE = 1
        loadData()
    }

    private fun delCollection(ids:String){
        val params: MutableMap<String, Any?> = HashMap()
        params["ids"] = ids
        // On success isDel is set before start(), so the reload exits edit mode. On either error
        // the selection and edit mode stay as they were.
        ApiServerResponse.getInstence().delLearnCollect(params, object :RetrofitObserver<BaseResponse<Any?>> (this) {

            override fun onSuccess(response: BaseResponse<Any?>) {
                this@MyStudyWorldActivity.showToast("取消收藏成功")
                isDel = true
                start()
            }

            override fun onServiceError(response: BaseResponse<Any?>) {
                this@MyStudyWorldActivity.showToast(response.msg)
            }

            override fun onNetError(e: Throwable) {
               ExceptionHandle.handleException(e)
            }

        })
    }
    private fun loadData() {
        showLoading()
        val params: MutableMap<String, Any?> = HashMap()
        // The page sent is whatever CURRENT_PAGE holds when the request starts, after the
        // listeners have already changed it.
        params["page"] = CURRENT_PAGE
        ApiServerResponse.getInstence().getLearnCollectList(params, object : RetrofitObserver<BaseResponse<LearnCollectListEntity>>(this) {
                override fun onSuccess(response: BaseResponse<LearnCollectListEntity>) {
                    // Every callback dismisses loading first, so the refresh and load-more
                    // indicators stop whatever the outcome.
                    dismissLoading(refreshLayout)
                    mAdapter.run {
                        // An empty result on the first page shows the empty view, empties the list
                        // and leaves edit mode, and returns before the no-more-data state is set.
                        // An empty later page still falls through and appends nothing.
                        if (response.data.data.isNullOrEmpty()) {
                            if (CURRENT_PAGE <= 1) {
                                multipleStatusView?.showEmpty()
                                baseList.clear()
                                setList(baseList)
                                setEditStatus(false)
                                isDel = false
                                isEdit = false
                                rightBt!!.text = "编辑"
                                findViewById<LinearLayout>(R.id.btm_lay).visibility = View.GONE
                                return
                            }
                        }

                        multipleStatusView?.showContent()

                        // With last_page 3, loading page 3 turns load-more off, and a reload of
                        // page 1 or 2 turns it back on through setNoMoreData(false).
                        if (CURRENT_PAGE >= response.data.last_page) {
                            refreshLayout.finishLoadMoreWithNoMoreData()
                        } else {
                            refreshLayout.setNoMoreData(false)
                        }

                        // Page 1 replaces the list and later pages append to it.
                        if (CURRENT_PAGE == 1) {
                            baseList.clear()
                        }

                        // Edit mode is left before the new items are added, so rows redraw without
                        // checkboxes when setList runs.
                        if (isDel) {
                            setEditStatus(false)
                            isDel = false
                            isEdit = false
                            rightBt!!.text = "编辑"
                            findViewById<LinearLayout>(R.id.btm_lay).visibility = View.GONE
                        }
                        baseList.addAll(response.data.data.orEmpty())
                        setList(baseList)
                    }
                }

                override fun onServiceError(response: BaseResponse<LearnCollectListEntity>) {
                    dismissLoading(refreshLayout)
                    // Stays at least 1, so a failed first page is retried as page 1.
                    if (CURRENT_PAGE > 1) CURRENT_PAGE--
                    multipleStatusView?.showError()
                }

                override fun onNetError(e: Throwable) {
                    dismissLoading(refreshLayout)
                    if (CURRENT_PAGE > 1) CURRENT_PAGE--
                    ExceptionHandle.handleException(e)
                    multipleStatusView?.showError()
                }
            })
    }


    // Reloads page 1 every time the screen comes back to the foreground, for example on returning
    // from the detail page.
    override fun onResume() {
        super.onResume()
        CURRENT_PAGE = 1
        loadData()
    }
}
