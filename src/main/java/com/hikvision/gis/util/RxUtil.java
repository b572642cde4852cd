/*
 * Assembles RxJava chains for screens that implement LoadingController. subscribeWithLifecycle
 * subscribes the source on the io scheduler through observeOnMain and ties it to the screen's
 * lifecycle with bindLifecycle. It then delivers items and errors on the main thread and returns
 * the Disposable. bindWithLoading separately adds a hook that shows the loading UI when the chain
 * is subscribed.
 */
package com.hikvision.gis.util;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import com.hikvision.gis.baseFunction.contract.LoadingController;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.trello.rxlifecycle2.components.support.RxFragment;

public class RxUtil {
    /**
     * controller must be a LifecycleProvider, or IllegalArgumentException is thrown. An RxFragment
     * is bound until DESTROY; any other uses bindToLifecycle().
     */
    public static <T> LifecycleTransformer<T> bindLifecycle(LoadingController controller) {
        if (controller instanceof LifecycleProvider) {
            if (controller instanceof RxFragment) {
                return ((LifecycleProvider) controller).bindUntilEvent(FragmentEvent.DESTROY);
            } else {
                return ((LifecycleProvider) controller).bindToLifecycle();
            }
        }
        throw new IllegalArgumentException("view isn't activity or fragment");
    }

    public static Observable observeOnMain(Observable y) {
        // Sets only the subscription scheduler to io; the caller adds observeOn, as
        // subscribeWithLifecycle does. Null in gives null out.
        return y == null ? null : y.subscribeOn(Schedulers.io());
    }

    public static Observable bindWithLoading(Observable y, final LoadingController loadingController) {
        if (y == null) return null;
        // accept forwards to showLoading, which calls show() only when a controller was given.
        Observable withLoading = y.doOnSubscribe(new Consumer() {
            public void showLoading(Disposable disposable) throws Exception {
                if (loadingController != null) {
                    loadingController.show();
                }
            }

            @Override
            public void accept(Object disposable) throws Exception {
                showLoading((Disposable) disposable);
            }
        });
        return withLoading.subscribeOn(AndroidSchedulers.mainThread());
    }

    public static Disposable subscribeWithLifecycle(Observable y, Consumer onNext, Consumer<? super Throwable> error, LoadingController lc) {
        // A null source or handler returns null without subscribing; lc is not checked, and a null
        // or non-LifecycleProvider lc makes bindLifecycle throw.
        if (y == null || onNext == null || error == null)
            return null;
        return observeOnMain(y)
                .compose(bindLifecycle(lc))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext, error);
    }
}
