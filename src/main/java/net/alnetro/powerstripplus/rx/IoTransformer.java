package net.alnetro.powerstripplus.rx;

import rx.bk;

final class IoTransformer<T> implements bk.d<T, T> {
    /**
     * Same shape as MainThreadTransformer, but it passes the same scheduler to both calls.
     */
    @Override
    public bk<T> call(bk<T> tbk) {
        return tbk.a(rx.g.c.e()).d(rx.g.c.e());
    }
}
