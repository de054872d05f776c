/*
 * Shows a photo behind a fixed crop frame centred in the view, with the area outside the frame
 * shaded and the frame outlined by a dashed line. init sizes the frame and creates the paints, so
 * it must run before the view draws. onMeasure places the frame and hands it to the RectFListener.
 * setBitmapPath loads and turns the photo, and the first onDraw after that only fits the image
 * over the frame. Touches drag or pinch-zoom the shared image matrix, rotate turns it about the
 * frame centre, and saveBitmap cuts the frame's inside out of the drawing cache and writes it as a
 * JPEG on a worker thread.
 */
package com.cyvirel.photo.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.cyvirel.photo.utils.BitmapHelper;
import com.cyvirel.photo.common.CommonUtil;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class RotateLightView extends ImageView implements View.OnTouchListener {

    private Bitmap bitmap;
    private int viewWidth;
    private int viewHeight;
    private int bitmapW;
    private int bitmapH;

    /**
     * Translucent dark grey (alpha 0xaa) laid over everything outside the frame.
     */
    private final int BG_COLOR = 0xaa353535;
    private final int BORDER_COLOR = 0xffffffff;

    /**
     * Frame size in pixels, set only by init; onMeasure reads these to build centerRect.
     */
    private int hlW;//高亮框宽
    private int hlH;//高亮框高

    private Paint bgPaint;
    private RectF centerRect;//中央区域矩阵
    private Paint borderPaint;
    private int borderW;
    /**
     * Touch state: DRAG after one finger goes down, ZOOM after a second finger at least 10px away,
     * NONE after any finger lifts.
     */
    private class Mode {
        static final int NONE = 1;
        static final int DRAG = 2;
        static final int ZOOM = 3;
    }
    /**
     * Set again by each successful setBitmapPath so the next onDraw fits the new image instead of
     * drawing.
     */
    private boolean isFirst = true;

    private int mode = Mode.NONE;
    private float lastX, lastY;
    /**
     * Finger spacing when the second finger went down; each zoom step scales by the current
     * spacing divided by this.
     */
    private float oldDistance;
    private PointF middle = new PointF();

    /**
     * matrix is the working image matrix applied after each touch event; supportMatrix is the
     * snapshot that each move starts again from.
     */
    private Matrix matrix = new Matrix();
    private Matrix supportMatrix = new Matrix();

    private RectFListener listener;

    public RotateLightView(Context context) {
        this(context, null);
    }

    public RotateLightView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RotateLightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The frame's longer side is the screen width minus 9dp on each side, and the other side
     * follows the given aspect ratio. Example: a 1080px screen at density 3 gives 1080 - 54 =
     * 1026, and a 4000x3000 bitmap gives hlH = (int) 769.5 = 769. A square bitmap takes the else
     * branch and gives a 1026x1026 frame.
     */
    public void init(int bitmapW, int bitmapH) {
        borderW = CommonUtil.dp2px(getContext(), 1);
        int screenW = CommonUtil.getScreenWidthHeight(getContext())[0];
        if (bitmapW > bitmapH) {//宽>高
            hlW = screenW - CommonUtil.dp2px(getContext(), 9) * 2;
            hlH = (int) (hlW * 1f * bitmapH / bitmapW);
        } else {
            hlH = screenW - CommonUtil.dp2px(getContext(), 9) * 2;
            hlW = (int) (hlH * 1f * bitmapW / bitmapH);
        }
        initPaints();

        setOnTouchListener(this);
    }

    private void initPaints() {
        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setColor(BG_COLOR);
        float dashWidth = 16;
        float dashGap = 16;
        // Dashes 16px long with 16px gaps, pattern phase 1.
        DashPathEffect dash = new DashPathEffect(new float[]{dashWidth, dashGap}, 1);
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(BORDER_COLOR);
        borderPaint.setPathEffect(dash);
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
        // Integer division centres the frame; an odd leftover puts the extra pixel on the right or
        // bottom.
        int left = (viewWidth - hlW) / 2;
        int top = (viewHeight - hlH) / 2;
        centerRect = new RectF(left, top, left + hlW, top + hlH);
        // Runs on every measure pass, so the listener can get several new RectF objects with the
        // same bounds.
        if (listener != null) {
            listener.onComplete(centerRect);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // This pass only sets the fitted matrix and returns, so it draws neither the image nor the
        // shading.
        if (isFirst) {
            center();
            isFirst = false;
            return;
        }
        super.onDraw(canvas);
        //阴影
        drawDarkArea(canvas);
        //中央区
        drawHighLightArea(canvas);
    }

    /**
     * 居中显示
     */
    private void center() {
        // The larger of the two ratios makes the image cover the frame on both axes. Example: a
        // 2000x1500 bitmap in a 1026x769 frame gives scaleW 0.513 and scaleH 0.5127, so 0.513 is
        // used and the image becomes 1026x769.5.
        float scaleW = 1f * hlW / bitmapW;
        float scaleH = 1f * hlH / bitmapH;
        float scale;
        if (scaleW > scaleH) {
            scale = scaleW;
        } else {
            scale = scaleH;
        }
        // Starts from the current matrix, which setBitmapPath reset to identity, so the result is
        // just scale then translate.
        Matrix tempMatrix = new Matrix(getImageMatrix());
        tempMatrix.postScale(scale, scale);
        // Centres the scaled image in the view; the frame is centred the same way, so the two
        // centres line up.
        float tx = (viewWidth - bitmapW * scale) / 2.0f;
        float ty = (viewHeight - bitmapH * scale) / 2.0f;
        tempMatrix.postTranslate(tx, ty);
        setImageMatrix(tempMatrix);
    }

    /**
     * 绘制阴影
     */
    private void drawDarkArea(Canvas canvas) {
        //view四周
        canvas.drawRect(0, 0, viewWidth, centerRect.top, bgPaint);
        // The side strips cover only the frame's height, so no band overlaps another and the
        // shading stays even.
        canvas.drawRect(0, centerRect.top, centerRect.left, centerRect.bottom, bgPaint);
        canvas.drawRect(0, centerRect.bottom, viewWidth, viewHeight, bgPaint);
        canvas.drawRect(centerRect.right, centerRect.top, viewWidth, centerRect.bottom, bgPaint);
    }

    /**
     * 绘制高亮区
     */
    private void drawHighLightArea(Canvas canvas) {
        //虚线
        borderPaint.setStrokeWidth(borderW);
        // The stroke sits on the rectangle's edge, half inside it, which is why saveBitmap crops
        // borderW in from each side.
        canvas.drawRect(centerRect, borderPaint);
    }

    /**
     * 设置图片
     */
    public void setBitmapPath(String path) {
        // The old bitmap is dropped from the view and recycled before decoding. Sampling aims at
        // 1024px, and RGB_565 has no alpha channel. On OutOfMemoryError it retries with a 512px
        // target.
        if (bitmap != null) {
            setImageDrawable(null);
            bitmap.recycle();
            bitmap = null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = BitmapHelper.getSampleSize(path, 1024);//1024为要保存到的尺寸
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        try {
            bitmap = BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            options.inSampleSize = BitmapHelper.getSampleSize(path, 512);
            try {
                bitmap = BitmapFactory.decodeFile(path, options);
            } catch (OutOfMemoryError ex) {
            }
        }
        // If both decodes fail, bitmap stays null and the view is left with no image, because its
        // drawable was already cleared.
        if (bitmap != null) {
            bitmapW = bitmap.getWidth();
            bitmapH = bitmap.getHeight();
            // The pixels are turned by the angle BitmapHelper.getDegree returns; at 90 or 270
            // width and height swap, so they are read again afterwards.
            int degrees = BitmapHelper.getDegree(path);
            Matrix m = new Matrix();
            m.postRotate(degrees);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapW, bitmapH, m, true);
            bitmapW = bitmap.getWidth();
            bitmapH = bitmap.getHeight();
            // An identity matrix plus isFirst makes the next onDraw run center() from scratch.
            setImageMatrix(new Matrix());
            setImageBitmap(bitmap);
            isFirst = true;
        }
    }

    /**
     * 图片旋转
     */
    public void rotate() {
        // Rotates by -90 degrees, which is a quarter turn anticlockwise on screen, about the frame
        // centre; the scale stays as it was.
        Matrix tempMatrix = new Matrix(getImageMatrix());
        float px = (centerRect.left + centerRect.right) / 2;
        float py = (centerRect.top + centerRect.bottom) / 2;
        tempMatrix.postRotate(-90, px, py);
        setImageMatrix(tempMatrix);
    }

    /**
     * 保存方法
     */
    public void saveBitmap(final String path, final int w, final int h, final HighLightView.CropListener listener) {
        // Copies the view's drawing cache on the calling (UI) thread and crops the frame's inside,
        // starting borderW inside each edge so the dashed border is left out. The crop is then
        // scaled to w x h. Example: a 1026x769 frame with a 3px border crops 1020x763, and w=800
        // gives scaleW 0.784. An existing file is deleted first. complete() runs on the worker
        // thread that writes the file, with whether writing succeeded.
        setDrawingCacheEnabled(true);
        buildDrawingCache();
        Bitmap canvasBitmap = getDrawingCache();
        Matrix tm = new Matrix();
        // The two factors are set separately, so a w:h that differs from the frame's aspect ratio
        // stretches the output.
        float scaleW = 1f * w / (hlW - borderW * 2);
        float scaleH = 1f * h / (hlH - borderW * 2);
        tm.postScale(scaleW, scaleH);
        // The crop starts borderW inside the frame's rounded top-left corner and is borderW * 2
        // smaller on each axis.
        final Bitmap result = Bitmap.createBitmap(canvasBitmap, Math.round(centerRect.left) + borderW, Math.round(centerRect.top) + borderW, hlW - borderW * 2, hlH - borderW * 2, tm, false);
        setDrawingCacheEnabled(false);
        Thread t = new Thread() {
            @Override
            public void run() {
                File file = new File(path);
                if (file.exists()) {
                    file.delete();
                }
                FileOutputStream out = null;
                boolean saved = false;
                try {
                    out = new FileOutputStream(file);
                    // Quality 100; saved is true only when compress reports success, and stays
                    // false if the stream cannot be opened.
                    saved = result.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.flush();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    close(out);
                }
                // The crop is recycled whatever the outcome, before the listener is told.
                result.recycle();
                listener.complete(saved);
            }
        };
        t.start();
    }

    /**
     * 关闭[输出/输入]流
     */
    public static void close(Closeable closeable) {
        // A null stream is skipped; a failure to close is printed and not passed on.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            //第一个手指点击
            case MotionEvent.ACTION_DOWN:
                // The matrix at touch-down (and again at second-finger-down) is kept in
                // supportMatrix. Every move rebuilds from it, so offsets never pile up.
                matrix.set(getImageMatrix());
                lastX = event.getX();
                lastY = event.getY();
                supportMatrix.set(matrix);
                mode = Mode.DRAG;
                break;
            //第二个手指点击
            case MotionEvent.ACTION_POINTER_DOWN:
                // Fingers closer than 10px leave the mode at DRAG. Otherwise the snapshot is taken
                // again from the matrix, so any drag done so far is kept.
                oldDistance = getDistance(event);
                if (oldDistance > 10f) {
                    middle = getMiddlePoint(event);
                    supportMatrix.set(matrix);
                    mode = Mode.ZOOM;
                }
                break;
            // Lifting any finger ends the gesture; the finger still down does nothing until a new
            // ACTION_DOWN.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                mode = Mode.NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == Mode.DRAG) {
                    float dx = event.getX() - lastX;
                    float dy = event.getY() - lastY;
                    double distance = Math.sqrt(dx * dx + dy * dy);
                    // Moves under 5px from the touch-down point are ignored. dx and dy are
                    // measured from touch-down, so each step replaces the previous offset rather
                    // than adding to it.
                    if (distance > 5) {
                        matrix.set(supportMatrix);
                        matrix.postTranslate(dx, dy);
                    }
                } else if (mode == Mode.ZOOM) {
                    float newDistance = getDistance(event);
                    if (newDistance > 10 && Math.abs(newDistance - oldDistance) > 5) {
                        matrix.set(supportMatrix);
                        // Example: fingers 200px apart at second-finger-down and 300px now scale
                        // the snapshot by 1.5 about the first midpoint.
                        float scale = newDistance / oldDistance;
                        matrix.postScale(scale, scale, middle.x, middle.y);
                    }
                }
                break;

        }
        // Applied after every event, and true is returned, so the view's own touch handling and
        // clicks never run.
        setImageMatrix(matrix);
        return true;
    }

    /**
     * 两点之间的距离
     */
    private float getDistance(MotionEvent event) {
        // Needs two pointers; it is only called on a second-finger-down and on ZOOM moves, and
        // ZOOM ends when any finger lifts.
        double x = event.getX(0) - event.getX(1);
        double y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * 两个点的中间点
     */
    private PointF getMiddlePoint(MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        return new PointF(x / 2, y / 2);
    }

    /**
     * Receives the frame rectangle from each onMeasure pass.
     */
    public interface RectFListener {
        void onComplete(RectF rect);
    }

    public void setListener(RectFListener listener) {
        this.listener = listener;
    }

}
