package com.facebook.login;

/**
 * Stand-in for Facebook Login, a sign-in service whose SDK cannot start without an app id issued
 * by Facebook: logging out does nothing.
 */
public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void logOut() {
    }
}
