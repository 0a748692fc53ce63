/*
 * Every show reuses one SVGAImageView and one PopupWindow. Each show first ends the previous one,
 * then sizes the popup to twice the anchor's larger side and places it centered right above the
 * anchor. The listener hears load success and load error, with the popup closed at once on error.
 * It hears play finished only after the delayed close.
 */
package com.solvora.libcommongameui.view;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import com.opensource.svgaplayer.SVGAImageView;

import util.SvgaUtil;

/**
 * An emoji over a view of a game (a piece, a player): an SVGA animation played once in a popup
 * above it, which closes duration ms after the animation ends.
 */
public class EmojiPopupView {
    private final SVGAImageView svgaImageView;
    private final PopupWindow popupWindow;

    public EmojiPopupView(Context context) {
        svgaImageView = new SVGAImageView(context);
        // Plays each animation once rather than repeating it.
        svgaImageView.setLoops(1);
        popupWindow = new PopupWindow(svgaImageView);
    }

    public void show(final View anchor, int rawResId, final int duration, final SvgaUtil.SvgaListener listener) {
        // Stops any running animation and closes the popup, because the same view and window serve
        // every show.
        finish();
        // An anchor of 40 x 30 gives a size of 80; an anchor not yet laid out gives 0.
        int size = Math.max(anchor.getWidth(), anchor.getHeight()) * 2;
        popupWindow.setWidth(size);
        popupWindow.setHeight(size);
        // An x offset of (40 - 80) / 2 = -20 centers the popup. A y offset of -(30 + 80) = -110
        // from the anchor's bottom puts the popup's bottom at the anchor's top.
        popupWindow.showAsDropDown(anchor, (anchor.getWidth() - size) / 2, -(anchor.getHeight() + size));
        SvgaUtil.playSvgaWithRes(anchor.getContext(), rawResId, svgaImageView, new SvgaUtil.SvgaListener() {
            @Override
            public void onSvgaLoadSuccess() {
                // The listener is called without a null check in every path, so callers must pass
                // one.
                listener.onSvgaLoadSuccess();
            }

            @Override
            public void onSvgaPlayFinished() {
                anchor.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        popupWindow.dismiss();
                        listener.onSvgaPlayFinished();
                    }
                }, duration);
            }

            @Override
            public void onSvgaLoadError() {
                popupWindow.dismiss();
                listener.onSvgaLoadError();
            }
        });
    }

    public void finish() {
        if (svgaImageView.isAnimating()) {
            svgaImageView.stopAnimation();
        }
        popupWindow.dismiss();
    }
}
