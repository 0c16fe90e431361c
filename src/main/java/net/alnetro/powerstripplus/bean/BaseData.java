/*
 * Empty serializable base type with no fields or behavior of its own.
 */
package net.alnetro.powerstripplus.bean;

import java.io.Serializable;

public class BaseData implements Serializable {

}
