/*
 * Supplies the about page's version info as an observable, built again each time call runs.
 */
package net.alnetro.powerstripplus.fragment;

import net.alnetro.powerstripplus.bean.ApkVersionInfo;

import rx.Observable;
import rx.functions.Func0;

class AboutUsVersionTask implements Func0 {
final AboutUsFragment fragment;
AboutUsVersionTask(AboutUsFragment aboutUsFragment) {
	fragment = aboutUsFragment;
}
@Override
public Observable<ApkVersionInfo> call() {
    return createObservable();
}

public Observable<ApkVersionInfo> createObservable()
{
  // Observable.just receives a value that is already computed, so loadVersionInfo runs inside call
  // on the calling thread.
  return Observable.just(fragment.loadVersionInfo());
}
}
