/*
 * Reads the stored upgrade info, fills the prompt layout, and decides whether the upgrade is
 * forced by comparing the running version name with the lowest version. The confirm button runs
 * upgrade: it installs an APK that is already prepared, or asks UpgradePolicy to prepare one and
 * tries again once it is ready. The later and skip buttons record the user's choice in
 * UpgradeStore and close the prompt.
 */
package com.torlenex.upgrade;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.velrara.velrara.R;

/**
 * The upgrade prompt, in the layout given to UpgradeManager.setLayoutRes. Below the info's lowest
 * version the upgrade is forced: the prompt cannot be closed. Otherwise the user may put it off
 * (ignored until the next different info) or skip this version.
 */
public class UpgradeDialogActivity extends Activity {

    private UpgradeInfo<?> info;
    private boolean forced;
    private Button confirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        info = UpgradeStore.getUpgradeInfo();
        // With no stored info there is nothing to show, so the activity closes before setting its
        // layout.
        if (info == null) {
            finish();
            return;
        }
        setContentView(UpgradeManager.layoutRes);
        // An empty lowest version never forces. For example, running 1.2 with lowest 1.3 compares
        // below zero, so the upgrade is forced.
        forced = !TextUtils.isEmpty(info.lowestVersion)
                && UpgradeManager.compareVersions(UpgradeManager.currentVersionName(), info.lowestVersion) < 0;
        // A touch outside never closes the prompt, whether or not it is forced.
        setFinishOnTouchOutside(false);

        TextView title = findViewById(R.id.upgrade_title);
        title.setText(TextUtils.isEmpty(info.title) ? getString(R.string.app_upgrade_title, info.version) : info.title);
        ((TextView) findViewById(R.id.upgrade_description)).setText(info.description);

        confirm = findViewById(R.id.upgrade_confirm);
        confirm.setOnClickListener(v -> upgrade());
        View later = findViewById(R.id.upgrade_later);
        View skip = findViewById(R.id.upgrade_skip);
        later.setVisibility(forced ? View.GONE : View.VISIBLE);
        skip.setVisibility(forced ? View.GONE : View.VISIBLE);
        later.setOnClickListener(v -> {
            UpgradeStore.setIgnored(true);
            finish();
        });
        skip.setOnClickListener(v -> {
            UpgradeStore.setSkippedVersion(info.version);
            finish();
        });
    }

    private void upgrade() {
        if (UpgradePolicy.isReady()) {
            UpgradePolicy.install();
            // After the installer starts, a forced prompt stays open; an unforced one closes.
            if (!forced) {
                finish();
            }
            return;
        }
        // The button stays disabled during the download, so repeated taps queue no further
        // requests.
        confirm.setEnabled(false);
        confirm.setText(R.string.app_upgrade_downloading);
        UpgradePolicy.prepare(ready -> {
            confirm.setEnabled(true);
            confirm.setText(R.string.app_dialog_update_now);
            if (ready) {
                // Runs upgrade again, which checks isReady afresh before installing.
                upgrade();
            } else {
                Toast.makeText(this, R.string.app_upgrade_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back does nothing while forced.
        if (!forced) {
            super.onBackPressed();
        }
    }
}
