/*
 * A DelegateAdapter child: its helper lays out the section, every row inflates the same item
 * layout, and data sets the row count. setNewData swaps the list and redraws the section.
 */
package com.prirerex.pajs.ui.adapter.home.vlayout;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * One section of a vlayout page: its layout helper, its item layout and its data; each subclass
 * binds a row in convert. A missing item (fewer items than rows) is bound as null.
 */
public abstract class BaseVlayoutAdapter<T> extends DelegateAdapter.Adapter<BaseViewHolder> {

    private final LayoutHelper layoutHelper;
    private final int layoutResId;
    /**
     * Kept as a template that is copied into every row view.
     */
    private final VirtualLayoutManager.LayoutParams layoutParams;
    private List<T> data;

    public BaseVlayoutAdapter(LayoutHelper layoutHelper, @LayoutRes int layoutResId, List<T> data,
                              VirtualLayoutManager.LayoutParams layoutParams) {
        this.layoutHelper = layoutHelper;
        this.layoutResId = layoutResId;
        this.layoutParams = layoutParams;
        // A null list becomes an empty one, here and in setNewData, so data.size() never fails.
        this.data = data == null ? new ArrayList<>() : data;
    }

    public void setNewData(List<T> data) {
        this.data = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return layoutHelper;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        // Each view gets its own copy of the given params, so when one view changes its params the
        // others are left alone.
        view.setLayoutParams(new VirtualLayoutManager.LayoutParams(layoutParams));
        return new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
    }

    @Override
    protected void onBindViewHolderWithOffset(BaseViewHolder holder, int position, int offsetTotal) {
        convert(holder, position < data.size() ? data.get(position) : null, position, offsetTotal);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * helper is the row's holder, and item is its data or null; position is counted within this
     * section.
     */
    protected abstract void convert(BaseViewHolder helper, T item, int position, int offsetTotal);
}
