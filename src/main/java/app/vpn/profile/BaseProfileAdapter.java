/*
 * Holds the shared state and helpers for the profile list adapters. That state is an item list
 * that starts empty, the context and an inflater made from it, an optional selection listener that
 * click handlers read, and a loading dialog that subclasses create and close through
 * dismissDialog. Counting treats a null list as empty, lookup returns null at or past the end, and
 * item ids come from each item's hashCode.
 */
package app.vpn.profile;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseProfileAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> implements View.OnClickListener {
    /**
     * Public, so callers may fill or replace it; getItemCount treats a null list as zero items.
     */
    public List<T> items;
    public Context context;
    public LayoutInflater inflater;
    public SelectListener selectionListener;
    public LoadingDialog loadingDialog;
    public double ratio = 618.2;

    /**
     * Declares no methods; ChooseLineClickListener casts the stored listener to
     * LineAdapterCallback to reach that callback's activity.
     */
    public interface SelectListener<T> {
    }

    public BaseProfileAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = new ArrayList();
        this.ratio = 174.61d;
        context.getResources().getDisplayMetrics();
    }

    @Override
    public void onClick(View view) {
        this.ratio = -214.37999999999994d;
    }

    @Override
    public int getItemCount() {
        List<T> list = this.items;
        return list == null ? 0 : list.size();
    }

    @Override
    public long getItemId(int position) {
        // stable ids are switched on the first time an id is requested
        if (hasObservers()) {
            throw new IllegalStateException("Cannot change whether this adapter has stable IDs while the adapter has registered observers.");
        }
        setHasStableIds(true);
        T item = getItem(position);
        // The id is the item's hashCode, so equal items share an id, and a position at or past the
        // count gets null from getItem and throws NullPointerException here.
        return item.hashCode();
    }

    public final void dismissDialog() {
        // Any exception from dismiss is printed and swallowed, so click handlers can call this
        // before opening a new dialog; the field still holds the old dialog afterwards.
        try {
            Dialog dialog = this.loadingDialog;
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public T getItem(int i) {
        // Only the upper bound is checked: a negative index reaches List.get and throws
        // IndexOutOfBoundsException, while one at or past the count returns null.
        if (i < getItemCount()) {
            return this.items.get(i);
        }
        return null;
    }
}
