/*
 * Builds a shop home screen from four independent network requests (banner, categories, hot goods
 * and paged goods), which loadData fires on the first lazy load and again on every pull-to-refresh
 * or load-more. Each request has its own RetrofitObserver bound to this fragment, and each success
 * callback fills only its own section. The hot goods and paged goods live in fragment-owned
 * ArrayLists that back lazily created adapters; callbacks mutate those lists and then hand them
 * back through setList. The refresh and load-more listeners set CURRENT_PAGE before calling
 * loadData, and the goods callbacks read it and step it back on failure. The callbacks find their
 * views through requireView, so they expect the fragment's view to still exist when a response
 * arrives.
 */
package com.prirerex.pajs.ui.fragment.shop

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.Glide
import com.prirerex.pajs.R
import com.prirerex.pajs.base.BaseFragment
import com.prirerex.pajs.bean.BannerListEntity
import com.prirerex.pajs.bean.CategoryListEntity
import com.prirerex.pajs.bean.GoodsListEntity
import com.prirerex.pajs.bean.HotGoodsListEntity
import com.prirerex.pajs.net.ApiServerResponse
import com.prirerex.pajs.net.BaseResponse
import com.prirerex.pajs.net.RetrofitObserver
import com.prirerex.pajs.net.exception.ExceptionHandle
import com.prirerex.pajs.ui.activity.SearchActivity
import com.prirerex.pajs.ui.activity.shop.ShopCartActivity
import com.prirerex.pajs.ui.activity.shop.ShopDetailsActivity
import com.prirerex.pajs.ui.activity.shop.ShopListActivity
import com.prirerex.pajs.ui.adapter.shop.CMenuHeaderAdapter
import com.prirerex.pajs.ui.adapter.shop.CommonViewPagerAdapter
import com.prirerex.pajs.ui.adapter.shop.ShopHotAdapter
import com.prirerex.pajs.ui.adapter.shop.ShopListAdapter
import com.prirerex.pajs.utils.BannerJump
import com.prirerex.pajs.utils.ScreenUtil
import com.prirerex.pajs.widget.IndicatorView
import com.prirerex.pajs.widget.cardbanner.BannerPager
import com.prirerex.pajs.widget.cardbanner.PagerOptions
import com.prirerex.pajs.widget.cardbanner.ScaleTransformer
import com.prirerex.pajs.widget.cardbanner.holder.ViewHolder
import com.prirerex.pajs.widget.cardbanner.listener.OnItemClickListener
import com.prirerex.pajs.widget.roundImage.RoundedImageView
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zj.singclick.SingleClick
import kotlin.math.ceil

class ShopFragment : BaseFragment(), View.OnClickListener {

    /**
     * Lazy so that hotList, declared on the next line, is already initialized when the adapter
     * first reads it; the adapter and the fragment then share the same list instance.
     */
    private val hotAdapter by lazy { ShopHotAdapter(hotList) }
    private var hotList: ArrayList<HotGoodsListEntity.ListBean> = ArrayList()

    /**
     * Lazy for the same reason as hotAdapter: baseList is declared below and becomes the adapter's
     * backing list.
     */
    private val mAdapter by lazy { ShopListAdapter(baseList) }
    private var baseList: ArrayList<GoodsListEntity.DataBean> = ArrayList()

    companion object {
        // Each call builds a new fragment and attaches its own arguments Bundle.
        fun getInstance(title: String): ShopFragment {
            val fragment = ShopFragment()
            val bundle = Bundle()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_shop

    /**
     * Reacts only to the search bar and the cart icon registered at the end of initView; any other
     * id falls through the when and does nothing.
     */
    @SingleClick
    override fun onClick(v: View) {
        when (v.id) {
            R.id.right_msg -> {
                startActivity(Intent(context, ShopCartActivity::class.java))
            }
            R.id.search_lay -> {
                startActivity(Intent(context, SearchActivity::class.java))
            }
        }
    }

    /**
     * Loads all four sections using whatever value CURRENT_PAGE holds at that moment.
     */
    override fun lazyLoad() {
        loadData()
    }

    override fun initView() {
        // Sizes the top placeholder to the status bar height, so the content below it starts
        // beneath the status bar area.
        requireView().findViewById<RelativeLayout>(R.id.real_lib_lay).layoutParams.height =
            QMUIStatusBarHelper.getStatusbarHeight(context)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            // Resetting to page 1 makes getGoodsList clear baseList before adding the result, so a
            // refresh replaces the grid instead of appending to it.
            CURRENT_PAGE = 1
            loadData()
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener {
            // Load-more bumps the shared page counter before loading (a failed goods load steps it
            // back), and loadData also refetches the banner, categories and hot list.
            CURRENT_PAGE = CURRENT_PAGE + 1
            loadData()
        }

        // Horizontal strip of hot goods; with nested scrolling disabled it does not join nested
        // scrolling with the enclosing scroll container.
        requireView().findViewById<RecyclerView>(R.id.hot_recycler).run {
            setHasFixedSize(true)
            isNestedScrollingEnabled = false
            layoutManager = LinearLayoutManager(requireView().findViewById<RecyclerView>(R.id.hot_recycler).context)
            (layoutManager as LinearLayoutManager).orientation = LinearLayoutManager.HORIZONTAL
            adapter = hotAdapter
            // Looks up the tapped item by adapter position and opens the details screen with the
            // id of its nested goods object, so each hot item needs a non-null goods.
            hotAdapter.setOnItemClickListener { adapter, _, position ->
                val bean = adapter.getItem(position) as HotGoodsListEntity.ListBean
                val bundle = Bundle()
                bundle.putInt("goods_id", bean.goods!!.id)
                startActivity(
                    Intent(
                        this@ShopFragment.context,
                        ShopDetailsActivity::class.java
                    ).putExtras(bundle)
                )
            }
        }

        requireView().findViewById<RecyclerView>(R.id.recycler).run {
            setHasFixedSize(true)
            isNestedScrollingEnabled = false
            // Paged goods are shown in a two-column grid.
            layoutManager = GridLayoutManager(requireView().findViewById<RecyclerView>(R.id.recycler).context, 2)
            adapter = mAdapter
            // Sends the item's own id under the same "goods_id" key the hot list uses, so
            // ShopDetailsActivity reads one key from both lists.
            mAdapter.setOnItemClickListener { adapter, _, position ->
                val bean = adapter.getItem(position) as GoodsListEntity.DataBean
                val bundle = Bundle()
                bundle.putInt("goods_id", bean.id)
                startActivity(
                    Intent(
                        this@ShopFragment.context,
                        ShopDetailsActivity::class.java
                    ).putExtras(bundle)
                )
            }
        }

        requireView().findViewById<RelativeLayout>(R.id.search_lay).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.right_msg).setOnClickListener(this)
    }

    /**
     * The four requests go out back to back and their responses can arrive in any order. Only
     * getGoodsList shows the loading state, and only its callbacks dismiss it.
     */
    private fun loadData() {
        getBannerList()
        getCategoryList()
        getHotsList()
        getGoodsList()
    }

    private fun getBannerList() {
        val map = HashMap<String, Any>()
        map["type"] = 2

        ApiServerResponse.getInstence().getBannerList(
            map,
            object : RetrofitObserver<BaseResponse<BannerListEntity>>(this) {
                override fun onSuccess(response: BaseResponse<BannerListEntity>) {
                    // Builds image URLs parallel to the banner list: index i here matches
                    // response.data.list[i], and initBanner relies on this for click routing. For
                    // banners [A, B] the URLs are [A.image, B.image], and a tap on position 1
                    // jumps with B's jump_type and jump_value. Each banner needs a non-null image.
                    val list: MutableList<String> = ArrayList()
                    // The image URL list is built only when the banner list is non-empty; a null
                    // banner list counts as empty below.
                    if (response.data.list != null && response.data.list!!.isNotEmpty()) {
                        for (i in 0 until response.data.list!!.size) {
                            list.add(response.data.list!![i].image!!)
                        }
                    }
                    initBanner(response.data.list.orEmpty(), list)
                }

                // A service error leaves whatever banner pages were set by an earlier load.
                override fun onServiceError(response: BaseResponse<BannerListEntity>) {
                }

                override fun onNetError(e: Throwable) {
                    ExceptionHandle.handleException(e)
                }
            })
    }

    private fun getCategoryList() {
        val map = HashMap<String, Any>()

        ApiServerResponse.getInstence().getCategoryList(
            map,
            object : RetrofitObserver<BaseResponse<CategoryListEntity>>(this) {
                override fun onSuccess(response: BaseResponse<CategoryListEntity>) {
                    // The category pager is rebuilt only for a non-empty list; an empty or null
                    // list leaves the previous pager in place.
                    if (response.data.list != null && response.data.list!!.isNotEmpty()) {
                        initHeader(response.data.list!!)
                    }
                }

                override fun onServiceError(response: BaseResponse<CategoryListEntity>) {
                }

                override fun onNetError(e: Throwable) {
                    ExceptionHandle.handleException(e)
                }
            })
    }

    private fun getHotsList() {
        val map = HashMap<String, Any>()
        // The hot list is always its first page, whichever page the goods grid is on, and each
        // success replaces the whole hot list instead of appending to it.
        map["page"] = 1
        ApiServerResponse.getInstence().getHotGoodsList(map, object :
            RetrofitObserver<BaseResponse<HotGoodsListEntity>>(this) {
            override fun onSuccess(response: BaseResponse<HotGoodsListEntity>) {
                val adapter = hotAdapter
                // A non-empty result shows the section title and replaces the list; an empty one
                // hides the title and clears the adapter with setList(null).
                if (response.data.list!!.isNotEmpty()) {
                    requireView().findViewById<TextView>(R.id.hot_title).visibility = View.VISIBLE
                    hotList.clear()
                    hotList.addAll(response.data.list!!)
                    adapter.setList(hotList)
                } else {
                    requireView().findViewById<TextView>(R.id.hot_title).visibility = View.GONE
                    adapter.setList(null)
                }
            }

            override fun onServiceError(response: BaseResponse<HotGoodsListEntity>) {}

            override fun onNetError(e: Throwable) {
                ExceptionHandle.handleException(e)
            }
        })
    }

    private fun getGoodsList() {
        showLoading()
        val map = HashMap<String, Any>()
        map["page"] = CURRENT_PAGE
        ApiServerResponse.getInstence().getGoodsList(map, object : RetrofitObserver<BaseResponse<GoodsListEntity>>(this) {
            override fun onSuccess(response: BaseResponse<GoodsListEntity>) {
                // Every goods callback first ends the loading state on the refresh layout, so both
                // refresh and load-more spinners stop whatever the outcome.
                dismissLoading(requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout))

                // An empty first page skips the whole block, so the grid and title stay as they
                // were. An empty later page still passes, so the no-more-data check below runs,
                // but nothing is appended.
                if (response.data.data!!.isNotEmpty() || CURRENT_PAGE > 1) {
                    requireView().findViewById<TextView>(R.id.tv_title).visibility = View.VISIBLE
                    // When CURRENT_PAGE reaches last_page (for example page 3 of 3), load-more is
                    // closed with no more data. On an earlier page the flag is reset, which
                    // reopens load-more after a refresh that follows reaching the end.
                    if (CURRENT_PAGE >= response.data.last_page) {
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()
                    } else {
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setNoMoreData(false)
                    }
                    // Page 1 starts the list over; later pages append, and the same baseList is
                    // passed back to the adapter.
                    if (CURRENT_PAGE == 1) {
                        baseList.clear()
                    }
                    baseList.addAll(response.data.data!!)
                    mAdapter.setList(baseList)
                }
            }

            // Service errors only stop the loading state and step the page back; the list shown
            // stays as it was.
            override fun onServiceError(response: BaseResponse<GoodsListEntity>) {
                dismissLoading(requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout))
                if (CURRENT_PAGE > 1) CURRENT_PAGE--
            }

            override fun onNetError(e: Throwable) {
                dismissLoading(requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout))
                // Stepping back lets the next load-more retry the same page: if page 3 fails,
                // CURRENT_PAGE returns to 2 and the next load-more asks for 3 again. Page 1 is
                // never decremented.
                if (CURRENT_PAGE > 1) CURRENT_PAGE--
                ExceptionHandle.handleException(e)
            }
        })
    }

    /**
     * imgList and bannerList are parallel lists of the same length, built in getBannerList.
     */
    private fun initBanner(imgList: List<BannerListEntity.DataBean>, bannerList: List<String>) {
        // Pages scale through ScaleTransformer, with the page indicator hidden.
        val options =
            PagerOptions.Builder(context).setPageTransformer(ScaleTransformer()).setIndicatorSize(20).setPagePadding(30)
                .setPrePagerWidth(50).setIndicatorVisibility(View.GONE).setIndicatorMarginBottom(40).build()
        // Each banner page gets a holder built from item_image_banner, inflated with no parent.
        requireView().findViewById<BannerPager<String>>(R.id.card_banner).setPagerOptions(options).setPages(
            bannerList
        ) { BannerPagerHolder(LayoutInflater.from(context).inflate(R.layout.item_image_banner, null)) }
        requireView().findViewById<BannerPager<String>>(R.id.card_banner)
            .setOnItemClickListener(object : OnItemClickListener {
                // Uses position to index imgList, which gives the banner that matches the tapped
                // image; context!! requires the fragment to still be attached.
                override fun onItemClick(index: Int, position: Int) {
                    BannerJump.startAct(
                        context!!,
                        imgList[position].jump_type,
                        imgList[position].jump_value
                    )
                }
            })
        // Auto-turning starts only after the pages and the click listener are set; every reload
        // sets the pages again and restarts turning.
        requireView().findViewById<BannerPager<String>>(R.id.card_banner)?.startTurning()
    }

    /**
     * Lays the categories out in pages, each page a two-column RecyclerView inside the ViewPager.
     */
    private fun initHeader(homeEntrances: MutableList<CategoryListEntity.ListBean>) {
        val screenWidth = ScreenUtil.getScreenWidth()
        // The pager's height comes from screen width: for a width of 1080 px it is 1080 / 2.4 =
        // 450 px.
        val params = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            (screenWidth / 2.4f).toInt()
        )
        val params2 = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            (screenWidth / 2.00f + 70).toInt()
        )
        requireView().findViewById<ViewPager>(R.id.main_home_entrance_vp).layoutParams = params
        val inflater = LayoutInflater.from(context)
        //按照每页的个数将列表分成几组
        val groupSize = ceil(homeEntrances.size * 1.0 / HOME_ENTRANCE_PAGE_SIZE).toInt()
        val recyclerViews = mutableListOf<View>()
        for (groupIndex in 0 until groupSize) {
            // Each page's adapter receives the full category list together with its page index and
            // the page size.
            val adapter = CMenuHeaderAdapter(homeEntrances, groupIndex, HOME_ENTRANCE_PAGE_SIZE)
            val rv = inflater.inflate(
                R.layout.item_home_entrance_vp,
                requireView().findViewById<ViewPager>(R.id.main_home_entrance_vp),
                false
            ) as RecyclerView
            // Every page reuses the same layout params object as the ViewPager, so each page is as
            // tall as the pager.
            rv.layoutParams = params
            rv.layoutManager = GridLayoutManager(rv.context, 2)
            rv.adapter = adapter
            recyclerViews += rv
            //对每页的RecyclerView做分屏item点击的监听
            adapter.setOnItemClickListener { adapter, _, position ->
                val bean = adapter.getItem(position + groupIndex * HOME_ENTRANCE_PAGE_SIZE) as CategoryListEntity.ListBean
                val bundle = Bundle()
                bundle.putInt("first_cate_id", bean.id)
                bundle.putString("title", bean.name)
                startActivity(Intent(context, ShopListActivity::class.java).putExtras(bundle))
            }
        }
        //为ViewPager设置适配器
        val adapter = CommonViewPagerAdapter(recyclerViews)
        // A new pager adapter replaces the old one on every category load, so pages from an
        // earlier load are discarded.
        requireView().findViewById<ViewPager>(R.id.main_home_entrance_vp).adapter = adapter
        //按页数设置IndicatorView的指示器数量
        requireView().findViewById<IndicatorView>(R.id.main_home_entrance_indicator).setIndicatorCount(
            requireView().findViewById<ViewPager>(R.id.main_home_entrance_vp).adapter!!.count
        )
        //初始化指示器,选中ViewPager的当前页
        requireView().findViewById<IndicatorView>(R.id.main_home_entrance_indicator).setCurrentIndicator(
            requireView().findViewById<ViewPager>(R.id.main_home_entrance_vp).currentItem
        )
        //由于IndicatorView是自定义View,未令其和ViewPager相关联,所以需要对ViewPager页面改变的情况进行监听
        // (the listener of an earlier load is dropped first, so each reload keeps one)
        requireView().findViewById<ViewPager>(R.id.main_home_entrance_vp).clearOnPageChangeListeners()
        requireView().findViewById<ViewPager>(R.id.main_home_entrance_vp).addOnPageChangeListener(object :
            ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                requireView().findViewById<IndicatorView>(R.id.main_home_entrance_indicator).setCurrentIndicator(
                    position
                )
            }
        })
    }

    /**
     * Binds each banner URL into the page's rounded image through Glide, using the image view's
     * context.
     */
    private inner class BannerPagerHolder(itemView: View) : ViewHolder<String>(itemView) {
        private val mImage: RoundedImageView = itemView.findViewById<View>(R.id.image) as RoundedImageView
        override fun onBindView(view: View, data: String, position: Int) {
            Glide.with(mImage.context)
                .load(data)
                .into(mImage)
        }
    }

    /**
     * Number of categories on each pager page; the two-column grid lays four items out as two
     * rows. It is only read from methods that run after construction, so its place at the end of
     * the class does not matter.
     */
    private val HOME_ENTRANCE_PAGE_SIZE = 4
}
