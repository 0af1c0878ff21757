/*
 * Supplies photo cells to an AdapterView, each a square Glide thumbnail loaded from the
 * PhotoItem's file path. setPhotos swaps in a new list and refreshes the view. Cells reuse
 * inflated layouts through a holder kept as each view's tag.
 */
package com.syneno.blur.image.beauty.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.syneno.blur.image.beauty.R;
import com.syneno.blur.image.beauty.layout.SquareImageView;
import com.syneno.blur.image.beauty.model.PhotoItem;

import java.io.File;
import java.util.List;

public class PhotoAdapter extends BaseAdapter {
    private Context context;
    private List<PhotoItem> photos;
    /**
     * Holds the holder of the cell handled by the latest getView call and is overwritten on every
     * call.
     */
    private PhotoHolder holder = null;

    public PhotoAdapter(Context context, List<PhotoItem> photos) {
        this.context = context;
        this.photos = photos;
    }

    /**
     * Replaces the list reference and redraws, so getCount and getView read the new list from then
     * on.
     */
    public void setPhotos(List<PhotoItem> photos) {
        this.photos = photos;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public Object getItem(int position) {
        return photos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Without a recycled view, the layout is inflated and its image view is cached in the tag.
        // Otherwise the cached holder is read back and the inflation and lookup are skipped.
        if (convertView == null) {
            holder = new PhotoHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.photos_item, null);
            holder.image = convertView.findViewById(R.id.img);
            convertView.setTag(holder);
        } else {
            holder = (PhotoHolder) convertView.getTag();
        }

        PhotoItem photo = photos.get(position);

        // The photo is center-cropped, and the placeholder drawable stands in while loading and
        // when the file fails to load.
        Glide.with(context)
                .load(new File(photo.getPath()))
                .apply(new RequestOptions()
                        .placeholder(R.drawable.zhantu)
                        .error(R.drawable.zhantu)
                        .centerCrop())
                .into(holder.image);

        return convertView;
    }

    private class PhotoHolder {
        private SquareImageView image;
    }
}
