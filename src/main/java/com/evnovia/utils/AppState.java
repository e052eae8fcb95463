package com.evnovia.utils;

import android.app.Application;

import androidx.appcompat.app.AppCompatActivity;

import com.evnovia.apiservices.ServerEnv;

/**
 * holds static references for global state info
 */
public class AppState {
    /**
     * These static fields start out null and stay null until something assigns them.
     */
    public static Application application;

    public static AppCompatActivity activity;

    public static ServerEnv serverEnv;

}
