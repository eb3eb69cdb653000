package cn.velrara.velrara.main.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import base.injectionview.Click;
import base.injectionview.Layout;

import cn.velrara.velrara.R;
import cn.velrara.velrara.common.base.AppBaseActivity;

import com.torlenex.android.common.config.ConfigStore;
import com.torlenex.upgrade.SkipUpgradeCheck;

import java.util.Map;

/**
 * Debug screen for the developer settings (ConfigStore, e.g. RN_DEBUG_MODULES): lists them and
 * sets one. They take effect at the next start.
 */
@Layout(R.layout.app_activity_config)
@SkipUpgradeCheck
public class ConfigActivity extends AppBaseActivity {

    public static Intent createIntent(Context context) {
        return new Intent(context, ConfigActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showEntries();
    }

    private void showEntries() {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, ?> entry : ConfigStore.getAll().entrySet()) {
            text.append(entry.getKey()).append(" = ").append(entry.getValue()).append('\n');
        }
        ((TextView) findViewById(R.id.config_entries)).setText(text);
    }

    @Click(R.id.config_save)
    private void save() {
        String key = ((EditText) findViewById(R.id.config_key)).getText().toString().trim();
        if (!key.isEmpty()) {
            ConfigStore.putString(key, ((EditText) findViewById(R.id.config_value)).getText().toString());
            showEntries();
        }
    }
}
