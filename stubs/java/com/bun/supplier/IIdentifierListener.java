// Stand-in for com.bun.supplier.IIdentifierListener (MSA OAID SDK, vendor-only, not served by
// Maven): told whether the device supports the ids, with their supplier.
package com.bun.supplier;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
