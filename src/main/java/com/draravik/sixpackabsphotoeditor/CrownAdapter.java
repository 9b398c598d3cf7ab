/*
 * Feeds OnlineCrown's crown grid. Each row's thumbnail is loaded by the shared ImageLoader from
 * the entry's name, and a tap goes through openCrown. openCrown sets OnlineCrown.imageName from
 * the name's last path segment, then takes one of two routes. An active entry reports its local
 * folder straight to onSuccess. Any other entry starts an ImageDownloader, with onlineCrown passed
 * as its first two arguments. setItems swaps the list and redraws the grid.
 */
package com.draravik.sixpackabsphotoeditor;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import stickers.net.ImageDownloader;
import stickers.net.StatusEntry;

import java.io.File;
import java.util.ArrayList;

/**
 * Grid of crowns shown through the screen's image loader. A tap on a stored crown hands it straight
 * back through OnlineCrown.onSuccess; a remote one is first downloaded into files/cakeandroid.
 */
public class CrownAdapter extends BaseAdapter {
    OnlineCrown onlineCrown;
    ArrayList<StatusEntry> items;
    ImageLoader imageLoader;
    LayoutInflater inflater;

    public CrownAdapter(OnlineCrown onlineCrown, ArrayList<StatusEntry> items, ImageLoader imageLoader) {
        this.onlineCrown = onlineCrown;
        this.items = items;
        this.imageLoader = imageLoader;
        inflater = onlineCrown.getLayoutInflater();
    }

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
        // Recycled rows are reused as they are. The thumbnail and the click listener are bound
        // again for each position, so a tap opens the item now shown in the row.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_online_sticker, parent, false);
        }
        ImageView thumbnail = (ImageView) convertView.findViewById(R.id.iv_sticker);
        imageLoader.displayImage(items.get(position).name, thumbnail);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCrown(items.get(position));
            }
        });
        return convertView;
    }

    void openCrown(StatusEntry entry) {
        onlineCrown.imageName = new File(entry.name).getName();
        if (entry.active) {
            // A stored crown's name is "file://" + its folder + "/" + imageName.
            String path = entry.name.substring("file://".length());
            onlineCrown.onSuccess(new File(path).getParent());
        } else {
            new ImageDownloader(onlineCrown, onlineCrown, entry.name, "cakeandroid", onlineCrown.imageName).execute();
        }
    }
}
