package cn.velrara.velrara.main.activity;

import cn.velrara.velrara.common.base.AppBaseActivity;

import com.google.a.a.a.a.a.a_2;
import com.torlenex.android.router.Router;

public class SchemeActivity extends AppBaseActivity {

    @Override
    protected void onResume() {
        super.onResume();
        // Hands the launching URI to the router and always finishes, even when routing throws.
        try {
            Router.from(this).toUri(getIntent().getData());
        } catch (Exception e) {
            a_2.b(e);
        }
        finish();
    }
}
