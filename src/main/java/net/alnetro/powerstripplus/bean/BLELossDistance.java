/*
 * Carries a Bluetooth loss-distance byte and whether that distance was crossed.
 */
package net.alnetro.powerstripplus.bean;

import java.io.Serializable;

public class BLELossDistance implements Serializable {

    public byte lossDistance;

    public boolean crossedLossDistance;
}
