/*
 * Subscribes the wrapped Observable on the io scheduler and delivers its items and terminal events
 * on the Android main thread. Blocking work stays off the UI thread while subscriber callbacks may
 * touch views.
 */
package net.alnetro.powerstripplus.rx;

import rx.Observable;

final class MainThreadTransformer<T> implements Observable.Transformer<T, T> {

    @Override
    public Observable<T> call(Observable<T> tbk) {
        return tbk.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribeOn(rx.schedulers.Schedulers.io());
    }
}
