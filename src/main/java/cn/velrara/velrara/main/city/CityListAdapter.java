/*
 * Adapter for a sectioned city picker whose rows come from one items list, split by four
 * externally set counts into consecutive ranges: location, hot city, city and a last section.
 * getItemViewType maps those ranges to view types 0, 1, 2 and TYPE_CITY, and createItemViewHolder
 * inflates a matching holder. bindItem then dispatches on the value each holder was built with.
 * Row count comes only from the four counts, so callers must set them to match the items list,
 * which getItem reads by the same positions.
 */
package cn.velrara.velrara.main.city;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.velrara.velrara.R;
import cn.velrara.velrara.main.adapter.BaseListAdapter;
import cn.velrara.velrara.main.adapter.ClickViewHolder;
import cn.velrara.velrara.main.adapter.OnItemClickListener;
import cn.velrara.velrara.main.adapter.ViewHolderHelper;
import cn.velrara.velrara.net.model.CityListModel;

public class CityListAdapter extends BaseListAdapter {

    /**
     * TYPE_CITY is the view type of the last section; the other sections use the literals 0, 1 and
     * 2.
     */
    public static final int TYPE_LOCATION = 1;
    public static final int TYPE_GRID = 2;
    public static final int TYPE_CITY = 3;
    /**
     * Section sizes. Positions run location, hot city, city, last section in that order, and a
     * zero count empties its section.
     */
    private int locationCount = 0;
    private int hotCityCount = 0;
    private int cityCount = 0;
    private int gridCount = 0;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createItemViewHolder(viewGroup, viewType);
    }

    public int getLocationCount() {
        return locationCount;
    }

    public void setLocationCount(int locationCount) {
        this.locationCount = locationCount;
    }

    public int getGridCount() {
        return gridCount;
    }

    public void setGridCount(int gridCount) {
        this.gridCount = gridCount;
    }

    public int getCityCount() {
        return cityCount;
    }

    public void setCityCount(int cityCount) {
        this.cityCount = cityCount;
    }

    public int getHotCityCount() {
        return hotCityCount;
    }

    public void setHotCityCount(int hotCityCount) {
        this.hotCityCount = hotCityCount;
    }

    public CityListAdapter(Context context) {
        super(context);
    }

    private void bindHotCity(ClickViewHolder holder, Object item, int position) {
        final HotCityHolder hotCityHolder = (HotCityHolder) holder;
        CityListModel.HotcityBean bean = (CityListModel.HotcityBean) item;
        hotCityHolder.hotCityText.setText(bean.name);
    }

    private void bindTopHint(ClickViewHolder holder, Object item, int position) {
        TopHintHolder hintHolder = (TopHintHolder) holder;
        hintHolder.topText.setText("热门城市");
    }

    private void bindLocation(ClickViewHolder holder, Object item, int position) {
        LocationCityHolder locationCityHolder = (LocationCityHolder) holder;
        locationCityHolder.locationText.setText(item + "");
    }


    /**
     * Null items are skipped. Case values match the view types createItemViewHolder passes into
     * each holder: 0 binds location text, 1 the fixed hot-city heading, 2 a hot-city name, and 3 a
     * city row.
     */
    @Override
    protected void bindItem(ViewHolderHelper viewHolderHelper, int position, Object item) {
        //绑定内容
        if (item == null || viewHolderHelper == null) {
            return;
        }
        switch (viewHolderHelper.getHolder().position) {
            case 0:
                bindLocation(viewHolderHelper.getHolder(), item, position);
                break;
            case 1:
                bindTopHint(viewHolderHelper.getHolder(), item, position);
                break;
            case 2:
                bindHotCity(viewHolderHelper.getHolder(), item, position);
                // Only type 2 and type 3 rows get the shared item click listener, bound to their
                // name views.
                viewHolderHelper.setListener(itemClickListener);
                viewHolderHelper.bindClick(R.id.adapterHotCity);
                break;
            case TYPE_CITY:
                bindCity(viewHolderHelper.getHolder(), item, position);
                viewHolderHelper.setListener(itemClickListener);
                viewHolderHelper.bindClick(R.id.adapterName);
                break;
        }
    }


    @Override
    public int getItemType(Object tag) {
        int position = -1;
        if (TextUtils.isEmpty(tag.toString())) {
            return position;
        }
        for (int i = 0; i < getItems().size(); i++) {
            if (isGridPosition(i)) {
                // Every item in the last section must be a CityBean for this cast to hold.
                CityListModel.FundCitysBean.CityBean cityBean = (CityListModel.FundCitysBean.CityBean) getItems().get(i);
                if (!TextUtils.isEmpty(cityBean.py)) {
                    if (cityBean.py.equals(tag)) {
                        position = i;
                        break;
                    }
                }
            }
        }
        return position;
    }

    private void bindCity(ClickViewHolder holder, Object item, int position) {

        // index is the row's offset inside the last section, so 0 marks its first row.
        int index = position - locationCount - hotCityCount - cityCount;
        CityListModel.FundCitysBean.CityBean bean = (CityListModel.FundCitysBean.CityBean) item;
        CityItemHolder cityHolder = (CityItemHolder) holder;
        // The first row always shows its py header and gets view tag 1.
        if (index == 0) {
            cityHolder.tagText.setText(bean.py);
            cityHolder.tagText.setVisibility(View.VISIBLE);
            cityHolder.itemView.setTag(1);
        } else {
            // Later rows compare py with the previous item: the same py hides the header and tags
            // the row 3, while a new py shows it and tags the row 2. For example, py A, A, B gives
            // tags 1, 3, 2.
            CityListModel.FundCitysBean.CityBean preItem = (CityListModel.FundCitysBean.CityBean) getItem(position - 1);
            if (bean.py.equals(preItem.py)) {//同一标签
                cityHolder.tagText.setVisibility(View.GONE);
                cityHolder.itemView.setTag(3);
            } else {//不同标签
                cityHolder.tagText.setText(bean.py);
                cityHolder.tagText.setVisibility(View.VISIBLE);
                cityHolder.itemView.setTag(2);
            }
        }

        //城市
        cityHolder.itemView.setContentDescription(bean.py);
        // A row with an empty name hides its name container but keeps the header state set above.
        if (TextUtils.isEmpty(bean.name)) {
            cityHolder.nameContainer.setVisibility(View.GONE);
        } else {
            cityHolder.nameContainer.setVisibility(View.VISIBLE);
            cityHolder.nameText.setText(bean.name);
        }

    }

    @Override
    public int getItemCount() {
        // Size comes from the counts alone, not from getItems().size().
        return locationCount + hotCityCount + cityCount + gridCount;
    }

    @Override
    public ClickViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        ClickViewHolder holder = null;
        // Negative types, which getItemViewType returns for positions outside every section, give
        // a null holder, as do unknown types.
        if (viewType < 0) {
            return holder;
        }
        switch (viewType) {
            case 0:
                holder = createLocationViewHolder(parent, viewType);
                break;
            case 1:
                holder = createTopViewHolder(parent, viewType);
                break;
            case 2:
                holder = createHotCityViewHolder(parent, viewType);
                break;
            case TYPE_CITY:
                holder = createCityViewHolder(parent, viewType);
                break;
            default:
                break;
        }
        return holder;
    }

    private ClickViewHolder createTopViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.app_type_adapter_public_fund_top, parent, false);
        return new TopHintHolder(view, viewType, itemClickListener);
    }

    private ClickViewHolder createCityViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.app_type_adapter_public_fund_list, parent, false);
        return new CityItemHolder(view, viewType, itemClickListener);
    }

    private ClickViewHolder createHotCityViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.app_type_adapter_public_fund_grid, parent, false);
        return new HotCityHolder(view, viewType, itemClickListener);
    }

    private ClickViewHolder createLocationViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.app_type_adapter_public_fund_location_top, parent, false);
        return new LocationCityHolder(view, viewType, itemClickListener);
    }

    @Override
    public int getItemViewType(int position) {
        // Ranges are checked location first, then hot city, city and the last section. Each check
        // also fails when its count is 0, so empty sections are skipped.
        return isLocationPosition(position) ? 0 : isHotCityPosition(position) ? 1 :
                isCityPosition(position) ? 2 : isGridPosition(position) ? TYPE_CITY : -1;
    }

    private boolean isGridPosition(int i) {
        // Last section spans [L + H + C, L + H + C + G). For example, L=1, H=1, C=4 and G=20 cover
        // positions 6 to 25.
        return gridCount != 0 && i < gridCount + cityCount + locationCount + hotCityCount && i >= locationCount + cityCount + hotCityCount;
    }

    private boolean isCityPosition(int i) {
        // City section spans [L + H, L + H + C).
        return cityCount != 0 && i < cityCount + locationCount + hotCityCount && i >= locationCount + hotCityCount;
    }

    private boolean isHotCityPosition(int i) {
        // Hot-city section spans [L, L + H).
        return hotCityCount != 0 && i < locationCount + hotCityCount && i >= locationCount;
    }

    private boolean isLocationPosition(int i) {
        return locationCount != 0 && i < locationCount && i >= 0;
    }

    /**
     * Holder for the type 1 row, whose text bindTopHint sets to the fixed hot-city heading.
     */
    class TopHintHolder extends ClickViewHolder {
        private TextView topText;

        public TopHintHolder(View itemView, int position, OnItemClickListener listener) {
            super(itemView, position, listener);
            topText = itemView.findViewById(R.id.adapterTop);
        }
    }

    /**
     * 城市ViewHolder
     */
    class CityItemHolder extends ClickViewHolder {


        /**
         * tagText is the py header; nameContainer wraps nameText and is hidden for an empty name.
         */
        private TextView tagText;
        private View nameContainer;
        private TextView nameText;

        public CityItemHolder(View itemView, int position, OnItemClickListener listener) {
            super(itemView, position, listener);
            tagText = itemView.findViewById(R.id.adapterTag);
            nameContainer = itemView.findViewById(R.id.adapterNameView);
            nameText = itemView.findViewById(R.id.adapterName);
        }


    }

    class HotCityHolder extends ClickViewHolder {
        private TextView hotCityText;

        public HotCityHolder(View itemView, int position, OnItemClickListener listener) {
            super(itemView, position, listener);
            hotCityText = itemView.findViewById(R.id.adapterHotCity);
        }


    }

    class LocationCityHolder extends ClickViewHolder {
        private TextView locationText;

        public LocationCityHolder(View itemView, int position, OnItemClickListener listener) {
            super(itemView, position, listener);
            locationText = itemView.findViewById(R.id.location_city);
        }
    }
}
