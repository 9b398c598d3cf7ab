/*
 * Feeds OnlineCategory's grid from ImageEntry pairs: each cell loads the entry key into its
 * thumbnail through Glide, shows the entry value as the category name and, on a tap, passes its
 * position to onlineCategory.openCategory. The list is held by reference with no setter, so a
 * change to it shows only after notifyDataSetChanged.
 */
package stickers.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.draravik.sixpackabsphotoeditor.OnlineCategory;
import com.draravik.sixpackabsphotoeditor.R;

import stickers.net.ImageEntry;

import java.util.ArrayList;

/**
 * Grid of online categories: each cell shows the category thumbnail (the entry key is its URL)
 * and its name. A tap opens the category through OnlineCategory.openCategory.
 */
public class CategoryAdapter extends BaseAdapter {
    Activity activity;
    OnlineCategory onlineCategory;
    ArrayList<ImageEntry> categories;
    LayoutInflater inflater;

    public CategoryAdapter(Activity activity, OnlineCategory onlineCategory, ArrayList<ImageEntry> categories) {
        this.activity = activity;
        this.onlineCategory = onlineCategory;
        this.categories = categories;
        // Taken from the activity once, so every cell inflates with the activity's theme.
        inflater = activity.getLayoutInflater();
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Object getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift if the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Only inflates without a recycled cell; a reused one has its image, text and listener all
        // overwritten below.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_online_category, parent, false);
        }
        ImageView thumbnail = (ImageView) convertView.findViewById(R.id.iv_category);
        TextView name = (TextView) convertView.findViewById(R.id.txt_category);
        ImageEntry entry = categories.get(position);
        Glide.with(activity).load(entry.key).into(thumbnail);
        name.setText(entry.value);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onlineCategory.openCategory(position);
            }
        });
        return convertView;
    }
}
