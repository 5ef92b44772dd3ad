// Stand-in for the MSA device-id SDK's listener interface (nothing here calls a member of it).
package com.bun.supplier;

public interface SupplierListener {
}
