package com.bun.miitmdid.interfaces;

/** Stands in, for tests, for the device id SDK's listener that OaidHelper implements by reflection. */
public interface IIdentifierListener {
    void OnSupport(boolean supported, IdSupplier supplier);
}
