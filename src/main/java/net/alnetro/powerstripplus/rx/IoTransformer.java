/*
 * Runs both subscription and emission of the wrapped Observable on RxJava's io scheduler, for
 * streams whose results need not reach the UI thread.
 */
package net.alnetro.powerstripplus.rx;

import rx.Observable;

final class IoTransformer<T> implements Observable.Transformer<T, T> {
    @Override
    public Observable<T> call(Observable<T> tbk) {
        return tbk.observeOn(rx.schedulers.Schedulers.io()).subscribeOn(rx.schedulers.Schedulers.io());
    }
}
