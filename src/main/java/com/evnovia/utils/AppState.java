package com.evnovia.utils;

import android.app.Application;

import com.evnovia.apiservices.ServerEnv;

/**
 * holds static references for global state info
 */
public class AppState {
    /**
     * These static fields start out null and stay null until something assigns them.
     */
    public static Application application;

    public static androidx.appcompat.app.d activity;

    public static ServerEnv serverEnv;

}
