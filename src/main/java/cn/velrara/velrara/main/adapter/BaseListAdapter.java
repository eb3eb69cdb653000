/*
 * Generic RecyclerView adapter that keeps its rows in a List<M> and turns each list edit into the
 * matching notify call, so RecyclerView redraws only the changed range. Binding goes from
 * onBindViewHolder through bindViewHolder to the subclass's bindItem, which receives the holder's
 * ViewHolderHelper, the position and the item at that position. onBindViewHolder casts every
 * holder to ClickViewHolder, so createItemViewHolder must produce that type.
 */
package cn.velrara.velrara.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class BaseListAdapter<M> extends RecyclerView.Adapter {

    protected Context context;
    protected List<M> items;
    protected OnItemClickListener itemClickListener;

    public abstract int getItemType(Object type);

    protected abstract void bindItem(ViewHolderHelper helper, int position, M item);

    protected void onHelperCreated(ViewHolderHelper h) {
    }

    protected void onHelperBound(ViewHolderHelper h, int position) {
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ClickViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    /**
     * Initialize the BaseListAdapter with the given Context.
     */
    public BaseListAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    public ClickViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    public void bindViewHolder(ClickViewHolder holder, int position) {
        bindItem(holder.getHelper(), position, getItem(position));
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public M getItem(int position) {
        // On an empty list this returns null instead of throwing, but an out-of-range position on
        // a non-empty list still throws from List.get.
        return items.size() == 0 ? null : items.get(position);
    }

    public List<M> getItems() {
        return items;
    }


    /**
     * Inserts the whole batch at the top and reports it as one range starting at 0. For example, 3
     * items added to a list of 5 report range (0, 3) and leave 8 rows.
     */
    public void prependItems(List<M> items) {
        if (items != null) {
            this.items.addAll(0, items);
            notifyItemRangeInserted(0, items.size());
        }
    }

    public void appendItems(List<M> items) {
        if (items != null) {
            // start is the old size, so the new rows are announced at positions start to
            // start+size-1.
            int start = this.items.size();
            this.items.addAll(start, items);
            notifyItemRangeInserted(start, items.size());
        }
    }

    /**
     * A non-null list is adopted by reference, not copied, so later edits made through this
     * adapter also change the caller's list. A null argument clears the current list instead. In
     * both cases every row is redrawn through notifyDataSetChanged.
     */
    public void setItems(List<M> items) {
        if (items != null) {
            this.items = items;
        } else {
            this.items.clear();
        }
        notifyDataSetChanged();
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        items.remove(position);
        notifyItemRemoved(position);
    }

    public void removeItem(M item) {
        // indexOf matches with equals and returns -1 for an item that is not in the list, and
        // List.remove(int) rejects -1.
        removeItem(items.indexOf(item));
    }

    public void insertItem(int position, M item) {
        items.add(position, item);
        notifyItemInserted(position);
    }

    public void addItemFirst(M item) {
        insertItem(0, item);
    }

    public void addItem(M item) {
        // Appending at index size() reuses insertItem and its single-item notify.
        insertItem(items.size(), item);
    }

    public void setItemAt(int position, M item) {
        items.set(position, item);
        notifyItemChanged(position);
    }

    public void replaceItem(M oldItem, M newItem) {
        setItemAt(items.indexOf(oldItem), newItem);
    }

    public void swapItems(int positionA, int positionB) {
        // Collections.swap exchanges the two entries, and notifyItemMoved reports the first
        // position moving into the second's slot.
        Collections.swap(items, positionA, positionB);
        notifyItemMoved(positionA, positionB);
    }
}
