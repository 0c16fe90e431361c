package net.alnetro.linkus.sdk.http;

/**
 * HTTP请求的content type
 */
public class ContentType {
    /** JSON请求 **/
    public static final String JSON     = "application/json; charset=UTF-8";
    /** image请求 **/
    public static final String IMAGE    = "image/png";
}
