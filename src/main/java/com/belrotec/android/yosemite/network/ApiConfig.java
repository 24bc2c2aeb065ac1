package com.belrotec.android.yosemite.network;

/**
 * The API host handed to the classroom page. Switching the environment restarts the process, so
 * the value read at class load stays right.
 */
public class ApiConfig {
    public static String domain = ServerEnvironment.getBaseUrl();
}
