/*
 * Binds ShareItemVM entries to grid cells that show each target's icon and name. Clicks on a
 * cell's layout_2 are forwarded as the raw view to OnItemClickListener, which must work out the
 * position itself; the dialog does this with getChildAdapterPosition.
 */
package com.cyvirel.eawebview.share.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvirel.share.dialog.ShareItemVM;
import com.cyvirel.shareutils.databinding.ItemShareListBinding;
import com.cyvirel.xinyjr.R;

import java.util.List;

/**
 * 分享dailog 适配器
 */
public class EAShareRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private OnItemClickListener mItemClickListener;
    private List<ShareItemVM> list;


    public EAShareRecycleAdapter(Context mContext, OnItemClickListener itemClick) {
        context = mContext;
        mItemClickListener = itemClick;
    }

    @Override
    public ShareRecycleHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {

        // The listener is attached once per created holder rather than per bind, so a recycled
        // cell keeps a single listener.
        ItemShareListBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.item_share_list, parent, false);
        binding.layout_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mItemClickListener.onItemClick(v);
            }
        });

        return new ShareRecycleHolder(binding);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        int itemViewType = getItemViewType(position);

        ShareItemVM vm = list.get(position);
        String name = vm.getShareEnum().getName();
        int index = vm.getShareEnum().getIndex();


        ShareRecycleHolder shareHolder = (ShareRecycleHolder) holder;


        try {
            // The enum's index is used as the drawable resource id. A failure here is caught and
            // printed, so one bad entry does not stop the rest of the grid from binding.
            shareHolder.logo.setImageResource(index);
            shareHolder.name.setText(name);
        } catch (Exception e) {
            e.printStackTrace();

        }


        shareHolder.layout.setTag(position);


    }


    @Override
    public int getItemCount() {
        // setList must run before the RecyclerView asks for a count, since list starts out null.
        return list.size();
    }

    public void setList(List<ShareItemVM> list) {
        this.list = list;
        // Refreshes every cell because the whole list is replaced.
        notifyDataSetChanged();
    }


    class ShareRecycleHolder extends RecyclerView.ViewHolder {
        private ImageView logo;
        private TextView name;
        private LinearLayout layout;

        public ShareRecycleHolder(ItemShareListBinding itemView) {
            super(itemView.getRoot());

            logo = itemView.logo;
            name = itemView.name;
            layout = itemView.layout_2;

        }
    }

    public interface OnItemClickListener {
        /**
         * Receives the clicked layout_2 view, not a position.
         */
        void onItemClick(View view);
    }


}
