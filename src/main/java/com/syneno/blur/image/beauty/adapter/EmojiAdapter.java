/*
 * Shows emoji images in a RecyclerView, one square image per EmojiItem, loaded with Glide from the
 * app's raw resources by name. Taps on an image are reported to a single listener as the adapter
 * position, and the caller maps that index back to its own list.
 */
package com.syneno.blur.image.beauty.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.syneno.blur.image.beauty.R;
import com.syneno.blur.image.beauty.layout.SquareImageView;
import com.syneno.blur.image.beauty.model.EmojiItem;

import java.util.ArrayList;

public class EmojiAdapter extends RecyclerView.Adapter<EmojiAdapter.EmojiHolder> {
    /**
     * The list is kept by reference, so changes the caller makes show up after a notify call.
     */
    private ArrayList<EmojiItem> items;
    private Context context;
    private OnEmojiClickListener listener;

    public EmojiAdapter(ArrayList<EmojiItem> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @NonNull
    @Override
    public EmojiHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.emoji_item, parent, false);
        return new EmojiHolder(view);
    }

    public void setOnEmojiClickListener(OnEmojiClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull final EmojiHolder holder, final int position) {
        RequestOptions requestOptions = new RequestOptions();
        // The loaded bitmap gets rounded corners with a radius of 30 pixels.
        requestOptions.transforms(new RoundedCorners(30));
        try {
            Glide.with(context).load(Uri.parse("android.resource://" + context.getPackageName() + "/raw/" + items.get(position).getResourceName())).apply(requestOptions).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL)).into(holder.image);
        } catch (Exception e) {}

        // The handler reports the position this holder was bound with. It calls the listener
        // directly, so the listener has to be set before the first tap.
        holder.image.setOnClickListener(new View.OnClickListener() {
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

    /**
     * pos is an index into the list passed to the constructor.
     */
    public interface OnEmojiClickListener {
        void onItemClick(int pos);
    }

    class EmojiHolder extends RecyclerView.ViewHolder {
        private SquareImageView image;

        public EmojiHolder(@NonNull View view) {
            super(view);
            image = view.findViewById(R.id.page_img);
        }
    }
}
