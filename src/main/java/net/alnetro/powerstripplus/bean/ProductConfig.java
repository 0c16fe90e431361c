/*
 * Groups two products' purchase paths with the app update configuration.
 */
package net.alnetro.powerstripplus.bean;

import java.io.Serializable;

public class ProductConfig implements Serializable {

    public BuyPath xiaomeng;

    public BuyPath webStrip;

    public UpdateConfig appVersion;
}
