/* Stand-in for Firebase Performance Monitoring (firebase-perf), a library no registry here serves:
 * only the members the app's code names. */
package com.google.firebase.perf;

public class FirebasePerformance {
}
