/*
 * RxJava subscriber that routes each onNext to onResult, which is empty unless overridden. Every
 * error is logged with its message and stack trace before being passed to the abstract onFailure.
 * Completion is ignored.
 */
package net.alnetro.powerstripplus.rx;

import net.alnetro.linkus.sdk.LinkusLogger;

import rx.Subscriber;

public abstract class ResultSubscriber<T> extends Subscriber<T> {

    private LinkusLogger log = LinkusLogger.getLogger(ResultSubscriber.class.getSimpleName());

    public void onResult(T result) {
    }

    public abstract void onFailure(Throwable throwable);

    @Override
    public void onCompleted() {
    }

    @Override
    public void onNext(T result) {
        onResult(result);
    }

    @Override
    public void onError(Throwable throwable) {
        log.e(throwable.getMessage());
        throwable.printStackTrace();
        onFailure(throwable);
    }
}
