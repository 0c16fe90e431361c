/*
 * Predicate that passes only non-null roster items; call casts its argument to RosterItem and
 * returns the boxed result of isNotNull.
 */
package net.alnetro.powerstripplus.activity;

import net.alnetro.linkus.sdk.bean.RosterItem;

import rx.functions.Func1;

class NonNullRosterFilter implements Func1 {
    final MainActivity activity;
    NonNullRosterFilter(MainActivity activity){
        this.activity = activity;
    }
    @Override
    public Object call(Object o) {
        return isNotNull((RosterItem) o);
    }

    public Boolean isNotNull(RosterItem rosterItem) {
        return rosterItem!= null;
    }
}
