/*
 * Shows the user's collected goods as a paged list with pull-to-refresh and load-more, and lets
 * the user enter an edit mode to pick items and remove them from the collection. Pages are fetched
 * by loadData, which uses the shared CURRENT_PAGE counter and fills baseList, the list the adapter
 * is built on. The top bar button switches edit mode and the bottom bar on and off. In edit mode,
 * taps on items and checkboxes flip each item's choose flag; outside it, a tap opens the goods
 * detail screen. The delete action sends the chosen goods ids, and on success it sets isDel and
 * reloads page 1, whose result then leaves edit mode.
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
import com.prirerex.pajs.showToast
import com.prirerex.pajs.base.BaseActivity
import com.prirerex.pajs.bean.CollectListEntity
import com.prirerex.pajs.net.ApiServerResponse
import com.prirerex.pajs.net.BaseResponse
import com.prirerex.pajs.net.RetrofitObserver
import com.prirerex.pajs.net.exception.ExceptionHandle
import com.prirerex.pajs.ui.activity.shop.ShopDetailsActivity
import com.prirerex.pajs.ui.adapter.mine.MyCollectionAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zj.singclick.SingleClick

import java.util.ArrayList
import java.util.HashMap

/**
 * @describe:我的收藏
 */
class MyCollectionActivity : BaseActivity(),
    View.OnClickListener {
    private var rightBt:Button? = null
    /**
     * Decides what an item tap does: while true it flips the item's choose flag, while false it
     * opens the detail screen.
     */
    private var isEdit:Boolean = false
    /**
     * Only records what the last select-all click did. Picking single items doesn't change it, so
     * the next select-all click sets or clears every item whatever their current flags are.
     */
    private var isAllChoose:Boolean = false
    /**
     * Set after a successful delete, so the next successful page load leaves edit mode and hides
     * the bottom bar.
     */
    private var isDel:Boolean = false
    private var baseList: ArrayList<CollectListEntity.DataBean> = ArrayList<CollectListEntity.DataBean>()
    private val mAdapter: MyCollectionAdapter by lazy { MyCollectionAdapter(baseList) }
    override fun layoutId(): Int = R.layout.activity_my_collection
    override fun initView() {
        mTopBar.setTitle("收藏")
        mTopBar.addLeftBackImageButton().setOnClickListener {
            finish()
        }
        rightBt = mTopBar.addRightTextButton("编辑", R.id.right).apply {
            setOnClickListener {
                // An empty list ignores the click. Only the first item's edit flag is changed,
                // then the whole list is redrawn, while the button text and the bottom bar follow
                // isEdit.
                if (baseList.size>0){
                    if (!isEdit){
                        baseList[0].edit = true
                        isEdit = true
                        rightBt!!.text = "完成"
                        this@MyCollectionActivity.findViewById<LinearLayout>(R.id.btm_lay).visibility = View.VISIBLE
                    }else{
                        baseList[0].edit = false
                        isEdit = false
                        rightBt!!.text = "编辑"
                        this@MyCollectionActivity.findViewById<LinearLayout>(R.id.btm_lay).visibility = View.GONE
                    }
                    mAdapter.notifyDataSetChanged()
                }
            }
        }

        mLayoutStatusView = findViewById(R.id.multipleStatusView)
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).run {
            setOnRefreshListener {
                CURRENT_PAGE = 1
                loadData()
            }
            setOnLoadMoreListener {
                // The page is raised before the request and lowered again if the request fails.
                ++CURRENT_PAGE
                loadData()
            }
        }
        findViewById<RecyclerView>(R.id.recycler).run {
            setHasFixedSize(true)
            isNestedScrollingEnabled = false
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(DividerItemDecoration(context, LinearLayoutManager.VERTICAL))
            adapter = mAdapter
            // In edit mode a tap flips the item's choose flag and redraws only that row. Otherwise
            // it opens ShopDetailsActivity with the goods id under "goods_id".
            mAdapter.setOnItemClickListener { adapter, view, position ->
                val item = adapter.getItem(position) as CollectListEntity.DataBean
                if (isEdit){
                    item.choose = !item.choose
                    mAdapter.notifyItemChanged(position)
                }else{
                    val bundle = Bundle()
                    bundle.putInt("goods_id", item.goods!!.id)
                    startActivity(Intent(baseContext, ShopDetailsActivity::class.java).putExtras(bundle))
                }
            }
            // Taps on the checkbox view go to the child click listener below, which flips choose
            // in either mode, not only while editing.
            mAdapter.addChildClickViewIds(R.id.checkbox)
            mAdapter.setOnItemChildClickListener { adapter, view, position ->
                val item = adapter.getItem(position) as CollectListEntity.DataBean
                if (R.id.checkbox == view.id) {
                    item.choose = !item.choose
                    mAdapter.notifyItemChanged(position)
                }
            }
        }
        findViewById<CheckBox>(R.id.hide_radius_none).setOnClickListener(this)
        findViewById<TextView>(R.id.exchange).setOnClickListener (this)
    }

    /**
     * Loads from page 1. It is also called after a successful delete to reload the list.
     */
    override fun start() {
        CURRENT_PAGE = 1
        loadData()
    }

    @SingleClick
    override fun onClick(v: View) {
        when(v.id){
            R.id.hide_radius_none ->{
                // An empty list ignores the click. Otherwise every item's choose flag is set to
                // the opposite of isAllChoose's old value, and isAllChoose is flipped.
                if (baseList.size>0){
                    if (isAllChoose){
                        isAllChoose = false
                        for (i in 0 until baseList.size) {
                            baseList[i].choose = false
                        }
                        mAdapter.notifyDataSetChanged()
                    }else{
                        isAllChoose = true
                        for (i in 0 until baseList.size) {
                            baseList[i].choose = true
                        }
                        mAdapter.notifyDataSetChanged()
                    }
                }
            }
            R.id.exchange ->{
                if (baseList.size>0){
                    // Each chosen goods id is added after a comma, so ids 5 and 9 give ",5,9", and
                    // substring(1) drops the leading comma to send "5,9". With nothing chosen the
                    // string stays empty and no request is sent.
                    var selIds = ""
                    for (i in 0 until baseList.size) {
                        if (baseList[i].choose){
                            selIds = selIds+","+ baseList[i].goods!!.id.toString()
                        }
                    }
                    if (""!=selIds){
                        delCollection(selIds.substring(1))
                    }
                }
            }
        }

    }

    private fun delCollection(ids:String){
        val map =  HashMap<String, Any>()
        map["goods_ids"] = ids
        ApiServerResponse.getInstence().delCollect( map,object : RetrofitObserver<BaseResponse<Any>>(this) {
            override fun onSuccess(response: BaseResponse<Any>) {
                showToast(this@MyCollectionActivity,"取消收藏成功")
                // Set before start() so that the page-1 reload can leave edit mode once it
                // succeeds.
                isDel = true;
                start()
            }
            override fun onServiceError(response: BaseResponse<Any>) {
                showToast(this@MyCollectionActivity,response.msg)
            }
            override fun onNetError(e: Throwable) {
                ExceptionHandle. handleException(e)
            }
        })
    }
    //加载收藏列表
    private fun loadData() {
        // Requests the page held in CURRENT_PAGE. On success, page 1 replaces baseList and later
        // pages are added to its end, and the list is then passed to the adapter.
        showLoading()
        val map =  HashMap<String, Any>()
        map["page"] = CURRENT_PAGE
        ApiServerResponse.getInstence().getCollectList( map,object : RetrofitObserver<BaseResponse<CollectListEntity>>(this) {
            override fun onSuccess(response: BaseResponse<CollectListEntity>) {
                dismissLoading(findViewById(R.id.refreshLayout))
                val adapter = mAdapter
                // A null or empty page on page 1 shows the empty view, empties the list and
                // leaves edit mode before it returns; on a later page it falls through and the
                // list is left unchanged.
                val data = response.data.data
                if (null == data || data!!.isEmpty()) {
                    if (CURRENT_PAGE <= 1) {
                        findViewById<MultipleStatusView>(R.id.multipleStatusView)?.showEmpty()
                        baseList!!.clear()
                        adapter.setList(baseList)
                        isDel = false
                        isEdit = false
                        rightBt!!.text = "编辑"
                        findViewById<LinearLayout>(R.id.btm_lay).visibility = View.GONE

                        return
                    }
                }
                findViewById<MultipleStatusView>(R.id.multipleStatusView)?.showContent()

                // When the loaded page is the last one, such as page 3 with last_page 3, load-more
                // is closed. Otherwise it is opened again, which clears a close left from an
                // earlier load.
                if (CURRENT_PAGE >= response.data.last_page) {
                    (findViewById<SmartRefreshLayout>(R.id.refreshLayout)).finishLoadMoreWithNoMoreData()
                } else {
                    (findViewById<SmartRefreshLayout>(R.id.refreshLayout)).setNoMoreData(false)
                }
                // Page 1 replaces the list, so a refresh or a reload after a delete drops the old
                // rows before the new ones are added.
                if (CURRENT_PAGE == 1) {
                    baseList!!.clear()
                }

                if (isDel){
                    isDel = false
                    isEdit = false
                    rightBt!!.text = "编辑"
                    findViewById<LinearLayout>(R.id.btm_lay).visibility = View.GONE
                }

                // orEmpty covers a null page above 1, which reaches this line instead of returning
                // early.
                baseList!!.addAll(data.orEmpty())
                adapter.setList(baseList)

            }
            // Both failure paths show the error view, after undoing the page step taken for
            // load-more.
            override fun onServiceError(response: BaseResponse<CollectListEntity>) {
                dismissLoading(findViewById(R.id.refreshLayout))
                if (CURRENT_PAGE > 1) CURRENT_PAGE--
                findViewById<MultipleStatusView>(R.id.multipleStatusView)?.showError()

            }
            override fun onNetError(e: Throwable) {
                dismissLoading(findViewById(R.id.refreshLayout))
                if (CURRENT_PAGE > 1) CURRENT_PAGE--
                ExceptionHandle. handleException(e)
                findViewById<MultipleStatusView>(R.id.multipleStatusView)?.showError()
            }
        })
    }

    /**
     * Reloads page 1 each time the screen comes to the front, such as on return from the detail
     * screen, so the list and the paging start over.
     */
    override fun onResume() {
        super.onResume()
        CURRENT_PAGE = 1
        loadData()
    }

    override fun initData() {

    }
}
