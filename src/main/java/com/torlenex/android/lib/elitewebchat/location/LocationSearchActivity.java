/*
 * Runs an AMap POI search for the typed keyword when the search button is tapped, and lists each
 * result's title and snippet. Tapping a row returns that place as RESULT_OK and finishes. pois and
 * the adapter are filled together in the same order, so a row's position is also the index of its
 * PoiItem.
 */
package com.torlenex.android.lib.elitewebchat.location;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import cn.velrara.velrara.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches places by keyword in the given city and returns the tapped one with the extras "lng",
 * "lat" and "address", as AMapLocationActivity reads them.
 */
public class LocationSearchActivity extends AppCompatActivity implements PoiSearch.OnPoiSearchListener {
	private static final String EXTRA_CITY = "city";

	private EditText keywordView;
	private ArrayAdapter<String> adapter;
	/**
	 * Kept parallel to the adapter's rows; a row's click position indexes this list.
	 */
	private final List<PoiItem> pois = new ArrayList<PoiItem>();

	/**
	 * The city may be null; search then queries with an empty city.
	 */
	public static Intent createIntent(Context context, String city) {
		Intent intent = new Intent(context, LocationSearchActivity.class);
		intent.putExtra(EXTRA_CITY, city);
		return intent;
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lib_webchat_location_search);

		keywordView = findViewById(R.id.et_search);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		ListView listView = findViewById(R.id.list_search);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// This relies on pois and the adapter being refilled together in each search
				// callback.
				PoiItem item = pois.get(position);
				Intent data = new Intent();
				data.putExtra("lng", item.getLatLonPoint().getLongitude());
				data.putExtra("lat", item.getLatLonPoint().getLatitude());
				// "address" carries the place's title, not its snippet.
				data.putExtra("address", item.getTitle());
				setResult(RESULT_OK, data);
				finish();
			}
		});
		findViewById(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search();
			}
		});
	}

	private void search() {
		String keyword = keywordView.getText().toString().trim();
		// An empty or all-whitespace keyword starts no search.
		if (TextUtils.isEmpty(keyword)) {
			return;
		}
		String city = getIntent().getStringExtra(EXTRA_CITY);
		PoiSearch.Query query = new PoiSearch.Query(keyword, "", city == null ? "" : city);
		// Only the first page is requested, so at most 20 places are listed.
		query.setPageSize(20);
		query.setPageNum(1);
		PoiSearch poiSearch = new PoiSearch(this, query);
		poiSearch.setOnPoiSearchListener(this);
		// The result arrives later in onPoiSearched; each tap starts a new search.
		poiSearch.searchPOIAsyn();
	}

	@Override
	public void onPoiSearched(PoiResult poiResult, int rCode) {
		// Both lists are cleared on every callback, whatever rCode is, so a failed search leaves
		// the list empty.
		pois.clear();
		adapter.clear();
		// A null result or a null POI list is treated as no results.
		if (poiResult != null && poiResult.getPois() != null) {
			for (PoiItem item : poiResult.getPois()) {
				pois.add(item);
				adapter.add(item.getTitle() + "\n" + item.getSnippet());
			}
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * This activity never starts a single-item search, so there is nothing to handle.
	 */
	@Override
	public void onPoiItemSearched(PoiItem poiItem, int rCode) {}
}
