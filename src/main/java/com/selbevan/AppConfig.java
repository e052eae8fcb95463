/*
 * Fixes the server environment at production; the application copies it into shared app state at
 * startup.
 */
package com.selbevan;

import com.evnovia.apiservices.ServerEnv;

final public class AppConfig {
    public static final ServerEnv serverEnv = ServerEnv.PROD;
}
