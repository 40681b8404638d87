/*
 * Builds a single Retrofit service for all server calls, created lazily on first use, with Gson
 * decoding and RxJava Observables. Every method wraps its payload in ApiResult, and callers
 * consume those results through ApiSubscriber. The base URL comes from the api_base_url resource,
 * so App.onCreate must have run before the first call.
 */
package com.welsalio.zzznzjz.retrofit;

import com.fdg.rthre.R;
import com.google.gson.JsonObject;
import com.welsalio.zzznzjz.App;
import com.welsalio.zzznzjz.bean.login.ResultBean;
import com.welsalio.zzznzjz.bean.order.Order;
import com.welsalio.zzznzjz.bean.pay.PrePayInfoBean;
import com.welsalio.zzznzjz.retrofit.callback.ApiResult;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

/**
 * 服务器接口，地址取自字符串资源 api_base_url
 */
public class ApiClient {

    public interface ApiService {
        @POST("pay/prepay")
        Observable<ApiResult<PrePayInfoBean>> getPrePayInfo(@Body JsonObject body);

        @GET("order")
        Observable<ApiResult<Order>> getOrder(@Query("id") int id, @Query("orderNo") String orderNo);

        /**
         * Same endpoint as getOrder, with an added payType query parameter.
         */
        @GET("order")
        Observable<ApiResult<Order>> getOrderWithPayType(@Query("id") int id, @Query("orderNo") String orderNo, @Query("payType") int payType);

        /**
         * The userId is sent as a query parameter; PayFlowTest checks that the server receives it
         * through RequestHelper.
         */
        @GET("user/result")
        Observable<ApiResult<ResultBean>> requestResult(@Query("userId") String userId);
    }

    private static ApiService service;

    /**
     * synchronized, so that two threads making the first call at the same moment still build only
     * one service. After that the service is reused and the base URL is never read again.
     */
    public static synchronized ApiService getInstance() {
        if (service == null) {
            service = new Retrofit.Builder()
                    .baseUrl(App.getContext().getString(R.string.api_base_url))
                    .client(new OkHttpClient())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build()
                    .create(ApiService.class);
        }
        return service;
    }
}
