/*
 * Lists poster thumbnails in a RecyclerView, showing each ThumbItem's drawable resource as an
 * ImageView background. A tap on a poster passes its adapter position to the OnPosterClickListener
 * set through setOnPosterClickListener.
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

public class PosterAdapter extends RecyclerView.Adapter<PosterAdapter.PosterHolder> {
    private ArrayList<ThumbItem> items;
    private Context context;
    private OnPosterClickListener listener;

    public PosterAdapter(ArrayList<ThumbItem> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @NonNull
    @Override
    public PosterHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.postrlist_layout, parent, false);
        return new PosterHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PosterHolder holder, final int position) {
        // The resource is set as the background rather than the image source, so it is stretched
        // to the view's bounds.
        holder.poster.setBackgroundResource(items.get(position).getResId());
        // Each bind replaces the click handler on the recycled view with one for the new position.
        // The listener is called without a check, so it has to be set before taps can arrive.
        holder.poster.setOnClickListener(new View.OnClickListener() {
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

    public void setOnPosterClickListener(OnPosterClickListener listener) {
        this.listener = listener;
    }

    class PosterHolder extends RecyclerView.ViewHolder {
        ImageView poster;

        public PosterHolder(@NonNull View itemView) {
            super(itemView);
            poster = itemView.findViewById(R.id.poster_img);
        }
    }

    public interface OnPosterClickListener {
        /**
         * position indexes the list given to the constructor.
         */
        void onItemClick(int position);
    }
}
