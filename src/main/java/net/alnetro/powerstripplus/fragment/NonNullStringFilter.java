/*
 * Predicate that returns true for a non-null String and false for null; call() casts its argument,
 * so a non-String input throws ClassCastException.
 */
package net.alnetro.powerstripplus.fragment;

class NonNullStringFilter implements rx.functions.Func1 {

    final DeviceInfoFragment fragment;

    NonNullStringFilter(DeviceInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Object call(Object o) {
        return isNonNull((String) o);
    }

    public Boolean isNonNull(String s) {
        return s != null;
    }
}
