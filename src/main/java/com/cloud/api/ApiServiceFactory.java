/*
 * Builds Retrofit service objects for the app's server API and supplies the Rx plumbing that
 * unwraps their responses. createRetrofit builds one static Retrofit from createHttpClient and
 * createGson, taking the base URL from SessionCache on first use. createService asks that Retrofit
 * for an implementation and wraps it in a dynamic proxy whose handler also receives this factory.
 * The transformers move a call onto IO threads and flatMap each ApiResponse through toObservable,
 * which turns success into the data bean and failure into an ApiException.
 */
package com.cloud.api;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.cloud.api.bean.BaseBean;
import com.cloud.api.converter.GsonConverterFactory;
import com.cloud.api.converter.adapter.DoubleTypeAdapter;
import com.cloud.api.converter.adapter.FloatTypeAdapter;
import com.cloud.api.converter.adapter.IntegerTypeAdapter;
import com.cloud.api.converter.adapter.LongTypeAdapter;
import com.cloud.api.converter.adapter.StringTypeAdapter;
import com.cloud.api.exception.ApiException;
import com.cloud.api.proxy.ServiceInvocationHandler;
import com.cloud.api.response.ApiResponse;
import com.cloud.api.sign.DeviceInfoProvider;
import com.cloud.api.sign.ParamsInterceptor;
import com.cloud.api.sign.SignInterceptor;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import java.lang.reflect.Proxy;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

/**
 * Api服务生成工厂类
 *
 */
public class ApiServiceFactory implements ApiService {
    
    /**
     * Shared by all factory instances and built only once by createRetrofit; nothing in this class
     * resets it, so a base URL later changed in SessionCache is not picked up while this class
     * stays loaded.
     */
    private static Retrofit retrofit;
    
    public static OkHttpClient createHttpClient(Context context) {
        try {
            // Passing a null KeyStore makes the factory use the platform's default trusted
            // certificates; the first resulting manager is then cast to X509TrustManager for
            // OkHttp's sslSocketFactory.
            final TrustManagerFactory trustManagerFactory = TrustManagerFactory
                    .getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            final TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            final SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustManagers, new SecureRandom());
            final SSLSocketFactory sc = sslContext.getSocketFactory();
            
            OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            // Full request and response bodies are logged only when the app is built debuggable;
            // otherwise logging is off.
            loggingInterceptor.setLevel((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0
                    ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);

            SignInterceptor signInterceptor = new SignInterceptor(context.getPackageName());
            ParamsInterceptor paramsInterceptor = new ParamsInterceptor<>(
                    new DeviceInfoProvider(context));
            // All three timeouts are 10 seconds. Application interceptors run in the order they
            // were added, so the logger sees a request after the params interceptor has run but
            // before the sign interceptor has. Any setup failure, such as an unavailable TLS
            // algorithm, is rethrown unchecked.
            return builder.connectTimeout(10L, TimeUnit.SECONDS).writeTimeout(10L, TimeUnit.SECONDS)
                    .readTimeout(10L, TimeUnit.SECONDS).sslSocketFactory(sc, (X509TrustManager) trustManagers[0])
                    .addInterceptor(paramsInterceptor)
                    .addInterceptor(loggingInterceptor).addInterceptor(signInterceptor).build();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
    
    /**
     * Gson looks adapters up by exact type, so each number adapter is registered for both the
     * primitive and the boxed class; without the pair, int fields and Integer fields would be
     * parsed differently.
     */
    public static Gson createGson() {
        return new GsonBuilder()
                .registerTypeAdapter(String.class, new StringTypeAdapter())
                .registerTypeAdapter(int.class, new IntegerTypeAdapter())
                .registerTypeAdapter(Integer.class, new IntegerTypeAdapter())
                .registerTypeAdapter(long.class, new LongTypeAdapter())
                .registerTypeAdapter(Long.class, new LongTypeAdapter())
                .registerTypeAdapter(float.class, new FloatTypeAdapter())
                .registerTypeAdapter(Float.class, new FloatTypeAdapter())
                .registerTypeAdapter(double.class, new DoubleTypeAdapter())
                .registerTypeAdapter(Double.class, new DoubleTypeAdapter())
                .create();
    }

    public ApiServiceFactory(Context context) {
        this.appContext = context;
    }

    @SuppressWarnings("unchecked")
    public <T> T createService(final Class<T> serviceClass) {
        // Every call on the returned object passes through ServiceInvocationHandler, which gets
        // the real Retrofit implementation and this factory; serviceClass must be an interface, as
        // both Retrofit and Proxy require.
        T service = createRetrofit(appContext).create(serviceClass);
        return (T) Proxy.newProxyInstance(
                serviceClass.getClassLoader(),
                new Class[] { serviceClass },
                new ServiceInvocationHandler(appContext, service, this));
    }
    
    /**
     * Used by createService, both to build the shared Retrofit and to hand to each invocation
     * handler.
     */
    private final Context appContext;

    /**
     * Returns the one shared raw transformer, cast to the caller's bean type; the same instance
     * serves every T.
     */
    protected <T extends BaseBean> Observable.Transformer<ApiResponse<T>, T> getIoMainTransformer() {
        return ioMainTransformer;
    }
    /**
     * Subscribes upstream on an IO thread and switches to the Android main thread before the
     * flatMap, so toObservable's unwrapping and all delivery to subscribers happen on the main
     * thread.
     */
    final Observable.Transformer ioMainTransformer = new Observable.Transformer() {
            @Override
            public Object call(Object tObservable) {
                return ((Observable) tObservable)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .flatMap(new Func1() {
                            @Override
                            public Object call(Object o) {
                                return toObservable((ApiResponse) o);
                            }
                        });
            }
        };

    protected <T extends BaseBean> Observable.Transformer<ApiResponse<T>, T> getIoTransformer() {
        return ioTransformer;
    }
    /**
     * Same unwrapping as ioMainTransformer but without observeOn, so results and errors arrive on
     * the IO scheduler thread.
     */
    final Observable.Transformer ioTransformer = new Observable.Transformer() {
            @Override
            public Object call(Object tObservable) {
                return ((Observable) tObservable)
                        .subscribeOn(Schedulers.io())
                        .flatMap(new Func1() {
                            @Override
                            public Object call(Object o) {
                                return toObservable((ApiResponse) o);
                            }
                        });
            }
        };


    /**
     * Turns one ApiResponse into a stream of at most one item: success emits the data with the
     * server message set on it, and failure emits an ApiException carrying the response code and
     * message. A success without data emits a new empty BaseBean, so subscribers never receive
     * null. Every emission is skipped once the subscriber has unsubscribed.
     */
    private <T extends BaseBean> Observable<T> toObservable(final ApiResponse<T> response) {
        return Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(final Subscriber<? super T> observer) {

                if (response.isSuccess()) {
                    if (!observer.isUnsubscribed()) {
                        T body = response.getData();
                        if (body == null) {
                            body = (T) new BaseBean();
                        }
                        body.setSuccessMsg(response.getMsg());
                        observer.onNext(body);
                    }
                } else {
                    if (!observer.isUnsubscribed()) {
                        observer.onError(new ApiException(response.getCode(), response.getMsg()));
                    }
                }

                if (!observer.isUnsubscribed()) {
                    observer.onCompleted();
                }

            }
        });
    }

    /**
     * The base URL the app's requests go to (DEBUG_MSP_URL when set), ending in /msp/: the pages
     * the app builds on the server (NoteUrlBuilder) use it. The default server until the first
     * service is created.
     */
    public static String getBaseUrl() {
        return retrofit != null ? retrofit.baseUrl().toString() : "http://msp-server.example:8180/msp/";
    }

    /**
     * Only the first call builds anything: the base URL is the debug URL stored in SessionCache
     * when it is non-empty, otherwise the default server, and getBaseUrl reports it from then on.
     */
    private static Retrofit createRetrofit(Context context) {
        if (retrofit == null) {
            String baseUrl = SessionCache.getInstance(context).getDebugMspUrl();
            if (TextUtils.isEmpty(baseUrl)) {
                baseUrl = "http://msp-server.example:8180/msp/";
            }
            Retrofit.Builder builder = new Retrofit.Builder();
            retrofit = builder
                    .client(createHttpClient(context))
                    .baseUrl(baseUrl)
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(createGson())).build();
        }
        return retrofit;
    }


}
