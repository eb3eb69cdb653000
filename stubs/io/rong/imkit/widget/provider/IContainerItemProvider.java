/*
 * Stand-in for the Rong IM SDK (served by no registry). An IM service is not rebuilt: a client
 * connects with any token, and a message sent is stored in its conversation and handed back to the
 * receive listener as the answer. There is no conversation screen.
 */
package io.rong.imkit.widget.provider;

import android.text.Spannable;

import io.rong.imlib.model.MessageContent;

public interface IContainerItemProvider {
    /** Shows one message type; the summary is the text a conversation list shows for it. */
    abstract class MessageProvider<T extends MessageContent> implements IContainerItemProvider {
        /**
         * Real message providers also create and bind the message's view; this stub keeps only the
         * summary.
         */
        public abstract Spannable getContentSummary(T data);
    }
}
