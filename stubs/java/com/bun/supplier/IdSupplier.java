// Stand-in for com.bun.supplier.IdSupplier (MSA OAID SDK, vendor-only, not served by Maven): the
// device ids an OAID provider hands out.
package com.bun.supplier;

public interface IdSupplier {
    String getOAID();

    String getVAID();

    String getAAID();
}
