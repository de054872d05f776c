/*
 * Shows one image from a preview pager as a page, choosing between a zoomable PhotoView, a plain
 * ImageView for GIFs and a tiled SubsamplingScaleImageView for images taller than the screen. The
 * host sets imageUrl, enableLongClick and optionally a VideoViewModel before the fragment's view
 * is built. onCreateView wires taps and long presses, and onViewCreated starts loading. A path to
 * an existing file is loaded directly; otherwise Glide fetches the URL and, except for GIFs, hands
 * the cached file to loadFile, which picks the view by comparing the scaled height with the
 * screen. Taps close the host and long presses offer saving into DCIM, both only when the host is
 * a ShowPhotosActivity.
 */
package com.cyvirel.photo.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.cyvirel.photo.R;
import com.cyvirel.photo.model.VideoViewModel;
import com.cyvirel.photo.utils.ImageUtils;
import com.cyvirel.photo.widget.photoview.PhotoView;
import com.cyvirel.photo.widget.subscaleview.ImageSource;
import com.cyvirel.photo.widget.subscaleview.SubsamplingScaleImageView;

import java.io.File;

public class PrePhotoFragment extends Fragment {

    private PhotoView photoView;
    private ImageView ivGifView;
    private String imageUrl;
    private VideoViewModel videoViewModel;
    private boolean videoIsNeedPlay;
    private boolean isNeedClone;
    /**
     * Read only in onCreateView, so setEnableLongClick has an effect only when it is called before
     * the view is created.
     */
    private boolean enableLongClick;
    /**
     * Created on the first long press and reused afterwards, so its save callback keeps the
     * activity captured at that first press.
     */
    private LongClickDialog longClickDialog;
    /**
     * Set true once loadFile has put the image into one of the views and never reset. It stays
     * false for GIFs and when the host is not a ShowPhotosActivity.
     */
    private boolean isLoadFinish;
    /**
     * 长图预览组件
     */
    private SubsamplingScaleImageView largeImageView;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.photo_preview_photoinfo_fragment, container, false);
        photoView = (PhotoView) view.findViewById(R.id.imagesView);
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // At the base zoom a tap closes the host. When zoomed in, the first tap animates
                // back to scale 1 and only a second tap closes.
                if (photoView.getScale() == 1.f) {
                    finishActivity();
                } else {
                    photoView.setScale(1.f, true);
                }
            }
        });
        ivGifView = (ImageView) view.findViewById(R.id.iv_gif);
        ivGifView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });

        largeImageView = (SubsamplingScaleImageView) view.findViewById(R.id.largeImageView);
        largeImageView.setOnSingleClickListener(new SubsamplingScaleImageView.OnSingleClickListener() {
            @Override
            public void onSingleClick() {
                finishActivity();
            }
        });
        // Long-press saving is wired only for the PhotoView and the large-image view, never for
        // the GIF view. Returning true consumes the press so it does not also count as a click.
        if (enableLongClick) {
            photoView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showSaveDialog();
                    return true;
                }
            });
            largeImageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showSaveDialog();
                    return true;
                }
            });
        }
        return view;
    }

    private void showSaveDialog() {
        Activity currentActivity = getActivity();
        // Only a ShowPhotosActivity host gets the dialog; under any other host a long press does
        // nothing.
        if (currentActivity instanceof ShowPhotosActivity) {
            if (longClickDialog == null) {
                longClickDialog = new LongClickDialog(currentActivity, new LongClickDialog.OnClickSaveListener() {
                    @Override
                    public void onClickSave() {
                        // Glide's downloadOnly delivers the source as a local file, which is then
                        // copied into the public DCIM folder under a millisecond timestamp name.
                        // The extension is .png only for URLs ending in .png, so a URL ending in
                        // .webp is saved with a .jpg name.
                        Glide.with(currentActivity).downloadOnly().load(imageUrl).into(new SimpleTarget<File>() {
                            @Override
                            public void onResourceReady(@NonNull File file, @Nullable Transition<? super File> transition) {
                                String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
                                ImageUtils.getInstance().saveImageToMedia(file, new File(path, System.currentTimeMillis() + (!imageUrl.endsWith(".png") ? ".jpg" : ".png")));
                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                // A failed download only shows a short failure toast and writes
                                // nothing.
                                Toast.makeText(currentActivity, "保存失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
            }
            longClickDialog.show();
        }
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setEnableLongClick(boolean enableLongClick) {
        this.enableLongClick = enableLongClick;
    }

    public boolean getVideoPlayState() {
        // Returns the view model's pause flag, or false when no view model was set.
        if (videoViewModel != null) {
            return videoViewModel.getVideoIsPause();
        }
        return false;
    }

    public void setVideoViewModel(VideoViewModel viewModel) {
        this.videoViewModel = viewModel;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // imageUrl doubles as a local path: a path naming an existing file skips the network, and
        // anything else goes to Glide as a URL.
        if (imageUrl != null) {
            File localImageFile = new File(imageUrl);
            if (localImageFile.exists()) {
                loadFile(localImageFile);
            } else {
                displayImg();
            }
        } else if (videoViewModel != null) {
            // With no image but a view model, the photo view is hidden.
            photoView.setVisibility(View.GONE);
            if (videoViewModel.isShareVideoPlayer()) {
                if (videoIsNeedPlay) {
                    clonePlay();
                }
            } else {
                if (videoIsNeedPlay) {
                    startPlayLogic();
                }
            }
        }
    }

    private void displayImg() {
        // GIFs are detected only by the .gif suffix and go into the plain ImageView so Glide can
        // animate them. DATA caching stores the original source bytes.
        if (imageUrl.endsWith(".gif")) {
            photoView.setVisibility(View.GONE);
            ivGifView.setVisibility(View.VISIBLE);
            Glide.with(this).load(imageUrl).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA)).into(ivGifView);
        } else {
            photoView.setVisibility(View.VISIBLE);
            ivGifView.setVisibility(View.GONE);
            // Other images are downloaded as a file through preload, which needs no target view.
            // onResourceReady passes the file to loadFile. Both callbacks return false, which
            // leaves Glide's normal handling in place, so a failed load shows nothing.
            Glide.with(this).asFile().load(imageUrl).listener(new RequestListener<File>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                    loadFile(resource);
                    return false;
                }
            }).preload();
        }
    }

    private void clonePlay() {
    }

    private void startPlayLogic() {
    }

    private void loadFile(File file) {
        FragmentActivity activity = getActivity();
        if (activity instanceof ShowPhotosActivity) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // inJustDecodeBounds fills only outWidth and outHeight without allocating pixels, so
            // even very large images are measured cheaply.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), options);

            // The image is scaled to the screen width and its resulting height is compared with
            // the screen height plus a 10 px margin. On a 1080x1920 screen, a 1000x3000 image
            // gives scaleW 1.08 and a height of 3240, so it goes to the tiled view starting at the
            // top. A 1000x1500 image gives 1620 and is shown in the PhotoView.
            int height = getScreenHeight(activity);
            float scaleW = (float) getScreenWidth(activity) / (float) options.outWidth;
            float scaleH = (float) Math.round(options.outHeight * scaleW);
            if (scaleH > height + 10) {
                photoView.setVisibility(View.GONE);
                largeImageView.setVisibility(View.VISIBLE);
                largeImageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_START);
                largeImageView.setImage(ImageSource.uri(Uri.fromFile(file)));
            } else {
                largeImageView.setVisibility(View.GONE);
                photoView.setVisibility(View.VISIBLE);
                Glide.with(this).load(file).into(photoView);
            }
            isLoadFinish = true;
        }
    }

    public boolean isLoadFinish() {
        return isLoadFinish;
    }

    /**
     * The context must be an Activity, otherwise the cast throws. Returns the display width in
     * pixels from that activity's window manager.
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * Has the same Activity precondition as getScreenWidth. Returns the display height in pixels
     * used by loadFile's fit test.
     */
    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }


    /**
     * Finishes the host only when it is a ShowPhotosActivity, so in any other host the tap
     * handlers do nothing.
     */
    private void finishActivity() {
        Activity activity = getActivity();
        if (activity instanceof ShowPhotosActivity) {
            activity.finish();
        }
    }


    public boolean shareVideoPlayer() {
        return false;
    }

    public void setVideoPlayerIsResume(boolean isResume) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
