/*
 * Shows the user's search history as tappable tags and starts searches that open ShopListActivity.
 * Each onResume calls loadData, which fetches the history and refills baseList before setTag
 * rebuilds the tag adapter over it. Submitting a non-blank keyword first records it on the server,
 * and only a successful reply opens the shop list. The delete button clears the history on the
 * server, then reloads.
 */
package com.prirerex.pajs.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import com.blankj.utilcode.util.StringUtils
import com.classic.common.MultipleStatusView
import com.prirerex.pajs.R
import com.prirerex.pajs.base.BaseActivity
import com.prirerex.pajs.bean.SearchRecordEntity
import com.prirerex.pajs.net.ApiServerResponse
import com.prirerex.pajs.net.BaseResponse
import com.prirerex.pajs.net.RetrofitObserver
import com.prirerex.pajs.net.exception.ExceptionHandle
import com.prirerex.pajs.ui.activity.shop.ShopListActivity
import com.prirerex.pajs.widget.BaseEditText
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout
import kotlinx.android.synthetic.main.activity_search.*

class SearchActivity : BaseActivity() {

    // Shared by the tag adapter and the tag click handler, which both index it by position, so it
    // must be refilled before setTag builds a new adapter.
    private var baseList=ArrayList<SearchRecordEntity.DataBean>()

    override fun layoutId(): Int {
        return R.layout.activity_search
    }

    override fun initView() {
        mLayoutStatusView=multipleStatusView
        search_title.setOnEditorActionListener(object :TextView.OnEditorActionListener{
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?):Boolean {
                // Only the search action is handled, and input that is empty after trimming sends
                // no request.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if(!StringUtils.isTrimEmpty(search_title.text.toString())){
                        addSearchRecord()
                    }
                }
                // Returning false leaves the action unconsumed, so the keyboard's default handling
                // still runs.
                return false
            }
        })
        cancel.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
               finish()
            }

        })
        del.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                delKeywords()
            }

        })
    }

    override fun initData() {

    }

    override fun start() {

    }

    private fun loadData(){
        showLoading()
        val map = HashMap<String, Any>()
        map["limit"] = PAGE_CAPACITY
        ApiServerResponse.getInstence().getSearchRecord(map, object : RetrofitObserver<BaseResponse<SearchRecordEntity>>(this) {
            override fun onSuccess(response: BaseResponse<SearchRecordEntity>) {
                dismissLoading(null)
                // The list is cleared first, so a null or empty server list leaves no tags.
                baseList.clear()
                if(response.data.list!=null && !response.data.list!!.isEmpty()){
                    baseList.addAll(response.data.list!!)
                }
                // Runs even when the list is empty, which replaces any old tags with an empty
                // layout.
                setTag()
            }

            override fun onServiceError(response: BaseResponse<SearchRecordEntity>) {
                dismissLoading(null)
            }

            override fun onNetError(e: Throwable) {
                dismissLoading(null)
                ExceptionHandle.handleException(e)
            }
        })
    }

    private fun setTag(){
        // A new adapter is created on every load rather than updating the old one.
        flow_search!!.adapter= object : TagAdapter<SearchRecordEntity.DataBean>(baseList){
            override fun getView(parent: FlowLayout?, position: Int, t: SearchRecordEntity.DataBean?): View {
                val tv = LayoutInflater.from(flow_search.context).inflate(R.layout.item_search_tag_tv, parent, false) as TextView
                tv.setText(t!!.name)
                return tv
            }
        }
        flow_search!!.setOnTagClickListener(object :TagFlowLayout.OnTagClickListener{
            override fun onTagClick(view: View?, position: Int, parent: FlowLayout?): Boolean {
                val bundle = Bundle()
                // The keyword and the page title both come from the tapped record's name.
                bundle.putString("keywords", baseList.get(position).name)
                bundle.putString("title", baseList.get(position).name)
                startActivity(Intent(baseContext, ShopListActivity::class.java).putExtras(bundle))
                dismissLoading(null)
                return true
            }
        })
    }

    private fun addSearchRecord(){
        val map = HashMap<String, Any>()
        // The text is read again inside onSuccess, so an edit made before the reply changes what
        // is searched.
        map.put("keywords",search_title.text.toString())
        ApiServerResponse.getInstence().addSearchRecord(map, object : RetrofitObserver<BaseResponse<Any>>(this) {
            override fun onSuccess(response: BaseResponse<Any>) {
                val bundle = Bundle()
                bundle.putString("keywords", search_title.text.toString())
                bundle.putString("title", search_title.text.toString())
                startActivity(Intent(baseContext, ShopListActivity::class.java).putExtras(bundle))
                // The field is cleared only after the extras have copied the text.
                search_title.text!!.clear()
            }
            override fun onNetError(e: Throwable) {
                ExceptionHandle.handleException(e)
            }
            override fun onServiceError(response: BaseResponse<Any>) {
            }
        })
    }

    private fun delKeywords(){
        val map = HashMap<String, Any>()
        // The request sends an empty parameter map, and a successful reply triggers loadData to
        // show the emptied history.
        ApiServerResponse.getInstence().delAllKeyWords(map, object : RetrofitObserver<BaseResponse<Any>>(this) {
            override fun onSuccess(response: BaseResponse<Any>) {
                loadData()
            }
            override fun onNetError(e: Throwable) {
                ExceptionHandle.handleException(e)
            }
            override fun onServiceError(response: BaseResponse<Any>) {
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Reloading here also refreshes the tags after returning from ShopListActivity, including
        // any keyword just added.
        loadData()
    }

}
