// Stand-in for androidx.multidex.MultiDexApplication (Google's repository only): a plain Application,
// since the build makes one dex.
package androidx.multidex;

import android.app.Application;

public class MultiDexApplication extends Application {
}
