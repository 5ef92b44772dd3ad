/*
 * Implements InnerIdSupplier with native method bodies, so every identifier getter, the support
 * check, the listener registration and shutDown run outside Java. The Java side only keeps the
 * Context given to the constructor and a few fields with starting values.
 */
package com.bun.miitmdid.c.d;

import android.content.Context;

import com.bun.supplier.InnerIdSupplier;
import com.bun.supplier.SupplierListener;

// Class, field and method names are resolved by name from the native implementation.
public class a implements InnerIdSupplier {
    private SupplierListener f;
    /**
     * Starts as false, and the three string fields below start as empty strings rather than null.
     */
    private boolean e = false;
    private String b = "";
    private String c = "";
    private String d = "";
    private Context a;

    /**
     * Only stores the context. No native method is called here.
     */
    public a(Context context) {
        this.a = context;
    }

    static native Context access$13100(a supplier);

    static native String access$13900(a supplier, String value);

    static native void access$16900(a supplier);

    @Override
    public native boolean isSupported();

    @Override
    public native String getUDID();

    @Override
    public native String getOAID();

    @Override
    public native String getVAID();

    @Override
    public native String getAAID();

    @Override
    public native void shutDown();

    @Override
    public native void a(SupplierListener listener);

    @Override
    public native boolean a();

    private native void b();

}
