/*
 * Base for MVP presenters. It holds the view weakly, builds the shared CloudApi and UserSession on
 * attach, and turns API results into feedback on the view. attachView must run first, since
 * getContext, addSubscription and the subscriber factories read state it sets. Each subscribe
 * overload leads to the private one. That one shows a loading indicator at once and returns a
 * Subscriber that hides it, passes results to the caller's action, and routes failures through
 * session-expiry handling and handleError. Added subscriptions share one CompositeSubscription,
 * which unsubscribe cancels together.
 */
package com.hikvision.park.common.base;

import android.content.Context;
import android.text.TextUtils;

import com.cloud.api.CloudApi;
import com.cloud.api.SessionCache;
import com.cloud.api.bean.BaseBean;
import com.cloud.api.exception.ApiException;
import com.cloud.api.exception.NetworkApiException;
import com.hikvision.common.logging.Log4J;
import com.hikvision.common.util.SPUtils;
import com.hikvision.park.common.helper.UserSession;
import com.hikvision.park.loginregister.login.LoginActivity;
import com.hikvision.park.main.home.HomeFragment;

import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

import java.lang.ref.WeakReference;

import org.apache.log4j.Logger;

public abstract class BasePresenter<T> {

    private static final Logger logger = Logger.getLogger(BasePresenter.class);

    /**
     * 使用ApplicationContext而非真实的Activity
     */
    protected boolean useAppContext = false;

    protected CloudApi cloudApi;
    protected UserSession configService;
    private WeakReference<T> viewRef;
    private CompositeSubscription subscriptions;

    protected void attachView(T view) {
        // viewRef is set before getContext runs below, because getContext reads it. Each attach
        // replaces any earlier CompositeSubscription with a fresh one.
        this.viewRef = new WeakReference<>(view);
        this.subscriptions = new CompositeSubscription();
        // cloudApi and configService are built once and survive detach, so later attaches reuse
        // them.
        if (cloudApi == null) {
            cloudApi = CloudApi.createRetrofit(getContext());
        }
        if (configService == null) {
            configService = UserSession.getInstance(getContext());
        }
    }

    /**
     * Only drops the view reference; subscriptions stay active until unsubscribe is called.
     */
    protected void detachView() {
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
    }

    protected T getView() {
        // Returns null after detachView, or once the view has been garbage collected.
        return viewRef != null ? viewRef.get() : null;
    }

    protected MvpView getActivityView() {
        // Casts to MvpView, so a view type that does not implement it throws ClassCastException.
        return viewRef != null ? (MvpView) viewRef.get() : null;
    }

    protected <B extends BaseBean> Subscriber subscribe(Action1<B> onNext) {
        // Defaults are a loading dialog, error messages shown and no success toast.
        return subscribe(true, onNext);
    }

    protected <B extends BaseBean> Subscriber subscribe(boolean showDialog, Action1<B> onNext) {
        return subscribe(showDialog, true, false, onNext);
    }

    protected <B extends BaseBean> Subscriber subscribe(boolean showDialog, boolean showErrorMsg, boolean showSuccMsg,
                                   Action1<B> onNext) {
        return subscribe((MvpView) getView(), showDialog, showErrorMsg, showSuccMsg, onNext);
    }

    /**
     * newSubscriber, newDefaultSubscriber and createSubscriber are other names of subscribe.
     */
    protected <B extends BaseBean> Subscriber newSubscriber(Action1<B> onNext) {
        return subscribe(onNext);
    }

    protected <B extends BaseBean> Subscriber newSubscriber(boolean showDialog, Action1<B> onNext) {
        return subscribe(showDialog, onNext);
    }

    protected <B extends BaseBean> Subscriber newDefaultSubscriber(Action1<B> onNext) {
        return subscribe(onNext);
    }

    protected <B extends BaseBean> Subscriber createSubscriber(Action1<B> onNext) {
        return subscribe(onNext);
    }

    private <B extends BaseBean> Subscriber subscribe(final MvpView view, final boolean showDialog, final boolean
            showErrorMsg, final boolean showSuccMsg, final Action1<B> onNext) {
        // The loading indicator appears when the subscriber is created, not when it is subscribed.
        if (showDialog) {
            view.showLoading();
        }
        return new Subscriber<B>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                logger.fatal(Log4J.getErrorInfoFromException(e));
                view.hideLoading();
                if (e instanceof ApiException) {
                    int errorCode = ((ApiException) e).getCode();
                    // codes that end the login session
                    if (errorCode == 10008 || errorCode == 10009) {
                        configService.logout();
                        if (view instanceof LoginActivity) {
                            SPUtils.remove(getContext(), "PHONE_NUM");
                        }
                        // On a LoginActivity or HomeFragment the flow falls through, so
                        // handleError may still show the error. Any other view is sent to login,
                        // and no error message is shown.
                        if (!(view instanceof LoginActivity) && !(view instanceof HomeFragment)) {
                            view.showLoginExpired();
                            view.navigateToLogin();
                            return;
                        }
                    }
                }
                if (showErrorMsg) {
                    handleError(e);
                }
            }

            @Override
            public void onNext(B baseBean) {
                view.hideLoading();
                // Inside the anonymous class this calls the Subscriber's own isUnsubscribed, not
                // the presenter's, so the action is skipped once this subscriber is cancelled.
                if (!isUnsubscribed()) {
                    onNext.call(baseBean);
                    if (showSuccMsg) {
                        ((MvpView) getView()).showLongToast(baseBean.getSuccessMsg());
                    }
                }
            }
        };
    }

    /**
     * Code 10100 shows a tip dialog and other API errors a short toast. Network failures and
     * everything else get their own generic messages on the current view.
     */
    protected void handleError(Throwable e) {
        MvpView view = (MvpView) getView();
        if (e instanceof ApiException) {
            ApiException exception = (ApiException) e;
            if (exception.getCode() == 10100) {
                view.showTipDialog(exception.getErrorMsg());
            } else {
                view.showShortToast(exception.getErrorMsg());
            }
        } else if (e instanceof NetworkApiException) {
            view.showNetworkError();
        } else {
            view.showServerError();
        }
    }

    /**
     * Needs attachView first. After unsubscribe has run, the composite cancels anything added to
     * it until the next attach replaces it.
     */
    protected void addSubscription(Subscription subscription) {
        this.subscriptions.add(subscription);
    }

    protected boolean isLoggedIn() {
        // Logged in means the cached session token is non-empty.
        return !TextUtils.isEmpty(SessionCache.getInstance(getContext()).getToken());
    }

    protected void unsubscribe() {
        subscriptions.unsubscribe();
    }

    protected boolean isUnsubscribed2() {
        return subscriptions.isUnsubscribed();
    }

    protected boolean isUnsubscribed() {
        return isUnsubscribed2();
    }

    /**
     * With useAppContext, this reads cloudApi once the first attachView has made it. Otherwise it
     * needs attachView first. A fragment view yields its host Activity.
     */
    public Context getContext() {
        if (useAppContext && cloudApi != null) {
            return cloudApi.getContext();
        }
        if (viewRef.get() instanceof BaseMvpFragment) {
            // getActivity yields null for a fragment that is not attached to an Activity.
            return ((BaseMvpFragment)viewRef.get()).getActivity();
        }
        return (Context) viewRef.get();
    }

}
