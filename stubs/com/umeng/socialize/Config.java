/*
 * Stand-in for the Umeng share and sign-in service, which is not rebuilt: just the members the app
 * calls. No platform is reached, so every share ends as cancelled.
 */
package com.umeng.socialize;

public class Config {

    public static boolean DEBUG = false;

    public static final String LOGTAG = "umengsocial";
}
