// Stand-in for the Crashlytics crash-report kit: it only lets the app's start run.
package com.crashlytics.android;

public class Crashlytics {
}
