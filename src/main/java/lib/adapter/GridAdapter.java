/*
 * Backs SubCategory's sticker grid with StatusEntry items. getView inflates a cell only when the
 * grid offers no recycled one, loads the entry name into its image through Glide and binds a
 * listener that hands the position to subCategory.openItem. setItems swaps in a new list and asks
 * the grid to rebind.
 */
package lib.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.draravik.sixpackabsphotoeditor.R;
import com.draravik.sixpackabsphotoeditor.SubCategory;

import stickers.net.StatusEntry;

import java.util.ArrayList;

/**
 * Grid of the stickers of one category. An entry name is a file:// path for a stored sticker or
 * a URL for a remote one; both are shown through Glide. A tap calls SubCategory.openItem.
 */
public class GridAdapter extends BaseAdapter {
    /**
     * Passed to Glide.with, which ties each image load to this activity's lifecycle.
     */
    Activity activity;
    SubCategory subCategory;
    ArrayList<StatusEntry> items;
    LayoutInflater inflater;

    public GridAdapter(Activity activity, SubCategory subCategory, ArrayList<StatusEntry> items) {
        this.activity = activity;
        this.subCategory = subCategory;
        this.items = items;
        inflater = activity.getLayoutInflater();
    }

    /**
     * Swaps the reference, not the contents; notifyDataSetChanged makes the grid call getCount and
     * getView again.
     */
    public void setItems(ArrayList<StatusEntry> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused as is; its image and listener are both set again below, so it
        // never keeps another position.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_online_sticker, parent, false);
        }
        ImageView thumbnail = (ImageView) convertView.findViewById(R.id.iv_sticker);
        Glide.with(activity).load(items.get(position).name).into(thumbnail);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subCategory.openItem(position);
            }
        });
        return convertView;
    }
}
