/*
 * Supplies display names and portraits for IM user ids from SessionManager. The current chat
 * user's own id maps to that user's name and portrait. Any other id is described using the active
 * session's agent, and null is returned when there is no session.
 */
package com.torlenex.android.lib.elitewebchat.im;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.torlenex.android.lib.elitewebchat.session.ChatSession;
import com.torlenex.android.lib.elitewebchat.session.ChatUser;
import com.torlenex.android.lib.elitewebchat.session.SessionManager;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

public class EliteUserInfoProvider implements RongIM.UserInfoProvider {
	@Override
	public UserInfo getUserInfo(String s) {
		Log.e("EliteUserInfoProvider", "getUserInfo: " + s);

		ChatUser user = SessionManager.getInstance().getChatUser();

		if (user != null && s.equals(user.getUserId())) {
			Uri photoUri = null;
			String photo = user.getPortraitUri();

			// An empty or null portrait string leaves photoUri null rather than parsing an empty
			// Uri.
			if (!TextUtils.isEmpty(photo)) { photoUri = Uri.parse(photo); }

			return new UserInfo(user.getUserId(), user.getName(), photoUri);
		} else {
			ChatSession session = SessionManager.getInstance().getSession();

			if (session != null) {
				String agentPhoto = session.getAgent().getPortraitUri();
				// The requested id is kept, but the name and portrait come from the session's
				// agent, whatever that id is.
				return new UserInfo(s, session.getAgent().getName(), TextUtils.isEmpty(agentPhoto) ? null : Uri.parse(agentPhoto));
			}
		}

		return null;
	}

}
