// Stand-in for androidx.multidex.MultiDexApplication: a plain Application, since the build makes one dex.
package androidx.multidex;

import android.app.Application;

public class MultiDexApplication extends Application {
}
