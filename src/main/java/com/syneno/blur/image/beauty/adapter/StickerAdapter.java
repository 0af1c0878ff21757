/*
 * Lists sticker thumbnails in a RecyclerView, showing each ThumbItem's drawable resource as the
 * background of an ImageView. A tap passes the item's adapter position to the
 * OnStickerClickListener registered through setOnStickerClickListener.
 */
package com.syneno.blur.image.beauty.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.syneno.blur.image.beauty.R;
import com.syneno.blur.image.beauty.model.ThumbItem;

import java.util.ArrayList;

public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerHolder> {
    private ArrayList<ThumbItem> items;
    private Context context;
    private OnStickerClickListener listener;

    public StickerAdapter(ArrayList<ThumbItem> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @NonNull
    @Override
    public StickerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.sticksslist_layout, parent, false);
        return new StickerHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull StickerHolder holder, final int position) {
        // As a background, the drawable fills the view's bounds instead of keeping its own aspect
        // ratio.
        holder.stickImage.setBackgroundResource(items.get(position).getResId());
        // Every bind installs a fresh handler for the current position on the reused view. The
        // listener is invoked directly, so it must be registered before any sticker is tapped.
        holder.stickImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnStickerClickListener(OnStickerClickListener listener) {
        this.listener = listener;
    }

    class StickerHolder extends RecyclerView.ViewHolder {
        private ImageView stickImage;

        public StickerHolder(@NonNull View itemView) {
            super(itemView);

            stickImage = itemView.findViewById(R.id.stick_img);
        }
    }

    public interface OnStickerClickListener {
        /**
         * pos is the index into the list passed to the constructor.
         */
        void onItemClick(int pos);
    }
}
