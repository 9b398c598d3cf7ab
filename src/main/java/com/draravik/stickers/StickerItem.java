/*
 * Pairs a sticker's image path with a flag that marks it as a bundled asset.
 */
package com.draravik.stickers;

public class StickerItem {
    public String path;
    public boolean isAsset;

    public StickerItem(String path, boolean isAsset){
        this.path = path;
        this.isAsset = isAsset;
    }
}
