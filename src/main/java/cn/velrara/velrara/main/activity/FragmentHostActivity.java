/*
 * Hosts an arbitrary fragment in its own activity. newIntent parks the fragment instance in a
 * static map keyed by its hashCode, and records that hash, the class name and the arguments in the
 * intent. onCreate takes the parked instance back out, or rebuilds one by reflection from the name
 * and arguments, then applies an orientation from the arguments before the base onCreate runs.
 * Back pops the back stack when it has more than one entry. It does nothing when a visible,
 * resumed BaseFragment reports a resumed child, and otherwise finishes.
 */
package cn.velrara.velrara.main.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseArray;

import cn.velrara.velrara.common.base.AppBaseActivity;
import cn.velrara.velrara.common.base.BaseFragment;

import com.torlenex.android.common.log.ErrorReporter;

import java.util.List;

public class FragmentHostActivity extends AppBaseActivity {

    private static final String KEY_FRAGMENT_NAME = "fragment name";
    private static final String KEY_FRAGMENT_BUNDLE = "fragment bundle";
    private static final String KEY_FRAGMENT_HASHCODE = "fragment hashcode";
    private static final String KEY_ACTIVITY_ORIENTATION = "activity_oritation";

    /**
     * Static, so it is shared by every launch. An entry is removed only when an onCreate consumes
     * it.
     */
    private static SparseArray<Fragment> pendingFragments = new SparseArray<>(3);

    public static Intent newIntent(Context context, Fragment fragment) {
        Intent intent = new Intent(context, FragmentHostActivity.class);
        // The hash code is the lookup key, so a second fragment with the same hash code replaces
        // the first pending entry.
        intent.putExtra(KEY_FRAGMENT_HASHCODE, fragment.hashCode());
        intent.putExtra(KEY_FRAGMENT_NAME, fragment.getClass().getName());
        intent.putExtra(KEY_FRAGMENT_BUNDLE, fragment.getArguments());
        pendingFragments.put(fragment.hashCode(), fragment);
        return intent;
    }

    public static void startFragment(Context context, Fragment fragment) {
        context.startActivity(newIntent(context, fragment));
    }

    private Fragment fragment;

    @Override
    protected void onCreate(Bundle savedInstance) {

        // A missing extra yields 0, which finds nothing unless some fragment happened to be parked
        // under 0.
        int fragmentHashcode = getIntent().getIntExtra(KEY_FRAGMENT_HASHCODE, 0);
        fragment = pendingFragments.get(fragmentHashcode);
        pendingFragments.remove(fragmentHashcode);

        if (fragment == null) {
            try {
                // Rebuilding needs a public no-argument constructor. On any failure the error is
                // reported and super.onCreate(null) still runs, because Activity requires
                // super.onCreate before the activity may finish.
                fragment = (Fragment) Class.forName(getIntent().getStringExtra(KEY_FRAGMENT_NAME)).newInstance();
                fragment.setArguments(getIntent().getBundleExtra(KEY_FRAGMENT_BUNDLE));
            } catch (Exception e) {
                ErrorReporter.report(e);
                super.onCreate(null);
                finish();
                return;
            }
        }

        // Orientation is requested before super.onCreate. Arguments without the key fall back to
        // portrait; a fragment with no arguments makes no request.
        Bundle bundle = fragment.getArguments();
        if (bundle != null) {
            setRequestedOrientation(bundle.getInt(KEY_ACTIVITY_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT));
        }

        super.onCreate(savedInstance);

        // add the Fragment
        addFragment(fragment);
    }

    @Override
    public void onBackPressed() {
        // With more than one back-stack entry, the default behaviour pops the top entry instead of
        // closing the page.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            super.onBackPressed();
            return;
        }
        try {
            List<Fragment> list = getSupportFragmentManager().getFragments();
            if (list != null && !list.isEmpty()) {
                for (Fragment fragment : list) {
                    // A resumed, visible BaseFragment whose hasResumedChild returns true consumes
                    // the press and the activity stays open. Exceptions while scanning are
                    // reported and the activity then finishes.
                    if (fragment != null && fragment.isResumed() && fragment.getUserVisibleHint()) {
                        if (fragment instanceof BaseFragment && fragment instanceof BaseFragment) {
                            BaseFragment baseFragment = (BaseFragment) fragment;
                            if (baseFragment.hasResumedChild()) {
                                return;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
        finish();
    }
}
