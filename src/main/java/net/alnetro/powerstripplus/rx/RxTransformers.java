package net.alnetro.powerstripplus.rx;

import rx.bk;

/**
 * Factories for the shared stream transformers. Each call returns a new transformer instance.
 */
public class RxTransformers {

    public static <T> bk.d<T, T> mainThread() {
        return new MainThreadTransformer<T>();
    }

    public static <T> bk.d<T, T> io() {
        return new IoTransformer<T>();
    }
}
