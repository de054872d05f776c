/*
 * Shows a photo under a fixed, centred crop box: the area outside the box is dimmed, the box gets
 * a thin border and thick corner marks, and the user drags and pinches the image beneath it. init
 * sets the box size from the image's aspect ratio and the screen width, and onMeasure centres the
 * box in the view. setBitmapPath loads and rotates the image and arms a one-time fit in onDraw
 * that scales the image to cover the box. Touch gestures rebuild the shared image matrix from a
 * snapshot. saveBitmap cuts the box's inside out of the rendered view and writes it as a JPEG.
 */
package com.cyvirel.photo.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.cyvirel.photo.utils.BitmapHelper;
import com.cyvirel.photo.common.CommonUtil;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class HighLightView extends AppCompatImageView implements View.OnTouchListener {
    /**
     * View size, decoded (post-rotation) bitmap size and crop box size, all in pixels; hlW and hlH
     * are only valid after init.
     */
    private int viewWidth, viewHeight, bitmapW, bitmapH, hlW, hlH;

    private Bitmap bitmap;

    private final int BG_COLOR = 0xaa353535; //背景区域颜色

    private final int BORDER_COLOR = 0xffffffff; //边框线颜色

    private final int CORNER_COLOR = 0xffffffff; //四角颜色

    private Paint bgPaint, borderPaint, cornerPaint;

    private int cornerW, cornerLen, borderW;

    private RectF imageRect, centerRect;

    /**
     * Working image matrix that onTouch edits and pushes to the view after every event.
     */
    private Matrix matrix;

    /**
     * Snapshot of the matrix at the start of a drag or pinch; each move restarts from it.
     */
    private Matrix supportMatrix;

    private final int NONE = 1;

    private final int DRAG = 2;

    private final int ZOOM = 3;

    private int mode = NONE;

    /**
     * Touch position at ACTION_DOWN, the origin for the whole drag's offset.
     */
    private float lastX;

    private float lastY;

    /**
     * Finger spacing when the pinch began; the divisor for the zoom factor.
     */
    private float oldDistance;

    /**
     * Fixed pivot for the current pinch, set once when the second finger lands.
     */
    private PointF middle = new PointF();

    /**
     * Set by setBitmapPath so the next draw fits the new image to the box.
     */
    private boolean isFirst = true;


    public HighLightView(Context context) {
        this(context, null);
    }

    public HighLightView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public HighLightView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);

        matrix = new Matrix();
        supportMatrix = new Matrix();
    }

    /**
     * @param width  bitmap width
     * @param height bitmap height
     */
    public void init(int width, int height) {
        // Sizes must be ready before the first draw, so init has to run before layout and drawing.
        borderW = CommonUtil.dp2px(getContext(), 1);
        cornerW = CommonUtil.dp2px(getContext(), 3);
        cornerLen = CommonUtil.dp2px(getContext(), 27);
        //计算高亮区域宽高
        int screenWidth = CommonUtil.getScreenWidthHeight(getContext())[0];
        // The box's longer side spans the screen width minus a 9dp margin and the corner thickness
        // on each side, and the other side follows the image ratio; e.g. screen 1080 px at 3x
        // density gives 1080 - 54 - 18 = 1008 wide, and a 4000x3000 image gives 756 high.
        if (width > height) {
            hlW = screenWidth - CommonUtil.dp2px(getContext(), 9) * 2 - cornerW * 2;
            hlH = (int) (hlW * 1.0f * height / width);
        } else {
            hlH = screenWidth - CommonUtil.dp2px(getContext(), 9) * 2 - cornerW * 2;
            hlW = (int) (hlH * 1.0f * width / height);
        }

        initPaints();

        setOnTouchListener(this);
    }

    private void initPaints() {
        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setColor(BG_COLOR);

        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(BORDER_COLOR);

        cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        cornerPaint.setColor(CORNER_COLOR);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        viewWidth = w;
        viewHeight = h;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        // Centres the box using the measured size; e.g. a 1080x1920 view with a 1008x756 box gives
        // left 36, top 582.
        int left = (viewWidth - hlW) / 2;
        int top = (viewHeight - hlH) / 2;
        centerRect = new RectF(left, top, left + hlW, top + hlH);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The first pass after a new image only applies the fitting matrix and draws nothing;
        // later passes draw the image and overlay.
        if (isFirst) {
            center();
            isFirst = false; //只重新中心点一次
            return;
        }

        super.onDraw(canvas);
        //画高亮区域背景
        drawDarkArea(canvas);
        //画高亮区域
        drawHighLightArea(canvas);
        //画高亮区域四角
        drawCornerArea(canvas);
    }

    /**
     * Expects setBitmapPath to have set bitmapW and bitmapH. Takes the larger of the two ratios so
     * the image covers the box; e.g. box 1008x756 and image 2000x1000 give 0.504 and 0.756, so
     * 0.756 makes the image 1512x756, then it is centred in the view.
     */
    private void center() {
        float scaleW = hlW * 1.0f / bitmapW;
        float scaleH = hlH * 1.0f / bitmapH;
        float scale = scaleW > scaleH ? scaleW : scaleH;
        Matrix matrix = new Matrix(getImageMatrix());
        matrix.postScale(scale, scale);

        float dx = (viewWidth - scale * bitmapW) / 2;
        float dy = (viewHeight - scale * bitmapH) / 2;
        matrix.postTranslate(dx, dy);
        imageRect = new RectF(dx, dy, dx + scale * bitmapW, dy + scale * bitmapH);

        setImageMatrix(matrix);
    }

    private void drawDarkArea(Canvas canvas) {
        // Four rectangles frame the box without overlapping: a full-width band above, a strip on
        // the left, a full-width band below, then a strip on the right.
        canvas.drawRect(0, 0, viewWidth, centerRect.top, bgPaint);
        canvas.drawRect(0, centerRect.top, centerRect.left, centerRect.bottom, bgPaint);
        canvas.drawRect(0, centerRect.bottom, viewWidth, viewHeight, bgPaint);
        canvas.drawRect(centerRect.right, centerRect.top, viewWidth, centerRect.bottom, bgPaint);
    }

    private void drawHighLightArea(Canvas canvas) {
        borderPaint.setStrokeWidth(borderW);
        canvas.drawRect(centerRect, borderPaint);
    }

    private void drawCornerArea(Canvas canvas) {
        // Each stroke is centred half a stroke width outside the box edge, so the thick marks sit
        // just outside the border; horizontal marks also reach cornerW past the edge to fill the
        // square where they meet the vertical ones.
        float offset = cornerW / 2f;
        cornerPaint.setStrokeWidth(cornerW);
        canvas.drawLines(new float[]{
                centerRect.left - offset, centerRect.top + cornerLen, centerRect.left - offset, centerRect.top,
                centerRect.left - offset, centerRect.bottom, centerRect.left - offset, centerRect.bottom - cornerLen,

                centerRect.right + offset, centerRect.top + cornerLen, centerRect.right + offset, centerRect.top,
                centerRect.right + offset, centerRect.bottom, centerRect.right + offset, centerRect.bottom - cornerLen,

                centerRect.left - cornerW, centerRect.top - offset, centerRect.left + cornerLen, centerRect.top - offset,
                centerRect.left - cornerW, centerRect.bottom + offset, centerRect.left + cornerLen, centerRect.bottom + offset,
                centerRect.right - cornerLen, centerRect.top - offset, centerRect.right + cornerW, centerRect.top - offset,
                centerRect.right - cornerLen, centerRect.bottom + offset, centerRect.right + cornerW, centerRect.bottom + offset,
        }, cornerPaint);
    }

    public void setBitmapPath(String path) {
        // The old drawable is detached before recycling so the view never draws a recycled bitmap.
        if (bitmap != null) {
            setImageDrawable(null);
            bitmap.recycle();
            bitmap = null;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes a downsampled RGB_565 copy; if memory runs out it retries with the 512 target,
        // and if that also fails bitmap stays null and the view is left without an image.
        options.inSampleSize = BitmapHelper.getSampleSize(path, 1024);//设置缩放比例
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        try {
            bitmap = BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            options.inSampleSize = BitmapHelper.getSampleSize(path, 512);
            try {
                bitmap = BitmapFactory.decodeFile(path, options);
            } catch (OutOfMemoryError e2) {
            }
        }

        if (null != bitmap) {
            bitmapW = bitmap.getWidth();
            bitmapH = bitmap.getHeight();
            //旋转图片
            Matrix matrix = new Matrix();
            int degree = BitmapHelper.getDegree(path);
            matrix.postRotate(degree);
            // Rotates by the degree that BitmapHelper.getDegree reports; size is read again
            // afterwards because a 90 or 270 degree turn swaps width and height.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapW, bitmapH, matrix, true);
            bitmapW = bitmap.getWidth();
            bitmapH = bitmap.getHeight();

            // Clears any earlier pan and zoom and arms the fit on the next draw.
            setImageMatrix(new Matrix());
            setImageBitmap(bitmap);
            isFirst = true;
        }
    }

    /**
     * The crop is taken on the calling (UI) thread from the view's drawing cache, starting borderW
     * inside the highlight box so the border and corners are left out. The file is written on a
     * new thread, and the listener is called on that thread with whether the file was written.
     */
    public void saveBitmap(final String savePath, final int w, final int h, final CropListener listener) {
        setDrawingCacheEnabled(true);
        buildDrawingCache();

        Bitmap canvasBitmap = getDrawingCache();
        Matrix matrix = new Matrix();

        // Scales the box inside the border to the requested size; e.g. box width 1008 with a 3 px
        // border leaves 1002 px, so w = 501 gives a factor of 0.5.
        matrix.postScale(w * 1.0f / (hlW - 2 * borderW), h * 1.0f / (hlH - 2 * borderW));

        final Bitmap bitmap = Bitmap.createBitmap(canvasBitmap,
                Math.round(centerRect.left) + borderW,
                Math.round(centerRect.top) + borderW,
                hlW - 2 * borderW,
                hlH - 2 * borderW,
                matrix,
                false
        );
        setDrawingCacheEnabled(false);
        new Thread() {
            public void run() {

                File file = new File(savePath);
                // Any existing file is deleted before writing, so saved reports only this write.
                if (file.exists()) {
                    file.delete();
                }

                FileOutputStream fos = null;
                boolean saved = false;
                try {
                    fos = new FileOutputStream(file);
                    // saved stays false if opening, compressing or flushing throws; the stream is
                    // closed in every case.
                    saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    close(fos);
                }

                bitmap.recycle();
                listener.complete(saved);
            }
        }.start();
    }

    /**
     * Closes quietly: a null argument is ignored and an IOException is only printed.
     */
    public static void close(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public interface CropListener {
        void complete(boolean saved);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Every move rebuilds the matrix from the snapshot taken on touch (and again when
                // a second finger goes down), so the total offset is applied rather than steps.
                matrix.set(getImageMatrix());
                lastX = event.getX();
                lastY = event.getY();
                supportMatrix.set(matrix);
                mode = DRAG;
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                oldDistance = getDistance(event);
                // A pinch starts only if the fingers are more than 10 px apart, which keeps the
                // later division by oldDistance away from tiny values.
                if (oldDistance > 10f) {
                    middle = getMiddlePoint(event);
                    supportMatrix.set(matrix);
                    mode = ZOOM;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    float stopX = event.getX(), stopY = event.getY();
                    float diffX = stopX - lastX, diffY = stopY - lastY;
                    // Moves within 5 px of the touch point are ignored; e.g. from (100,100) to
                    // (103,104) is exactly 5 and leaves the matrix as it was.
                    if (Math.sqrt(diffX * diffX + diffY * diffY) > 5) {
                        matrix.set(supportMatrix);
                        matrix.postTranslate(diffX, diffY);
                    }
                } else if (mode == ZOOM) {
                    float newDistance = getDistance(event);
                    if (newDistance > 10f) {
                        if (Math.abs(newDistance - oldDistance) > 5) {
                            matrix.set(supportMatrix);
                            // The zoom factor is relative to the pinch's start; e.g. 200 px
                            // growing to 300 px scales by 1.5 about the pinch midpoint.
                            float scale = newDistance / oldDistance;
                            matrix.postScale(scale, scale, middle.x, middle.y);
                        }
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                mode = NONE;
                break;

            // Lifting either finger ends the gesture; the remaining finger does not drag until a
            // new ACTION_DOWN.
            case MotionEvent.ACTION_POINTER_UP:
                mode = NONE;
                break;
        }

        // Applied after every event, and returning true claims the whole gesture stream for this
        // view.
        setImageMatrix(matrix);

        return true;
    }

    /**
     * Only called when a second pointer is down, so pointer indexes 0 and 1 both exist.
     */
    private float getDistance(MotionEvent event) {
        double dx = event.getX(0) - event.getX(1);
        double dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    private PointF getMiddlePoint(MotionEvent event) {
        float midX = event.getX(0) + event.getX(1);
        float midY = event.getY(0) + event.getY(1);
        return new PointF(midX / 2, midY / 2);
    }
}
