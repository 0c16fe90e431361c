/*
 * One power reading paired with the time it was sampled.
 */
package net.alnetro.powerstripplus.bean;

import java.io.Serializable;

public class DevicePower implements Serializable {

    private static final long serialVersionUID = 676047412339071544L;

    public int powerValue;

    public long sampleTime;
}
