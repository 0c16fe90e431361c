package net.alnetro.powerstripplus.utils;

import net.alnetro.linkus.sdk.http.HttpManagerImpl;

/**
 * Where the cloud serves its web pages.
 */
public class ServerConfig {

    /** Pages are served by the same host as the cloud's HTTP calls. */
    public static String getFileHost() {
        return HttpManagerImpl.BASE_URL;
    }
}
