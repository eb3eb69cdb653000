package com.torlenex.android.lib.elitewebchat.location;

import io.rong.imkit.IExtensionModule;

/** Location sharing (AMapLocationActivity) on the IM conversation screen. */
public class LocationExtensionModule implements IExtensionModule {
}
