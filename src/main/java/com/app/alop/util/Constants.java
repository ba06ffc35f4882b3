/*
 * Holds string constants: three extra keys, each equal to its own name, and the user-type codes
 * "1" and "2".
 */
package com.app.alop.util;

public class Constants {
    public static final String EXTRA_IS_LOGGED = "EXTRA_IS_LOGGED";
    public static final String EXTRA_USER = "EXTRA_USER";
    public static final String EXTRA_ACCESS_TOKEN = "EXTRA_ACCESS_TOKEN";

    public static final String USER_TYPE_NORMAL = "1";
    public static final String USER_TYPE_SERVICE = "2";
}
