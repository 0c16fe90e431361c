/*
 * Holds a product name with one purchase address string per sales channel.
 */
package net.alnetro.powerstripplus.bean;

import java.io.Serializable;

public class BuyPath implements Serializable {

    public String name;

    public String home;

    public String suning;

    public String tmall;
}
