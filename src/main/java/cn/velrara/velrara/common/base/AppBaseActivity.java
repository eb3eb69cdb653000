/*
 * Screens subclass this to share common behaviour. onResume and onPause bracket each visit with
 * Umeng page start and end under pageName. The view helpers wrap findViewById, and showLoading
 * creates one dialog lazily and reuses it on later calls. pageName has to be set before onResume;
 * otherwise the empty default is reported.
 */
package cn.velrara.velrara.common.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import base.BaseActivity;

import com.torlenex.android.rn.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

/**
 * The app's screen base: layout injection (from base.BaseActivity), Umeng page analytics under
 * pageName, view helpers by id, a loading dialog and a fragment host.
 */
public class AppBaseActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Umeng page name; every screen sets it in onCreate.
     */
    protected String pageName = "";
    protected Context context;
    protected Context context2;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // context and context2 are already set when the base class's onCreate runs.
        context = this;
        context2 = this;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Start and end must pair under the same name, so changing pageName between resume and
        // pause makes them disagree.
        MobclickAgent.onPageStart(pageName);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
    }

    /**
     * Click handler of the views that name onClick in their layout or get this activity as their
     * listener; subclasses add their own cases.
     */
    @Override
    public void onClick(View v) {
    }

    /**
     * An empty hook; onCreate does not call it.
     */
    public void initViews() {
    }

    public View findView(int id) {
        return findViewById(id);
    }

    /**
     * The cast assumes the id names a TextView. A missing id or another view type throws, unlike
     * the visibility helpers, which skip missing views.
     */
    public void setTextById(int id, CharSequence text) {
        ((TextView) findViewById(id)).setText(text);
    }

    public void setViewText(TextView view, String text) {
        view.setText(text);
    }

    public void setBackgroundColorById(int id, int color) {
        findViewById(id).setBackgroundColor(color);
    }

    public void showViewsById(int... ids) {
        setVisibilityById(View.VISIBLE, ids);
    }

    public void hideViewsById(int... ids) {
        setVisibilityById(View.GONE, ids);
    }

    public void invisibleViewsById(int... ids) {
        setVisibilityById(View.INVISIBLE, ids);
    }

    /**
     * Ids not found in the current layout are skipped, so one call can list views that only some
     * layouts contain.
     */
    private void setVisibilityById(int visibility, int... ids) {
        for (int id : ids) {
            View view = findViewById(id);
            if (view != null) {
                view.setVisibility(visibility);
            }
        }
    }

    /**
     * Records a Umeng event, with its attributes when there are any.
     */
    public void trackEvent(Context context, String eventId, Map<String, String> attributes) {
        // Only a null map picks the plain event call; an empty map still goes the attribute route.
        if (attributes == null) {
            MobclickAgent.onEvent(context, eventId);
        } else {
            MobclickAgent.onEvent(context, eventId, attributes);
        }
    }

    public void showLoading() {
        // One dialog per activity, created on first use and reused afterwards.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.show();
    }

    public void dismissLoading() {
        // Does nothing when the dialog was never created or is already hidden, so it can be called
        // on every response path.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Adds the fragment as the content of this activity.
     */
    public void addFragment(Fragment fragment) {
        // Adds the fragment over android.R.id.content without replacing anything and without a
        // back-stack entry. commit runs asynchronously and throws an IllegalStateException if it
        // is called after the state has been saved.
        getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment)
                .commit();
    }
}
