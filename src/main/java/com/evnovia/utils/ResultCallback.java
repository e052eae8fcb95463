package com.evnovia.utils;

/**
 * Callback for getting result from different location
 */
@FunctionalInterface
public interface ResultCallback<T> {
    /**
     * Single abstract method, so callers can pass a lambda.
     */
    void execute(T param);
}
