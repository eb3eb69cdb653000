package com.lanlevia.xbehavior.sdk;

/**
 * How the user logged in, sent with the login event.
 */
public enum LoginMethod {
    AUTO_LOGIN,
    PASSWORD,
    VERIFICATION_CODE
}
