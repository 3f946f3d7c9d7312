package com.telvidex.foodtruckfinder;

/**
 * Logging stub whose methods do nothing.
 */
public class Log {
    /**
     * Ignores the given debug message.
     */
    public static void d(String msg) {

    }
}
