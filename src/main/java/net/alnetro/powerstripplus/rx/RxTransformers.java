/*
 * Factory for the package's two scheduler transformers, applied with Observable.compose. Each call
 * returns a new instance typed to the caller's stream.
 */
package net.alnetro.powerstripplus.rx;

import rx.Observable;

public class RxTransformers {

    public static <T> Observable.Transformer<T, T> mainThread() {
        return new MainThreadTransformer<T>();
    }

    public static <T> Observable.Transformer<T, T> io() {
        return new IoTransformer<T>();
    }
}
