/*
 * Keeps a home screen layout in step with four values: an Integer badge count, a card helper, a
 * credit model and a Boolean flag. Setters and setVariable store a value, set its bit in
 * dirtyFlags and schedule a rebind. executeBindings then swaps the bits out under the object's
 * lock and refreshes only the view groups those bits select. Registering the helper through
 * updateRegistration lets its own change notices set the same bit as setFragment. Five nested
 * listener classes route view clicks to the helper and are reused from one pass to the next.
 */
package cn.velrara.velrara.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import cn.velrara.velrara.R;

public class HomeFragmentV2Binding extends HomePageBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    
    static {
        sIncludes = null;
        // Untagged view ids are placed in slots 10 to 22 of the bindings array by this map. Slots
        // 0 to 9 are filled from views that carry binding tags in the layout.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.home_top_account_wrapper, 10);
        sViewsWithIds.put(R.id.swipeRefreshLayout, 11);
        sViewsWithIds.put(R.id.nestedScrollView, 12);
        sViewsWithIds.put(R.id.rv_home_icon, 13);
        sViewsWithIds.put(R.id.headline_flipper, 14);
        sViewsWithIds.put(R.id.ll_grid_activity_container, 15);
        sViewsWithIds.put(R.id.tv_member_privilege, 16);
        sViewsWithIds.put(R.id.tv_member_privilege_more, 17);
        sViewsWithIds.put(R.id.ll_privilege_container, 18);
        sViewsWithIds.put(R.id.iv_ad_register, 19);
        sViewsWithIds.put(R.id.iv_ad_invite, 20);
        sViewsWithIds.put(R.id.rv_featured_topic, 21);
        sViewsWithIds.put(R.id.ib_home_floating_advertisement, 22);
    }
    
    
    /**
     * Views owned by this class alone, read from binding slots 2 to 8 in the constructor; the
     * remaining views go to the superclass.
     */
    @NonNull
    private final android.widget.TextView unreadCountView;
    
    @NonNull
    private final android.widget.LinearLayout accountLayout;
    
    @NonNull
    private final base.widget.FixRatioImageView iconView;
    
    @NonNull
    private final android.widget.TextView titleView;
    
    @NonNull
    private final android.widget.TextView subtitleView;
    
    @NonNull
    private final android.widget.TextView actionView;
    
    @NonNull
    private final android.widget.LinearLayout actionContainer;

    /**
     * Each forwarder is created the first time a non-null helper is bound and is kept afterwards;
     * later passes only replace its handler.
     */
    private MessagesClickListener messagesClickListener;
    private MallClickListener mallClickListener;
    private LoginDiscoveryClickListener loginDiscoveryClickListener;
    private FragmentClickListener fragmentClickListener;
    private ActionClickListener actionClickListener;

    // 0x1: fragment, 0x2: badgeCount, 0x4: creditModel, 0x8: validFlag, 0x10: everything
    private long dirtyFlags = -1L;
    /**
     * Runs mapBindings over the root to fill a 23-slot array, with sViewsWithIds covering untagged
     * ids, and delegates to the private constructor.
     */
    public HomeFragmentV2Binding(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds));
    }
    /**
     * Gives the superclass one observable field slot, for the helper, and its views by fixed slot,
     * then keeps seven views for this class. It clears the binding tags mapBindings used and calls
     * invalidateAll so the first pass binds everything. A slot holding a different view type makes
     * the casts throw ClassCastException.
     */
    private HomeFragmentV2Binding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ViewFlipper) bindings[14]
            , (android.widget.RelativeLayout) bindings[10]
            , (android.widget.ImageButton) bindings[22]
            , (cn.velrara.velrara.util.FixRatioImgView) bindings[20]
            , (cn.velrara.velrara.util.FixRatioImgView) bindings[19]
            , (android.support.v7.widget.RecyclerView) bindings[15]
            , (android.widget.LinearLayout) bindings[18]
            , (android.support.v4.widget.NestedScrollView) bindings[12]
            , (android.widget.FrameLayout) bindings[0]
            , (android.support.v7.widget.RecyclerView) bindings[21]
            , (android.support.v7.widget.RecyclerView) bindings[13]
            , (android.support.v4.widget.SwipeRefreshLayout) bindings[11]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[9]
            );
        this.iconImage.setTag(null);
        this.unreadCountView = (android.widget.TextView) bindings[2];
        this.unreadCountView.setTag(null);
        this.accountLayout = (android.widget.LinearLayout) bindings[3];
        this.accountLayout.setTag(null);
        this.iconView = (base.widget.FixRatioImageView) bindings[4];
        this.iconView.setTag(null);
        this.titleView = (android.widget.TextView) bindings[5];
        this.titleView.setTag(null);
        this.subtitleView = (android.widget.TextView) bindings[6];
        this.subtitleView.setTag(null);
        this.actionView = (android.widget.TextView) bindings[7];
        this.actionView.setTag(null);
        this.actionContainer = (android.widget.LinearLayout) bindings[8];
        this.actionContainer.setTag(null);
        this.overlayLayout.setTag(null);
        this.footerText.setTag(null);
        // Attaches this binding to the root so lookups from the root view return it.
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Overwrites pending bits with 0x10. That bit belongs to every mask in executeBindings, so the
     * next pass rewrites every bound view.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x10L;
        }
        requestRebind();
    }

    /**
     * Stays true from any setter or invalidateAll until executeBindings clears the flags.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Dispatches by variable id: 6 is the badge count, 3 the helper, 2 the credit model and 4 the
     * flag. Any other id returns false, meaning this layout has no such variable. A value of the
     * wrong type fails the cast with ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (6 == variableId) {
            setBadgeCount((Integer) variable);
        }
        else if (3 == variableId) {
            setFragment((cn.velrara.velrara.main.fragment.CreditCardViewHelper) variable);
        }
        else if (2 == variableId) {
            setCreditModel((cn.velrara.velrara.net.model.CreditDeepModel) variable);
        }
        else if (4 == variableId) {
            setValidFlag((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Saves the count, sets bit 0x2, reports property 6 as changed and schedules a rebind; no view
     * is touched until executeBindings runs.
     */
    @Override
    public void setBadgeCount(@Nullable Integer BadgeCount) {
        this.badgeCount = BadgeCount;
        // Setting the bit under the same lock that executeBindings uses to read and clear the
        // flags means a change arriving mid-pass survives for the next pass.
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }
    /**
     * The helper is registered under local field 0 before it is stored, so its change notices
     * arrive at onFieldChange. A null helper removes the old registration, and the next pass
     * clears the click listeners and card texts.
     */
    @Override
    public void setFragment(@Nullable cn.velrara.velrara.main.fragment.CreditCardViewHelper Fragment) {
        updateRegistration(0, Fragment);
        this.fragment = Fragment;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    /**
     * Only the card group (mask 0x15) reads bit 0x4. A new model therefore re-runs the helper's
     * text and background methods without rebuilding the listeners.
     */
    @Override
    public void setCreditModel(@Nullable cn.velrara.velrara.net.model.CreditDeepModel CreditModel) {
        this.creditModel = CreditModel;
        synchronized(this) {
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    /**
     * Bit 0x8 tells the next pass to show or hide actionView from this flag.
     */
    @Override
    public void setValidFlag(@Nullable Boolean ValidFlag) {
        this.validFlag = ValidFlag;
        synchronized(this) {
            dirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    /**
     * Local field 0 is the helper registered in setFragment; changes on any other slot are
     * ignored.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeHandler((cn.velrara.velrara.main.fragment.CreditCardViewHelper) object, fieldId);
        }
        return false;
    }
    /**
     * fieldId 0 is the only change accepted. It sets 0x1, the same bit as setFragment, so the
     * listeners and the card texts are both rebuilt. Any other fieldId returns false and is not
     * treated as a change.
     */
    private boolean onChangeHandler(cn.velrara.velrara.main.fragment.CreditCardViewHelper Handler, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    /**
     * Copies and zeroes dirtyFlags under the lock, computes values for each matching group, then
     * applies them to the views in a second phase. The groups use these masks: badge 0x12, helper
     * or model 0x15, helper only 0x11, flag 0x18. Bits above 0x10 are added only to the local copy
     * and choose how the badge text is built.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        java.lang.String fragmentGetActionTextCreditModel = null;
        java.lang.Integer badgeCount = this.badgeCount;
        int badgeCountInt0 = 0;
        LoginDiscoveryClickListener fragmentOnLoginDiscoveryClickAndroidViewViewOnClickListener4 = null;
        boolean badgeCountGreaterThan9 = false;
        boolean notNullBadgeCount0 = false;
        cn.velrara.velrara.main.fragment.CreditCardViewHelper fragment = this.fragment;
        java.lang.String fragmentGetAvailableLabelCreditModel = null;
        java.lang.String fragmentGetAvailableAmountTextCreditModel = null;
        int fragmentGetCardBackgroundCreditModelCardType = 0;
        FragmentClickListener fragmentOnClickAndroidViewViewOnClickListener3 = null;
        java.lang.String badgeCountGreaterThan9String9 = null;
        ActionClickListener fragmentOnActionClickAndroidViewViewOnClickListener5 = null;
        java.lang.String badgeCountInt0String = null;
        cn.velrara.velrara.net.model.CreditDeepModel creditModel = this.creditModel;
        java.lang.String creditModelCardType = null;
        MallClickListener fragmentOnMallClickAndroidViewViewOnClickListener1 = null;
        MessagesClickListener fragmentOnMessagesClickAndroidViewViewOnClickListener0 = null;
        int validFlagViewVISIBLEViewGONE = 0;
        java.lang.Boolean validFlag = this.validFlag;
        boolean validFlagBoolean = false;
        int notNullBadgeCount0View0View8 = 0;

        // A null count unboxes to 0. For example, 3 gives a visible "3", 10 gives a visible "9+",
        // and null or 0 gives a GONE badge whose text is "0".
        if ((dirtyFlags & 0x12L) != 0) {
                // read badgeCount.intValue()
                badgeCountInt0 = android.databinding.DynamicUtil.safeUnbox(badgeCount);
                // read badgeCount.intValue() != 0
                notNullBadgeCount0 = badgeCountInt0 != 0;
                // read badgeCount.intValue() > 9
                badgeCountGreaterThan9 = badgeCountInt0 > 9;
                if((dirtyFlags & 0x12L) != 0) {
                    if(notNullBadgeCount0) {
                            // 0x40 and 0x20 mark the outcome of the non-zero test in this local
                            // copy only.
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
                }
                if((dirtyFlags & 0x12L) != 0) {
                    if(badgeCountGreaterThan9) {
                            // Only 0x200, set for a count of 9 or less, is read later. It gates
                            // building the numeric string, which "9+" does not need.
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                    }
                }


                // read notNullBadgeCount0 ? View.VISIBLE : View.GONE
                notNullBadgeCount0View0View8 = ((notNullBadgeCount0) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Runs for a helper change, a model change or a full refresh. If the helper is null, the
        // three texts remain null and the background id remains 0, so the texts are cleared below.
        if ((dirtyFlags & 0x15L) != 0) {



                // Listeners depend only on the helper, so this block is skipped when only the
                // model changed. Each listener field is filled on first use, and setHandler points
                // it at the current helper and returns it. With a null helper the locals stay null
                // and the views are left without listeners.
                if((dirtyFlags & 0x11L) != 0) {
                        if(fragment != null) {
                            // read (fragment::onMessagesClick)
                            fragmentOnMessagesClickAndroidViewViewOnClickListener0 = (((this.messagesClickListener == null) ? (this.messagesClickListener = new MessagesClickListener()) : this.messagesClickListener).setHandler(fragment));
                            // read (fragment::onMallClick)
                            fragmentOnMallClickAndroidViewViewOnClickListener1 = (((this.mallClickListener == null) ? (this.mallClickListener = new MallClickListener()) : this.mallClickListener).setHandler(fragment));
                            // read (fragment::onLoginDiscoveryClick)
                            fragmentOnLoginDiscoveryClickAndroidViewViewOnClickListener4 = (((this.loginDiscoveryClickListener == null) ? (this.loginDiscoveryClickListener = new LoginDiscoveryClickListener()) : this.loginDiscoveryClickListener).setHandler(fragment));
                            // read (fragment::onClick)
                            fragmentOnClickAndroidViewViewOnClickListener3 = (((this.fragmentClickListener == null) ? (this.fragmentClickListener = new FragmentClickListener()) : this.fragmentClickListener).setHandler(fragment));
                            // read (fragment::onActionClick)
                            fragmentOnActionClickAndroidViewViewOnClickListener5 = (((this.actionClickListener == null) ? (this.actionClickListener = new ActionClickListener()) : this.actionClickListener).setHandler(fragment));
                        }
                }
                // creditModel can be null at this point and is handed to the helper as is.
                if (fragment != null) {
                    // read fragment.getAvailableLabel(creditModel)
                    fragmentGetAvailableLabelCreditModel = fragment.getAvailableLabel(creditModel);
                    // read fragment.getAvailableAmountText(creditModel)
                    fragmentGetAvailableAmountTextCreditModel = fragment.getAvailableAmountText(creditModel);
                    // read fragment.getActionText(creditModel)
                    fragmentGetActionTextCreditModel = fragment.getActionText(creditModel);
                }
                // If the model is null, the card type stays null and getCardBackground still
                // receives it.
                if (creditModel != null) {
                    // read creditModel.cardType
                    creditModelCardType = creditModel.cardType;
                }
                if (fragment != null) {
                    // read fragment.getCardBackground(creditModel.cardType)
                    fragmentGetCardBackgroundCreditModelCardType = fragment.getCardBackground(creditModelCardType);
                }
        }
        // safeUnbox turns a null flag into false, which hides actionView.
        if ((dirtyFlags & 0x18L) != 0) {
                // read validFlag.booleanValue()
                validFlagBoolean = android.databinding.DynamicUtil.safeUnbox(validFlag);
                if((dirtyFlags & 0x18L) != 0) {
                        if(validFlagBoolean) {
                                dirtyFlags |= 0x100L;
                        }
                        else {
                                dirtyFlags |= 0x80L;
                        }
                }

                // read validFlag ? View.VISIBLE : View.GONE
                validFlagViewVISIBLEViewGONE = ((validFlagBoolean) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }

        // The numeric string is built only for counts of 9 or less. Above that it remains null,
        // and "9+" is used instead.
        if ((dirtyFlags & 0x200L) != 0) {
                // read String.valueOf(badgeCount.intValue())
                badgeCountInt0String = java.lang.String.valueOf(badgeCountInt0);
        }

        if ((dirtyFlags & 0x12L) != 0) {
                // read badgeCount.intValue() > 9 ? "9+" : String.valueOf(badgeCount.intValue())
                badgeCountGreaterThan9String9 = ((badgeCountGreaterThan9) ? ("9+") : (badgeCountInt0String));
        }

        // Clicks on iconImage reach onClick, iconView reaches onLoginDiscoveryClick, actionView
        // reaches onActionClick, actionContainer reaches onMessagesClick and footerText reaches
        // onMallClick. Setting a null listener removes the previous one.
        if ((dirtyFlags & 0x11L) != 0) {
                this.iconImage.setOnClickListener(fragmentOnClickAndroidViewViewOnClickListener3);
                this.iconView.setOnClickListener(fragmentOnLoginDiscoveryClickAndroidViewViewOnClickListener4);
                this.actionView.setOnClickListener(fragmentOnActionClickAndroidViewViewOnClickListener5);
                this.actionContainer.setOnClickListener(fragmentOnMessagesClickAndroidViewViewOnClickListener0);
                this.footerText.setOnClickListener(fragmentOnMallClickAndroidViewViewOnClickListener1);
        }

        if ((dirtyFlags & 0x12L) != 0) {
                // The text is set whether or not the badge is visible, so a count of 0 still
                // writes "0".
                android.databinding.adapters.TextViewBindingAdapter.setText(this.unreadCountView, badgeCountGreaterThan9String9);
                // read notNullBadgeCount0 ? View.VISIBLE : View.GONE
                this.unreadCountView.setVisibility(notNullBadgeCount0View0View8);
        }

        // The id returned by getCardBackground goes through the app's bindImageRes adapter; it is
        // 0 whenever the helper is null.
        if ((dirtyFlags & 0x15L) != 0) {
                cn.velrara.velrara.util.BindingAdapters.bindImageRes(this.iconView, fragmentGetCardBackgroundCreditModelCardType);
                // read fragment.getAvailableLabel(creditModel)
                android.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, fragmentGetAvailableLabelCreditModel);
                // read fragment.getAvailableAmountText(creditModel)
                android.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleView, fragmentGetAvailableAmountTextCreditModel);
                // read fragment.getActionText(creditModel)
                android.databinding.adapters.TextViewBindingAdapter.setText(this.actionView, fragmentGetActionTextCreditModel);
        }
        // Text and visibility of actionView come from separate groups (0x15 and 0x18), so either
        // can change alone.
        if ((dirtyFlags & 0x18L) != 0) {
                // read validFlag ? View.VISIBLE : View.GONE
                this.actionView.setVisibility(validFlagViewVISIBLEViewGONE);
        }

    }
    /**
     * Sends a click to the helper's onMessagesClick. setHandler gives back null for a null helper,
     * so the binding sets no listener in that case rather than one with no handler.
     */
    public static class MessagesClickListener implements android.view.View.OnClickListener{
        private cn.velrara.velrara.main.fragment.CreditCardViewHelper handler;
        public MessagesClickListener setHandler(cn.velrara.velrara.main.fragment.CreditCardViewHelper handler) {
            this.handler = handler;
            return handler == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.handler.onMessagesClick(arg0);
        }
    }
    /**
     * Same pattern as above, calling onLoginDiscoveryClick; installed on iconView.
     */
    public static class LoginDiscoveryClickListener implements android.view.View.OnClickListener{
        private cn.velrara.velrara.main.fragment.CreditCardViewHelper handler;
        public LoginDiscoveryClickListener setHandler(cn.velrara.velrara.main.fragment.CreditCardViewHelper handler) {
            this.handler = handler;
            return handler == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.handler.onLoginDiscoveryClick(arg0);
        }
    }
    /**
     * Same pattern as above, calling onActionClick; installed on actionView.
     */
    public static class ActionClickListener implements android.view.View.OnClickListener{
        private cn.velrara.velrara.main.fragment.CreditCardViewHelper handler;
        public ActionClickListener setHandler(cn.velrara.velrara.main.fragment.CreditCardViewHelper handler) {
            this.handler = handler;
            return handler == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.handler.onActionClick(arg0);
        }
    }
    /**
     * Same pattern as above, calling the helper's generic onClick; installed on iconImage.
     */
    public static class FragmentClickListener implements android.view.View.OnClickListener{
        private cn.velrara.velrara.main.fragment.CreditCardViewHelper handler;
        public FragmentClickListener setHandler(cn.velrara.velrara.main.fragment.CreditCardViewHelper handler) {
            this.handler = handler;
            return handler == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.handler.onClick(arg0);
        }
    }
    /**
     * Same pattern as above, calling onMallClick; installed on footerText.
     */
    public static class MallClickListener implements android.view.View.OnClickListener{
        private cn.velrara.velrara.main.fragment.CreditCardViewHelper handler;
        public MallClickListener setHandler(cn.velrara.velrara.main.fragment.CreditCardViewHelper handler) {
            this.handler = handler;
            return handler == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.handler.onMallClick(arg0);
        }
    }
}
