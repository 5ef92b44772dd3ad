package androidx.multidex;

import android.app.Application;

/**
 * Stand-in for androidx.multidex.MultiDexApplication (Google's repository only): a plain
 * Application, since the build makes one dex.
 */
public class MultiDexApplication extends Application {
}
