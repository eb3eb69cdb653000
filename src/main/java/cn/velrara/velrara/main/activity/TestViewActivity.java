/*
 * Provides a test screen. On creation it inflates its layout, prints three storage paths to
 * standard output and fills an edit field with the channel read from the APK. It also holds a
 * reader that prints SIM contacts and a RecyclerView adapter whose rows are plain TextViews. The
 * activity opens through createIntent, and a public View-taking method routes to a fixed web page.
 */
package cn.velrara.velrara.main.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.velrara.velrara.R;
import cn.velrara.velrara.main.view.AppBaseWebView;
import cn.velrara.velrara.main.view.GestureLockView;
import cn.velrara.velrara.main.view.LockViewThumbnail;
import com.torlenex.android.common.util.ChannelUtil;

import com.torlenex.android.router.Router;

import java.util.ArrayList;
import java.util.List;

public class TestViewActivity extends AppCompatActivity {
    private static final String TAG = TestViewActivity.class.getSimpleName();

    private RecyclerView recyclerView;
    private ItemAdapter adapter;
    private LinearLayoutManager layoutManager;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LockViewThumbnail thumbnailView;
    private GestureLockView gestureLockView;
    private StringBuilder builder;
    private AppBaseWebView webView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_test_view);
        // All three lines use the same "externalCache" label, although they print the external
        // cache, the internal cache and the external storage root in turn.
        System.out.println("externalCache "+getExternalCacheDir().getPath());
        System.out.println("externalCache "+ getCacheDir().getPath());
        System.out.println("externalCache "+ Environment.getExternalStorageDirectory().getPath());
        EditText deviceId = findViewById(R.id.device_id);
        // ChannelUtil reads the channel string from this app's own APK and shows it in the field.
        deviceId.setText(ChannelUtil.readChannelFromApk(this));
    }

    private void readContacts(){
        Uri uri = Uri.parse("content://icc/adn");//SIM卡内容解析者
        String[] projection = {
             "_id",
                "name",
                 "number",
    };
        // Rows are sorted by the "name" column. Each row prints its name and number, looked up by
        // column name rather than by position.
        Cursor cursor  =getContentResolver().query(uri, projection,null,null,"name");//查询并且返回cursor
        if(cursor !=null){
            while(cursor.moveToNext()){
                String name = cursor.getString(cursor.getColumnIndex("name"));
                String number = cursor.getString(cursor.getColumnIndex("number"));
                System.out.println("name "+name+" phone "+number);
            }
        }
    }

    /**
     * Builds ten labels, "this is 0 item" through "this is 9 item", and replaces the adapter's
     * list with them.
     */
    private void loadSampleItems() {
        List<String> data = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            data.add("this is " + i + " item");
        }
        adapter.setItems(data);
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, TestViewActivity.class);
    }

    /**
     * The adapter keeps the caller's list by reference rather than a copy, so changes made to that
     * list outside the adapter appear at the next bind.
     */
    class ItemAdapter extends RecyclerView.Adapter<TextViewHolder> {
        private List<String> items = new ArrayList<>();

        public ItemAdapter(List<String> items) {
            this.items = items;
        }

        /**
         * Takes a raw List and stores it as is; notifyDataSetChanged makes every visible row
         * rebind.
         */
        public void setItems(List items) {
            this.items = items;
            notifyDataSetChanged();
        }

        public void addItem(String item) {
            items.add(item);
            notifyItemChanged(getItemCount());
        }

        public void addItems(List<String> newItems) {
            items.addAll(newItems);
            notifyItemRangeInserted(getItemCount(), newItems.size());
        }

        @Override
        public TextViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each row is a TextView built in code, full width and 150 px tall, with text size 20
            // in setTextSize's default sp unit.
            TextView textView = new TextView(TestViewActivity.this);
            textView.setGravity(4);
            textView.setTextSize(20);
            textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 150));
            return new TextViewHolder(textView);
        }

        @Override
        public void onBindViewHolder(TextViewHolder holder, int position) {
            // The position indexes items directly, so the valid range is 0 to getItemCount()-1.
            holder.textView.setText(items.get(position));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    static class TextViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;

        public TextViewHolder(View itemView) {
            super(itemView);
            // The cast holds only because onCreateViewHolder always passes a TextView as the row
            // view.
            textView = ((TextView) itemView);
        }
    }

    public void reset(View view) {
    }

    /**
     * The public, single-View signature fits an android:onClick handler in a layout. It opens a
     * fixed web page through the router.
     */
    public void toast(View view) {
        Router.from(this).to("https://pw.wallet.example/wallet/#/inviteReward");
    }
}
