/*
 * Shows album folders in a grid through FolderAdapter. A tap opens PhotoDetActivity with that
 * album's name, started by the host activity with request 1314 so the result goes back to the
 * host. onCreateView inflates the root view and onActivityCreated then builds the grid, so
 * setupGrid relies on rootView already being set. The list is passed in already loaded, which is
 * why the progress bar is hidden as soon as the grid is built.
 */
package com.syneno.blur.image.beauty.artactvity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.syneno.blur.image.beauty.R;
import com.syneno.blur.image.beauty.adapter.FolderAdapter;
import com.syneno.blur.image.beauty.model.AlbumItem;

import java.util.ArrayList;

/**
 * The two-argument constructor is why the ValidFragment lint is suppressed. If the system
 * re-creates this fragment it uses the empty constructor, which leaves items as an empty list and
 * context null until setupGrid fills it.
 */
@SuppressLint({"ValidFragment"})
public class OneFragment
        extends Fragment
{
    ArrayList<AlbumItem> items = new ArrayList();
    Context context;
    FolderAdapter adapter;
    private View rootView;
    private GridView gridView;

    public OneFragment() {}

    @SuppressLint({"NewApi", "ValidFragment"})
    public OneFragment(Context context, ArrayList<AlbumItem> items)
    {
        this.context = context;
        this.items = items;
    }

    private void setupGrid()
    {
        // Falls back to the host activity when the empty constructor was used.
        if (this.context == null) {
            this.context = getActivity();
        }
        this.gridView = this.rootView
                .findViewById(R.id.gridview_share_model);
        this.rootView.findViewById(R.id.pbar).setVisibility(View.GONE);
        this.adapter = new FolderAdapter(this.context, this.items);
        this.adapter.notifyDataSetChanged();
        this.gridView.setAdapter(this.adapter);
        this.gridView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                    {
                        // The context must be a PhotoImActivity; the cast throws
                        // ClassCastException otherwise. The tapped position selects the album
                        // whose name is sent as the "name" extra.
                        Intent intent = new Intent(OneFragment.this.context, PhotoDetActivity.class);
                        intent.putExtra("name", OneFragment.this.items.get(position).getName());
                        ((PhotoImActivity)OneFragment.this.context).startActivityForResult(intent, 1314);
                    }
                });
    }

    // Replaces only this fragment's list. The adapter keeps the list it was built with, so the new
    // items reach the grid only if the adapter is given them separately. Before setupGrid there is
    // no adapter yet; setupGrid then sorts the list it is built over.
    public void setItems(ArrayList<AlbumItem> items)
    {
        this.items = items;
        if (this.adapter != null) this.adapter.notifyDataSetChanged();
    }

    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        setupGrid();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated without a parent; the fragment manager attaches the returned view.
        this.rootView = inflater.inflate(R.layout.frag_camera, null);
        return this.rootView;
    }
}
