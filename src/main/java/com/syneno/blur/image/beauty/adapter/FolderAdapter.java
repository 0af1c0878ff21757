/*
 * Supplies album rows to an AdapterView: each row shows the album's image count and name, plus a
 * Glide thumbnail loaded from the album's path. Rows reuse their inflated views through a holder
 * stored as the view's tag. The folders list is public and shared with the caller, and
 * notifyDataSetChanged also sorts it in place from the largest count to the smallest.
 */
package com.syneno.blur.image.beauty.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.syneno.blur.image.beauty.R;
import com.syneno.blur.image.beauty.layout.SquareImageView;
import com.syneno.blur.image.beauty.model.AlbumItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class FolderAdapter extends BaseAdapter {
    private Context context;
    public ArrayList<AlbumItem> folders;

    public FolderAdapter(Context context,ArrayList<AlbumItem> folders){
        this.context = context;
        this.folders = folders;
    }

    @Override
    public int getCount() {
        return folders.size();
    }

    @Override
    public Object getItem(int position) {
        return folders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FolderHolder holder;
        // A null convertView means there is no recycled row, so the layout is inflated and its
        // child views are looked up once and cached in the tag. Recycled rows only read the tag
        // back.
        if (convertView == null){
            holder = new FolderHolder();
            convertView = View.inflate(context, R.layout.folder_items,null);
            holder.name = convertView.findViewById(R.id.name);
            holder.image = convertView.findViewById(R.id.img);
            convertView.setTag(holder);
        }else{
            holder = (FolderHolder) convertView.getTag();
        }

        AlbumItem folder = folders.get(position);
        // An album named Camera with 12 images shows as "(12)Camera".
        holder.name.setText("(" + folder.getCount() + ")" + folder.getName());
        // The file at the album's path is shown center-cropped. The placeholder drawable is shown
        // while loading and also when the file cannot be loaded.
        Glide.with(context)
                .load(new File(folder.getPath()))
                .apply(new RequestOptions()
                        .placeholder(R.drawable.zhantu)
                        .error(R.drawable.zhantu)
                        .centerCrop())
                .into(holder.image);

        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();

        // Sorts by count in descending order, so counts 3, 10, 7 end up as 10, 7, 3.
        // Collections.sort is stable, so albums with equal counts keep their relative order.
        Collections.sort(folders,new Comparator<AlbumItem>() {
            public int compareByCount(AlbumItem one, AlbumItem another) {
                return another.getCount() - one.getCount();
            }

            @Override
            public int compare(AlbumItem o1, AlbumItem o2) {
                return compareByCount(o1, o2);
            }
        });
    }

    private class FolderHolder{
        private TextView name;
        private SquareImageView image;
    }
}
