/*
 * Shows a list of available coupons in a transparent, screen-width dialog whose background is an
 * image loaded from a path. Builder requires the image path and starts loading it through
 * ImageLoader into the dialog's CouponTarget. CouponTarget paints the loaded bitmap as the
 * container's background. The coupon list goes to CouponAdapter, which fills in each row's name,
 * remarks, value and date range. The "go to main" button drops the target and dismisses the
 * dialog.
 */
package cn.velrara.velrara.main.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.log.LogHelper;

import cn.velrara.velrara.R;
import cn.velrara.velrara.main.fragment.shopping.cards.ImageLoader;
import cn.velrara.velrara.net.model.AvailableCouponListModel;
import cn.velrara.velrara.util.BackgroundUtil;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.List;

public class CouponListDialog extends Dialog {

    private static final String TAG = CouponListDialog.class.getSimpleName();

    public RelativeLayout container;
    /**
     * Picasso holds targets only weakly, so this field is what keeps the CouponTarget reachable
     * while its image loads.
     */
    private CouponTarget bitmapTarget;
    private Button goToMainButton;
    private RecyclerView recyclerView;
    private CouponAdapter adapter;

    public CouponListDialog(@NonNull Context context) {
        super(context, R.style.AppThem_Dialog_WindowTransparent);
        final View dialogView = LayoutInflater.from(context).inflate(R.layout.app_dialog_coupon_list, null, false);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point screenSize = new Point();
        windowManager.getDefaultDisplay().getSize(screenSize);
        setContentView(dialogView);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = screenSize.x;
        getWindow().setAttributes(params);

        container = findViewById(R.id.container);

        bitmapTarget = new CouponTarget(container);

        goToMainButton = findViewById(R.id.btn_go_to_main);

        goToMainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dropping the reference before dismissing means an image load still in flight may
                // no longer reach the container.
                bitmapTarget = null;
                dismiss();
            }
        });

        recyclerView = findViewById(R.id.recyclerView);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new CouponAdapter();
        recyclerView.setAdapter(adapter);
    }

    /**
     * Private, so only Builder.build supplies the list. The adapter keeps the same list object
     * rather than a copy.
     */
    private void setCoupons(List<AvailableCouponListModel.ListBean> list) {
        adapter.setCoupons(list);
    }

    class CouponTarget implements Target {
        private RelativeLayout container;

        public CouponTarget(RelativeLayout container) {
            this.container = container;
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            LogHelper.info(TAG, "bitmap loaded");
            // Wrapping the bitmap with the container's resources gives the drawable the display's
            // density before it becomes the background.
            BitmapDrawable bitmapDrawable = new BitmapDrawable(container.getResources(), bitmap);
            BackgroundUtil.setBackground(container, bitmapDrawable);
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            LogHelper.info(TAG, "bitmap load failed");
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
            LogHelper.info(TAG, "bitmap load prepare");
        }
    }

    public static class Builder {

        private Context context;
        private String imagePath;
        private List<AvailableCouponListModel.ListBean> coupons;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setImagePath(String imagePath) {
            this.imagePath = imagePath;
            return this;
        }

        public Builder setCoupons(List<AvailableCouponListModel.ListBean> list) {
            coupons = list;
            return this;
        }

        /**
         * Returns null when the image path is empty, although a dialog has already been
         * constructed. The coupon list must be set before the dialog shows, because getItemCount
         * reads its size.
         */
        public CouponListDialog build() {
            CouponListDialog dialog = new CouponListDialog(context);

            if (TextUtils.isEmpty(imagePath)) {
                LogHelper.error(TAG, "image path cant be null");
                return null;
            }

            // The load starts before the dialog is shown, so the background appears whenever the
            // bitmap arrives, possibly after the list is visible.
            ImageLoader.loadWithTarget(context, dialog.bitmapTarget, imagePath);
            dialog.setCoupons(coupons);
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }
    }

    class CouponAdapter extends RecyclerView.Adapter<CouponViewHolder> {

        /**
         * Replaced as a whole by setCoupons, which then redraws every row through
         * notifyDataSetChanged.
         */
        private List<AvailableCouponListModel.ListBean> coupons;

        @Override
        public CouponViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CouponViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.app_type_coupon, parent, false));
        }

        @Override
        public void onBindViewHolder(CouponViewHolder holder, int position) {
            AvailableCouponListModel.ListBean coupon = coupons.get(position);
            holder.name.setText(coupon.name);
            holder.remarks.setText(coupon.remarks);
            holder.value.setText(coupon.showValue);
            // The date range is only written when both dates are non-empty. Each date is cut to
            // its "yyyy-MM-dd" part, its first 10 characters, so both must be at least 10
            // characters long or substring throws.
            if (!TextUtils.isEmpty(coupon.effectiveDate) && !TextUtils.isEmpty(coupon.failureDate)) {

                String dateStr = coupon.effectiveDate.substring(0, 10) + " 至 " + coupon.failureDate.substring(0, 10);

                holder.availableDate.setText(dateStr);
            } else {
                // Recycled holders may still show a previous coupon's dates, so the empty case
                // must clear the text explicitly.
                holder.availableDate.setText("");
            }
        }

        @Override
        public int getItemCount() {
            return coupons.size();
        }

        public void setCoupons(List<AvailableCouponListModel.ListBean> coupons) {
            this.coupons = coupons;
            notifyDataSetChanged();
        }
    }

    class CouponViewHolder extends RecyclerView.ViewHolder {
        private TextView name;
        private TextView remarks;
        private TextView value;
        private TextView availableDate;

        public CouponViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_name);
            remarks = itemView.findViewById(R.id.tv_remark);
            value = itemView.findViewById(R.id.tv_value);
            availableDate = itemView.findViewById(R.id.tv_available_date);
        }
    }
}
