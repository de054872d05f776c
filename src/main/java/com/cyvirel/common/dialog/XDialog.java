/*
 * Full-screen dialog built either from a layout resource or from a ready view, with optional
 * cancel rules and one click callback. The static buildDialog overloads go to private constructors
 * that only store the content source, the two flags and the listener; content is set in onCreate,
 * so no views exist until the dialog is first shown. After the content is set, initWinInfo
 * stretches the window, gives every view with an id a listener that forwards to the callback, and
 * then lets taps on the content frame dismiss the dialog when outside cancel is on. Back presses
 * are passed on only when back dismissal is allowed.
 */
package com.cyvirel.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.cyvirel.common.R;

public class XDialog extends Dialog {
    /**
     * 0 means no resource was given; onCreate then falls back to rootView.
     */
    private int layoutId = 0;
    private View rootView;
    private boolean backDismiss;
    private boolean touchCancel;
    private OnClickListener onClickListener = null;

    // for using layoutId to initialize the dialog
    public static XDialog buildDialog(Context context, int layoutId) {
        return new XDialog(context, layoutId);
    }

    public static XDialog buildDialog(Context context, int layoutId, OnClickListener onClickListener) {
        return new XDialog(context, layoutId, onClickListener);
    }

    public static XDialog buildDialog(Context context, int layoutId, OnClickListener onClickListener, boolean cancelable, boolean outsideCancelable) {
        return new XDialog(context, layoutId, onClickListener, cancelable, outsideCancelable);
    }

    // for using views to initialize the dialog
    public static XDialog buildDialog(Context context, View rootView) {
        return new XDialog(context, rootView);
    }

    public static XDialog buildDialog(Context context, View rootView, OnClickListener onClickListener) {
        return new XDialog(context, rootView, onClickListener);
    }

    public static XDialog buildDialog(Context context, View rootView, OnClickListener onClickListener, boolean cancelable, boolean outsideCancelable) {
        return new XDialog(context, rootView, onClickListener, cancelable, outsideCancelable);
    }

    private XDialog(Context context, int layoutId) {
        // Defaults: no callback, and the dialog can be dismissed by back and by tapping outside
        // the content.
        this(context, layoutId, null, true, true);
    }

    private XDialog(Context context, int layoutId, OnClickListener onClickListener) {
        this(context, layoutId, onClickListener, true, true);
    }

    private XDialog(Context context, int layoutId, OnClickListener onClickListener, boolean cancelable, boolean outsideCancelable) {
        super(context, R.style.CommonDialogStyle);
        this.layoutId = layoutId;
        this.backDismiss = cancelable;
        this.touchCancel = outsideCancelable;
        this.onClickListener = onClickListener;
    }

    private XDialog(Context context, View rootView) {
        this(context, rootView, null, true, true);
    }

    private XDialog(Context context, View rootView, OnClickListener onClickListener) {
        this(context, rootView, onClickListener, true, true);
    }

    private XDialog(Context context, View rootView, OnClickListener onClickListener, boolean cancelable, boolean outsideCancelable) {
        super(context, R.style.CommonDialogStyle);
        this.rootView = rootView;
        this.backDismiss = cancelable;
        this.touchCancel = outsideCancelable;
        this.onClickListener = onClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A nonzero layoutId wins; a dialog built from a view leaves layoutId at 0, so the view
        // path is taken.
        if (0 != layoutId) {
            setContentView(layoutId);
        } else {
            setContentView(rootView);
        }
        initWinInfo();
    }

    private void initWinInfo() {
        Window window = getWindow();
        if (null != window) {
            WindowManager.LayoutParams windowLayoutParams = window.getAttributes();
            // MATCH_PARENT in both directions makes the window cover the screen, so the area
            // around the content lies inside the window and is caught by the content frame's
            // listener below.
            windowLayoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
            windowLayoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
            windowLayoutParams.gravity = Gravity.CENTER;
            window.setAttributes(windowLayoutParams);
            View decorView = window.getDecorView();
            // This runs after setContentView so the inflated views exist; views added later get no
            // listener.
            assignClickListenerRecursively(decorView);
            View root = decorView.findViewById(android.R.id.content);
            if (null != root) {
                // android.R.id.content has an id, so the recursive pass has already given it the
                // forwarding listener; this call replaces it, turning taps on the frame itself
                // into outside taps that dismiss when touchCancel is set and otherwise do nothing.
                root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (touchCancel) {
                            XDialog.this.dismiss();
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onBackPressed() {
        // With back dismissal off, the press is swallowed and the dialog stays open.
        if (backDismiss) {
            super.onBackPressed();
        }
    }

    private void assignClickListenerRecursively(View view) {
        if (null == view) {
            return;
        }
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            // Children are handled before their parent, depth first; the order does not change the
            // result because each view gets its own listener.
            for (int i = viewGroup.getChildCount() - 1; i >= 0; i--) {
                assignClickListenerRecursively(viewGroup.getChildAt(i));
            }
        }
        setClickListener(view);
    }

    private void setClickListener(View view) {
        // Views without an id are skipped, so they keep their own click behaviour and a tap on
        // them can reach a clickable parent.
        if (view.getId() == View.NO_ID) {
            return;
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null callback the view still has a listener, so its clicks are consumed
                // but ignored.
                if (null != onClickListener) {
                    onClickListener.onClick(XDialog.this, v);
                }
            }
        });
    }

    public interface OnClickListener {
        /**
         * @param dialog the dialog that owns the clicked view
         * @param view   the clicked view
         */
        void onClick(Dialog dialog, View view);
    }
}
