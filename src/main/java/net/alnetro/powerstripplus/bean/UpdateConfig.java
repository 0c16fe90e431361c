package net.alnetro.powerstripplus.bean;

import java.io.Serializable;

/**
 * The product configuration's app update settings.
 */
public class UpdateConfig implements Serializable {
}
