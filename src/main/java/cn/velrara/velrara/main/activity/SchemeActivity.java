/*
 * Receives a URI, passes the intent's data to Router in onResume, prints any exception, and
 * finishes right away whether or not routing worked.
 */
package cn.velrara.velrara.main.activity;

import cn.velrara.velrara.common.base.AppBaseActivity;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.torlenex.android.router.Router;

public class SchemeActivity extends AppBaseActivity {

    @Override
    protected void onResume() {
        super.onResume();
        try {
            Router.from(this).toUri(getIntent().getData());
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        finish();
    }
}
