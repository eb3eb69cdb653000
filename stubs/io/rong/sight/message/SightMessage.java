/*
 * Stand-in for the Rong IM SDK (served by no registry). An IM service is not rebuilt: a client
 * connects with any token, and a message sent is stored in its conversation and handed back to the
 * receive listener as the answer. There is no conversation screen.
 */
package io.rong.sight.message;

import io.rong.imlib.model.MessageContent;

/**
 * The real SightMessage carries the video URI and duration, but this stub carries neither.
 */
public class SightMessage extends MessageContent {
}
