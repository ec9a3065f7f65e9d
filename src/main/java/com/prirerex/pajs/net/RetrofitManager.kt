/*
 * Supplies one lazily created ApiService, built by Retrofit with Gson conversion and RxJava2
 * adapters on an OkHttp client. The client first runs a pass-through URL interceptor and body
 * logging, then a network interceptor that adds the token stored under SP_KEY_TOKEN and
 * "Connection: close". Responses are cached on disk in the app's cache directory, up to 50 MB.
 */
package com.prirerex.pajs.net

import android.util.Log
import com.prirerex.pajs.MyApplication
import com.prirerex.pajs.api.ApiService
import com.prirerex.pajs.utils.MMKVUtil
import com.prirerex.pajs.utils.NetworkUtil
import java.io.File
import java.util.concurrent.TimeUnit
import kotlin.LazyThreadSafetyMode
import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Cache
import okhttp3.HttpUrl
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitManager {

    /**
     * Read once when the object initializes and used only for the log line in
     * addHeaderInterceptor; request headers re-read the stored token each time.
     */
    private var token: String? = MMKVUtil.decodeString("SP_KEY_TOKEN")

    /**
     * SYNCHRONIZED makes concurrent first callers share one Retrofit instance; later accesses
     * reuse it.
     */
    val service: ApiService by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {

        getRetrofit().create(ApiService::class.java)
    }

    /**
     * 重建请求URL（目前不添加额外参数）
     */
    private fun addQueryParameterInterceptor(): Interceptor {

        return Interceptor { chain ->
           val request = chain.request()
            // Rebuilding with no changes yields the same URL; this is where query parameters would
            // be added.
            val url:HttpUrl = request.url()
                .newBuilder()
                .build()

            val newRequest = request.newBuilder().url(url).build()
           chain.proceed(newRequest);
        };

    }

    /**
     * 添加请求头，每次请求时读取当前 token
     */
    private fun addHeaderInterceptor(): Interceptor {
        // Runs once when the client is built, not per request, and logs only whether the token is
        // present.
        Log.d("token", if (token.isNullOrEmpty()) "empty" else "set")
        return Interceptor{chain ->
         val request = chain.request()
         // Reading the token on every request lets a newly saved token apply without rebuilding
         // the client; header() replaces any existing PA-Token value.
         chain.proceed(
             request.newBuilder().header("PA-Token",MMKVUtil.decodeString("SP_KEY_TOKEN")!!).header(
                 "Connection",
                 "close"
             )
                 .method(request.method(), request.body())
                 .build())
        }
    }


    private fun addCacheInterceptor(): Interceptor {

        //缓存拦截器
        return Interceptor{chain ->
            var request = chain.request()
            // When offline, FORCE_CACHE makes OkHttp answer from the cache only, never the
            // network.
            if (!NetworkUtil.isNetworkAvailable(MyApplication.context)) {
                 request = request.newBuilder().cacheControl(CacheControl.FORCE_CACHE)
                    .build();
            }

            var response = chain.proceed(request);

            if (NetworkUtil.isNetworkAvailable(MyApplication.context)) {
                val cacheControl =  0;
                 response.newBuilder().header("Cache-Control", "public, max-age=" + cacheControl)
                    .removeHeader("Retrofit")
                    .build();
            } else {
                val cacheControl = 4 * 7 * 24 * 60 * 60 //无网络的时候最多读取这个时间之内的缓存
             response.newBuilder().header(
                "Cache-Control",
                "public, only-if-cached, max-stale=$cacheControl"
            )
                    .removeHeader("nyn")
                    .build();
            }

           response
        };

    }

    /**
     * 获取retrofit
     */
    fun getRetrofit(): Retrofit {
        // Each call builds a new Retrofit and OkHttpClient; the base URL comes from the
        // "api.base.url" system property, falling back to the default shown.
        return Retrofit.Builder()
            .baseUrl(System.getProperty("api.base.url", "http://admin.example/api/"))
            .client(getOkHttpClient())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    /**
     * 获取OkHttpClient实例
     */
    private fun getOkHttpClient(): OkHttpClient {
        val logInterceptor = HttpLoggingInterceptor()
        // BODY level logs full headers and bodies of every request and response.
        logInterceptor.level = HttpLoggingInterceptor.Level.BODY
        val cacheFile = File(MyApplication.context.cacheDir, "cache")
        // 1024 * 1024 * 50 = 52,428,800 bytes, the maximum disk cache size.
        val cache = Cache(cacheFile, 1024 * 1024 * 50)
        // Application interceptors run in the order added, before the cache; the network
        // interceptor runs only for requests that reach the network, so responses served from the
        // cache never pass through it.
        return OkHttpClient.Builder()
            .addInterceptor(addQueryParameterInterceptor())  //参数添加
            .addNetworkInterceptor(addHeaderInterceptor()) //token过滤
            .addInterceptor(logInterceptor) //日志,所有的请求响应度看到
            .cache(cache)
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(10, TimeUnit.SECONDS)
            .build()
    }
}
