/*
 * Shows one page of a paged category grid: it gets the whole category list plus a page index and
 * page size, and binds only that page's slice by turning each local adapter position into an index
 * in the full list. Each cell shows a name, keywords and an image loaded through GlideUtils with a
 * placeholder, and is sized to a quarter of the screen width.
 */
package com.prirerex.pajs.ui.adapter.shop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prirerex.pajs.R;
import com.prirerex.pajs.bean.CategoryListEntity;
import com.prirerex.pajs.utils.ScreenUtil;
import com.prirerex.pajs.utils.glide.GlideUtils;
import com.prirerex.pajs.widget.roundImage.RoundedImageView;

import java.util.List;

public class EntranceAdapter extends RecyclerView.Adapter<EntranceAdapter.EntranceViewHolder> {
    private final LayoutInflater mLayoutInflater;
    private Context mContext;
    private List<CategoryListEntity.ListBean> homeEntrances;
    private List<CategoryListEntity.ListBean> mDatas;
    /**
     * Zero-based page number; page 0 starts at list element 0.
     */
    private int mIndex;
    private int mPageSize;

    public EntranceAdapter(Context context, List<CategoryListEntity.ListBean> homeEntrances, int index, int pageSize) {
        this.mContext = context;
        this.homeEntrances = homeEntrances;
        this.mPageSize = pageSize;
        this.mDatas = homeEntrances;
        this.mIndex = index;
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public EntranceViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // With a null parent the item root's XML layout params are dropped; the view holder sets
        // its own params instead.
        return new EntranceViewHolder(mLayoutInflater.inflate(R.layout.item_shop_menu, null));
    }

    @Override
    public void onBindViewHolder(EntranceViewHolder holder, int pos) {
        // position within the whole list for this page
        int finalPos = pos + mIndex * mPageSize;
        // For page 1 with page size 8, local position 0 reads list element 8.
        holder.entranceNameTextView.setText(homeEntrances.get(finalPos).getName());
        holder.keywordsTextView.setText(homeEntrances.get(finalPos).getKeywords());
        GlideUtils.showImageView(mContext, R.mipmap.ic_placeholder_1_1, homeEntrances.get(finalPos).getImage(), holder.entranceIconImageView);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CategoryListEntity.ListBean listBean = homeEntrances.get(finalPos);
            }
        });
    }

    @Override
    public int getItemCount() {

        // If the list ends within this page, the count is the list size minus the items on earlier
        // pages, otherwise a full page. With 10 items and page size 8: page 0 gives 10 <= 8 false,
        // so 8; page 1 gives 10 <= 16 true, so 10 - 8 = 2.
        return mDatas.size() <= (mIndex + 1) * mPageSize ? mDatas.size() - mIndex * mPageSize : mPageSize;
    }

    @Override
    public long getItemId(int position) {
        // The id is the item's index in the full list, so ids stay distinct across pages.
        return position + mIndex * mPageSize;
    }

    class EntranceViewHolder extends RecyclerView.ViewHolder {
        private ImageView entranceIconImageView;
        private TextView entranceNameTextView, keywordsTextView;

        public EntranceViewHolder(View view) {
            super(view);
            entranceIconImageView = (RoundedImageView) view.findViewById(R.id.image);
            entranceNameTextView = view.findViewById(R.id.ch_name);
            keywordsTextView = view.findViewById(R.id.es_name);
            // Full width, with a height of one quarter of the screen width; a 1080 px wide screen
            // gives cells 270 px tall.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (ScreenUtil.getScreenWidth() / 4f));
            view.setLayoutParams(params);
        }
    }
}
