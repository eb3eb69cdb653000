/*
 * Base fragment that stores its context on creation, marks when its view exists, and wires an
 * optional back button to pop the back stack or finish the activity. Once the view is built,
 * visibility changes are reported to Umeng analytics as page start and end. On destroy it cancels
 * any network calls in its pending set. Empty data hooks let subclasses receive user, credit and
 * status updates, and hasResumedChild searches nested child fragments recursively.
 */
package cn.velrara.velrara.common.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import cn.velrara.velrara.R;
import cn.velrara.velrara.main.component.LoadingViewController;
import cn.velrara.velrara.net.model.CreditCycle;
import cn.velrara.velrara.net.model.CreditDeepModel;
import cn.velrara.velrara.net.model.LoginUserModel;

import com.umeng.analytics.MobclickAgent;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;

public class BaseFragment extends base.BaseFragment {
    private static final String TAG = BaseFragment.class.getSimpleName();
    /**
     * OkHttp calls cancelled in onDestroy; while this is null nothing is cancelled.
     */
    private HashSet<Call> pendingCalls;
    protected Context context;
    protected boolean viewCreated;
    protected LoadingViewController component;
    private InputMethodManager inputMethodManager;
    protected String pageName = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Never reset once set, so setUserVisibleHint skips analytics only for hint changes that
        // arrive before the first view is built.
        viewCreated = true;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pendingCalls != null) {
            for (Call call : pendingCalls) {
                call.cancel();
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The back arrow is optional; layouts without an iv_nav_back view get no listener.
        View backView = view.findViewById(R.id.iv_nav_back);
        if (backView != null) {
            backView.setOnClickListener(v -> {
                goBack();
            });
        }
    }

    protected void goBack() {
        FragmentManager fragmentManager = getFragmentManager();
        // With nothing left to pop, going back closes the host activity, so a fragment shown alone
        // finishes it on the first press.
        if (fragmentManager.getBackStackEntryCount() == 0) {
            getActivity().finish();
        } else {
            fragmentManager.popBackStack();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (viewCreated) {
            if (isVisibleToUser) {
                MobclickAgent.onPageStart(pageName);
            } else {
                MobclickAgent.onPageEnd(pageName);
            }
        }
    }

    /**
     * Empty hooks that subclasses override to receive loaded data and status changes.
     */
    public void onLoginUserLoaded(LoginUserModel data) {
    }

    public void onCreditDeepLoaded(CreditDeepModel model) {

    }

    public void onCreditCycleLoaded(CreditCycle creditCycle) {

    }

    public void onStatusChanged(int status) {

    }

    /**
     * Recurses depth-first over child fragments that are resumed, user-visible and BaseFragment
     * instances, returning true as soon as one child's own check returns true; a fragment with a
     * null or empty child list returns false.
     */
    public boolean hasResumedChild() {
        List<Fragment> fragmentList = getChildFragmentManager().getFragments();
        if (fragmentList == null || fragmentList.isEmpty()) {
            return false;
        }
        boolean hasResumedChild = false;
        for (Fragment fragment : fragmentList) {
            if (fragment.isResumed() && fragment.getUserVisibleHint() && fragment instanceof BaseFragment) {
                if (((BaseFragment) fragment).hasResumedChild()) {
                    hasResumedChild = true;
                    break;
                }
            }
        }
        return hasResumedChild;
    }
}
