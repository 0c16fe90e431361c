package net.alnetro.powerstripplus.res;

import net.alnetro.powerstripplus.R;

/**
 * Attribute sets that the custom views read by index.
 */
public final class Styleable {

    /**
     * Aliases of the generated arrays; attribute indexes into them follow R.styleable.
     */
    public static final int[] CommonTitleBar = R.styleable.CommonTitleBar;

    public static final int[] CircleIndicator = R.styleable.CircleIndicator;

    private Styleable() {
    }
}
