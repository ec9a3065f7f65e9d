/*
 * Wraps each server endpoint in one method that takes the request data (a parameter map, or
 * multipart parts for uploads) and a RetrofitObserver, so callers never touch the Retrofit service
 * or the Rx chain directly. Every method takes the same steps: it gets the service from
 * RetrofitManager.INSTANCE, calls the matching endpoint, passes the Observable through the
 * transformer from RxUtil.rxObservableSchedulerHelper() and subscribes the caller's observer.
 * Nothing is returned; the response, typed as BaseResponse of the entity in the observer's
 * generic, reaches the caller only through that observer. The class keeps no state beyond its
 * lazily created shared instance, so the methods need no particular call order.
 */
package com.prirerex.pajs.net;

import com.prirerex.pajs.bean.AboutListEntity;
import com.prirerex.pajs.bean.ActivityCollectListEntity;
import com.prirerex.pajs.bean.AddressEntity;
import com.prirerex.pajs.bean.AddressInfoEntity;
import com.prirerex.pajs.bean.AnswerInfoEntity;
import com.prirerex.pajs.bean.AnswerListEntity;
import com.prirerex.pajs.bean.BannerListEntity;
import com.prirerex.pajs.bean.CategoryListEntity;
import com.prirerex.pajs.bean.CollectListEntity;
import com.prirerex.pajs.bean.CommonEntity;
import com.prirerex.pajs.bean.CommonListEntity;
import com.prirerex.pajs.bean.CommonNextListEntity;
import com.prirerex.pajs.bean.EngineeringListEntity;
import com.prirerex.pajs.bean.GoodsAttrEntity;
import com.prirerex.pajs.bean.GoodsInfoEntity;
import com.prirerex.pajs.bean.GoodsListEntity;
import com.prirerex.pajs.bean.HonorListEntity;
import com.prirerex.pajs.bean.HotGoodsListEntity;
import com.prirerex.pajs.bean.ImageEntity;
import com.prirerex.pajs.bean.IndexListEntity;
import com.prirerex.pajs.bean.IntroEntity;
import com.prirerex.pajs.bean.LearnCollectListEntity;
import com.prirerex.pajs.bean.LearnListEntity;
import com.prirerex.pajs.bean.LearnWorldListEntity;
import com.prirerex.pajs.bean.MemberActivityListEntity;
import com.prirerex.pajs.bean.NewsListEntity;
import com.prirerex.pajs.bean.OrderEntity;
import com.prirerex.pajs.bean.OrderListEntity;
import com.prirerex.pajs.bean.OrderPreviewEntity;
import com.prirerex.pajs.bean.PointListEntity;
import com.prirerex.pajs.bean.ProvinceListEntity;
import com.prirerex.pajs.bean.ScoreListEntity;
import com.prirerex.pajs.bean.SearchRecordEntity;
import com.prirerex.pajs.bean.ShopCartEntity;
import com.prirerex.pajs.bean.StaffStyleEntity;
import com.prirerex.pajs.bean.TaskEntity;
import com.prirerex.pajs.bean.TestBankListEntity;
import com.prirerex.pajs.bean.TestPaperListEntity;
import com.prirerex.pajs.bean.UserEntity;
import com.prirerex.pajs.utils.RxUtil;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Holds no per-request fields; each call reads the service afresh from RetrofitManager.INSTANCE,
 * so whatever that manager hands out at call time is what the request goes through.
 */
public class ApiServerResponse {
    /**
     * Stays null until the first getInstence() call, which builds it; every later call returns
     * this same object.
     */
    private static ApiServerResponse apiServerResponse;

    /**
     * Double-checked creation: the outer null test skips the lock once the instance exists, and
     * the inner test, made while holding the class lock, keeps two threads that both saw null from
     * each building an instance.
     */
    public static ApiServerResponse getInstence() {
        if (apiServerResponse == null) {
            synchronized (ApiServerResponse.class) {
                if (apiServerResponse == null) {
                    apiServerResponse = new ApiServerResponse();
                }
            }
        }
        // Reached on every call, whether or not this call created the instance, so callers always
        // get a non-null object.
        return apiServerResponse;
    }

    /**
     * Sends a single multipart part that the caller has already built, form name and body
     * included, and delivers a CommonEntity; unlike the map-based methods it takes no other
     * fields.
     */
    public void upload(MultipartBody.Part body, RetrofitObserver<BaseResponse<CommonEntity>> observer) {
        // compose comes before subscribe, so the observer sees the stream only after the helper's
        // transformer is applied; every method below repeats this order, and a new endpoint should
        // copy it.
        RetrofitManager.INSTANCE.getService().upload(body)
                .compose(RxUtil.rxObservableSchedulerHelper())
                .subscribe(observer);
    }

    /**
     * Takes a map of named RequestBody parts rather than one part, so several values or files go
     * out in one request; the result is typed ImageEntity, not the CommonEntity that upload
     * delivers.
     */
    public void uploadArr(Map<String, RequestBody> params, RetrofitObserver<BaseResponse<ImageEntity>> observer) {
        RetrofitManager.INSTANCE.getService().uploadArr(params)
                .compose(RxUtil.rxObservableSchedulerHelper())
                .subscribe(observer);
    }

    /**
     * mobileLogin and register both deliver the whole UserEntity, while getUserInfo further down
     * delivers only its nested UserinfoBean.
     */
    public void mobileLogin(Map<String, Object> params, RetrofitObserver<BaseResponse<UserEntity>> observer) {
        RetrofitManager.INSTANCE.getService().mobileLogin(params)
                .compose(RxUtil.rxObservableSchedulerHelper())
                .subscribe(observer);
    }

    public void register(Map<String, Object> params, RetrofitObserver<BaseResponse<UserEntity>> observer) {
        RetrofitManager.INSTANCE.getService().register(params)
                .compose(RxUtil.rxObservableSchedulerHelper())
                .subscribe(observer);
    }

    /**
     * The params map goes to the service as given: this class adds no keys, checks none and makes
     * no copy, so paging, filter or id values must already be in it, and a null or empty map is
     * passed on as it is.
     */
    public void getBannerList(Map<String, Object> params, RetrofitObserver<BaseResponse<BannerListEntity>> observer) {
        RetrofitManager.INSTANCE.getService().getBannerList(params)
                .compose(RxUtil.rxObservableSchedulerHelper())
                .subscribe(observer);
    }

    public void getIndexList(Map<String, Object> params, RetrofitObserver<BaseResponse<IndexListEntity>> observer) {
        RetrofitManager.INSTANCE.getService().getIndexList(params)
                .compose(RxUtil.rxObservableSchedulerHelper())
                .subscribe(observer);
    }

    public void getHonorList(Map<String, Object> params, RetrofitObserver<BaseResponse<HonorListEntity>> observer) {
        RetrofitManager.INSTANCE.getService().getHonorList(params)
                .compose(RxUtil.rxObservableSchedulerHelper())
                .subscribe(observer);
    }

    public void getEngineeringList(Map<String, Object> params, RetrofitObserver<BaseResponse<EngineeringListEntity>> observer) {
        RetrofitManager.INSTANCE.getService().getEngineeringList(params)
                .compose(RxUtil.rxObservableSchedulerHelper())
                .subscribe(observer);
    }

    /**
     * List calls like this one each have their own entity type, while the detail calls further
     * down (getIntro, getLearnWorldInfo, getStaffStyleInfo, getMemberActivityInfo, getNewsInfo)
     * all share IntroEntity.
     */
    public void getLearnList(Map<String, Object> params, RetrofitObserver<BaseResponse<LearnListEntity>> observer) {
        RetrofitManager.INSTANCE.getService().getLearnList(params)
                .compose(RxUtil.rxObservableSchedulerHelper())
                .subscribe(observer);
    }
    public void getMemberActivityList(Map<String, Object> params, RetrofitObserver<BaseResponse<MemberActivityListEntity>> observer) {
        RetrofitManager.INSTANCE.getService().getMemberActivityList(params)
                .compose(RxUtil.rxObservableSchedulerHelper())
                .subscribe(observer);
    }
    /**
     * Its detail counterpart is getLearnWorldInfo, which delivers IntroEntity rather than a
     * LearnWorld-specific type.
     */
    public void getLearnWorldList(Map<String, Object> params, RetrofitObserver<BaseResponse<LearnWorldListEntity>> observer) {
        RetrofitManager.INSTANCE.getService().getLearnWorldList(params)
                .compose(RxUtil.rxObservableSchedulerHelper())
                .subscribe(observer);
    }
    /**
     * Delivers StaffStyleEntity for the listing; the detail for one item comes from
     * getStaffStyleInfo as an IntroEntity.
     */
    public void getStaffStyle(Map<String, Object> params, RetrofitObserver<BaseResponse<StaffStyleEntity>> observer) {
        RetrofitManager.INSTANCE.getService().getStaffStyle(params)
                .compose(RxUtil.rxObservableSchedulerHelper())
                .subscribe(observer);
    }


    public void getAboutList(Map<String, Object> params, RetrofitObserver<BaseResponse<AboutListEntity>> observer) {
        RetrofitManager.INSTANCE.getService().getAboutList(params)
                .compose(RxUtil.rxObservableSchedulerHelper())
                .subscribe(observer);
    }

    /**
     * Delivers UserEntity.UserinfoBean directly, the nested user part, not the full UserEntity
     * that the login and register calls deliver.
     */
    public void getUserInfo(Map<String, Object> params, RetrofitObserver<BaseResponse<UserEntity.UserinfoBean>> observer) {
        RetrofitManager.INSTANCE.getService().getUserInfo(params)
                .compose(RxUtil.rxObservableSchedulerHelper())
                .subscribe(observer);
    }

    /**
     * The observer is typed BaseResponse<Object>, so the data comes back untyped; to read fields
     * from it, both this signature and the service method's return type must change together, or
     * the subscribe call will not compile.
     */
    public void profile(Map<String, Object> params, RetrofitObserver<BaseResponse<Object>> observer) {
        RetrofitManager.INSTANCE.getService().profile(params)
                .compose(RxUtil.rxObservableSchedulerHelper())
                .subscribe(observer);
    }

    /**
     * Untyped result like profile; any verification values the request needs must already be in
     * params, since nothing here adds them.
     */
    public void changeMobile(Map<String, Object> params, RetrofitObserver<BaseResponse<Object>> observer) {
        RetrofitManager.INSTANCE.getService().changeMobile(params)
                .compose(RxUtil.rxObservableSchedulerHelper())
                .subscribe(observer);
    }

    /**
     * Delivers ScoreListEntity; paging keys, if the endpoint uses any, are the caller's to put in
     * params.
     */
    public void getScoreList(Map<String, Object> params, RetrofitObserver<BaseResponse<ScoreListEntity>> observer) {
        RetrofitManager.INSTANCE.getService().getScoreList(params)
                .compose(RxUtil.rxObservableSchedulerHelper())
                .subscribe(observer);
    }

    /**
     * The address list comes back as AddressEntity, while a single address from getAddressInfo
     * uses AddressInfoEntity; the two are separate types.
     */
    public void getUserAddressList(Map<String, Object> params, RetrofitObserver<BaseResponse<AddressEntity>> observer) {
        RetrofitManager.INSTANCE.getService().getUserAddressList(params)
                .compose(RxUtil.rxObservableSchedulerHelper())
                .subscribe(observer);
    }

    public void getAddressInfo(Map<String, Object> params, RetrofitObserver<BaseResponse<AddressInfoEntity>> observer) {
        RetrofitManager.INSTANCE.getService().getAddressInfo(params)
                .compose(RxUtil.rxObservableSchedulerHelper())
                .subscribe(observer);
    }

    /**
     * Gives the region list that the address add and edit calls draw their values from; nothing is
     * cached here, so each call is a fresh request.
     */
    public void getProvinceList(Map<String, Object> params, RetrofitObserver<BaseResponse<ProvinceListEntity>> observer) {
        RetrofitManager.INSTANCE.getService().getProvinceList(params)
                .compose(RxUtil.rxObservableSchedulerHelper())
                .subscribe(observer);
    }

    /**
     * editAddress, addAddress and delAddress all return untyped data and update no local state, so
     * a screen that shows addresses must call getUserAddressList again to see the change.
     */
    public void editAddress(Map<String, Object> params, RetrofitObserver<BaseResponse<Object>> observer) {
        RetrofitManager.INSTANCE.getService().editAddress(params)
                .compose(RxUtil.rxObservableSchedulerHelper())
                .subscribe(observer);
    }

    public void addAddress(Map<String, Object> params, RetrofitObserver<BaseResponse<Object>> observer) {
        RetrofitManager.INSTANCE.getService().addAddress(params)
                .compose(RxUtil.rxObservableSchedulerHelper())
                .subscribe(observer);
    }

    public void delAddress(Map<String, Object> params, RetrofitObserver<BaseResponse<Object>> observer) {
        RetrofitManager.INSTANCE.getService().delAddress(params)
                .compose(RxUtil.rxObservableSchedulerHelper())
                .subscribe(observer);
    }

    /**
     * Category, goods list, goods detail and goods attribute calls are independent requests; this
     * class does not chain them, so any needed ids travel from one result to the next call's
     * params through the caller.
     */
    public void getCategoryList(Map<String, Object> params, RetrofitObserver<BaseResponse<CategoryListEntity>> observer) {
        RetrofitManager.INSTANCE.getService().getCategoryList(params)
                .compose(RxUtil.rxObservableSchedulerHelper())
                .subscribe(observer);
    }

    public void getGoodsList(Map<String, Object> params, RetrofitObserver<BaseResponse<GoodsListEntity>> observer) {
        RetrofitManager.INSTANCE.getService().getGoodsList(params)
                .compose(RxUtil.rxObservableSchedulerHelper())
                .subscribe(observer);
    }

    public void getGoodsInfo(Map<String, Object> params, RetrofitObserver<BaseResponse<GoodsInfoEntity>> observer) {
        RetrofitManager.INSTANCE.getService().getGoodsInfo(params)
                .compose(RxUtil.rxObservableSchedulerHelper())
                .subscribe(observer);
    }

    /**
     * Delivers GoodsAttrEntity separately from getGoodsInfo, so showing a product's detail
     * together with its attribute choices takes two calls.
     */
    public void getGoodsAttr(Map<String, Object> params, RetrofitObserver<BaseResponse<GoodsAttrEntity>> observer) {
        RetrofitManager.INSTANCE.getService().getGoodsAttr(params)
                .compose(RxUtil.rxObservableSchedulerHelper())
                .subscribe(observer);
    }

    /**
     * addGoods, updateCartNum and delShopCart return untyped data; the current cart contents come
     * only from a new getShopCart call.
     */
    public void addGoods(Map<String, Object> params, RetrofitObserver<BaseResponse<Object>> observer) {
        RetrofitManager.INSTANCE.getService().addGoods(params)
                .compose(RxUtil.rxObservableSchedulerHelper())
                .subscribe(observer);
    }

    /**
     * The only cart call with a typed result, ShopCartEntity; it is the way to reread the cart
     * after any change.
     */
    public void getShopCart(Map<String, Object> params, RetrofitObserver<BaseResponse<ShopCartEntity>> observer) {
        RetrofitManager.INSTANCE.getService().getShopCart(params)
                .compose(RxUtil.rxObservableSchedulerHelper())
                .subscribe(observer);
    }

    public void updateCartNum(Map<String, Object> params, RetrofitObserver<BaseResponse<Object>> observer) {
        RetrofitManager.INSTANCE.getService().updateCartNum(params)
                .compose(RxUtil.rxObservableSchedulerHelper())
                .subscribe(observer);
    }

    public void delShopCart(Map<String, Object> params, RetrofitObserver<BaseResponse<Object>> observer) {
        RetrofitManager.INSTANCE.getService().delShopCart(params)
                .compose(RxUtil.rxObservableSchedulerHelper())
                .subscribe(observer);
    }

    /**
     * addCollect and delCollect pair with getCollectList; the learn and activity collections below
     * have their own separate add, delete and list methods with different entity types.
     */
    public void addCollect(Map<String, Object> params, RetrofitObserver<BaseResponse<Object>> observer) {
        RetrofitManager.INSTANCE.getService().addCollect(params)
                .compose(RxUtil.rxObservableSchedulerHelper())
                .subscribe(observer);
    }

    public void delCollect(Map<String, Object> params, RetrofitObserver<BaseResponse<Object>> observer) {
        RetrofitManager.INSTANCE.getService().delCollect(params)
                .compose(RxUtil.rxObservableSchedulerHelper())
                .subscribe(observer);
    }

    public void getCollectList(Map<String, Object> params, RetrofitObserver<BaseResponse<CollectListEntity>> observer) {
        RetrofitManager.INSTANCE.getService().getCollectList(params)
                .compose(RxUtil.rxObservableSchedulerHelper())
                .subscribe(observer);
    }

    /**
     * Search history is read here as SearchRecordEntity; addSearchRecord and delAllKeyWords change
     * it but return untyped data, so the list must be fetched again to show the change.
     */
    public void getSearchRecord(Map<String, Object> params, RetrofitObserver<BaseResponse<SearchRecordEntity>> observer) {
        RetrofitManager.INSTANCE.getService().getSearchRecord(params)
                .compose(RxUtil.rxObservableSchedulerHelper())
                .subscribe(observer);
    }

    public void delAllKeyWords(Map<String, Object> params, RetrofitObserver<BaseResponse<Object>> observer) {
        RetrofitManager.INSTANCE.getService().delAllKeyWords(params)
                .compose(RxUtil.rxObservableSchedulerHelper())
                .subscribe(observer);
    }

    public void addSearchRecord(Map<String, Object> params, RetrofitObserver<BaseResponse<Object>> observer) {
        RetrofitManager.INSTANCE.getService().addSearchRecord(params)
                .compose(RxUtil.rxObservableSchedulerHelper())
                .subscribe(observer);
    }

    /**
     * Delivers OrderPreviewEntity; this class enforces no order among orderPreview, addOrder,
     * payOrder, cancelOrder and completeOrder, since each is an independent request, so any
     * required sequence is kept by the caller.
     */
    public void orderPreview(Map<String, Object> params, RetrofitObserver<BaseResponse<OrderPreviewEntity>> observer) {
        RetrofitManager.INSTANCE.getService().orderPreview(params)
                .compose(RxUtil.rxObservableSchedulerHelper())
                .subscribe(observer);
    }

    /**
     * Delivers PointListEntity; the request data, as with the other calls, comes wholly from
     * params.
     */
    public void getPointList(Map<String, Object> params, RetrofitObserver<BaseResponse<PointListEntity>> observer) {
        RetrofitManager.INSTANCE.getService().getPointList(params)
                .compose(RxUtil.rxObservableSchedulerHelper())
                .subscribe(observer);
    }

    public void cancelOrder(Map<String, Object> params, RetrofitObserver<BaseResponse<Object>> observer) {
        RetrofitManager.INSTANCE.getService().cancelOrder(params)
                .compose(RxUtil.rxObservableSchedulerHelper())
                .subscribe(observer);
    }

    /**
     * Delivers OrderListEntity; a single order's detail comes from getOrderInfo as an OrderEntity.
     */
    public void getOrderList(Map<String, Object> params, RetrofitObserver<BaseResponse<OrderListEntity>> observer) {
        RetrofitManager.INSTANCE.getService().getOrderList(params)
                .compose(RxUtil.rxObservableSchedulerHelper())
                .subscribe(observer);
    }

    /**
     * Returns untyped data, so any value the server sends back, such as an order reference, is not
     * exposed as a typed field and would need the signature changed to read it.
     */
    public void addOrder(Map<String, Object> params, RetrofitObserver<BaseResponse<Object>> observer) {
        RetrofitManager.INSTANCE.getService().addOrder(params)
                .compose(RxUtil.rxObservableSchedulerHelper())
                .subscribe(observer);
    }


    /**
     * Untyped result like addOrder; payment details and the order to pay must already be in
     * params.
     */
    public void payOrder(Map<String, Object> params, RetrofitObserver<BaseResponse<Object>> observer) {
        RetrofitManager.INSTANCE.getService().payOrder(params)
                .compose(RxUtil.rxObservableSchedulerHelper())
                .subscribe(observer);
    }

    /**
     * First of the calls that deliver IntroEntity; the same type serves the learn world, staff
     * style, member activity and news details.
     */
    public void getIntro(Map<String, Object> params, RetrofitObserver<BaseResponse<IntroEntity>> observer) {
        RetrofitManager.INSTANCE.getService().getIntro(params)
                .compose(RxUtil.rxObservableSchedulerHelper())
                .subscribe(observer);
    }
    public void getLearnWorldInfo(Map<String, Object> params, RetrofitObserver<BaseResponse<IntroEntity>> observer) {
        RetrofitManager.INSTANCE.getService().getLearnWorldInfo(params)
                .compose(RxUtil.rxObservableSchedulerHelper())
                .subscribe(observer);
    }

    /**
     * addLearnCollect and delLearnCollect pair with getLearnCollectList (LearnCollectListEntity);
     * they are kept apart from the goods and activity collections.
     */
    public void addLearnCollect(Map<String, Object> params, RetrofitObserver<BaseResponse<Object>> observer) {
        RetrofitManager.INSTANCE.getService().addLearnCollect(params)
                .compose(RxUtil.rxObservableSchedulerHelper())
                .subscribe(observer);
    }

    public void getStaffStyleInfo(Map<String, Object> params, RetrofitObserver<BaseResponse<IntroEntity>> observer) {
        RetrofitManager.INSTANCE.getService().getStaffStyleInfo(params)
                .compose(RxUtil.rxObservableSchedulerHelper())
                .subscribe(observer);
    }

    /**
     * Shares IntroEntity with the other detail calls, so one detail view can render results from
     * any of them.
     */
    public void getMemberActivityInfo(Map<String, Object> params, RetrofitObserver<BaseResponse<IntroEntity>> observer) {
        RetrofitManager.INSTANCE.getService().getMemberActivityInfo(params)
                .compose(RxUtil.rxObservableSchedulerHelper())
                .subscribe(observer);
    }

    /**
     * addActivityCollect and delActivityCollect pair with getActivityCollectList, which delivers
     * ActivityCollectListEntity.
     */
    public void addActivityCollect(Map<String, Object> params, RetrofitObserver<BaseResponse<Object>> observer) {
        RetrofitManager.INSTANCE.getService().addActivityCollect(params)
                .compose(RxUtil.rxObservableSchedulerHelper())
                .subscribe(observer);
    }

    public void getLearnCollectList(Map<String, Object> params, RetrofitObserver<BaseResponse<LearnCollectListEntity>> observer) {
        RetrofitManager.INSTANCE.getService().getLearnCollectList(params)
                .compose(RxUtil.rxObservableSchedulerHelper())
                .subscribe(observer);
    }
    /**
     * Separate from getLearnCollectList and getCollectList; each collection kind has its own
     * endpoint and list type.
     */
    public void getActivityCollectList(Map<String, Object> params, RetrofitObserver<BaseResponse<ActivityCollectListEntity>> observer) {
        RetrofitManager.INSTANCE.getService().getActivityCollectList(params)
                .compose(RxUtil.rxObservableSchedulerHelper())
                .subscribe(observer);
    }

    public void delLearnCollect(Map<String, Object> params, RetrofitObserver<BaseResponse<Object>> observer) {
        RetrofitManager.INSTANCE.getService().delLearnCollect(params)
                .compose(RxUtil.rxObservableSchedulerHelper())
                .subscribe(observer);
    }

    public void delActivityCollect(Map<String, Object> params, RetrofitObserver<BaseResponse<Object>> observer) {
        RetrofitManager.INSTANCE.getService().delActivityCollect(params)
                .compose(RxUtil.rxObservableSchedulerHelper())
                .subscribe(observer);
    }

    //我要提问
    public void addProblem(Map<String, Object> params, RetrofitObserver<BaseResponse<Object>> observer) {
        // The question data goes to the service as given in params, and the result is untyped, so
        // the new entry appears only after getAnswerList is fetched again.
        RetrofitManager.INSTANCE.getService().addProblem(params)
                .compose(RxUtil.rxObservableSchedulerHelper())
                .subscribe(observer);
    }

    //答疑列表
    public void getAnswerList(Map<String, Object> params, RetrofitObserver<BaseResponse<AnswerListEntity>> observer) {
        // Delivers AnswerListEntity; the detail for one entry comes from getAnswerInfo as an
        // AnswerInfoEntity.
        RetrofitManager.INSTANCE.getService().getAnswerList(params)
                .compose(RxUtil.rxObservableSchedulerHelper())
                .subscribe(observer);
    }

    public void delAnswer(Map<String, Object> params, RetrofitObserver<BaseResponse<Object>> observer) {
        RetrofitManager.INSTANCE.getService().delAnswer(params)
                .compose(RxUtil.rxObservableSchedulerHelper())
                .subscribe(observer);
    }

    public void getAnswerInfo(Map<String, Object> params, RetrofitObserver<BaseResponse<AnswerInfoEntity>> observer) {
        RetrofitManager.INSTANCE.getService().getAnswerInfo(params)
                .compose(RxUtil.rxObservableSchedulerHelper())
                .subscribe(observer);
    }

    /**
     * Untyped result; a screen that shows a like state or count must update it itself or reload
     * getAnswerInfo.
     */
    public void setAnswerLike(Map<String, Object> params, RetrofitObserver<BaseResponse<Object>> observer) {
        RetrofitManager.INSTANCE.getService().setAnswerLike(params)
                .compose(RxUtil.rxObservableSchedulerHelper())
                .subscribe(observer);
    }

    /**
     * Delivers TestBankListEntity; the papers inside a bank come from getTestPaperList.
     */
    public void getTestBankList(Map<String, Object> params, RetrofitObserver<BaseResponse<TestBankListEntity>> observer) {
        RetrofitManager.INSTANCE.getService().getTestBankList(params)
                .compose(RxUtil.rxObservableSchedulerHelper())
                .subscribe(observer);
    }

    public void getTestPaperList(Map<String, Object> params, RetrofitObserver<BaseResponse<TestPaperListEntity>> observer) {
        RetrofitManager.INSTANCE.getService().getTestPaperList(params)
                .compose(RxUtil.rxObservableSchedulerHelper())
                .subscribe(observer);
    }

    /**
     * Untyped result; submitted answers go entirely through params, and nothing here tracks which
     * questions were answered.
     */
    public void addAnswer(Map<String, Object> params, RetrofitObserver<BaseResponse<Object>> observer) {
        RetrofitManager.INSTANCE.getService().addAnswer(params)
                .compose(RxUtil.rxObservableSchedulerHelper())
                .subscribe(observer);
    }

    /**
     * Shares TestPaperListEntity with getTestPaperList, so the same code can handle the
     * wrong-answer set and a normal paper.
     */
    public void getErrorTask(Map<String, Object> params, RetrofitObserver<BaseResponse<TestPaperListEntity>> observer) {
        RetrofitManager.INSTANCE.getService().getErrorTask(params)
                .compose(RxUtil.rxObservableSchedulerHelper())
                .subscribe(observer);
    }

    /**
     * The only test call with a TaskEntity result, which is how the caller receives what finishing
     * returns.
     */
    public void finishTask(Map<String, Object> params, RetrofitObserver<BaseResponse<TaskEntity>> observer) {
        RetrofitManager.INSTANCE.getService().finishTask(params)
                .compose(RxUtil.rxObservableSchedulerHelper())
                .subscribe(observer);
    }

    /**
     * Delivers HotGoodsListEntity, a type of its own, separate from the GoodsListEntity of
     * getGoodsList.
     */
    public void getHotGoodsList(Map<String, Object> params, RetrofitObserver<BaseResponse<HotGoodsListEntity>> observer) {
        RetrofitManager.INSTANCE.getService().getHotGoodsList(params)
                .compose(RxUtil.rxObservableSchedulerHelper())
                .subscribe(observer);
    }

    public void completeOrder(Map<String, Object> params, RetrofitObserver<BaseResponse<Object>> observer) {
        RetrofitManager.INSTANCE.getService().completeOrder(params)
                .compose(RxUtil.rxObservableSchedulerHelper())
                .subscribe(observer);
    }

    /**
     * Delivers OrderEntity; writeOff below uses the same type.
     */
    public void getOrderInfo(Map<String, Object> params, RetrofitObserver<BaseResponse<OrderEntity>> observer) {
        RetrofitManager.INSTANCE.getService().getOrderInfo(params)
                .compose(RxUtil.rxObservableSchedulerHelper())
                .subscribe(observer);
    }

    /**
     * The wrapper's name differs from the service method: it calls send, so searching the service
     * for smsSend will not find the endpoint.
     */
    public void smsSend(Map<String, Object> params, RetrofitObserver<BaseResponse<Object>> observer) {
        RetrofitManager.INSTANCE.getService().send(params)
                .compose(RxUtil.rxObservableSchedulerHelper())
                .subscribe(observer);
    }

    /**
     * Delivers NewsListEntity; the news detail comes from getNewsInfo as the shared IntroEntity.
     */
    public void getNewsList(Map<String, Object> params, RetrofitObserver<BaseResponse<NewsListEntity>> observer) {
        RetrofitManager.INSTANCE.getService().getNewsList(params)
                .compose(RxUtil.rxObservableSchedulerHelper())
                .subscribe(observer);
    }

    public void getNewsInfo(Map<String, Object> params, RetrofitObserver<BaseResponse<IntroEntity>> observer) {
        RetrofitManager.INSTANCE.getService().getNewsInfo(params)
                .compose(RxUtil.rxObservableSchedulerHelper())
                .subscribe(observer);
    }


    /**
     * Typed like getOrderInfo, delivering an OrderEntity, while confirmWrite returns untyped data;
     * this class does not link the two calls.
     */
    public void writeOff(Map<String, Object> params, RetrofitObserver<BaseResponse<OrderEntity>> observer) {
        RetrofitManager.INSTANCE.getService().writeOff(params)
                .compose(RxUtil.rxObservableSchedulerHelper())
                .subscribe(observer);
    }

    public void confirmWrite(Map<String, Object> params, RetrofitObserver<BaseResponse<Object>> observer) {
        RetrofitManager.INSTANCE.getService().confirmWrite(params)
                .compose(RxUtil.rxObservableSchedulerHelper())
                .subscribe(observer);
    }

    //互动详情
    public void getCommonList(Map<String, Object> params, RetrofitObserver<BaseResponse<CommonListEntity>> observer) {
        // Delivers CommonListEntity; getCommonNextList fetches a further level with its own entity
        // type.
        RetrofitManager.INSTANCE.getService().getCommonList(params)
                .compose(RxUtil.rxObservableSchedulerHelper())
                .subscribe(observer);
    }

    /**
     * A separate request with CommonNextListEntity; its params must identify what to load, since
     * nothing here carries state over from getCommonList.
     */
    public void getCommonNextList(Map<String, Object> params, RetrofitObserver<BaseResponse<CommonNextListEntity>> observer) {
        RetrofitManager.INSTANCE.getService().getCommonNextList(params)
                .compose(RxUtil.rxObservableSchedulerHelper())
                .subscribe(observer);
    }

    /**
     * Delivers CommonListEntity.DataBean, a nested type of the entity getCommonList delivers, so
     * the caller receives the created item in that same family of types.
     */
    public void addAnswerComm(Map<String, Object> params, RetrofitObserver<BaseResponse<CommonListEntity.DataBean>> observer) {
        RetrofitManager.INSTANCE.getService().addAnswerComm(params)
                .compose(RxUtil.rxObservableSchedulerHelper())
                .subscribe(observer);
    }

    /**
     * delCommon and setComm return untyped data, so any list on screen must be updated by the
     * caller or fetched again after they complete.
     */
    public void delCommon(Map<String, Object> params, RetrofitObserver<BaseResponse<Object>> observer) {
        RetrofitManager.INSTANCE.getService().delCommon(params)
                .compose(RxUtil.rxObservableSchedulerHelper())
                .subscribe(observer);
    }
    public void setComm(Map<String, Object> params, RetrofitObserver<BaseResponse<Object>> observer) {
        RetrofitManager.INSTANCE.getService().setComm(params)
                .compose(RxUtil.rxObservableSchedulerHelper())
                .subscribe(observer);
    }

}
