/*
 * Deferred Rx source that runs the fragment's sendFeedback and emits its result once.
 * FeedbackSubscriber treats null as success and any LinkusException as an error to show.
 */
package net.alnetro.powerstripplus.fragment;

import net.alnetro.linkus.sdk.LinkusException;

import rx.Observable;
import rx.functions.Func0;

class SubmitFeedbackCall implements Func0<Observable<LinkusException>> {

    final FeedbackFragment fragment;

    /**
     * 提交反馈
     */
    SubmitFeedbackCall(FeedbackFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Observable<LinkusException> call() {
        return submitFeedback();
    }

    public Observable<LinkusException> submitFeedback() {
        LinkusException e = fragment.sendFeedback();
        return Observable.just(e);
    }

}
