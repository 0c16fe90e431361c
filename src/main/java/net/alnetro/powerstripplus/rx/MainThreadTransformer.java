package net.alnetro.powerstripplus.rx;

import rx.bk;

final class MainThreadTransformer<T> implements bk.d<T, T> {

    /**
     * Applies two scheduler calls to the stream in this order. Reordering them changes where work
     * and delivery happen.
     */
    @Override
    public bk<T> call(bk<T> tbk) {
        return tbk.a(rx.a.b.a.a()).d(rx.g.c.e());
    }
}
