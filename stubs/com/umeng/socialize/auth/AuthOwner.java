/*
 * Stand-in for the Umeng share and sign-in service, which is not rebuilt: just the members the app
 * calls. No platform is reached, so every share ends as cancelled.
 */
package com.umeng.socialize.auth;

/** The platform whose sign-in a listener reports on. */
public class AuthOwner {
}
