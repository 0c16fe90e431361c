/*
 * Builds the observable that carries the troubleshooting config. The service call runs
 * synchronously when call() runs, and its result is wrapped with Observable.just.
 */
package net.alnetro.powerstripplus.fragment;

import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.powerstripplus.api.ServiceLocator;
import net.alnetro.powerstripplus.bean.ProblemCategoryConfig;

import rx.functions.Func0;

class ProblemCategorySupplier implements Func0 {

    private final SettingFragment fragment;

    ProblemCategorySupplier(SettingFragment settingFragment) {
        fragment = settingFragment;
    }

    @Override
    public Object call() {
        return buildProblemCategoryRequest();
    }

    public rx.Observable<ProblemCategoryConfig> buildProblemCategoryRequest() {
        try {
            return rx.Observable.just(ServiceLocator.getWatchService().getProblemCategoryConfig("http://config.example/wproduct.json"));
        } catch (LinkusException e) {
            fragment.dismissProgress();
            return rx.Observable.just(null);
        }
    }
}
