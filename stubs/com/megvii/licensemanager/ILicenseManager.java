/*
 * Stand-in for the Megvii (Face++) licence manager SDK, which no registry serves: a product licence
 * that the licence manager can take from the licence server.
 */
package com.megvii.licensemanager;

public interface ILicenseManager {
    /** The end of the licence held on the device, 0 while none is held. */
    long checkCachedLicense();
}
