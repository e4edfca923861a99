package com.duapps.ad;

/**
 * The library's settings. init() fills debug, environment and facebookEnabled from its
 * parameters; the app sets reportUrl before init().
 */
public class IplConfig {
    public static boolean debug;
    public static String environment;
    public static boolean facebookEnabled;
    /**
     * The report server's address that DefaultSender posts to. With none set nothing is sent.
     */
    public static String reportUrl;

    /**
     * Lenient unless debugging: misuse is then ignored instead of thrown.
     */
    public static boolean isLenient() {
        return !debug;
    }
}
