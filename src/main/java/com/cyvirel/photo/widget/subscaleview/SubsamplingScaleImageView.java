/*
 * setImage opens the Uri, keeps a BitmapRegionDecoder and the source size, and resets the scroll.
 * onDraw works out the scale from the view and source sizes, clamps the vertical offset, and calls
 * decodeBand only when the source rows it needs fall outside the band held in tile and tileRect. A
 * drag only changes scrollTop and invalidates, so all decoding happens inside onDraw on the UI
 * thread. The view owns the decoder and the tile, and recycles both before a new image replaces
 * them.
 */
package com.cyvirel.photo.widget.subscaleview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows a very large (e.g. very tall) image without decoding it whole: only the band around what
 * is on screen is decoded, subsampled to the display scale, and decoded again as the image
 * scrolls vertically. SCALE_TYPE_START fits the width and starts at the top; any other type fits
 * the whole image. A tap calls OnSingleClickListener, a long press is a long click.
 */
public class SubsamplingScaleImageView extends View {

    public static final int SCALE_TYPE_CENTER_INSIDE = 1;
    public static final int SCALE_TYPE_START = 4;

    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    /**
     * Turns touches into taps, long presses and vertical drags; onTouchEvent passes it every
     * event.
     */
    private final GestureDetector detector;
    /**
     * Null while no image is set or the last one could not be read; onDraw then draws nothing.
     */
    private BitmapRegionDecoder decoder;
    private int sWidth, sHeight;
    private int minimumScaleType = SCALE_TYPE_CENTER_INSIDE;
    /**
     * Offset in view pixels into the scaled image; it may overshoot here and onDraw clamps it to 0
     * .. contentH - view height.
     */
    private float scrollTop;
    /**
     * Subsampled bitmap of the decoded band; onDraw stretches it back to full size.
     */
    private Bitmap tile;
    /**
     * Source rows the tile covers, always at full width; null forces a decode on the next draw.
     */
    private Rect tileRect;
    private OnSingleClickListener onSingleClickListener;

    public SubsamplingScaleImageView(Context context) {
        this(context, null);
    }

    public SubsamplingScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // The down event must be claimed, or the detector never gets the rest of the
                // gesture and no scroll, tap or long press fires.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (onSingleClickListener != null) {
                    onSingleClickListener.onSingleClick();
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                performLongClick();
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is positive when the finger moves up, which moves further down the
                // image.
                scrollTop += distanceY;
                invalidate();
                return true;
            }
        });
    }

    public void setMinimumScaleType(int scaleType) {
        minimumScaleType = scaleType;
        invalidate();
    }

    public void setOnSingleClickListener(OnSingleClickListener listener) {
        onSingleClickListener = listener;
    }

    /**
     * An unreadable source leaves the view empty.
     */
    public void setImage(ImageSource source) {
        // Old decoder and band are freed first, so a tile from the previous image is never drawn
        // at the new image's scale.
        recycle();
        try (InputStream in = getContext().getContentResolver().openInputStream(source.getUri())) {
            // With false the decoder keeps its own copy of the data, so the stream can close as
            // soon as the try block ends.
            decoder = BitmapRegionDecoder.newInstance(in, false);
            sWidth = decoder.getWidth();
            sHeight = decoder.getHeight();
        } catch (IOException | RuntimeException e) {
            // IO failures and runtime errors both end here, and the null decoder makes onDraw skip
            // drawing.
            decoder = null;
        }
        // Every new image starts at its top.
        scrollTop = 0;
        invalidate();
    }

    private void recycle() {
        if (decoder != null) {
            decoder.recycle();
            decoder = null;
        }
        if (tile != null) {
            tile.recycle();
            tile = null;
        }
        tileRect = null;
    }

    private float scale() {
        // Example: a view 1080 wide on a 540 x 5000 source gives fitWidth 2, which
        // SCALE_TYPE_START uses as is; otherwise a view 1920 tall caps it at 1920/5000 = 0.384, so
        // the whole image fits.
        float fitWidth = getWidth() * 1f / sWidth;
        if (minimumScaleType == SCALE_TYPE_START) {
            return fitWidth;
        }
        return Math.min(fitWidth, getHeight() * 1f / sHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Width and height are 0 before layout, and a zero source size would make scale()
        // infinite.
        if (decoder == null || sWidth <= 0 || sHeight <= 0 || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float scale = scale();
        float contentH = sHeight * scale;
        // When the scaled image is shorter than the view, contentH - height is negative and max
        // brings scrollTop to 0.
        scrollTop = Math.max(0, Math.min(scrollTop, contentH - getHeight()));
        // Centres horizontally: with START the width fits exactly and dx is 0, while fit-inside
        // gives a narrower image side margins.
        float dx = (getWidth() - sWidth * scale) / 2;
        // A short image is centred vertically except with START, which keeps it at the top;
        // otherwise the image moves up by scrollTop.
        float dy = contentH < getHeight() && minimumScaleType != SCALE_TYPE_START
                ? (getHeight() - contentH) / 2 : -scrollTop;
        // Visible source rows. Example: scrollTop 2000 at scale 2 with a view 1920 tall gives rows
        // 1000 to ceil(3920/2) = 1960.
        int top = (int) (scrollTop / scale);
        int bottom = Math.min(sHeight, (int) Math.ceil((scrollTop + getHeight()) / scale));
        // Small scrolls inside the held band reuse the tile; a new decode runs only when the
        // visible rows leave it.
        if (tileRect == null || top < tileRect.top || bottom > tileRect.bottom) {
            decodeBand(top, bottom, scale);
        }
        if (tile != null) {
            // The tile is stretched over its source rows times the scale, which undoes the
            // subsampling, and the filtering paint smooths the stretch.
            canvas.drawBitmap(tile, null, new RectF(dx, dy + tileRect.top * scale,
                    dx + sWidth * scale, dy + tileRect.bottom * scale), paint);
        }
    }

    /**
     * Decodes the visible rows plus half a screen above and below, at the largest power-of-two
     * sample that still covers the display scale.
     */
    private void decodeBand(int top, int bottom, float scale) {
        // Example: rows 1000..1960 give margin 480 and a band of 520..2440, clipped to 0..sHeight.
        int margin = (bottom - top) / 2;
        Rect rect = new Rect(0, Math.max(0, top - margin), sWidth, Math.min(sHeight, bottom + margin));
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // Example: scale 0.3 makes 1/scale about 3.33, so the loop stops at 2; a scale of 1 or
        // more keeps 1, so the decoded rows are never coarser than the screen.
        while (options.inSampleSize * 2 <= 1 / scale) {
            options.inSampleSize *= 2;
        }
        // The old tile is freed first; if decodeRegion returns null, tileRect becomes null and the
        // next draw tries again.
        if (tile != null) {
            tile.recycle();
        }
        tile = decoder.decodeRegion(rect, options);
        tileRect = tile == null ? null : rect;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A down event returns true because the detector's onDown claims it.
        return detector.onTouchEvent(event);
    }

    public interface OnSingleClickListener {
        void onSingleClick();
    }
}
