/*
 * Stand-in for the Rong IM SDK (served by no registry). An IM service is not rebuilt: a client
 * connects with any token, and a message sent is stored in its conversation and handed back to the
 * receive listener as the answer. There is no conversation screen.
 */
package io.rong.imlib.model;

/** The content of a message; extra is the sender's own data. */
public abstract class MessageContent {
    /**
     * The real MessageContent also makes each type encode itself to bytes and decode from them.
     */
    private String extra;

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
