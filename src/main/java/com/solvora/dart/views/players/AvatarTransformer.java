/*
 * Shrinks and lowers gallery items by their distance from the centre, pivoting on the item's
 * middle: fraction 0 keeps scale 1 with no offset, while fraction ±1 gives scale 0.8 and a drop of
 * 30 pixels.
 */
package com.solvora.dart.views.players;

import android.view.View;

import github.hellocsl.layoutmanager.gallery.GalleryLayoutManager;

public class AvatarTransformer implements GalleryLayoutManager.ItemTransformer {
    @Override
    public void transformItem(GalleryLayoutManager layoutManager, View item, float fraction) {
        item.setPivotX(item.getWidth() / 2.0f);
        item.setPivotY(item.getHeight() / 2.0f);
        //对child的变换
        float scale = 1 - Math.abs(fraction) * 0.2f;
        item.setScaleX(scale);
        item.setScaleY(scale);
        item.setTranslationY(Math.abs(fraction) * 30);
    }
}
