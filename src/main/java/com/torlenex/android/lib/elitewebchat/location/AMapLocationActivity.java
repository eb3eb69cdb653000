/*
 * Runs a map screen in one of two modes, chosen by whether the launching intent carries nonzero
 * "lat" and "lng". With coordinates it only displays that point. Without them the user picks a
 * place: the device fix centers the map, each camera stop reverse-geocodes the center, and that
 * result starts a nearby POI search that fills the list. selectedLat, selectedLng and address are
 * shared state, written by the device fix, camera stops, list taps and search results, and read by
 * sendResult. sendResult returns these values along with a static-map image URL built from the
 * server key in the manifest metadata.
 */
package com.torlenex.android.lib.elitewebchat.location;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import cn.velrara.velrara.R;

import java.util.ArrayList;
import java.util.List;

public class AMapLocationActivity
		extends AppCompatActivity
		implements View.OnClickListener, AMapLocationListener, AMap.OnCameraChangeListener, GeocodeSearch.OnGeocodeSearchListener {
	private MapView mapView;
	private AMap aMap;
	private TextView tipsView;
	private GeocodeSearch geocodeSearch;

	/**
	 * Created and started in initMap, stopped after the first accepted fix, and released in
	 * onDestroy.
	 */
	public AMapLocationClient locationClient = null;

	/**
	 * The marker for the selected point; addLocationMarker removes any previous one so only one
	 * exists at a time.
	 */
	private Marker locationMarker;
	private Marker deviceMarker;

	/**
	 * Last accepted device fix; both stay 0 until a fix passes the accuracy check, which the
	 * my-location button relies on.
	 */
	private double currentLat;
	private double currentLng;
	private String address;
	private String city;
	/**
	 * The point returned by sendResult.
	 */
	private double selectedLat;
	private double selectedLng;
	private ListView nearbyList;
	private ProgressBar progressBar;
	private AMapLocationActivity.NearbyAdapter nearbyAdapter;
	/**
	 * Read from manifest metadata in onCreate; stays null if the package lookup fails.
	 */
	private String serverKey;
	private boolean hasCoordinates = true;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lib_webchat_locationactivity);

		mapView = findViewById(R.id.mapview);
		// The MapView must receive onCreate with the saved state before initMap calls getMap.
		mapView.onCreate(savedInstanceState);

		selectedLat = getIntent().getDoubleExtra("lat", 0);
		selectedLng = getIntent().getDoubleExtra("lng", 0);
		address = getIntent().getStringExtra("address");
		// Either coordinate being exactly 0 counts as absent. For example, lat 31.2 with lng 0
		// opens in picking mode.
		hasCoordinates = selectedLat != 0 && selectedLng != 0;

		// initViews must run first because initMap writes to tipsView in display mode.
		initViews();
		initMap();

		try {
			ApplicationInfo appInfo = getPackageManager()
				.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			serverKey = appInfo.metaData.getString("com.amap.api.v2.serverkey");
		} catch (PackageManager.NameNotFoundException e) {
			com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
		}
	}

	private void initViews() {
		ImageView searchView = findViewById(R.id.img_search);
		TextView sendView = findViewById(R.id.tv_send);
		ImageView myLocationView = findViewById(R.id.img_my_location);
		myLocationView.setOnClickListener(this);
		sendView.setOnClickListener(this);
		searchView.setOnClickListener(this);

		// Display mode hides the nearby list, the send button and the search entry, leaving a
		// read-only map.
		if (hasCoordinates) {
			findViewById(R.id.frame_list).setVisibility(View.GONE);
			sendView.setVisibility(View.GONE);
			searchView.setVisibility(View.GONE);
		}

		findViewById(R.id.img_back).setOnClickListener(this);
		tipsView = findViewById(R.id.tv_location_tips);
		nearbyList = findViewById(R.id.list_nearby);
		progressBar = findViewById(R.id.progress_nearby);

		nearbyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Marks only the tapped row as checked and clears all others, so a single check
				// mark shows after notifyDataSetChanged. The tapped place becomes the selection
				// and the camera animates to it.
				for (int i = 0; i < nearbyAdapter.getCount(); i++) {
					NearbyPlace place = (NearbyPlace) nearbyAdapter.getItem(i);

					if (position == i) {
						selectedLng = place.longitude;
						selectedLat = place.latitude;
						address = place.name;
						tipsView.setText(address);
						place.checked = true;
						moveCamera(selectedLat, selectedLng);
					} else place.checked = false;
				}

				nearbyAdapter.notifyDataSetChanged();
			}
		});
	}

	private void initMap() {
		aMap = mapView.getMap();
		aMap.getUiSettings().setZoomControlsEnabled(false);
		aMap.getUiSettings().setMyLocationButtonEnabled(false);
		aMap.setMapType(AMap.MAP_TYPE_NORMAL);
		// Zoom 17 matches the zoom that moveCamera uses later.
		aMap.moveCamera(CameraUpdateFactory.zoomTo(17));

		locationClient = new AMapLocationClient(getApplicationContext());
		locationClient.setLocationListener(this);
		// Location runs in both modes; in display mode an accepted fix only adds the device
		// marker.
		locationClient.startLocation();

		// The camera listener and the geocoder are created together, because onCameraChangeFinish
		// uses geocodeSearch directly.
		if (!hasCoordinates) {
			aMap.setOnCameraChangeListener(this);
			geocodeSearch = new GeocodeSearch(this);
			geocodeSearch.setOnGeocodeSearchListener(this);
		} else {
			moveCamera(selectedLat, selectedLng);
			addLocationMarker(new LatLng(selectedLat, selectedLng));
			if (!TextUtils.isEmpty(address)) {
				tipsView.setText(address);
			} else {
				// Without an address, the tip shows "lng ; lat", longitude first.
				tipsView.setText(selectedLng + " ; " + selectedLat);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any request code is accepted; the only activity started for a result is the location
		// search, with code 1.
		if (resultCode != RESULT_OK || data == null) { return; }
		else {
			// Missing extras default to 0, and the null address is shown as is.
			double lng = data.getDoubleExtra("lng", 0);
			double lat = data.getDoubleExtra("lat", 0);
			String address = data.getStringExtra("address");

			this.selectedLat = lat;
			this.selectedLng = lng;
			this.address = address;

			tipsView.setText(this.address);

			moveCamera(this.selectedLat, this.selectedLng);
			addLocationMarker(new LatLng(selectedLat, selectedLng));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		// Each held map object is released here: the map view, the location client and both
		// markers if they were created.
		super.onDestroy();
		mapView.onDestroy();
		if (null != locationClient) {
			locationClient.onDestroy();
		}
		if (null != locationMarker) {
			locationMarker.destroy();
		}
		if (null != deviceMarker) {
			deviceMarker.destroy();
		}
	}

	private void addDeviceMarker(LatLng latLng) {
		MarkerOptions options = new MarkerOptions()
			.position(latLng)
			.icon(BitmapDescriptorFactory.fromResource(R.drawable.lib_webchat_device_location_marker));

		deviceMarker = aMap.addMarker(options);
	}

	private void addLocationMarker(LatLng latLng) {
		MarkerOptions options = new MarkerOptions()
			.position(latLng)
			.icon(BitmapDescriptorFactory.fromResource(R.drawable.lib_webchat_location_marker));

		// Replacing rather than adding keeps a single selection marker on the map.
		if (locationMarker != null) locationMarker.remove();
		locationMarker = aMap.addMarker(options);

		// In picking mode the marker is pinned to the map view's centre pixel, so it stays on the
		// camera target while the map pans. For example, a 1080x1200 view pins it at (540, 600).
		if (!hasCoordinates) locationMarker.setPositionByPixels(mapView.getWidth() / 2, mapView.getHeight() / 2);
	}

	@Override
	public void onCameraChange(CameraPosition cameraPosition) {}

	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {
		// The selection follows the camera centre each time a pan or animation settles.
		selectedLat = cameraPosition.target.latitude;
		selectedLng = cameraPosition.target.longitude;

		LatLonPoint latLonPoint = new LatLonPoint(selectedLat, selectedLng);
		// Reverse-geocodes within a 200 metre radius; the reply arrives in onRegeocodeSearched.
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
		geocodeSearch.getFromLocationAsyn(query);
	}

	private void moveCamera(double lat, double lng) {
		LatLng latLng = new LatLng(lat, lng);
		CameraUpdate update = CameraUpdateFactory
			.newCameraPosition(new CameraPosition(latLng, 17, 0, 0));
		aMap.animateCamera(update, 300, null);
	}

	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		// A fix is used only when both coordinates are nonzero and accuracy is within 100 metres.
		// A fix with accuracy 150 is ignored, and locating continues.
		if (aMapLocation.getLatitude() != 0 && aMapLocation.getLongitude() != 0 && aMapLocation.getAccuracy() <= 100) {
			currentLat = aMapLocation.getLatitude();
			currentLng = aMapLocation.getLongitude();
			city = aMapLocation.getCity();
			selectedLng = currentLng;
			selectedLat = currentLat;
			// Locating stops after the first accepted fix, so the device marker is added only
			// once.
			locationClient.stopLocation();

			LatLng latLng = new LatLng(currentLat, currentLng);
			addDeviceMarker(latLng);
			// Display mode keeps the camera on the given point instead of the device.
			if (hasCoordinates) return;

			moveCamera(currentLat, currentLng);
			addLocationMarker(latLng);
		}

		if (hasCoordinates) return;
		// In picking mode runs on every callback, including rejected fixes. The POI name wins over the AOI name,
		// and if both are empty the previous address stays.
		if (!TextUtils.isEmpty(aMapLocation.getPoiName())) address = aMapLocation.getPoiName();
		else if (!TextUtils.isEmpty(aMapLocation.getAoiName())) address = aMapLocation.getAoiName();

		// The tip is refreshed on every callback in picking mode, even when the address did not
		// change.
		tipsView.setText(address);
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult geocodeResult, int rCode) {
		if (null != geocodeResult) {
			RegeocodeAddress address = geocodeResult.getRegeocodeAddress();
			if (
					null != address.getPois()
				&&	address.getPois().size() != 0
			) {
				PoiItem poi = address.getPois().get(0);
				// The first POI's string form becomes the address, replacing what the device fix
				// set.
				this.address = poi.toString();
				tipsView.setText(this.address);
			}

			// The nearby search runs whenever a result object arrives, whether or not it had POIs.
			searchNearbyPois();
		}
	}

	@Override
	public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {}

	private void searchNearbyPois() {
		// 周边搜索的 POI 类型
		String type = "汽车服务|汽车销售|汽车维修|摩托车服务|餐饮服务|购物服务|生活服务|体育休闲服务|医疗保健服务|住宿服务|"
						  + "商务住宅|政府机构及社会团体|科教文化服务|公司企业|"
						  + "地名地址信息";

		// Empty keyword and city, filtered by the type list above; one page of 20 results.
		PoiSearch.Query query = new PoiSearch.Query("", type, "");
		query.setPageSize(20);
		query.setPageNum(1);
		PoiSearch poiSearch = new PoiSearch(this, query);

		// Skipped when both coordinates are 0; the progress bar then stays visible.
		if (this.selectedLat != 0 || this.selectedLng != 0) {
			// Searches within 1000 metres of the current selection.
			poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(selectedLat, selectedLng), 1000));
			poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
				@Override
				public void onPoiSearched(PoiResult poiResult, int i) {
					List<PoiItem> poiList = poiResult.getPois();

					List<NearbyPlace> places = new ArrayList<NearbyPlace>();

					if (poiList != null && poiList.size() > 0) {
						// Row 0 is the current selection, checked and named by the current
						// address. The loop then starts at index 1, so the first POI is left out.
						// For example, 20 POIs give 1 + 19 = 20 rows.
						NearbyPlace place = new NearbyPlace();
						place.latitude = selectedLat;
						place.longitude = selectedLng;
						place.checked = true;
						place.name = address;
						places.add(place);

						for (int index = 1; index < poiList.size(); index++) {
							place = new NearbyPlace();
							PoiItem item = poiList.get(index);

							place.latitude = item.getLatLonPoint().getLatitude();
							place.longitude = item.getLatLonPoint().getLongitude();
							place.address = item.getSnippet();
							place.name = item.getTitle();

							places.add(place);
						}

						// The list is replaced only when results exist; with none, the previous
						// adapter and its rows stay.
						nearbyAdapter = new NearbyAdapter(AMapLocationActivity.this, places);
						nearbyList.setAdapter(nearbyAdapter);
					}

					progressBar.setVisibility(View.GONE);
				}

				@Override
				public void onPoiItemSearched(PoiItem poiItem, int i) {}
			});
			poiSearch.searchPOIAsyn();
		}
	}

	@Override
	public void onClick(View v) {
		if (R.id.img_back == v.getId()) {finish(); }
		else if (R.id.img_search == v.getId()) {
			Intent intent = LocationSearchActivity.createIntent(this, city);
			// Seeds the search with the city from the last accepted fix, which is null before one
			// arrives.
			startActivityForResult(intent, 1);
		}
		else if (R.id.tv_send == v.getId()) { sendResult(); }
		else if (R.id.img_my_location == v.getId()) {
			if (currentLat != 0 && currentLng != 0) {
				// changeLatLng recentres without changing the current zoom.
				CameraUpdate update = CameraUpdateFactory.changeLatLng(new LatLng(currentLat, currentLng));
				aMap.animateCamera(update, 300, null);
			}
		}
	}

	/**
	 * 将所选位置返回给调用方
	 */
	private void sendResult() {
		Intent data = new Intent();
		data.putExtra("lat", selectedLat);
		data.putExtra("lng", selectedLng);
		data.putExtra("address", address);

		StringBuilder builder = new StringBuilder();
		// Both location and markers use "lng,lat" order, at zoom 17 and scale 2, for a 408*240
		// image.
		builder.append("https://restapi.amap.com/v3/staticmap?")
			.append("location=").append(selectedLng).append(",").append(selectedLat).append("&zoom=17").append("&scale=2")
			.append("&size=408*240")
			.append("&markers=mid,,A:").append(selectedLng).append(",").append(selectedLat)
			.append("&key=").append(serverKey);

		data.putExtra("image", builder.toString());

		// The caller receives lat, lng, address and image as extras.
		setResult(RESULT_OK, data);
		finish();
	}

	/**
	 * Lists the selection row and nearby POIs; the checked flag on each NearbyPlace drives the
	 * check mark.
	 */
	private class NearbyAdapter extends BaseAdapter {
		private List<NearbyPlace> places;
		private Context context;

		NearbyAdapter(Context context, List<NearbyPlace> places) {
			this.context = context;
			this.places = places;
		}

		@Override
		public int getCount() { return places.size(); }

		@Override
		public Object getItem(int position) {
			// Returns null for an empty list instead of indexing into it.
			if (places != null && places.size() > 0) return places.get(position);

			return null;
		}

		@Override
		public long getItemId(int position) { return position; }

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			NearbyPlace place = places.get(position);
			AMapLocationActivity.NearbyAdapter.ViewHolder holder;

			// New rows are inflated once and keep their views in a holder tag, so recycled rows
			// skip findViewById.
			if (convertView == null) {
				holder = new AMapLocationActivity.NearbyAdapter.ViewHolder();
				convertView = View.inflate(context, R.layout.lib_webchat_nearby_item, null);
				holder.nameView = convertView.findViewById(R.id.rc_nearby_name);
				holder.addressView = convertView.findViewById(R.id.rc_nearby_address);
				holder.checkedView = convertView.findViewById(R.id.rc_nearby_checked);

				convertView.setTag(holder);
			} else {
				holder = (AMapLocationActivity.NearbyAdapter.ViewHolder) convertView.getTag();
			}
			// Row 0 is the selection row, which has no snippet, so its address line is hidden.
			if (position == 0) {
				holder.addressView.setVisibility(View.GONE);
				holder.nameView.setText(place.name);

			} else {
				holder.addressView.setVisibility(View.VISIBLE);
				holder.nameView.setText(place.name);
				holder.addressView.setText(place.address);
			}

			// Visibility is set both ways because recycled rows can arrive with a check mark from
			// another place.
			if (place.checked) {
				holder.checkedView.setVisibility(View.VISIBLE);
			} else {
				holder.checkedView.setVisibility(View.GONE);
			}

			return convertView;
		}

		class ViewHolder {
			TextView nameView;
			TextView addressView;
			ImageView checkedView;
		}
	}
}
