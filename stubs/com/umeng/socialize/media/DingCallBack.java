/*
 * Stand-in for the Umeng share SDK (served by no registry): the activity DingTalk returns to after
 * a share. With no DingTalk app to answer, it has nothing to read and closes.
 */
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class DingCallBack extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
