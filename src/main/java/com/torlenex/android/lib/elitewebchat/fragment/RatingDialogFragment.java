/*
 * Builds a satisfaction rating dialog with a radio group and a comments field, where the field is
 * hidden while the "satisfied" button is checked and shown for any other choice. On confirm, the
 * checked button becomes a numeric value and a label. The value and comments go to RatingHelper,
 * and a local information notice with the label is added to the private conversation of the
 * session's chat user.
 */
package com.torlenex.android.lib.elitewebchat.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;

import cn.velrara.velrara.R;
import com.torlenex.android.lib.elitewebchat.session.SessionManager;
import com.torlenex.android.lib.elitewebchat.util.RatingHelper;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.message.InformationNotificationMessage;

public class RatingDialogFragment extends DialogFragment {
	public static RatingDialogFragment newInstance() { return new RatingDialogFragment(); }

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// rootView only supplies layout params; the layout is not attached to it.
		// Either way, inflate returns the layout's own root. The child lookups below work either way.
		final ViewGroup rootView = getActivity().findViewById(R.id.rating);
		final View view = getActivity().getLayoutInflater().inflate(R.layout.lib_webchat_rating_dialog, rootView, false);
		final RadioGroup radioGroup = view.findViewById(R.id.rating_rg);

		// Fetches the comments field again on each change. INVISIBLE keeps its space in the
		// layout, so the dialog does not resize when it toggles.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				EditText commentsText = view.findViewById(R.id.comments);

				if (checkedId == R.id.satisfied) {
					commentsText.setVisibility(View.INVISIBLE);
				} else {
					commentsText.setVisibility(View.VISIBLE);
				}
			}
		});

		final EditText commentsText = view.findViewById(R.id.comments);
		// Hidden from the start, because the listener only reacts to later check changes, not to
		// whatever the layout checks initially.
		commentsText.setVisibility(View.INVISIBLE);
		final AlertDialog ratingDialog = new AlertDialog.Builder(getActivity())
				.setTitle("满意度评价")
				.setView(view)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Any id other than the satisfied button gives value 0 and the
						// "unsatisfied" label. This includes -1, which getCheckedRadioButtonId
						// returns when nothing is checked.
						int checkedId = radioGroup.getCheckedRadioButtonId();
						String ratingStatus = null;
						int ratingValue = 0;

						if (checkedId == R.id.satisfied) {
							ratingValue = 1;
							ratingStatus = "满意";
						} else {
							ratingStatus = "不满意";
						}

						// The comments are read even when the field is hidden, so text typed
						// before switching to "satisfied" is still submitted.
						String comments = commentsText.getText().toString();
						RatingHelper.submitRating(ratingValue, comments);

						InformationNotificationMessage notificationMessage = InformationNotificationMessage
							.obtain("您的评价是【" + ratingStatus + "】");
						// Keyed by the chat user's target id, so SessionManager must hold a chat
						// user by the time the button is pressed.
						RongIM.getInstance().insertMessage(Conversation.ConversationType.PRIVATE, SessionManager.getInstance().getChatUser().getTargetId(), null, notificationMessage, null);
					}
				})
				.create();
				// Only a positive button is set; closing without submitting is left to the
				// dialog's default back and outside-touch handling.
				return ratingDialog;
			}
}
