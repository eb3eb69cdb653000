/*
 * Stand-in for the Rong IM SDK (served by no registry). An IM service is not rebuilt: a client
 * connects with any token, and a message sent is stored in its conversation and handed back to the
 * receive listener as the answer. There is no conversation screen.
 */
package io.rong.sight;

import io.rong.imkit.IExtensionModule;

/** The short-video module (no conversation screen to plug into here). */
public class SightExtensionModule implements IExtensionModule {
}
