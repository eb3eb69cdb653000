/*
 * Shows the recharge form for phone fee, mobile data or gas cards, lists the purchasable items in
 * a three-column grid and starts checkout for the selected item. The mode comes from the arguments
 * read in onCreate. initViews wires the inputs and the grid, and onActivityCreated fetches the
 * default number, the suggested numbers and the operator list. Text watchers, operator tabs and
 * the contact picker all feed loadRechargeItems, which replaces itemList and resets
 * selectedItemIndex. The adapter, the validators and submitRecharge all read that pair. A recharge
 * tap checks login, stores a control-status flag, asks the server whether the number can be
 * recharged and then routes to a URL built from the item.
 */
package cn.velrara.velrara.main.fragment.phonefee;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import base.PermissionActivity;
import base.log.LogHelper;
import base.injectionview.Click;
import base.injectionview.Id;
import base.injectionview.Layout;

import cn.velrara.velrara.R;
import cn.velrara.velrara.common.AuthGate;
import cn.velrara.velrara.common.base.BaseFragment;
import cn.velrara.velrara.common.config.ServerUrls;
import cn.velrara.velrara.common.config.UserPrefs;
import cn.velrara.velrara.main.component.ColorDividerDecoration;
import cn.velrara.velrara.main.dialog.AgreementDialog;
import cn.velrara.velrara.main.dialog.NotificationDialog;
import cn.velrara.velrara.net.BaseObserver;
import cn.velrara.velrara.net.ErrorResponse;
import cn.velrara.velrara.net.api2.ProductApi;
import cn.velrara.velrara.net.api2.RechargeApi;
import cn.velrara.velrara.net.model.CgControlStatusModel;
import cn.velrara.velrara.net.model.IfCanRechargeModel;
import cn.velrara.velrara.net.model.RechargeDefaultNumberModel;
import cn.velrara.velrara.net.model.RechargeItemModel;
import cn.velrara.velrara.net.model.RechargeOperatorModel;
import cn.velrara.velrara.util.FormValidator;
import cn.velrara.velrara.util.NumberUtils;
import cn.velrara.velrara.util.PhoneUtils;
import cn.velrara.velrara.util.ToastUtil;

import com.torlenex.android.router.Router;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment implements the raw LoaderCallbacks type, so onLoadFinished receives an Object and
 * casts it to Cursor itself.
 */
@Layout(value = R.layout.app_fragment_cell_phone_fee)
public class CellPhoneFeeFragment extends BaseFragment implements LoaderManager.LoaderCallbacks {
    /**
     * onActivityResult matches this code to recognise a result coming from the contact picker.
     */
    private static final int REQUEST_CODE_PICK_CONTACT = 10;
    /**
     * The same id is passed to initLoader and restartLoader and is matched in onCreateLoader's
     * switch.
     */
    public static final int CONTACT_LOADER_ID = 11;

    /**
     * Bundle keys for newInstance. onCreate reads the first two and initViews reads ARG_FLAG.
     */
    private static final String ARG_OPERATOR_TYPE = "param1";
    private static final String ARG_EXTRA_PARAM = "param2";
    private static final String ARG_FLAG = "param3";

    @Id(value = R.id.root)
    private LinearLayout rootLayout;
    @Id(value = R.id.edt_phone_number)
    private EditText phoneNumberEdit;
    @Id(value = R.id.ll_gas_card_operator_wrapper)
    private LinearLayout operatorWrapper;
    @Id(value = R.id.edt_gas_card_number)
    private EditText gasCardNumberEdit;
    @Id(value = R.id.edt_name)
    private EditText nameEdit;
    @Id(value = R.id.recyclerView)
    private RecyclerView recyclerView;
    @Id(value = R.id.tv_immediately_recharge)
    private TextView rechargeButton;

    private String extraParam;
    /**
     * A new popup is built on every tap of the input and is dismissed as soon as the input has
     * text.
     */
    private PopupWindow recommendPopup;
    /**
     * Chooses between initLoader and restartLoader for the contact loader, and is set to false
     * after the first pick.
     */
    private boolean firstLoad = true;
    public static final String TAG = CellPhoneFeeFragment.class.getSimpleName();
    /**
     * Becomes false once any phone-fee item's face price formats to "100.00". The shown code never
     * sets it back to true.
     */
    private boolean defaultFaceSelectable = true;
    /**
     * Written inside submitRecharge's gate callback and read again when the recharge URL is built.
     */
    private String rechargeNumber = "";

    /**
     * Index of the selected child in operatorWrapper. The children are added in the same order as
     * operatorList, so this index also addresses operatorList.
     */
    private int operatorIndex = 0;
    private List<RechargeOperatorModel> operatorList = new ArrayList<>();

    /**
     * Index into itemList. It is -1 when no items are available, 0 after a successful load, and
     * the adapter may move it to a preselected face value.
     */
    private List<RechargeItemModel> itemList = new ArrayList<>();
    private int selectedItemIndex = 0;

    /**
     * Replaced by the server list in onActivityCreated. The popup is only shown while this list is
     * non-empty.
     */
    private List<String> recommendNumbers = new ArrayList<>();
    /**
     * Once a contact has been picked, a late default-number response no longer overwrites the
     * field.
     */
    private boolean pickedFromContact = false;
    /**
     * The default "01" holds only when the fragment has no arguments.
     */
    private String operatorType = "01";
    /**
     * Compared with the key of the first control-status model in loadCgControlStatus.
     */
    public static final String DEFAULT_FLAG = "1";
    /**
     * Set from the picker's result Intent and read by onCreateLoader when the cursor is built.
     */
    private Uri contactUri;

    /**
     * Handles taps on the gas-card operator tabs. A tap on the tab that is already selected does
     * nothing. Otherwise the selection moves, the hint and protocol text switch, and items reload
     * for that operator's boss code.
     */
    private View.OnClickListener operatorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            selectedItemIndex = 0;
            // If operatorList is still empty, items reload with this default code.
            String bossCode = "05";
            if (view != operatorWrapper.getChildAt(operatorIndex)) {
                view.setSelected(true);
                operatorWrapper.getChildAt(operatorIndex).setSelected(false);
                // Flips the index between 0 and 1. For example, with index 0 selected, tapping
                // child 1 gives |0-1| = 1, and tapping child 0 again gives |1-1| = 0.
                operatorIndex = Math.abs(operatorIndex - 1);
                if (operatorList.size() != 0) {
                    // The label decides the boss code and the card-number hint. Code "05" goes
                    // with a 16-digit hint and "06" with a 19-digit hint. operatorType stays "06"
                    // in both branches.
                    if ("中石油".equals(operatorList.get(operatorIndex).label)) {
                        operatorType = "06";
                        bossCode = "05";
                        gasCardNumberEdit.setHint("请输入16位油卡");
                        showViewsById(new int[] {R.id.ll_recharge_gas_card_protocol});
                        setTextById(R.id.tv_gas_card_protocol, getResources().getString(R.string.app_petro_china_recharge_protocol_name));
                    } else {
                        operatorType = "06";
                        bossCode = "06";
                        gasCardNumberEdit.setHint("请输入19位油卡");
                        showViewsById(new int[] {R.id.ll_recharge_gas_card_protocol});
                        setTextById(R.id.tv_gas_card_protocol, getResources().getString(R.string.app_sinopac_recharge_protocol_name));
                    }
                }
                // loadRechargeItems resets selectedItemIndex again from the response, to -1 or 0.
                loadRechargeItems(bossCode);
            }

        }
    };

    /**
     * Shows a drop-down of suggested numbers under the phone field when it is tapped. Nothing
     * happens while recommendNumbers is empty.
     */
    private View.OnClickListener recommendClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (recommendNumbers.size() != 0) {
                // Hides the soft keyboard through the focused view's window token so the popup is
                // not covered.
                InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputManager.isActive()) {
                    inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                // Inflated with rootLayout only as the parent for layout params. The popup window
                // holds the view, not rootLayout.
                View view2 = LayoutInflater.from(getContext()).inflate(R.layout.app_wrapper_recommend_phone_number, rootLayout, false);
                RecyclerView recommendList = view2.findViewById(R.id.rv_number_list);
                recommendList.setLayoutManager(new LinearLayoutManager(getContext()));
                recommendList.setAdapter(new RecyclerView.Adapter() {
                    @Override
                    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.app_item_recommend_phone_number, parent, false);
                        return new RecyclerView.ViewHolder(itemView) {
                            @Override
                            public String toString() {
                                return super.toString();
                            }
                        };
                    }

                    @Override
                    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
                        final TextView contentView = holder.itemView.findViewById(R.id.content);
                        contentView.setText(recommendNumbers.get(position));
                        contentView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Writing the number fires phoneTextWatcher, which dismisses this
                                // popup and re-validates the number.
                                phoneNumberEdit.setText(recommendNumbers.get(position));
                            }
                        });

                    }

                    @Override
                    public int getItemCount() {
                        return recommendNumbers.size();
                    }
                });
                // The popup is as wide as rootLayout. It is created non-focusable, so the edit
                // text keeps focus.
                recommendPopup = new PopupWindow(view2, rootLayout.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, false);
                recommendPopup.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
                recommendPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                recommendPopup.setTouchable(true);
                recommendPopup.setOutsideTouchable(true);
                // Sets a background drawable, even one with no bitmap, so that outside touches
                // dismiss the popup on older Android releases.
                recommendPopup.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
                recommendPopup.showAsDropDown(phoneNumberEdit);
            }
        }
    };

    /**
     * Caches the face-price and sale-price views of one grid cell.
     */
    class PriceViewHolder extends RecyclerView.ViewHolder {

        private TextView facePriceText;
        private TextView salePriceText;

        public PriceViewHolder(View itemView) {
            super(itemView);
            facePriceText = itemView.findViewById(R.id.tv_face_price);
            salePriceText = itemView.findViewById(R.id.tv_sale_price);
        }
    }

    /**
     * operatorType is "01" phone fee, "02" data or "06" gas card. flag 2 suppresses the initial
     * item load.
     */
    public static CellPhoneFeeFragment newInstance(String operatorType, String extraParam, int flag) {
        // Arguments survive fragment recreation, which is why onCreate reads its values back from
        // this Bundle.
        CellPhoneFeeFragment fragment = new CellPhoneFeeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_OPERATOR_TYPE, operatorType);
        args.putString(ARG_EXTRA_PARAM, extraParam);
        args.putInt(ARG_FLAG, flag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, operatorType keeps "01" and extraParam stays null.
        if (getArguments() != null) {
            operatorType = getArguments().getString(ARG_OPERATOR_TYPE);
            extraParam = getArguments().getString(ARG_EXTRA_PARAM);
        }
    }

    /**
     * The same watcher is attached to the phone field or the gas-card field, and operatorType
     * picks the branch. Valid input either reloads items for the phone number's carrier or enables
     * the button for gas cards. Invalid input disables the button. Empty input only hides iv_clear
     * and leaves the button as it was.
     */
    private TextWatcher phoneTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (editable.length() > 0) {
                showViewsById(new int[] {R.id.iv_clear});
                if (recommendPopup != null) {
                    recommendPopup.dismiss();
                }
                String userInputString = editable.toString();
                boolean valid = false;
                // In gas-card mode, both the card number and the holder name must pass
                // isGasCardInputValid.
                if (operatorType.equals("06")) {
                    showViewsById(new int[] {R.id.iv_gas_card_clear});
                    valid = isGasCardInputValid();
                } else {
                    // After stripping the country code, the number must be a mobile number.
                    valid = PhoneUtils.isMobileNumber(PhoneUtils.stripCountryCode(userInputString));
                }
                if (valid) {
                    if (!operatorType.equals("06")) {
                        // The carrier lookup gets the trimmed field text, not the stripped value
                        // checked above. loadRechargeItems then enables the button only if items
                        // come back.
                        loadRechargeItems(getOperatorCode(phoneNumberEdit.getText().toString().trim()));
                    } else {
                        rechargeButton.setEnabled(true);
                    }
                } else {
                    rechargeButton.setEnabled(false);
                }
            } else {
                hideViewsById(new int[] {R.id.iv_clear});
            }
        }
    };

    /**
     * Chooses which input section is visible, attaches the watchers, builds the price grid and,
     * unless the flag says otherwise, loads the initial items.
     */
    @Override
    protected void initViews() {
        super.initViews();
        // The button stays disabled until validation or an item load enables it.
        rechargeButton.setEnabled(false);

        if (operatorType.equals("06")) {
            hideViewsById(new int[] {R.id.rl_cell_phone_wrapper});
            showViewsById(new int[] {R.id.recharge_gas_card_wrapper});
            gasCardNumberEdit.setOnClickListener(recommendClickListener);
            gasCardNumberEdit.addTextChangedListener(phoneTextWatcher);

            showViewsById(new int[] {R.id.ll_recharge_gas_card_protocol});
            hideViewsById(new int[] {R.id.tv_recharge_cell_phone_protocol});

            // The name watcher re-validates only when the name is non-empty. Clearing the name
            // leaves the button state unchanged.
            nameEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (s.length() > 0) {
                        if (isGasCardInputValid()) {
                            rechargeButton.setEnabled(true);
                        } else {
                            rechargeButton.setEnabled(false);
                        }
                    }
                }
            });
        } else {
            showViewsById(new int[] {R.id.rl_cell_phone_wrapper});
            hideViewsById(new int[] {R.id.recharge_gas_card_wrapper});
            phoneNumberEdit.setOnClickListener(recommendClickListener);
            phoneNumberEdit.addTextChangedListener(phoneTextWatcher);

            hideViewsById(new int[] {R.id.ll_recharge_gas_card_protocol});
            showViewsById(new int[] {R.id.tv_recharge_cell_phone_protocol});
        }

        // Three columns of price cells, separated by the color divider decoration.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recyclerView.addItemDecoration(new ColorDividerDecoration(getContext()));
        recyclerView.setAdapter(new RecyclerView.Adapter() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return createPriceViewHolder(parent, viewType);
            }

            // Typed helpers behind the adapter overrides. onBindViewHolder casts each holder to
            // PriceViewHolder.
            public PriceViewHolder createPriceViewHolder(ViewGroup parent, int viewType) {
                View itemPrice = LayoutInflater.from(getContext()).inflate(R.layout.app_item_recharge_cell_phone_fee, parent, false);
                return new PriceViewHolder(itemPrice);
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                bindPriceViewHolder((PriceViewHolder) holder, position);
            }

            public void bindPriceViewHolder(final PriceViewHolder holder, final int position) {
                // Selection rules by mode. Phone fee prefers the "100.00" cell, gas card the
                // "500.00" cell, and data follows selectedItemIndex. For example, with phone-fee
                // faces 30, 50 and 100, binding position 2 selects that cell and sets
                // selectedItemIndex to 2.
                if (operatorType.equals("01")) {
                    // Phone fee: preselect the 100.00 item when it exists
                    for (int i = 0; i < itemList.size(); i++) {
                        if ("100.00".equals(NumberUtils.formatDouble(Double.valueOf(itemList.get(i).facePrice)))) {
                            defaultFaceSelectable = false;
                        }
                    }
                    // No "100.00" item has been seen, so the selection follows selectedItemIndex.
                    if (defaultFaceSelectable) {
                        if (position == selectedItemIndex) {
                            holder.itemView.setSelected(true);
                        } else {
                            holder.itemView.setSelected(false);
                        }
                    } else {
                        if ("100.00".equals(NumberUtils.formatDouble(Double.valueOf(itemList.get(position).facePrice)))) {
                            holder.itemView.setSelected(true);
                            selectedItemIndex = position;
                        } else {
                            holder.itemView.setSelected(false);
                        }
                    }
                } else if (operatorType.equals("06")) {
                    // Gas card: preselect the 500.00 item
                    if ("500.00".equals(NumberUtils.formatDouble(Double.valueOf(itemList.get(position).facePrice)))) {
                        holder.itemView.setSelected(true);
                        selectedItemIndex = position;
                    } else {
                        holder.itemView.setSelected(false);
                    }
                } else {
                    if (position == selectedItemIndex) {
                        holder.itemView.setSelected(true);
                    } else {
                        holder.itemView.setSelected(false);
                    }
                }

                // Data items show "M" after the face value. Every other mode shows "元".
                holder.facePriceText.setText(itemList.get(position).facePrice + (operatorType.equals("02") ? "M" : "元"));
                holder.salePriceText.setText("售价  " + NumberUtils.formatMoney(itemList.get(position).salesPrice) + "元");
                // position is captured at bind time. Tapping the cell that is already selected
                // changes nothing.
                holder.itemView.setOnClickListener(view -> {
                    if (position != selectedItemIndex) {
                        holder.itemView.setSelected(true);
                        // The previous cell is deselected only while it is laid out.
                        if (recyclerView.getLayoutManager().findViewByPosition(selectedItemIndex) != null) {
                            recyclerView.getLayoutManager().findViewByPosition(selectedItemIndex).setSelected(false);
                        }
                        selectedItemIndex = position;
                    }
                });
            }

            @Override
            public int getItemCount() {
                return itemList.size();
            }
        });
        // Otherwise items for boss code "00" load at once. In gas-card mode, the operator response
        // in onActivityCreated loads again with the first operator's value.
        if (getArguments().getInt(ARG_FLAG) != 2) {
            loadRechargeItems("00");
        }
    }

    /**
     * Checks the gas-card form. An item must exist, the card number must be digits only with at
     * least 16 characters, and the name must have 2 to 9 characters and pass FormValidator. For
     * example, "1234567890123456" passes the number check, and "1234 5678 9012 3456" fails it
     * because of the spaces.
     */
    boolean isGasCardInputValid() {
        String name = "";
        // -1 means loadRechargeItems found no items or failed.
        if (selectedItemIndex == -1) return false;
        String gasNumber = gasCardNumberEdit.getText().toString().trim();
        // The empty string counts as digits only, so the length test is what rejects an empty
        // field.
        if (!TextUtils.isDigitsOnly(gasNumber) || gasNumber.length() < 16) {
            return false;
        }
        name = nameEdit.getText().toString();
        if (name.length() < 2 || name.length() >= 10 || !FormValidator.isValidName(name)) {
            return false;
        }
        return true;
    }

    /**
     * The default number and the suggestions are fetched only for a logged-in user. The operator
     * list is fetched in every case. All three requests ignore errors.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (UserPrefs.isLoggedIn()) {
            // Writing the number fires phoneTextWatcher, which validates it and loads items for
            // its carrier.
            RechargeApi.getDefaultRechargeNumber(operatorType).subscribe(model -> {
                if (!pickedFromContact) {
                    if (model != null) {
                        System.out.println(" isPickFromContact " + pickedFromContact);
                        phoneNumberEdit.setText(model.lastestAccount);
                    }
                }
            }, throwable -> {});

            RechargeApi.getRechargeNumbers(operatorType).subscribe(list -> {
                if (list != null) {
                    recommendNumbers = list;
                }
            }, throwable -> {});
        }



        // Only gas-card mode builds operator tabs. The other modes just keep operatorList.
        RechargeApi.getRechargeOperators(operatorType).subscribe(operators -> {
            if (operators != null) {
                operatorList = operators;
                if (operatorType.equals("06")) {
                    // Views are rebuilt in response order, which keeps each child index equal to
                    // its index in operatorList.
                    operatorWrapper.removeAllViews();
                    for (RechargeOperatorModel operator : operators) {
                        View operatorView = LayoutInflater.from(getContext()).inflate(R.layout.app_item_recharge_operator_sinopac, operatorWrapper, false);
                        TextView operatorName = operatorView.findViewById(R.id.tv_sinapac_name);
                        ImageView operatorImg = operatorView.findViewById(R.id.iv_sinopac);
                        if ("中石油".equals(operator.label)) {
                            operatorName.setText("中国石油");
                            operatorImg.setImageResource(R.drawable.app_icon_recharge_petrochina);
                        } else {
                            operatorName.setText("中国石化");
                            operatorImg.setImageResource(R.drawable.app_icon_recharge_sinopec);
                        }
                        if (operatorView != null) {
                            operatorView.setOnClickListener(operatorClickListener);
                            // The tag carries the model so showGasCardProtocol and the first-tab
                            // setup can read its label and value back.
                            operatorView.setTag(operator);
                            operatorWrapper.addView(operatorView);
                        }
                    }

                    // The first tab starts selected. Its hint and protocol text are set, and items
                    // load with that operator's own value instead of a fixed code.
                    if (operatorWrapper.getChildCount() != 0) {
                        operatorWrapper.getChildAt(0).setSelected(true);
                        operatorIndex = 0;
                        if (operatorList.size() != 0) {
                            if ("中石油".equals(((RechargeOperatorModel)operatorWrapper.getChildAt(operatorIndex).getTag()).label)) {
                                gasCardNumberEdit.setHint("请输入16位油卡");
                                showViewsById(new int[] {R.id.ll_recharge_gas_card_protocol});
                                setTextById(R.id.tv_gas_card_protocol, getResources().getString(R.string.app_petro_china_recharge_protocol_name));
                            } else {
                                gasCardNumberEdit.setHint("请输入19位油卡");
                                showViewsById(new int[] {R.id.ll_recharge_gas_card_protocol});
                                setTextById(R.id.tv_gas_card_protocol, getResources().getString(R.string.app_sinopac_recharge_protocol_name));
                            }
                        }
                        loadRechargeItems(((RechargeOperatorModel)operatorWrapper.getChildAt(0).getTag()).value);
                    }
                }
            }
        }, throwable -> {});



    }

    /**
     * Maps the carrier of a number to a boss code. The two recognised carrier names give "01" and
     * "02". Anything else, including an empty field, gives "00".
     */
    private String getOperatorCode(String phone) {
        String operatorName = "";
        if (!TextUtils.isEmpty(phoneNumberEdit.getText().toString().trim())) {
            operatorName = PhoneUtils.getCarrierByNumber(phone);
        }
        if ("TELECOM".equals(operatorName)) {
            return "01";
        } else if ("UNICOM".equals(operatorName)) {
            return "02";
        } else {
            return "00";
        }
    }

    /**
     * Replaces itemList from the server. For example, three items give index 0, an enabled button
     * and a redrawn grid, and binding may then move the index to a preselected face. An empty or
     * null list gives index -1, a disabled button and a toast. A failure does the same without the
     * toast.
     */
    private void loadRechargeItems(String bossCode) {
        RechargeApi.getRechargeItems(operatorType, bossCode).subscribe(list -> {
            if (list == null || list.size() == 0) {
                selectedItemIndex = -1;
                rechargeButton.setEnabled(false);
                ToastUtil.showToast("当前标签下没有可售商品");
            } else {
                rechargeButton.setEnabled(true);
                selectedItemIndex = 0;
            }
            // A null response is turned into an empty list so getItemCount and submitRecharge can
            // read it.
            itemList = list == null ? new ArrayList<>() : list;
            recyclerView.getAdapter().notifyDataSetChanged();
        }, throwable -> {
            selectedItemIndex = -1;
            rechargeButton.setEnabled(false);
            itemList = new ArrayList<>();
            recyclerView.getAdapter().notifyDataSetChanged();
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("onActivityResult");
        // A cancelled pick has no data Intent and is ignored.
        switch (requestCode) {
            case REQUEST_CODE_PICK_CONTACT:
                if (data != null) {
                    contactUri = data.getData();
                    // initLoader would hand back an existing loader without re-querying, so later
                    // picks use restartLoader to query the new contactUri.
                    if (firstLoad) {
                        getLoaderManager().initLoader(CONTACT_LOADER_ID, null, this);
                        firstLoad = false;
                    } else {
                        getLoaderManager().restartLoader(CONTACT_LOADER_ID, null, this);
                    }
                }
                break;
            default:
                break;
        }

    }

    /**
     * Builds a cursor over the picked contact URI with all columns. Any other id returns null.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        CursorLoader cursorLoader = null;

        switch (id) {
            case CONTACT_LOADER_ID:
                cursorLoader = new CursorLoader(getContext(), contactUri, null, null, null, null);
            default:
        }

        return cursorLoader;
    }

    @Override
    public void onLoadFinished(Loader loader, Object o) {
        handleContactCursor(loader, (Cursor) o);
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    /**
     * Fills the phone field from the picked contact. A null or empty cursor means the contact
     * could not be read, so a dialog offers the app settings page. Otherwise the first row's
     * display name and id are read, the contact's phone rows are queried and the first number is
     * used.
     */
    public void handleContactCursor(Loader<Cursor> cursorLoader, Cursor cursor) {
        if (cursor == null || cursor.getCount() == 0) {
            new NotificationDialog(getActivity(), "需要获取通讯录权限", "去设置权限", v -> {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The package URI opens this app's details page in system settings, where the
                // contacts permission can be granted.
                Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
            }).show();
        } else {
            String contactInfo[] = new String[2];
            cursor.moveToFirst();
            int nameIndex = cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
            contactInfo[0] = cursor.getString(nameIndex);
            String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup._ID));

            // Phone numbers are data rows keyed by CONTACT_ID, and the id is passed as a bound
            // selection argument.
            Cursor numberCursor = getContext().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?", new String[] {String.valueOf(contactId)}, null);
            if (numberCursor != null && numberCursor.getCount() != 0) {
                numberCursor.moveToFirst();
                int phoneIndex = numberCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                contactInfo[1] = numberCursor.getString(phoneIndex);
            }
            if (contactInfo.length >= 2) {
                String phoneNumber = PhoneUtils.stripCountryCode(contactInfo[1]);
                // Setting the text fires phoneTextWatcher, so the number is validated and items
                // reload for its carrier.
                setTextOfView(phoneNumberEdit, phoneNumber);
                // Stops the default-number response in onActivityCreated from replacing the picked
                // number.
                pickedFromContact = true;
                LogHelper.log(TAG, "name : " + contactInfo[0] + " number : " + contactInfo[1]);
                if (numberCursor != null) {
                    numberCursor.close();
                }
            }
        }
    }

    /**
     * setText("") reaches the watcher's empty branch, which hides iv_clear.
     */
    @Click(value = R.id.iv_clear)
    void clearPhoneNumber() {
        if (!TextUtils.isEmpty(phoneNumberEdit.getText().toString().trim())) {
            phoneNumberEdit.setText("");
        }
    }

    @Click(value = R.id.iv_gas_card_clear)
    void clearGasCardNumber() {
        if (!TextUtils.isEmpty(gasCardNumberEdit.getText().toString().trim())) {
            gasCardNumberEdit.setText("");
        }
    }

    /**
     * Asks for READ_CONTACTS first. Once granted, the system contact picker opens and its result
     * comes back to onActivityResult under REQUEST_CODE_PICK_CONTACT. A denial does nothing.
     */
    @Click(value = R.id.fl_contact)
    void pickContact() {
        PermissionActivity.requestPermission(getActivity(),
                Manifest.permission.READ_CONTACTS, "请在设置-应用-口袋钱包-权限中开启通讯录读取功能", new PermissionActivity.PermissionCallback() {
            @Override
            public void onGranted() {
                startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), REQUEST_CODE_PICK_CONTACT);
            }

            @Override
            public void onDenied() {

            }
        });
    }

    /**
     * Opens the agreement for the selected gas operator. It returns early when the operators have
     * not loaded or no tab exists at operatorIndex. The tab's tagged label picks the name, and
     * operatorList supplies the title.
     */
    @Click(value = R.id.tv_gas_card_protocol)
    void showGasCardProtocol() {
        AgreementDialog dialog;
        if (operatorList.size() == 0 || operatorWrapper.getChildAt(operatorIndex) == null) return;
        if ("中石油".equals(((RechargeOperatorModel)operatorWrapper.getChildAt(operatorIndex).getTag()).label)) {
            dialog = new AgreementDialog(getContext(), "中国石油");
        } else {
            dialog = new AgreementDialog(getContext(), "中国石化");
        }
        if (operatorList.size() != 0) {
            dialog.setTitle(operatorList.get(operatorIndex).label + "加油卡网上充值协议");
            Window window = dialog.getWindow();
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = window.getAttributes();
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Full screen width, centered.
            lp.width = dm.widthPixels;
            window.setAttributes(lp);
            dialog.showProtocol(0);
        }
    }


    /**
     * A logged-out user is routed to the login page. A logged-in user goes on to the
     * control-status check.
     */
    @Click(value = R.id.tv_immediately_recharge)
    void onRechargeClick() {
        if (!UserPrefs.isLoggedIn()) {
            Router.from(getContext()).to("fyd://login_native");
        } else {
            loadCgControlStatus();
        }
    }

    /**
     * Stores whether the control status is authenticated, then submits in every outcome. It is
     * true only when the first model's key equals DEFAULT_FLAG. For example, [{key "1"}] gives
     * true, while [{key "0"}], an empty list or an API error gives false.
     */
    private void loadCgControlStatus() {
        ProductApi.getCgControlStatus().subscribe(new BaseObserver<List<CgControlStatusModel>>() {
            @Override
            protected void onApiError(ErrorResponse error) {
                UserPrefs.setCgAuthenticated(false);
                submitRecharge();
            }

            @Override
            protected void onSuccess(List<CgControlStatusModel> cgControlStatusModels) {
                if (cgControlStatusModels == null || cgControlStatusModels.size() == 0) {
                    UserPrefs.setCgAuthenticated(false);
                } else if (DEFAULT_FLAG.equals(cgControlStatusModels.get(0).key)) {
                    UserPrefs.setCgAuthenticated(true);
                } else {
                    UserPrefs.setCgAuthenticated(false);
                }
                submitRecharge();
            }
        });
    }

    /**
     * Submits the selected item. The early return also covers selectedItemIndex -1, because
     * loadRechargeItems sets -1 only together with an empty itemList. AuthGate receives the sale
     * price and runs the callback. The server then decides whether this item can go to this
     * number.
     */
    private void submitRecharge() {
        if (itemList == null || itemList.size() == 0) return;
        AuthGate.ensureWithdrawable(itemList.get(selectedItemIndex).salesPrice, getActivity(), () -> {
            RechargeItemModel item = itemList.get(selectedItemIndex);
            String rechargeName = "";
            if (operatorType.equals("06")) {
                rechargeNumber = gasCardNumberEdit.getText().toString().trim();
                rechargeName = nameEdit.getText().toString().trim();
            } else {
                // The phone number is sent without its country code, the same form
                // phoneTextWatcher validated.
                rechargeNumber = PhoneUtils.stripCountryCode(phoneNumberEdit.getText().toString().trim());
            }
            RechargeApi.checkCanRecharge(item.id, rechargeNumber, rechargeName).subscribe(new BaseObserver<IfCanRechargeModel>() {
                @Override
                protected void onApiError(ErrorResponse error) {
                    ToastUtil.showToast(error.error.message);
                }

                @Override
                protected void onSuccess(IfCanRechargeModel ifCanRechargeModel) {
                    // When the server answers that the recharge is not allowed, nothing is shown.
                    if (ifCanRechargeModel.can) {
                        // The query carries the title, price, item id, number and shop id. For
                        // example, a data item with face "500" and an unmapped boss gets the title
                        // "流量500M".
                        String requestUrl = "?from=xiaofei&&goodsName=" + buildGoodsTitle(item) + "&goodsPrice=" + item.salesPrice + "&shopCommodityId=" + item.id +
                                "&rechargeNo=" + rechargeNumber + "&shopId=" + item.shopId;
                        if (operatorType.equals("06")) {
                            requestUrl += "&rechargeName=" + nameEdit.getText().toString();
                        }

                        Router.from(getContext()).to(ServerUrls.getBorrowUrl() + requestUrl);
                    }
                }
            });
        });
    }

    /**
     * Builds the goods title from a carrier name, a type word, the face price and a unit. Boss
     * codes "05" and "06" match the codes operatorClickListener sends. An unknown boss gives an
     * empty carrier part.
     */
    String buildGoodsTitle(RechargeItemModel item) {
        String carrierName = "";
        String rechargeName = "";
        String suffix = "元";
        if ("00".equals(item.boss)) {
            carrierName = "中国移动";
        } else if ("01".equals(item.boss)) {
            carrierName = "中国电信";
        } else if ("02".equals(item.boss)) {
            carrierName = "中国联通";
        } else if ("05".equals(item.boss)) {
            carrierName = "中国石油";
        } else if ("06".equals(item.boss)) {
            carrierName = "中国石化";
        }
        if (operatorType.equals("01")) {
            rechargeName = "话费";
        } else if (operatorType.equals("02")) {
            rechargeName = "流量";
            suffix = "M";
        } else if (operatorType.equals("06")) {
            rechargeName = "油卡";
        }
        return carrierName + rechargeName + item.facePrice + suffix;
    }

}
