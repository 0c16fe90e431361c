package net.alnetro.powerstripplus.utils;

import net.alnetro.linkus.sdk.manager.ManagerFactory;

/**
 * Whether the connection to the cloud is logged in.
 */
public class LoginManager {

    public enum LoginState { LOGIN, LOGOUT }

    public static LoginState getLoginState() {
        // Asks the connection each time; nothing is cached.
        return ManagerFactory.getConnectionManager().isLogin() ? LoginState.LOGIN : LoginState.LOGOUT;
    }
}
