/*
 * Declares the app's backend HTTP API as a Retrofit interface, so Retrofit can generate the
 * implementation that performs each call. Each method returns an RxJava Observable of BaseResponse
 * wrapping the payload bean; Object is used where no payload is read. All methods but two are
 * form-encoded POSTs whose fields come from one Map, so the caller decides which parameters each
 * endpoint gets. upload sends one MultipartBody.Part, and uploadArr sends a map of RequestBody
 * parts. The paths are relative, so they resolve against the base URL of the Retrofit instance
 * that builds this interface. That instance also needs an RxJava call adapter and a converter able
 * to produce BaseResponse.
 */
package com.prirerex.pajs.api;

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
import com.prirerex.pajs.net.BaseResponse;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

public interface ApiService {
    /*获取0.首页幻灯片列表*/
    @FormUrlEncoded
    @POST("index/getBannerList")
    Observable<BaseResponse<BannerListEntity>> getBannerList(@FieldMap Map<String, Object> map);

    /*获取0.首页新闻列表*/
    @FormUrlEncoded
    @POST("index/getNewsList")
    Observable<BaseResponse<NewsListEntity>> getNewsList(@FieldMap Map<String, Object> map);

    /*获取0.首页介绍*/
    @FormUrlEncoded
    @POST("index/getIntro")
    Observable<BaseResponse<IntroEntity>> getIntro(@FieldMap Map<String, Object> map);

    /*获取0.首页工程列表*/
    @FormUrlEncoded
    @POST("index/getEngineeringList")
    Observable<BaseResponse<EngineeringListEntity>> getEngineeringList(@FieldMap Map<String, Object> map);

    /*获取0.首页荣誉列表*/
    @FormUrlEncoded
    @POST("index/getHonorList")
    Observable<BaseResponse<HonorListEntity>> getHonorList(@FieldMap Map<String, Object> map);

    /*获取0.首页关于列表*/
    @FormUrlEncoded
    @POST("index/getAboutList")
    Observable<BaseResponse<AboutListEntity>> getAboutList(@FieldMap Map<String, Object> map);

    /*获取首页列表*/
    @FormUrlEncoded
    @POST("index/getIndexList")
    Observable<BaseResponse<IndexListEntity>> getIndexList(@FieldMap Map<String, Object> map);

    /*获取区域列表*/
    @FormUrlEncoded
    @POST("address/getProvinceList")
    Observable<BaseResponse<ProvinceListEntity>> getProvinceList(@FieldMap Map<String, Object> map);

    /*用户地址添加*/
    @FormUrlEncoded
    @POST("address/addAddress")
    Observable<BaseResponse<Object>> addAddress(@FieldMap Map<String, Object> map);

    /*用户编辑地址*/
    @FormUrlEncoded
    @POST("address/editAddress")
    Observable<BaseResponse<Object>> editAddress(@FieldMap Map<String, Object> map);

    /*获取用户地址列表*/
    @FormUrlEncoded
    @POST("address/getUserAddressList")
    Observable<BaseResponse<AddressEntity>> getUserAddressList(@FieldMap Map<String, Object> map);

    /*获取地址信息*/
    @FormUrlEncoded
    @POST("address/getAddressInfo")
    Observable<BaseResponse<AddressInfoEntity>> getAddressInfo(@FieldMap Map<String, Object> map);

    /*删除地址信息*/
    @FormUrlEncoded
    @POST("address/deleteAddress")
    Observable<BaseResponse<Object>> delAddress(@FieldMap Map<String, Object> map);

    /*获取积分列表*/
    @FormUrlEncoded
    @POST("order/getPointList")
    Observable<BaseResponse<PointListEntity>> getPointList(@FieldMap Map<String, Object> map);

    /*获取用户积分列表*/
    @FormUrlEncoded
    @POST("user/getScoreList")
    Observable<BaseResponse<ScoreListEntity>> getScoreList(@FieldMap Map<String, Object> map);

    /*用户账号注册*/
    @FormUrlEncoded
    @POST("user/register")
    Observable<BaseResponse<UserEntity>> register(@FieldMap Map<String, Object> map);

    /*用户登录*/
    @FormUrlEncoded
    @POST("user/mobilelogin")
    Observable<BaseResponse<UserEntity>> mobileLogin(@FieldMap Map<String, Object> map);

    /*用户账号信息修改*/
    @FormUrlEncoded
    @POST("user/profile")
    Observable<BaseResponse<Object>> profile(@FieldMap Map<String, Object> map);

    /*实体文件上传*/
    @Multipart
    @POST("common/upload")
    Observable<BaseResponse<CommonEntity>> upload(@Part MultipartBody.Part file);

    /*短信发送*/
    @FormUrlEncoded
    @POST("sms/send")
    Observable<BaseResponse<Object>> send(@FieldMap Map<String, Object> map);

    /*获取搜索记录*/
    @FormUrlEncoded
    @POST("search/getSearchRecord")
    Observable<BaseResponse<SearchRecordEntity>> getSearchRecord(@FieldMap Map<String, Object> map);

    /*用户修改手机号码*/
    @FormUrlEncoded
    @POST("user/changemobile")
    Observable<BaseResponse<Object>> changeMobile(@FieldMap Map<String, Object> map);

    /*添加搜索记录*/
    @FormUrlEncoded
    @POST("search/addSearchRecord")
    Observable<BaseResponse<Object>> addSearchRecord(@FieldMap Map<String, Object> map);

    /*清空用户搜索记录*/
    @FormUrlEncoded
    @POST("search/delAllKeyWords")
    Observable<BaseResponse<Object>> delAllKeyWords(@FieldMap Map<String, Object> map);

    /*获取用户个人信息*/
    @FormUrlEncoded
    @POST("user/getUserInfo")
    Observable<BaseResponse<UserEntity.UserinfoBean>> getUserInfo(@FieldMap Map<String, Object> map);

    /*获取新闻资讯详情*/
    @FormUrlEncoded
    @POST("index/getNewsInfo")
    Observable<BaseResponse<IntroEntity>> getNewsInfo(@FieldMap Map<String, Object> map);

    /*获取产品首页列表*/
    @FormUrlEncoded
    @POST("goods/getCategoryList")
    Observable<BaseResponse<CategoryListEntity>> getCategoryList(@FieldMap Map<String, Object> map);

    /*获取产品二级列表*/
    @FormUrlEncoded
    @POST("goods/getGoodsList")
    Observable<BaseResponse<GoodsListEntity>> getGoodsList(@FieldMap Map<String, Object> map);

    /*获取热门产品列表*/
    @FormUrlEncoded
    @POST("goods/getHotGoodsList")
    Observable<BaseResponse<HotGoodsListEntity>> getHotGoodsList(@FieldMap Map<String, Object> map);

    /*获取产品内页列表*/
    @FormUrlEncoded
    @POST("goods/getGoodsInfo")
    Observable<BaseResponse<GoodsInfoEntity>> getGoodsInfo(@FieldMap Map<String, Object> map);

    /*获取产品内页属性*/
    @FormUrlEncoded
    @POST("goods/getGoodsAttr")
    Observable<BaseResponse<GoodsAttrEntity>> getGoodsAttr(@FieldMap Map<String, Object> map);

    /*添加产品到购物车*/
    @FormUrlEncoded
    @POST("cart/addGoods")
    Observable<BaseResponse<Object>> addGoods(@FieldMap Map<String, Object> map);

    /*获取购物车产品列表*/
    @FormUrlEncoded
    @POST("cart/getShopCart")
    Observable<BaseResponse<ShopCartEntity>> getShopCart(@FieldMap Map<String, Object> map);

    /*删除购物车产品*/
    @FormUrlEncoded
    @POST("cart/delShopCart")
    Observable<BaseResponse<Object>> delShopCart(@FieldMap Map<String, Object> map);

    /*获取试题库列表*/
    @FormUrlEncoded
    @POST("learn/getTestBankList")
    Observable<BaseResponse<TestBankListEntity>> getTestBankList(@FieldMap Map<String, Object> map);

    /*获取试题模拟试题卷列表*/
    @FormUrlEncoded
    @POST("learn/getTestPaperList")
    Observable<BaseResponse<TestPaperListEntity>> getTestPaperList(@FieldMap Map<String, Object> map);

    /*获取错题*/
    @FormUrlEncoded
    @POST("learn/getErrorTask")
    Observable<BaseResponse<TestPaperListEntity>> getErrorTask(@FieldMap Map<String, Object> map);

    /*完成题目*/
    @FormUrlEncoded
    @POST("learn/finishTask")
    Observable<BaseResponse<TaskEntity>> finishTask(@FieldMap Map<String, Object> map);

    /*修改购物车数量*/
    @FormUrlEncoded
    @POST("cart/updateCartNum")
    Observable<BaseResponse<Object>> updateCartNum(@FieldMap Map<String, Object> map);

    /*订单预览*/
    @FormUrlEncoded
    @POST("order/orderPreview")
    Observable<BaseResponse<OrderPreviewEntity>> orderPreview(@FieldMap Map<String, Object> map);

    /*订单提交*/
    @FormUrlEncoded
    @POST("order/addOrder")
    Observable<BaseResponse<Object>> addOrder(@FieldMap Map<String, Object> map);

    /*订单列表*/
    @FormUrlEncoded
    @POST("order/getOrderList")
    Observable<BaseResponse<OrderListEntity>> getOrderList(@FieldMap Map<String, Object> map);

    /*订单内容*/
    @FormUrlEncoded
    @POST("order/getOrderInfo")
    Observable<BaseResponse<OrderEntity>> getOrderInfo(@FieldMap Map<String, Object> map);

    /*支付订单*/
    @FormUrlEncoded
    @POST("order/payOrder")
    Observable<BaseResponse<Object>> payOrder(@FieldMap Map<String, Object> map);

    /*取消订单*/
    @FormUrlEncoded
    @POST("order/cancelOrder")
    Observable<BaseResponse<Object>> cancelOrder(@FieldMap Map<String, Object> map);

    /*完成订单*/
    @FormUrlEncoded
    @POST("order/completeOrder")
    Observable<BaseResponse<Object>> completeOrder(@FieldMap Map<String, Object> map);

    /*获取收藏列表*/
    @FormUrlEncoded
    @POST("index/getCollectList")
    Observable<BaseResponse<CollectListEntity>> getCollectList(@FieldMap Map<String, Object> map);

    /*添加收藏*/
    @FormUrlEncoded
    @POST("index/addCollect")
    Observable<BaseResponse<Object>> addCollect(@FieldMap Map<String, Object> map);

    /*删除收藏*/
    @FormUrlEncoded
    @POST("index/delCollect")
    Observable<BaseResponse<Object>> delCollect(@FieldMap Map<String, Object> map);

    /*获取教育管理列表*/
    @FormUrlEncoded
    @POST("learn/getLearnList")
    Observable<BaseResponse<LearnListEntity>> getLearnList(@FieldMap Map<String, Object> map);

    /*获取学习圈收藏列表*/
    @FormUrlEncoded
    @POST("learn/getLearnCollectList")
    Observable<BaseResponse<LearnCollectListEntity>> getLearnCollectList(@FieldMap Map<String, Object> map);

    /*学习社区列表*/
    @FormUrlEncoded
    @POST("learn/getCommonList")
    Observable<BaseResponse<CommonListEntity>> getCommonList(@FieldMap Map<String, Object> map);

    /*提交问题*/
    @FormUrlEncoded
    @POST("learn/addProblem")
    Observable<BaseResponse<Object>> addProblem(@FieldMap Map<String, Object> map);

    /*确认撰写*/
    @FormUrlEncoded
    @POST("order/confirmWrite")
    Observable<BaseResponse<Object>> confirmWrite(@FieldMap Map<String, Object> map);

    /*核销*/
    @FormUrlEncoded
    @POST("order/writeOff")
    Observable<BaseResponse<OrderEntity>> writeOff(@FieldMap Map<String, Object> map);

    /*获取答案列表*/
    @FormUrlEncoded
    @POST("learn/getAnswerList")
    Observable<BaseResponse<AnswerListEntity>> getAnswerList(@FieldMap Map<String, Object> map);

    /*添加答案*/
    @FormUrlEncoded
    @POST("learn/addAnswer")
    Observable<BaseResponse<Object>> addAnswer(@FieldMap Map<String, Object> map);

    /*获取答案内容*/
    @FormUrlEncoded
    @POST("learn/getAnswerInfo")
    Observable<BaseResponse<AnswerInfoEntity>> getAnswerInfo(@FieldMap Map<String, Object> map);

    /*删除答案内容*/
    @FormUrlEncoded
    @POST("learn/delAnswer")
    Observable<BaseResponse<Object>> delAnswer(@FieldMap Map<String, Object> map);

    /*删除问题*/
    @FormUrlEncoded
    @POST("learn/delCommon")
    Observable<BaseResponse<Object>> delCommon(@FieldMap Map<String, Object> map);

    /*评论问题*/
    @FormUrlEncoded
    @POST("learn/setComm")
    Observable<BaseResponse<Object>> setComm(@FieldMap Map<String, Object> map);

    /*回复评论*/
    @FormUrlEncoded
    @POST("learn/addAnswerComm")
    Observable<BaseResponse<CommonListEntity.DataBean>> addAnswerComm(@FieldMap Map<String, Object> map);

    /*获取社区次级问题*/
    @FormUrlEncoded
    @POST("learn/getCommonNextList")
    Observable<BaseResponse<CommonNextListEntity>> getCommonNextList(@FieldMap Map<String, Object> map);

    /*设置答案点赞*/
    @FormUrlEncoded
    @POST("learn/setAnswerLike")
    Observable<BaseResponse<Object>> setAnswerLike(@FieldMap Map<String, Object> map);

    /*添加学习圈收藏*/
    @FormUrlEncoded
    @POST("learn/addLearnCollect")
    Observable<BaseResponse<Object>> addLearnCollect(@FieldMap Map<String, Object> map);

    /*删除学习圈收藏*/
    @FormUrlEncoded
    @POST("learn/delLearnCollect")
    Observable<BaseResponse<Object>> delLearnCollect(@FieldMap Map<String, Object> map);

    /*获取学习圈列表*/
    @FormUrlEncoded
    @POST("learn/getLearnWorldList")
    Observable<BaseResponse<LearnWorldListEntity>> getLearnWorldList(@FieldMap Map<String, Object> map);

    /*获取学习圈介绍页面*/
    @FormUrlEncoded
    @POST("learn/getLearnWorldInfo")
    Observable<BaseResponse<IntroEntity>> getLearnWorldInfo(@FieldMap Map<String, Object> map);

    /*获取员工风采列表*/
    @FormUrlEncoded
    @POST("learn/getStaffStyle")
    Observable<BaseResponse<StaffStyleEntity>> getStaffStyle(@FieldMap Map<String, Object> map);

    /*获取员工风采内页介绍页面*/
    @FormUrlEncoded
    @POST("learn/getStaffStyleInfo")
    Observable<BaseResponse<IntroEntity>> getStaffStyleInfo(@FieldMap Map<String, Object> map);

    /*获取会员活动列表*/
    @FormUrlEncoded
    @POST("learn/getMemberActivityList")
    Observable<BaseResponse<MemberActivityListEntity>> getMemberActivityList(@FieldMap Map<String, Object> map);

    /*获取会员活动内页页面*/
    @FormUrlEncoded
    @POST("learn/getMemberActivityInfo")
    Observable<BaseResponse<IntroEntity>> getMemberActivityInfo(@FieldMap Map<String, Object> map);

    /*获取活动收藏列表*/
    @FormUrlEncoded
    @POST("learn/getActivityCollectList")
    Observable<BaseResponse<ActivityCollectListEntity>> getActivityCollectList(@FieldMap Map<String, Object> map);

    /*添加活动收藏*/
    @FormUrlEncoded
    @POST("learn/addActivityCollect")
    Observable<BaseResponse<Object>> addActivityCollect(@FieldMap Map<String, Object> map);

    /*删除活动收藏*/
    @FormUrlEncoded
    @POST("learn/delActivityCollect")
    Observable<BaseResponse<Object>> delActivityCollect(@FieldMap Map<String, Object> map);

    /*多图上传*/
    @Multipart
    @POST("common/uploadArr")
    Observable<BaseResponse<ImageEntity>> uploadArr(@PartMap Map<String, RequestBody> map);
}
