package com.bun.miitmdid.interfaces;

/** Stands in, for tests, for the device id SDK's answer. */
public interface IdSupplier {
    String getOAID();
}
