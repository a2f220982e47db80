/*
 * Declares the Retrofit endpoints for virtual keyboard layouts: listing official, own, collected
 * and searched keyboards, fetching one keyboard's keys or full data, and creating, editing,
 * deleting, collecting, liking, counting use of and giving feedback on a keyboard. Each method
 * returns an unexecuted Call whose body is wrapped in BaseResponseBean. Reads pass filters through
 * @QueryMap, and PUT and POST writes send @FieldMap form fields, which requires @FormUrlEncoded on
 * each of them.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.networkRequest;

import com.lornelia.gamestream.core.bean.BaseResponseBean;
import com.lornelia.gamestream.core.bean.CollectListBean;
import com.lornelia.gamestream.core.bean.KeyboardOfficeListBean;
import com.lornelia.gamestream.core.bean.KeyboardSearchBean;
import com.lornelia.gamestream.core.bean.MyClassifyListBean;
import com.lornelia.gamestream.core.bean.MyKeyboardListBean;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.ApiResponse;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyboardInfo;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyboardNum;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeysInfo;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.QueryMap;

public interface KeyboardApi {
    /**
     * 官方键鼠列表
     */
    @GET("v1/keyboard/office_list")
    Call<BaseResponseBean<KeyboardOfficeListBean>> keyboardOfficeList(@QueryMap Map<String, String> params);

    /**
     * 键鼠分类列表
     */
    @GET("v1/keyboard/cate_list")
    Call<BaseResponseBean<MyClassifyListBean>> keyboardCatelist();

    /**
     * 我的键鼠列表
     */
    @GET("v1/keyboard/my_list")
    Call<BaseResponseBean<MyKeyboardListBean>> myKeyboardlist(@QueryMap Map<String, String> params);

    /**
     * 创建键鼠
     */
    @FormUrlEncoded
    @PUT("v1/keyboard/create")
    Call<BaseResponseBean> createKeyboard(@FieldMap Map<String, String> params);

    /**
     * 单个键鼠数据
     */
    @GET("v1/keyboard/info")
    Call<BaseResponseBean<KeysInfo>> keyboardsInfo(@QueryMap Map<String, String> params);

    /**
     * 收藏列表
     */
    @GET("v1/keyboard/collect_list")
    Call<BaseResponseBean<CollectListBean>> keyboardCollectList(@QueryMap Map<String, String> params);

    /**
     * 取消收藏
     */
    @HTTP(hasBody = true, method = "DELETE", path = "v1/keyboard/cancel_collect")
    Call<BaseResponseBean<Object>> cancelCollectKeyboard(@Body Map<String, String> params);

    /**
     * 搜索
     */
    @GET("v1/keyboard/search")
    Call<BaseResponseBean<KeyboardSearchBean>> keyboardSearch(@QueryMap Map<String, String> params);

    /**
     * 键鼠总数
     */
    @GET("v1/keyboard/num")
    Call<BaseResponseBean<KeyboardNum>> keyboardTotalNum();

    /**
     * 编辑键盘
     */
    @FormUrlEncoded
    @POST("v1/keyboard/edit")
    Call<BaseResponseBean> editKeyboard(@FieldMap Map<String, String> params);

    /**
     * 删除键盘
     */
    @HTTP(hasBody = true, method = "DELETE", path = "v1/keyboard/del")
    Call<BaseResponseBean> delKeyboard(@Body Map<String, String> params);

    /**
     * 键鼠全部数据
     */
    @GET("v1/keyboard/info/all")
    Call<BaseResponseBean<KeyboardInfo>> keyInfo(@QueryMap Map<String, String> params);

    /**
     * 收藏键鼠
     */
    @FormUrlEncoded
    @PUT("v1/keyboard/collect")
    Call<BaseResponseBean<Object>> collectKeyboardNew(@FieldMap Map<String, String> params);

    /**
     * 点赞（取消）键鼠
     */
    @FormUrlEncoded
    @PUT("v1/keyboard/like")
    Call<BaseResponseBean<ApiResponse>> likeKeyboard(@FieldMap Map<String, String> params);

    /**
     * 统计键鼠使用次数
     */
    @FormUrlEncoded
    @PUT("v1/keyboard/use")
    Call<BaseResponseBean<Object>> useKeyboard(@FieldMap Map<String, String> params);

    /**
     * 反馈键鼠
     */
    @FormUrlEncoded
    @PUT("v1/keyboard/feedback")
    Call<BaseResponseBean<Object>> feedbackKeyboard(@FieldMap Map<String, String> params);

}
