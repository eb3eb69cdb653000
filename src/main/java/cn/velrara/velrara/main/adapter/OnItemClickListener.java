/*
 * Callback that receives the clicked view and its adapter position.
 */
package cn.velrara.velrara.main.adapter;

import android.view.View;

public interface OnItemClickListener {
    public void onItemClick(View v,int position);
}
