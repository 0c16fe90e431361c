/*
 * Generic wrapper whose results field holds a response payload of type T.
 */
package net.alnetro.powerstripplus.bean;

public class HttpResult<T> {

    public T results;
}
