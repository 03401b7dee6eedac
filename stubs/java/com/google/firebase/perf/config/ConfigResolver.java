/* Stand-in for Firebase Performance Monitoring (firebase-perf), a library no registry here serves:
 * only the members the app's code calls. */
package com.google.firebase.perf.config;

public class ConfigResolver {
    private static ConfigResolver instance;

    private ConfigResolver() {
    }

    public static synchronized ConfigResolver getInstance() {
        if (instance == null) {
            instance = new ConfigResolver();
        }
        return instance;
    }
}
