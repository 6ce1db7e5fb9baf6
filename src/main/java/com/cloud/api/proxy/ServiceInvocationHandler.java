/*
 * Wraps a service object for a reflection proxy and forwards each call to it. A result that is not
 * an Observable comes back unchanged. An Observable result gets two added stages. The first turns
 * IOException errors into NetworkApiException. The second turns each ApiResponse item whose code
 * AuthException.isAuthCode accepts into an AuthException error, and gives a successful item with
 * null data an empty data object of the method's declared type.
 */
package com.cloud.api.proxy;

import android.content.Context;

import com.cloud.api.ApiServiceFactory;
import com.cloud.api.exception.AuthException;
import com.cloud.api.exception.NetworkApiException;
import com.cloud.api.response.ApiResponse;

import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import rx.Observable;
import rx.functions.Func1;

/**
 * Stands between callers and the Retrofit service that ApiServiceFactory built: each call goes to
 * the service, and the Observable it returns fails with NetworkApiException when the server can't
 * be reached, and with AuthException when the server refuses the login token.
 */
public class ServiceInvocationHandler implements InvocationHandler {

    private final Object service;

    public ServiceInvocationHandler(Context context, Object service, ApiServiceFactory factory) {
        this.service = service;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        Object result;
        try {
            result = method.invoke(service, args);
        } catch (InvocationTargetException e) {
            // Rethrows the service method's own exception rather than the reflection wrapper, so
            // callers of the proxy see what the service threw.
            throw e.getCause();
        }
        // A null result fails instanceof too, so it is returned as the service gave it.
        if (!(result instanceof Observable)) {
            return result;
        }
        Observable<Object> observable = (Observable<Object>) result;
        return observable
                .onErrorResumeNext(new Func1<Throwable, Observable<Object>>() {
                    @Override
                    public Observable<Object> call(Throwable throwable) {
                        if (throwable instanceof IOException) {
                            return Observable.error(new NetworkApiException(throwable));
                        }
                        return Observable.error(throwable);
                    }
                })
                .flatMap(new Func1<Object, Observable<Object>>() {
                    @Override
                    public Observable<Object> call(Object o) {
                        // The auth check runs before the success check, so an item with an auth
                        // code ends the stream as an error and never gets its data filled.
                        if (o instanceof ApiResponse && AuthException.isAuthCode(((ApiResponse) o).getCode())) {
                            ApiResponse response = (ApiResponse) o;
                            return Observable.error(new AuthException(response.getCode(), response.getMsg()));
                        }
                        // a success without data still hands on the T of the method's
                        // Observable<ApiResponse<T>>, the type the caller expects
                        if (o instanceof ApiResponse && ((ApiResponse) o).isSuccess() && ((ApiResponse) o).getData() == null) {
                            // Reads T from Observable<ApiResponse<T>> through two first type
                            // arguments: Observable<ApiResponse<User>> gives User, and Gson builds
                            // it from "{}" with no fields set. A return type not parameterized
                            // this way makes these casts throw ClassCastException.
                            Type dataType = ((ParameterizedType) ((ParameterizedType) method.getGenericReturnType())
                                    .getActualTypeArguments()[0]).getActualTypeArguments()[0];
                            ((ApiResponse) o).setData(ApiServiceFactory.createGson().fromJson("{}", dataType));
                        }
                        return Observable.just(o);
                    }
                });
    }
}
