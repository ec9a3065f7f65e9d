/*
 * Builds the study tab as one vertical list of stacked sections. Each section is a sub-adapter
 * placed by a vlayout DelegateAdapter over a VirtualLayoutManager. initView creates the section
 * adapters and wires pull-to-refresh; loadData then empties the section list and fires two
 * independent requests. The banner reply puts its section at the head and the learn reply appends
 * the sections that have data, each reply handing the list to the delegate adapter again.
 * mAdapters is the ordered state both replies edit, so its order is the on-screen order; onStart
 * and onStop start and stop the banner turning.
 */
package com.prirerex.pajs.ui.fragment.study

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.blankj.utilcode.util.ConvertUtils
import com.bumptech.glide.Glide
import com.prirerex.pajs.R
import com.prirerex.pajs.base.BaseFragment
import com.prirerex.pajs.bean.BannerListEntity
import com.prirerex.pajs.bean.LearnListEntity
import com.prirerex.pajs.net.ApiServerResponse
import com.prirerex.pajs.net.BaseResponse
import com.prirerex.pajs.net.RetrofitObserver
import com.prirerex.pajs.net.exception.ExceptionHandle
import com.prirerex.pajs.showToast
import com.prirerex.pajs.ui.adapter.study.StudyActAdapter
import com.prirerex.pajs.ui.adapter.study.StudyAnswerAdapter
import com.prirerex.pajs.ui.adapter.study.StudyBannerAdapter
import com.prirerex.pajs.ui.adapter.study.StudyQuesAdapter
import com.prirerex.pajs.ui.adapter.study.StudyStaffAdapter
import com.prirerex.pajs.ui.adapter.study.StudyWorldAdapter
import com.prirerex.pajs.widget.cardbanner.BannerPager
import com.prirerex.pajs.widget.cardbanner.holder.ViewHolder
import com.prirerex.pajs.widget.roundImage.RoundedImageView
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.zj.singclick.SingleClick

import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedList

class StudyFragment : BaseFragment(), View.OnClickListener {
    /**
     * Passed to the banner section adapter when it is created; while it is null, onStart and
     * onStop do nothing.
     */
    private var bannerPager: BannerPager<String>? = null
    private var mDelegateAdapter: DelegateAdapter? = null
    /**
     * Sections in display order. setAdapters is given this list after each reply, and loadData
     * empties it before each pair of requests.
     */
    private var mAdapters: LinkedList<DelegateAdapter.Adapter<*>>? = null
    private var mStudyBannerAdapter: StudyBannerAdapter? = null
    private var mStudyWorldAdapter: StudyWorldAdapter? = null
    private var mStudyAnswerAdapter: StudyAnswerAdapter? = null
    private var mStudyQuesAdapter: StudyQuesAdapter? = null
    private var mStudyStaffAdapter: StudyStaffAdapter? = null
    private var mStudyActAdapter: StudyActAdapter? = null
    private var isFirstLoading: Boolean = true

    override fun getLayoutId(): Int {
        return R.layout.fragment_study
    }

    /**
     * Relies on initView having already created mAdapters and mDelegateAdapter, since loadData
     * dereferences both with !!.
     */
    override fun lazyLoad() {
        loadData()
    }

    override fun initView() {
        val mRealLibLay: RelativeLayout = requireView().findViewById(R.id.real_lib_lay)
        // This spacer view takes exactly the status bar's height, so the content below starts
        // under the status bar.
        mRealLibLay.layoutParams.height = QMUIStatusBarHelper.getStatusbarHeight(context)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(object :
            OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Resets the shared page counter to 1, then rebuilds the layout manager, the
                // delegate adapter and every section adapter before requesting again, so a refresh
                // starts from new adapter objects.
                CURRENT_PAGE = 1
                initView()
                loadData()
            }
        })

        // Only pull-to-refresh is used; nothing loads further pages.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)

        val recycler: RecyclerView = requireView().findViewById(R.id.recycler)
        recycler.setHasFixedSize(true)
        recycler.isNestedScrollingEnabled = false
        val layoutManager = VirtualLayoutManager(recycler.context)
        recycler.layoutManager = layoutManager
        // The false flag gives each section its own range of view types, which is why putting a
        // section first changes the types, as handled in getBannerList.
        mDelegateAdapter = DelegateAdapter(layoutManager, false)
        recycler.adapter = mDelegateAdapter
        val viewPool = RecyclerView.RecycledViewPool()
        viewPool.setMaxRecycledViews(0, 10)
        mAdapters = LinkedList()

        // Each init builds a section adapter with its own LinearLayoutHelper. The banner and world
        // adapters are only created here; the rest are also appended to mAdapters, though loadData
        // empties that list before the replies rebuild it.
        initStudyBanner()
        initStudyWorld()
        initStudyAnswer()
        initStudyAnswer()
        initStudyQues()
        initStudyStaff()
        initStudyAct()
    }


    /**
     * Both lists are emptied first so sections from an earlier load are not repeated; the two
     * requests then run in parallel and each adds its own sections.
     */
    private fun loadData() {
        mAdapters!!.clear()
        mDelegateAdapter!!.clear()
        getBannerList()
        getLearnList()
    }

    private fun getBannerList() {
        val param: MutableMap<String, Any> = HashMap()
        param["type"] = 3
        // The banner and learn requests run independently, so the banner goes first in mAdapters
        // and the delegate adapter is given the list again, whichever reply arrives last.
        ApiServerResponse.getInstence().getBannerList(param, object : RetrofitObserver<BaseResponse<BannerListEntity>>(this@StudyFragment) {
            override fun onSuccess(response: BaseResponse<BannerListEntity>) {
                val mData = ArrayList<BannerListEntity?>()
                // A null or empty banner list leaves mAdapters untouched, so no banner section
                // appears for this load.
                if (response.data.list != null && response.data.list!!.isNotEmpty()) {
                    mData.add(response.data)
                    mAdapters!!.add(0, mStudyBannerAdapter!!)
                    mStudyBannerAdapter!!.setNewData(mData)
                    mDelegateAdapter!!.setAdapters(mAdapters!!)
                    // A section put first shifts every section's view type, so the list takes the
                    // adapter afresh and drops the views it kept.
                    requireView().findViewById<RecyclerView>(R.id.recycler).adapter = mDelegateAdapter
                }

            }
            override fun onServiceError(response: BaseResponse<BannerListEntity>) {
                showToast(this@StudyFragment, response.msg)
            }

            override fun onNetError(e: Throwable) {
                ExceptionHandle.handleException(e)
            }
        })
    }

    private fun getLearnList() {
        // The loading indicator belongs to this request only, and each of its three outcomes
        // dismisses it against the refresh layout.
        showLoading()
        val param: MutableMap<String, Any> = HashMap()
        param["type"] = 3
        ApiServerResponse.getInstence().getLearnList(param, object : RetrofitObserver<BaseResponse<LearnListEntity>>(this@StudyFragment) {
            // Each section takes the same one-element list holding the whole response, and is
            // added only when its own sublist is non-empty. The question section is the exception
            // and is always added. A null list throws here; a null sublist counts as empty.
            override fun onSuccess(response: BaseResponse<LearnListEntity>) {
                dismissLoading(requireView().findViewById(R.id.refreshLayout))

                val mData = ArrayList<LearnListEntity?>()
                mData.add(response.data)
                if (!response.data.list!!.learnList.isNullOrEmpty()){
                    mAdapters!!.add(mStudyWorldAdapter!!)
                    mStudyWorldAdapter!!.setNewData(mData)
                }

                if (!response.data.list!!.testBankList.isNullOrEmpty()){
                    mAdapters!!.add(mStudyAnswerAdapter!!)
                    mStudyAnswerAdapter!!.setNewData(mData)
                }

                mAdapters!!.add(mStudyQuesAdapter!!)
                mStudyQuesAdapter!!.setNewData(mData)

                if (!response.data.list!!.staffList.isNullOrEmpty()){
                    mAdapters!!.add(mStudyStaffAdapter!!)
                    mStudyStaffAdapter!!.setNewData(mData)
                }

                if (!response.data.list!!.memberActList.isNullOrEmpty()){
                    mAdapters!!.add(mStudyActAdapter!!)
                    mStudyActAdapter!!.setNewData(mData)
                }
                // The delegate adapter is refreshed and then given the full list. If the banner
                // reply came first, its section already sits at index 0 of this same list and
                // stays there.
                mDelegateAdapter!!.notifyDataSetChanged()
                mDelegateAdapter!!.setAdapters(mAdapters!!)
            }
            override fun onServiceError(response: BaseResponse<LearnListEntity>) {
                dismissLoading(requireView().findViewById(R.id.refreshLayout))
                showToast(this@StudyFragment, response.msg)
            }
            override fun onNetError(e: Throwable) {
                dismissLoading(requireView().findViewById(R.id.refreshLayout))
                ExceptionHandle.handleException(e)
            }
        })
    }


    @SingleClick
    override fun onClick(v: View?) {
    }

    private fun initStudyBanner() {
        val layoutHelper = LinearLayoutHelper()

        // The adapter starts with no data; getBannerList supplies it through setNewData.
        mStudyBannerAdapter = StudyBannerAdapter(context!!, layoutHelper, R.layout.item_study_banner, bannerPager,null)
    }

    private fun initStudyWorld() {
        val layoutHelper = LinearLayoutHelper()
        // dp2px turns 15dp into pixels for the screen density, e.g. 30 px at density 2.0, giving
        // each section the same side and top spacing.
        layoutHelper.marginTop = ConvertUtils.dp2px(15f)
        layoutHelper.marginLeft = ConvertUtils.dp2px(15f)
        layoutHelper.marginRight = ConvertUtils.dp2px(15f)

        mStudyWorldAdapter = StudyWorldAdapter(context!!, layoutHelper, R.layout.item_study_world, null)
    }

    private fun initStudyAnswer() {
        val layoutHelper = LinearLayoutHelper()
        layoutHelper.marginTop = ConvertUtils.dp2px(15f)
        layoutHelper.marginLeft = ConvertUtils.dp2px(15f)
        layoutHelper.marginRight = ConvertUtils.dp2px(15f)

        mStudyAnswerAdapter = StudyAnswerAdapter(context!!, layoutHelper, R.layout.item_study_answer,null)
        mAdapters!!.add(mStudyAnswerAdapter!!)
    }

    private fun initStudyQues() {
        val layoutHelper = LinearLayoutHelper()
        layoutHelper.marginTop = ConvertUtils.dp2px(15f)
        layoutHelper.marginLeft = ConvertUtils.dp2px(15f)
        layoutHelper.marginRight = ConvertUtils.dp2px(15f)

        mStudyQuesAdapter = StudyQuesAdapter(context!!, layoutHelper, R.layout.item_study_ques,null)
        mAdapters!!.add(mStudyQuesAdapter!!)
    }

    private fun initStudyStaff() {
        val layoutHelper = LinearLayoutHelper()
        layoutHelper.marginTop = ConvertUtils.dp2px(15f)
        layoutHelper.marginLeft = ConvertUtils.dp2px(15f)
        layoutHelper.marginRight = ConvertUtils.dp2px(15f)

        mStudyStaffAdapter = StudyStaffAdapter(context!!, layoutHelper, R.layout.item_study_staff,null)
        mAdapters!!.add(mStudyStaffAdapter!!)
    }

    private fun initStudyAct() {
        val layoutHelper = LinearLayoutHelper()
        layoutHelper.marginTop = ConvertUtils.dp2px(15f)
        layoutHelper.marginLeft = ConvertUtils.dp2px(15f)
        layoutHelper.marginRight = ConvertUtils.dp2px(15f)
        // Only this section adds a bottom margin, leaving space after the list's end, since the
        // learn reply appends it after all the other sections.
        layoutHelper.marginBottom = ConvertUtils.dp2px(15f)

        mStudyActAdapter = StudyActAdapter(context!!, layoutHelper, R.layout.item_study_act, null)
        mAdapters!!.add(mStudyActAdapter!!)
    }

    override fun onStart() {
        super.onStart()
        // Turning resumes only when a pager exists; the let repeats the null check.
        if (bannerPager != null) {
            bannerPager?.let { bannerPager?.startTurning() }
        }
    }

    override fun onStop() {
        super.onStop()
        // Stops the automatic turning while the fragment is not visible.
        bannerPager?.stopTurning()
    }


    private inner class BannerPagerHolder(itemView: View) : ViewHolder<String>(itemView) {
        /**
         * The image view is looked up by an id from the com.zj.test resource class.
         */
        private val mImage: RoundedImageView = itemView.findViewById(com.zj.test.R.id.image)

        override fun onBindView(view: View, data: String, position: Int) {
            // Glide loads the bound string as the image source into the rounded image, using that
            // view's context.
            Glide.with(mImage.context).load(data).into(mImage)
        }
    }
    companion object {
        /**
         * Returns a new fragment whose argument bundle is empty; the title is not put into it.
         */
        fun getInstance(title: String): StudyFragment {
            val fragment = StudyFragment()
            val bundle = Bundle()
            fragment.arguments = bundle
            return fragment
        }
    }
}
