/*
 * Declares the view fields and the four bound variables of the home page layout: a
 * CreditCardViewHelper, a CreditDeepModel, a validity flag and a badge count. The setters are
 * abstract, so a concrete subclass does the change tracking and view updates, while the getters
 * here only return the stored fields. The static inflate and bind methods get the instance from
 * DataBindingUtil or ViewDataBinding for the layout app_fragment_home_page. The defaults-only
 * overloads pass DataBindingUtil.getDefaultComponent().
 */
package cn.velrara.velrara.binding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.velrara.velrara.R;
import cn.velrara.velrara.main.fragment.CreditCardViewHelper;
import cn.velrara.velrara.net.model.CreditDeepModel;
import cn.velrara.velrara.util.FixRatioImgView;

public abstract class HomePageBinding extends ViewDataBinding {
    // views
    @NonNull
    public final ImageView iconImage;
    @NonNull
    public final ViewFlipper viewFlipper;
    @NonNull
    public final RelativeLayout headerLayout;
    @NonNull
    public final ImageButton closeButton;
    @NonNull
    public final FixRatioImgView bannerImageLeft;
    @NonNull
    public final FixRatioImgView bannerImageRight;
    @NonNull
    public final RecyclerView shortcutList;
    @NonNull
    public final LinearLayout contentLayout;
    @NonNull
    public final NestedScrollView scrollContainer;
    @NonNull
    public final FrameLayout overlayLayout;
    @NonNull
    public final RecyclerView productList;
    @NonNull
    public final RecyclerView privilegeList;
    @NonNull
    public final SwipeRefreshLayout refreshLayout;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView subtitleText;
    @NonNull
    public final TextView footerText;
    // variables
    protected CreditCardViewHelper fragment;
    protected CreditDeepModel creditModel;
    protected Boolean validFlag;
    protected Integer badgeCount;

    protected HomePageBinding(@Nullable DataBindingComponent bindingComponent, @Nullable View root, int localFieldCount
        , ImageView iconImage, ViewFlipper viewFlipper, RelativeLayout headerLayout, ImageButton closeButton
        , FixRatioImgView bannerImageLeft, FixRatioImgView bannerImageRight, RecyclerView shortcutList
        , LinearLayout contentLayout, NestedScrollView scrollContainer, FrameLayout overlayLayout
        , RecyclerView productList, RecyclerView privilegeList, SwipeRefreshLayout refreshLayout
        , TextView titleText, TextView subtitleText, TextView footerText
    ) {
        // The local field count comes from the subclass and sets how many observable slots the
        // base class keeps for the bound variables.
        super(bindingComponent, root, localFieldCount);
        this.iconImage = iconImage;
        this.viewFlipper = viewFlipper;
        this.headerLayout = headerLayout;
        this.closeButton = closeButton;
        this.bannerImageLeft = bannerImageLeft;
        this.bannerImageRight = bannerImageRight;
        this.shortcutList = shortcutList;
        this.contentLayout = contentLayout;
        this.scrollContainer = scrollContainer;
        this.overlayLayout = overlayLayout;
        this.productList = productList;
        this.privilegeList = privilegeList;
        this.refreshLayout = refreshLayout;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.footerText = footerText;
    }
    /**
     * Each setter is abstract: storing the value, marking it dirty and asking for a rebind are
     * left to the subclass.
     */
    public abstract void setFragment(@Nullable CreditCardViewHelper Fragment);
    @Nullable
    public CreditCardViewHelper getFragment() {
        return fragment;
    }
    public abstract void setCreditModel(@Nullable CreditDeepModel CreditModel);
    @Nullable
    public CreditDeepModel getCreditModel() {
        return creditModel;
    }
    public abstract void setValidFlag(@Nullable Boolean ValidFlag);
    @Nullable
    public Boolean getValidFlag() {
        return validFlag;
    }
    public abstract void setBadgeCount(@Nullable Integer BadgeCount);
    @Nullable
    public Integer getBadgeCount() {
        return badgeCount;
    }
    @NonNull
    public static HomePageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return HomePageBinding.inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static HomePageBinding inflate(@NonNull LayoutInflater inflater) {
        return HomePageBinding.inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static HomePageBinding bind(@NonNull View view) {
        return HomePageBinding.bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static HomePageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root
        , boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil.inflate is generic, so the result takes the declared return type without
        // a cast. The layout must map to a subclass of this type, or the assignment fails at
        // runtime.
        return DataBindingUtil.inflate(inflater, R.layout.app_fragment_home_page, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static HomePageBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, for callers that add the view themselves.
        return DataBindingUtil.inflate(inflater, R.layout.app_fragment_home_page, null, false, bindingComponent);
    }
    @NonNull
    public static HomePageBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The layout id tells ViewDataBinding which binding class to build for this view. The cast
        // assumes that the view was inflated from app_fragment_home_page.
        return (HomePageBinding)bind(bindingComponent, view, R.layout.app_fragment_home_page);
    }
}
