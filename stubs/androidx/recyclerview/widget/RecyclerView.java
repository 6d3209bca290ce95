/*
 * Stand-in for AndroidX RecyclerView, with the members the project calls. A vertical
 * LinearLayout that really lists its adapter: setAdapter makes one holder per item
 * (onCreateViewHolder, onBindViewHolder) and adds its itemView; the adapter's
 * notifyDataSetChanged() makes every RecyclerView showing it drop its rows and build them again.
 * No recycling and no scrolling of its own (put it in a ScrollView where that is needed).
 */
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends LinearLayout {
    public static final int VERTICAL = 1;

    private Adapter<?> adapter;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        if (layoutManager instanceof LinearLayoutManager) {
            setOrientation(((LinearLayoutManager) layoutManager).orientation);
        }
        rebuild();
    }

    public void setAdapter(Adapter<?> adapter) {
        if (this.adapter != null) {
            this.adapter.mObservable.unregister(this);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.mObservable.register(this);
        }
        rebuild();
    }

    /** Drops the rows and makes one bound holder per item of the adapter. */
    void rebuild() {
        removeAllViews();
        if (adapter != null) {
            addRows(adapter);
        }
    }

    private <VH extends ViewHolder> void addRows(Adapter<VH> adapter) {
        int count = adapter.getItemCount();
        for (int position = 0; position < count; position++) {
            // Every row is created with viewType 0, while AndroidX passes
            // getItemViewType(position), so an adapter with several row types gets only type 0
            // here.
            VH holder = adapter.onCreateViewHolder(this, 0);
            ((ViewHolder) holder).position = position;
            adapter.onBindViewHolder(holder, position);
            addView(holder.itemView);
        }
    }

    /** Supplies and binds the rows. */
    public abstract static class Adapter<VH extends ViewHolder> {
        /** The RecyclerViews currently showing this adapter. */
        private final AdapterDataObservable mObservable = new AdapterDataObservable();
        private boolean mHasStableIds = false;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        /** No stable ids by default (-1). */
        public long getItemId(int position) {
            return -1;
        }

        /** Whether a RecyclerView shows this adapter. */
        public final boolean hasObservers() {
            return mObservable.hasObservers();
        }

        public void setHasStableIds(boolean hasStableIds) {
            // The flag is only stored and never read here, while AndroidX throws
            // IllegalStateException when this is called while the adapter has observers.
            mHasStableIds = hasStableIds;
        }

        /** Every RecyclerView showing this adapter builds its rows again. */
        public final void notifyDataSetChanged() {
            // Rebuilds at once with fresh holders for every row, while AndroidX waits for the next
            // layout pass and reuses holders.
            mObservable.notifyChanged();
        }
    }

    /** The RecyclerViews registered with one adapter. */
    public static class AdapterDataObservable {
        private final List<RecyclerView> observers = new ArrayList<>();

        public boolean hasObservers() {
            return !observers.isEmpty();
        }

        void register(RecyclerView view) {
            if (!observers.contains(view)) {
                observers.add(view);
            }
        }

        void unregister(RecyclerView view) {
            observers.remove(view);
        }

        void notifyChanged() {
            for (RecyclerView view : new ArrayList<>(observers)) {
                view.rebuild();
            }
        }
    }

    /** One row's view, with the position it was last bound at. */
    public abstract static class ViewHolder {
        public final View itemView;
        private int position = -1;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        /** The position this holder was last bound at, -1 before its first bind. */
        public final int getAdapterPosition() {
            return position;
        }
    }

    /** Arranges the rows; only LinearLayoutManager is used. */
    public abstract static class LayoutManager {
    }
}
