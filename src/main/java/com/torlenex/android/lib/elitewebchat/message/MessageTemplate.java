/*
 * Gives the IM screens' summary of an Elite message: its raw text, unparsed, as a Spannable.
 */
package com.torlenex.android.lib.elitewebchat.message;

import android.text.Spannable;
import android.text.SpannableString;

import io.rong.imkit.widget.provider.IContainerItemProvider;

/** How the IM screens show an Elite message. */
public class MessageTemplate extends IContainerItemProvider.MessageProvider<EliteMessage> {
    @Override
    public Spannable getContentSummary(EliteMessage data) {
        // A message obtained with null text shows as an empty summary instead of failing.
        return new SpannableString(data.getMessage() == null ? "" : data.getMessage());
    }
}
