// Stand-in for the MSA device-id SDK's supplier interface, which its native-backed classes implement.
package com.bun.supplier;

public interface InnerIdSupplier {
    boolean isSupported();

    String getUDID();

    String getOAID();

    String getVAID();

    String getAAID();

    void shutDown();

    void a(SupplierListener listener);

    boolean a();
}
