/*
 * Lists PrivilegesModel entries with an icon, a name and a brief text, and on a row click logs an
 * analytics event and opens a privilege route. The click handler gathers five fields of the entry,
 * turns nulls into empty strings, packs them into a JSON object with Gson, Base64-encodes that
 * object and appends it to a fixed route prefix passed to the router. Every row uses the same
 * layout, and the list passed to the constructor is read directly for both the count and the row
 * data.
 */
package cn.velrara.velrara.main.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.velrara.velrara.R;
import cn.velrara.velrara.net.model.PrivilegesModel;
import cn.velrara.velrara.util.img.ImgView;

import com.google.gson.GsonBuilder;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PrivilegeListAdapter extends RecyclerView.Adapter {

    private RecyclerView recyclerView;
    private List<PrivilegesModel> privileges;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPrivilegeHolder((PrivilegeViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPrivilegeHolder(parent, viewType);
    }

    public PrivilegeListAdapter(RecyclerView recyclerView, List<PrivilegesModel> privileges) {
        this.recyclerView = recyclerView;
        this.privileges = privileges;
    }

    public PrivilegeViewHolder createPrivilegeHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.app_type_privilege, recyclerView, false);
        return new PrivilegeViewHolder(view);
    }

    /**
     * position is final so the click listener can capture it; the click uses the entry at the
     * position the row was bound to.
     */
    public void bindPrivilegeHolder(PrivilegeViewHolder holder, final int position) {
        holder.icon.reload(privileges.get(position).litimg, true);
        holder.name.setText(privileges.get(position).name);
        holder.description.setText(privileges.get(position).brief);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackClick(position);
                String url = "fyd://privilege?params=";
                // Each null field becomes an empty string, so every one of the five keys carries a
                // string value in the JSON.
                String name = privileges.get(position).name == null?"":privileges.get(position).name;
                String banner = privileges.get(position).banner == null?"":privileges.get(position).banner;
                String remarks = privileges.get(position).remarks == null?"": privileges.get(position).remarks;
                String linkUrl = privileges.get(position).linkUrl == null?"":privileges.get(position).linkUrl;
                String privilegeId = privileges.get(position).privilegeId == null?"":privileges.get(position).privilegeId;
                // The encoded params are appended without further escaping; URL_SAFE keeps '+' and
                // '/' out of them.
                url += buildEncodedParams(name, banner, remarks, linkUrl, privilegeId);
                com.torlenex.android.router.Router.from(recyclerView.getContext()).to(url);
            }
        });
    }

    @Override
    public int getItemCount() {
        return privileges.size();
    }

    private void trackClick(int position) {
        String event = "";
        // Positions 0 to 3 each map to their own event id; any later position leaves event empty.
        switch (position){
            case 0:
                event = "pw_click_43";
                break;
            case 1:
                event = "pw_click_44";
                break;
            case 2:
                event = "pw_click_45";
                break;
            case 3:
                event = "pw_click_46";
                break;
        }
        MobclickAgent.onEvent(recyclerView.getContext(), event);
    }

    private String buildEncodedParams(String name, String banner, String remarks, String linkUrl, String privilegeId) {
        Map<String, String> params = new HashMap<>();
        params.put("name", name);
        params.put("banner", banner);
        params.put("remarks", remarks);
        params.put("linkUrl", linkUrl);
        params.put("privilegeId", privilegeId);

        // String keys and values serialize as a flat JSON object, and HashMap iteration decides
        // the key order, which is unspecified.
        String paramsJsonString = new GsonBuilder().enableComplexMapKeySerialization().create().toJson(params);

        // getBytes uses the platform default charset. URL_SAFE replaces '+' and '/' with '-' and
        // '_'. NO_WRAP and NO_PADDING are not set, so the output keeps '=' padding and Android's
        // line breaks.
        return new String(Base64.encode(paramsJsonString.getBytes(), Base64.URL_SAFE));
    }

    /**
     * Holder that keeps the icon, name and description views, each looked up once from the row
     * layout.
     */
    public class PrivilegeViewHolder extends RecyclerView.ViewHolder {

        private ImgView icon;
        private TextView name;
        private TextView description;

        public PrivilegeViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_icon);
            name = itemView.findViewById(R.id.tv_name);
            description = itemView.findViewById(R.id.tv_des);
        }
    }


}
