/*
 * Binds the credit card service screen's views to a CreditCardViewModel and a badge count. Setters
 * and model change callbacks set bits in mDirtyFlags and ask for a rebind. executeBindings then
 * takes and clears those bits, adds branch bits in a local copy for the values it reads, and
 * updates only the views whose bits are set. Click listener objects are created once and pointed
 * at the current model on each full update. Instances come from the static inflate and bind
 * methods, and bind checks the root view's layout tag before constructing.
 */
package cn.velrara.velrara.binding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.widget.FixRatioImageView;

import cn.velrara.velrara.R;
import cn.velrara.velrara.main.fragment.CreditCardViewModel;
import cn.velrara.velrara.net.model.CreditDeepModel;
import cn.velrara.velrara.util.BindingAdapters;
import cn.velrara.velrara.util.NumberUtils;

public class CreditCardServiceBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts onCheckedChangeListener = null;
    @Nullable
    private static final SparseIntArray onClickListener = new SparseIntArray();
    // 0x1: fragment, 0x2: badgeCount, 0x4: fragment field 2, 0x8: invalidate all
    private long mDirtyFlags = -1L;
    @Nullable
    private Integer mBadgeCount;
    @Nullable
    private CreditCardViewModel mFragment;
    /**
     * These listener objects are created lazily in executeBindings and reused on later passes;
     * setValue only swaps the model they forward to.
     */
    private PrimaryActionClickListener mPrimaryActionListener;
    private SecondaryActionClickListener mSecondaryActionListener;
    private CardRepayClickListener mCardRepayListener;
    private AvatarClickListener mAvatarListener;
    private DetailClickListener mDetailListener;
    @NonNull
    public final ImageView avatarImage;
    @NonNull
    public final Button btnDetail;
    @NonNull
    public final FixRatioImageView fivMarket;
    @NonNull
    public final RelativeLayout homeTopAccountWrapper;
    @NonNull
    public final ImageView ivCardRepay;
    @NonNull
    public final ImageView ivCardTypeIcon;
    @NonNull
    public final ImageView ivCreditBadge;
    @NonNull
    public final LinearLayout llAvailableQuota;
    @NonNull
    public final LinearLayout llAvailableQuotaData;
    /**
     * Private views at binding indexes 3 to 13 that executeBindings updates but callers cannot
     * reach.
     */
    @NonNull
    private final TextView mboundView10;
    @NonNull
    private final TextView mboundView11;
    @NonNull
    private final Button mboundView12;
    @NonNull
    private final Button mboundView13;
    @NonNull
    private final TextView mboundView3;
    @NonNull
    private final FixRatioImageView mboundView4;
    @NonNull
    private final TextView mboundView7;
    @NonNull
    private final TextView mboundView9;
    @NonNull
    public final TextView name;
    @NonNull
    public final RelativeLayout rlPrivilegeName;
    @NonNull
    public final RelativeLayout rootLayout;
    @NonNull
    public final RecyclerView rvPrivilege;
    @NonNull
    public final SwipeRefreshLayout swipeRefreshLayout;
    @NonNull
    public final TextView tvRepayment;
    @NonNull
    public final TextView tvAvailableQuotaName;
    @NonNull
    public final TextView tvRefund;
    @NonNull
    public final TextView tvRepaymentLabel;

    static {
        onClickListener.put(R.id.home_top_account_wrapper, 15);
        onClickListener.put(R.id.swipeRefreshLayout, 16);
        onClickListener.put(R.id.tv_available_quota_name, 17);
        onClickListener.put(R.id.ll_available_quota, 18);
        onClickListener.put(R.id.ll_available_quota_data, 19);
        onClickListener.put(R.id.tv_repayment, 20);
        onClickListener.put(R.id.tv_refund, 21);
        onClickListener.put(R.id.rl_privilege_name, 22);
        onClickListener.put(R.id.name, 23);
        onClickListener.put(R.id.rv_privilege, 24);
        onClickListener.put(R.id.fiv_market, 25);
    }

    public CreditCardServiceBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // A local field count of 1 gives one observable slot, index 0, which setFragment uses for
        // the view model.
        super(bindingComponent, root, 1);
        // Indexes 0 to 14 are filled from the views' binding tags, and 15 to 25 from the id table
        // above. The array length 26 covers both ranges.
        final Object[] bindings = mapBindings(bindingComponent, root, 26, onCheckedChangeListener, onClickListener);
        this.avatarImage = (ImageView) bindings[2];
        // Clears the binding tag that mapBindings used to find this view. Views at indexes 15 to
        // 25 were found by id, so they skip this step.
        this.avatarImage.setTag(null);
        this.btnDetail = (Button) bindings[14];
        this.btnDetail.setTag(null);
        this.fivMarket = (FixRatioImageView) bindings[25];
        this.homeTopAccountWrapper = (RelativeLayout) bindings[15];
        this.ivCardRepay = (ImageView) bindings[1];
        this.ivCardRepay.setTag(null);
        this.ivCardTypeIcon = (ImageView) bindings[6];
        this.ivCardTypeIcon.setTag(null);
        this.ivCreditBadge = (ImageView) bindings[5];
        this.ivCreditBadge.setTag(null);
        this.llAvailableQuota = (LinearLayout) bindings[18];
        this.llAvailableQuotaData = (LinearLayout) bindings[19];
        this.mboundView10 = (TextView) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView11 = (TextView) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView12 = (Button) bindings[12];
        this.mboundView12.setTag(null);
        this.mboundView13 = (Button) bindings[13];
        this.mboundView13.setTag(null);
        this.mboundView3 = (TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (FixRatioImageView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView7 = (TextView) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView9 = (TextView) bindings[9];
        this.mboundView9.setTag(null);
        this.name = (TextView) bindings[23];
        this.rlPrivilegeName = (RelativeLayout) bindings[22];
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.rvPrivilege = (RecyclerView) bindings[24];
        this.swipeRefreshLayout = (SwipeRefreshLayout) bindings[16];
        this.tvRepayment = (TextView) bindings[8];
        this.tvRepayment.setTag(null);
        this.tvAvailableQuotaName = (TextView) bindings[17];
        this.tvRefund = (TextView) bindings[21];
        this.tvRepaymentLabel = (TextView) bindings[20];
        // Ties this binding to the root view so the library can find it again from that view.
        setRootTag(root);
        // Schedules the first full bind, so every view is filled before the first frame that shows
        // them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Setters, model callbacks and executeBindings all read and write mDirtyFlags, so each
        // access holds this lock.
        synchronized(this) {
                // Assigns instead of OR-ing, because 0x8 already passes every mask that
                // executeBindings tests.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True until executeBindings has cleared the flags, including right after
            // construction.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // The ids 6 and 3 are the same values that the setters pass to notifyPropertyChanged. Any
        // other id returns false so the caller knows the variable is not part of this layout. A
        // value of the wrong type throws ClassCastException at the cast.
        if (6 == variableId) {
            setBadgeCount((Integer) variable);
        }
        else if (3 == variableId) {
            setFragment((CreditCardViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setBadgeCount(@Nullable Integer BadgeCount) {
        this.mBadgeCount = BadgeCount;
        // The field is written before the flag, so the next executeBindings pass reads the new
        // value.
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }
    @Nullable
    public Integer getBadgeCount() {
        return mBadgeCount;
    }

    public void setFragment(@Nullable CreditCardViewModel Fragment) {
        // Stops listening to the model previously held in slot 0 and listens to the new one. Its
        // property changes then come back through onFieldChange with localFieldId 0.
        updateRegistration(0, Fragment);
        this.mFragment = Fragment;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    @Nullable
    public CreditCardViewModel getFragment() {
        return mFragment;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object observable, int fieldId) {
        // Only slot 0 exists. Returning true asks the library to schedule a rebind, and false
        // ignores the change.
        switch (localFieldId) {
            case 0 :
                return onFragmentChanged((CreditCardViewModel) observable, fieldId);
        }
        return false;
    }
    private boolean onFragmentChanged(CreditCardViewModel Fragment, int fieldId) {
        // Field id 0 means the whole model changed, so it sets the same bit as replacing the
        // model. Field id 2 sets 0x4, which only passes the 0xd tests for card type, existence and
        // amounts. Listeners and image resources stay as they are for field id 2.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 2) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and cleared under the lock. A setter that runs during this pass
        // then sets fresh bits and schedules another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        CreditDeepModel creditModel = null;
        Integer badgeCount = mBadgeCount;
        CreditCardViewModel fragment = mFragment;
        String badgeText = null;
        boolean cardInfoIsExist = false;
        int existVisibility = 0;
        CreditDeepModel.CreditBean credit = null;
        int badgeVisibility;
        int badgeCountValue;
        boolean badgeCountGreaterThan9;
        // 0xa means a new badge count or invalidateAll. Otherwise the badge view is not touched,
        // and the defaults in the else branch go unused.
        if ((dirtyFlags & 0xaL) != 0) {
            // safeUnbox turns a null count into 0, so a null count hides the badge.
            badgeCountValue = safeUnbox(badgeCount);
            boolean hasBadge = badgeCountValue != 0;
            badgeCountGreaterThan9 = badgeCountValue > 9;
            // Inside this block the test always holds. The bits record which branch was taken, and
            // later steps read 0x1000 to decide whether to build the digit text.
            if((dirtyFlags & 0xaL) != 0) {
                if(hasBadge) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
            if((dirtyFlags & 0xaL) != 0) {
                if(badgeCountGreaterThan9) {
                        dirtyFlags |= 0x2000L;
                }
                else {
                        dirtyFlags |= 0x1000L;
                }
            }
            // Example: count 0 gives GONE, and count 3 gives VISIBLE.
            badgeVisibility = hasBadge ? View.VISIBLE : View.GONE;
        }
        else {
            badgeVisibility = 0;
            badgeCountValue = 0;
            badgeCountGreaterThan9 = false;
        }
        int cardImageRes;
        AvatarClickListener avatarListener;
        SecondaryActionClickListener secondaryActionListener;
        int creditBadgeRes;
        CardRepayClickListener cardRepayListener;
        PrimaryActionClickListener primaryActionListener;
        int cardTypeVisibility;
        DetailClickListener detailListener;
        int cardTypeIconRes;
        // 0xd means a new model, a field 2 change or invalidateAll.
        if ((dirtyFlags & 0xdL) != 0) {
            if (fragment != null) {
                creditModel = fragment.getCreditDeepModel();
            }
            String cardInfoCardType;
            // A null fragment or null model leaves cardType null and isExist false, which shows
            // the dash text.
            if (creditModel != null) {
                cardInfoCardType = creditModel.cardType;
                cardInfoIsExist = creditModel.isExist;
            }
            else {
                cardInfoCardType = null;
            }
            if((dirtyFlags & 0xdL) != 0) {
                if(cardInfoIsExist) {
                        // The existence branch is recorded as three bits, 0x200, 0x800 and 0x8000,
                        // which are set only when the card exists. The validity step below reads
                        // them.
                        dirtyFlags = dirtyFlags | 0x200L | 0x800L | 0x8000L;
                }
                else {
                        dirtyFlags = dirtyFlags | 0x100L | 0x400L | 0x4000L;
                }
            }
            // TextUtils.isEmpty is true for both null and "", and either one hides the card type
            // icon and the credit badge together.
            boolean hasCardType = !TextUtils.isEmpty(cardInfoCardType);
            if((dirtyFlags & 0xdL) != 0) {
                if(hasCardType) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }
            cardTypeVisibility = hasCardType ? View.VISIBLE : View.GONE;
            // Listeners and image resources are refreshed only for a new model or invalidateAll
            // (0x9), never for a field 2 change alone. They also need a non-null fragment, because
            // the getters below are called on it.
            if ((dirtyFlags & 0x9L) != 0 && fragment != null) {
                PrimaryActionClickListener primaryActionValue;
                if (mPrimaryActionListener == null) {
                    primaryActionValue = new PrimaryActionClickListener();
                    mPrimaryActionListener = primaryActionValue;
                }
                else {
                    primaryActionValue = mPrimaryActionListener;
                }
                // setValue returns the same listener because the fragment is non-null here. That
                // is also the only place where a listener receives its model, so onClick always
                // has a target.
                primaryActionListener = primaryActionValue.setValue(fragment);
                SecondaryActionClickListener secondaryActionValue;
                if (mSecondaryActionListener == null) {
                    secondaryActionValue = new SecondaryActionClickListener();
                    mSecondaryActionListener = secondaryActionValue;
                }
                else {
                    secondaryActionValue = mSecondaryActionListener;
                }
                secondaryActionListener = secondaryActionValue.setValue(fragment);
                CardRepayClickListener cardRepayValue;
                if (mCardRepayListener == null) {
                    cardRepayValue = new CardRepayClickListener();
                    mCardRepayListener = cardRepayValue;
                }
                else {
                    cardRepayValue = mCardRepayListener;
                }
                cardRepayListener = cardRepayValue.setValue(fragment);
                AvatarClickListener avatarValue;
                if (mAvatarListener == null) {
                    avatarValue = new AvatarClickListener();
                    mAvatarListener = avatarValue;
                }
                else {
                    avatarValue = mAvatarListener;
                }
                avatarListener = avatarValue.setValue(fragment);
                cardImageRes = fragment.getCardBackgroundRes();
                DetailClickListener detailValue;
                if (mDetailListener == null) {
                    detailValue = new DetailClickListener();
                    mDetailListener = detailValue;
                }
                else {
                    detailValue = mDetailListener;
                }
                detailListener = detailValue.setValue(fragment);
                cardTypeIconRes = fragment.getLevelImageRes();
                creditBadgeRes = fragment.getLevelBackgroundRes();
            }
            else {
                // With a null fragment, the listeners become null and the resources 0. When 0x9 is
                // set they are applied below, which removes the click handlers.
                secondaryActionListener = null;
                cardImageRes = 0;
                cardRepayListener = null;
                detailListener = null;
                primaryActionListener = null;
                avatarListener = null;
                cardTypeIconRes = 0;
                creditBadgeRes = 0;
            }
        }
        else {
            secondaryActionListener = null;
            primaryActionListener = null;
            cardTypeVisibility = 0;
            cardImageRes = 0;
            avatarListener = null;
            cardInfoIsExist = false;
            creditBadgeRes = 0;
            cardTypeIconRes = 0;
            detailListener = null;
            creditModel = null;
            cardRepayListener = null;
        }
        boolean cardInfoIsValid;
        // 0x8a00 is the union of the three existence bits, so validity is read only when the card
        // exists. The model is fetched again from the fragment here.
        if ((dirtyFlags & 0x8a00L) != 0) {
            if (fragment != null) {
                creditModel = fragment.getCreditDeepModel();
            }
            if (creditModel != null) {
                cardInfoIsValid = creditModel.isValid;
            }
            else {
                cardInfoIsValid = false;
            }
            // Each existence bit gets a matching validity bit. The pair 0x20000 (current) and
            // 0x200000 (total) is set only when the card is both existing and valid.
            if((dirtyFlags & 0x200L) != 0) {
                if(cardInfoIsValid) {
                        dirtyFlags |= 0x20000L;
                }
                else {
                        dirtyFlags |= 0x10000L;
                }
            }
            if((dirtyFlags & 0x8000L) != 0) {
                if(cardInfoIsValid) {
                        dirtyFlags |= 0x80000L;
                }
                else {
                        dirtyFlags |= 0x40000L;
                }
            }
            if((dirtyFlags & 0x800L) != 0) {
                if(cardInfoIsValid) {
                        dirtyFlags |= 0x200000L;
                }
                else {
                        dirtyFlags |= 0x100000L;
                }
            }
        }
        else {
            cardInfoIsValid = false;
        }
        // The digit text is built only when the count is 9 or less, since larger counts show "9+"
        // instead.
        String stringValueOfBadgeCount = ((dirtyFlags & 0x1000L) != 0) ? String.valueOf(badgeCountValue) : null;
        if ((dirtyFlags & 0xaL) != 0) {
            // Example: 12 gives "9+", 7 gives "7", and null gives "0" while the view is GONE.
            badgeText = badgeCountGreaterThan9 ? "9+" : stringValueOfBadgeCount;
        }
        if ((dirtyFlags & 0xdL) != 0) {
            existVisibility = cardInfoIsExist ? View.VISIBLE : View.GONE;
        }
        String creditTotalText;
        String creditCurrentText;
        // The amounts are formatted only for a valid, existing card. A null credit object formats
        // 0.0F instead.
        if ((dirtyFlags & 0x220000L) != 0) {
            if (creditModel != null) {
                credit = creditModel.credit;
            }
            creditTotalText = ((dirtyFlags & 0x200000L) != 0) ? NumberUtils.formatAmount(credit != null ? credit.creditTotal : 0.0F) : null;
            creditCurrentText = ((dirtyFlags & 0x20000L) != 0) ? NumberUtils.formatAmount(credit != null ? credit.creditCurrent : 0.0F) : null;
        }
        else {
            creditTotalText = null;
            creditCurrentText = null;
        }
        // For an existing card, an invalid state shows "0.00" in place of the formatted amount.
        // Both the current and the total amount follow this rule.
        String validCurrentText = ((dirtyFlags & 0x200L) != 0) ? (!cardInfoIsValid ? "0.00" : creditCurrentText) : null;
        String totalText = ((dirtyFlags & 0x800L) != 0) ? (cardInfoIsValid ? creditTotalText : "0.00") : null;
        String availableText;
        if ((dirtyFlags & 0xdL) != 0) {
            // Example: with no card, available and total are both "--". With an invalid card, both
            // are "0.00". With a valid card, both show the formatted credit amounts.
            availableText = cardInfoIsExist ? validCurrentText : "--";
            if (!cardInfoIsExist) {
                totalText = "--";
            }
        }
        else {
            // These nulls are never shown, because the views that use them are updated only under
            // 0xd.
            totalText = null;
            availableText = null;
        }
        // Listeners and image resources are applied together under the same 0x9 test that computed
        // them, so a field 2 change leaves them as they were.
        if ((dirtyFlags & 0x9L) != 0) {
            this.avatarImage.setOnClickListener(avatarListener);
            this.btnDetail.setOnClickListener(detailListener);
            this.ivCardRepay.setOnClickListener(cardRepayListener);
            BindingAdapters.bindImageRes(this.ivCardTypeIcon, cardTypeIconRes);
            BindingAdapters.bindImageRes(this.ivCreditBadge, creditBadgeRes);
            this.mboundView12.setOnClickListener(primaryActionListener);
            this.mboundView13.setOnClickListener(secondaryActionListener);
            BindingAdapters.bindImageRes(this.mboundView4, cardImageRes);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            this.ivCardTypeIcon.setVisibility(cardTypeVisibility);
            // The credit badge shares the card type icon's visibility, so both appear or hide
            // together.
            this.ivCreditBadge.setVisibility(cardTypeVisibility);
            this.mboundView10.setVisibility(existVisibility);
            TextViewBindingAdapter.setText(this.mboundView11, totalText);
            this.mboundView7.setVisibility(existVisibility);
            this.mboundView9.setVisibility(existVisibility);
            TextViewBindingAdapter.setText(this.tvRepayment, availableText);
        }
        if ((dirtyFlags & 0xaL) != 0) {
            TextViewBindingAdapter.setText(this.mboundView3, badgeText);
            // The text is set even when the view is hidden, so a count of 0 leaves "0" behind a
            // GONE view.
            this.mboundView3.setVisibility(badgeVisibility);
        }
    }
    @NonNull
    public static CreditCardServiceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return CreditCardServiceBinding.inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static CreditCardServiceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil finds this class from the layout id and calls the constructor through
        // the library's mapping.
        return (CreditCardServiceBinding)DataBindingUtil.inflate(inflater, R.layout.app_fragment_credit_card_service, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static CreditCardServiceBinding inflate(@NonNull LayoutInflater inflater) {
        return CreditCardServiceBinding.inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static CreditCardServiceBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent, then goes through bind, so the layout tag check below applies.
        return CreditCardServiceBinding.bind(inflater.inflate(R.layout.app_fragment_credit_card_service, null, false), bindingComponent);
    }
    @NonNull
    public static CreditCardServiceBinding bind(@NonNull View view) {
        return CreditCardServiceBinding.bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static CreditCardServiceBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only the root of this layout carries this tag. Any other view makes bind fail at once,
        // before a constructor would cast the wrong views.
        if (!"layout/app_fragment_credit_card_service_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new CreditCardServiceBinding(bindingComponent, view);
    }

    /**
     * Forwards clicks to the view model's onRepaymentClick. setValue returns null for a null
     * model, so a null model clears the view's click listener instead of installing this one.
     */
    public static class DetailClickListener implements View.OnClickListener {
        private CreditCardViewModel value;

        public DetailClickListener setValue(CreditCardViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(View view) {
            this.value.onRepaymentClick(view);
        }
    }

    /**
     * Same contract as DetailClickListener, forwarding to onClick (message center).
     */
    public static class AvatarClickListener implements View.OnClickListener {
        private CreditCardViewModel value;

        public AvatarClickListener setValue(CreditCardViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(View view) {
            this.value.onClick(view);
        }
    }

    /**
     * Same contract as DetailClickListener, forwarding to openLevelRules.
     */
    public static class CardRepayClickListener implements View.OnClickListener {
        private CreditCardViewModel value;

        public CardRepayClickListener setValue(CreditCardViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(View view) {
            this.value.openLevelRules(view);
        }
    }

    /**
     * Same contract as DetailClickListener, forwarding to onIncreaseAmountClick.
     */
    public static class SecondaryActionClickListener implements View.OnClickListener {
        private CreditCardViewModel value;

        public SecondaryActionClickListener setValue(CreditCardViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(View view) {
            this.value.onIncreaseAmountClick(view);
        }
    }

    /**
     * Same contract as DetailClickListener, forwarding to onWithdrawClick.
     */
    public static class PrimaryActionClickListener implements View.OnClickListener {
        private CreditCardViewModel value;

        public PrimaryActionClickListener setValue(CreditCardViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(View view) {
            this.value.onWithdrawClick(view);
        }
    }
}
