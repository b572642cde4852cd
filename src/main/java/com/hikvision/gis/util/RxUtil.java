package com.hikvision.gis.util;

import b.a.y;
import com.hikvision.gis.baseFunction.contract.LoadingController;

public class RxUtil {
    /**
     * controller must be a com.trello.rxlifecycle2.b_2, or IllegalArgumentException is thrown. A
     * components.support.c_2 is bound with DESTROY; any other uses l().
     */
    public static <T> com.trello.rxlifecycle2.c_2<T> bindLifecycle(LoadingController controller) {
        if (controller instanceof com.trello.rxlifecycle2.b_2) {
            if (controller instanceof com.trello.rxlifecycle2.components.support.c_2) {
                return ((com.trello.rxlifecycle2.b_2) controller).c(com.trello.rxlifecycle2.a.c_2.DESTROY);
            } else {
                return ((com.trello.rxlifecycle2.b_2) controller).l();
            }
        }
        throw new IllegalArgumentException("view isn't activity or fragment");
    }

    /**
     * A null input returns null.
     */
    public static y observeOnMain(y y) {
        return y == null ? null : y.c(b.a.m.a_2.b());
    }

    public static y bindWithLoading(y y, final LoadingController loadingController) {
        if (y == null) return null;
        // accept forwards to showLoading, which calls show2() only when a controller was given.
        y withLoading = y.h(new b.a.f.g() {
            public void showLoading(b.a.c.c_2 disposable) throws Exception {
                if (loadingController != null) {
                    loadingController.show2();
                }
            }

            @Override
            public void accept(Object disposable) throws Exception {
                showLoading((b.a.c.c_2) disposable);
            }
        });
        return withLoading.c(b.a.a.b.a_2.a());
    }

    public static b.a.c.c_2 subscribeWithLifecycle(y y, b.a.f.g onNext, b.a.f.g<? super Throwable> error, LoadingController lc) {
        // Returns null without subscribing if y, onNext or error is null. lc must meet
        // bindLifecycle's rule.
        if (y == null || onNext == null || error == null)
            return null;
        return observeOnMain(y)
                .a(bindLifecycle(lc))
                .a(b.a.a.b.a_2.a())
                .b(onNext, error);
    }
}
