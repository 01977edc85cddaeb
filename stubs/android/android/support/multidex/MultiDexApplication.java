package android.support.multidex;

import android.app.Application;

/**
 * Stand-in for the support library's MultiDexApplication, which no registry reached here serves.
 * On the JVM host (Robolectric) every class is already on one class path, so there are no extra
 * dex files to load: it is a plain Application.
 */
public class MultiDexApplication extends Application {
}
