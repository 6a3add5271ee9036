/*
 * Stand-in for the support library's MultiDexApplication (com.android.support:multidex). The real
 * one installs the secondary dex files of an APK, which fails under Robolectric, where all classes
 * are on the JVM's class path already; this one is a plain Application.
 */
package android.support.multidex;

import android.app.Application;

public class MultiDexApplication extends Application {
}
