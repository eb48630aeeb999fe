/*
 * Launches the PictureSelector gallery or camera, turns what the user picked into file paths, and
 * supplies Glide as the selector's image loader. There are two result styles. The request-code
 * pickers return through the host's onActivityResult, where isSelected() filters by REQUEST_IMAGE
 * or REQUEST_IMAGE_TAKE_CUT and onActivityResultFromFormPhotoItem() maps the selection to
 * ImageBean paths. The callback pickers hand only the first LocalMedia to an IUIKitCallBack, and
 * getRealPath() can turn it into a path. GlideEngine is one shared loader whose methods fix sizing
 * and corner rounding, and which view shows a tall image.
 */
package com.tencent.qcloud.tim.uikit.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.picture.lib.tools.MediaUtils;
import com.luck.picture.lib.widget.longimage.ImageSource;
import com.luck.picture.lib.widget.longimage.ImageViewState;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.bean.IImageBean;
import com.tencent.qcloud.tim.uikit.bean.ImageBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ImagePickerUtil {

    public static final String TAG = "ImagePickerUtil";
    /**
     * Request codes passed to forResult(). The host's onActivityResult recognises these two values
     * through isSelected().
     */
    public static final int REQUEST_IMAGE      = 1000;
    public static final int REQUEST_IMAGE_TAKE_CUT      = 1001;

    /**
     * Opens the gallery filtered by PictureMimeType.ofImage(), with a camera entry and up to
     * maxSelectNum picks. The selection comes back to the fragment's onActivityResult under
     * REQUEST_IMAGE.
     */
    public static void pickImageOrVideo(Fragment fragment, int maxSelectNum) {
        PictureSelectionModel pickerBuilder = PictureSelector.create(fragment)
                .openGallery(PictureMimeType.ofImage());
        pickerBuilder.isCamera(true);
        pickerBuilder.maxSelectNum(maxSelectNum);
        pickerBuilder.imageEngine(GlideEngine.createGlideEngine());
        pickerBuilder.forResult(REQUEST_IMAGE);
    }

    /**
     * Same chain as pickImageOrVideo(Fragment, int), plus isEnableCrop(true) and withAspectRatio(16, 9), under
     * REQUEST_IMAGE_TAKE_CUT.
     */
    public static void pickImageTaskCut(Fragment fragment, int maxSelectNum) {
        PictureSelectionModel pickerBuilder = PictureSelector.create(fragment)
                .openGallery(PictureMimeType.ofImage());
        pickerBuilder.isCamera(true);
        pickerBuilder.maxSelectNum(maxSelectNum);
        pickerBuilder.imageEngine(GlideEngine.createGlideEngine());
        pickerBuilder.isEnableCrop(true);
        pickerBuilder.withAspectRatio(16, 9);
        pickerBuilder.forResult(REQUEST_IMAGE_TAKE_CUT);
    }

    /**
     * This overload opens every media type in single-select mode without the camera entry. The
     * result arrives through the listener rather than onActivityResult.
     */
    public static void pickImageOrVideo(Fragment fragment, IUIKitCallBack callBack) {
        PictureSelectionModel pickerBuilder = PictureSelector.create(fragment)
                .openGallery(PictureMimeType.ofAll());
        pickerBuilder.isCamera(false);
        pickerBuilder.selectionMode(PictureConfig.SINGLE);
        pickerBuilder.imageEngine(GlideEngine.createGlideEngine());
        pickerBuilder.forResult(new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(List<LocalMedia> mediaList) {
                // A null or empty list never reaches callBack, and onCancel only logs, so the
                // caller hears nothing on cancel or empty results.
                if (mediaList != null && !mediaList.isEmpty()) {
                    LocalMedia pickedMedia = mediaList.get(0);
                    // onSuccess receives the LocalMedia object itself, not a path; getRealPath()
                    // can turn it into one.
                    callBack.onSuccess(pickedMedia);
                }
            }

            @Override
            public void onCancel() {
                TUIKitLog.i(TAG, "onCancel");
            }
        });
    }

    /**
     * The camera opens directly, and only the first captured item is handed to callBack.
     */
    public static void startCaptureImage(Fragment fragment, int maxSelectNum, IUIKitCallBack callBack) {
        PictureSelectionModel pickerBuilder = PictureSelector.create(fragment)
                .openCamera(maxSelectNum);
        pickerBuilder.imageEngine(GlideEngine.createGlideEngine());
        pickerBuilder.forResult(new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(List<LocalMedia> mediaList) {
                if (mediaList != null && !mediaList.isEmpty()) {
                    LocalMedia pickedMedia = mediaList.get(0);
                    callBack.onSuccess(pickedMedia);
                }
            }

            @Override
            public void onCancel() {
                TUIKitLog.i(TAG, "onCancel");
            }
        });

    }

    /**
     * Returns an empty list, never null, when resultCode is not RESULT_OK. Each entry is an
     * ImageBean built from a path only, so its getID() returns null.
     */
    public static List<IImageBean> onActivityResultFromFormPhotoItem(int requestCode, int resultCode, Intent data) {
        List<IImageBean> mImagePathList = new ArrayList<>();
        List<LocalMedia> mSelected;
        LocalMedia pickedMedia;
        if (resultCode == Activity.RESULT_OK) {
            // The picked items are read back from the result Intent, in the order PictureSelector
            // stored them.
            mSelected = PictureSelector.obtainMultipleResult(data);
            for (int i = 0; i < mSelected.size(); i++) {
                pickedMedia = mSelected.get(i);
                // From Android 10 (Q) the path always comes from getAndroidQToPath(); below that,
                // isCompressed() chooses between getCompressPath() and getPath().
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    mImagePathList.add(new ImageBean(pickedMedia.getAndroidQToPath()));
                } else {
                    if (pickedMedia.isCompressed()) {
                        mImagePathList.add(new ImageBean(pickedMedia.getCompressPath()));
                    } else  {
                        mImagePathList.add(new ImageBean(pickedMedia.getPath()));
                    }
                }
            }
        }
        return mImagePathList;
    }

    /**
     * Only the two picker request codes combined with RESULT_OK count as a selection; any other
     * pair returns false.
     */
    public static boolean isSelected(int requestCode, int resultCode) {
        if ((requestCode == ImagePickerUtil.REQUEST_IMAGE || requestCode == ImagePickerUtil.REQUEST_IMAGE_TAKE_CUT) && resultCode == Activity.RESULT_OK) {
            return true;
        }
        return false;
    }

    /**
     * Below Q this always uses getPath(), even where onActivityResultFromFormPhotoItem would take
     * getCompressPath() because isCompressed() is true.
     */
    public static String getRealPath(LocalMedia pickedMedia) {
        String path;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            path = pickedMedia.getAndroidQToPath();
        } else {
            path = pickedMedia.getPath();
        }
        return path;
    }

    /**
     * Returns null when the path cannot be opened or no frame is available. The RuntimeException
     * is swallowed.
     */
    public static Bitmap getVideoThumbnail(String filePath) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(filePath);
            // With no time argument, the retriever chooses which frame to return.
            bitmap = retriever.getFrameAtTime();
        } catch(RuntimeException ignored) {
        } finally {
            try {
                // The retriever is always released in finally. release() can throw IOException on
                // some API levels, and that is caught too.
                retriever.release();
            }catch(IOException | RuntimeException ignored) {
            }
        }
        return bitmap;
    }

    public static class GlideEngine implements ImageEngine {
        /**
         * Shared singleton; createGlideEngine() creates it once under the class lock, and every
         * picker uses that same engine.
         */
        public static GlideEngine instance;

        public static GlideEngine createGlideEngine() {
            if (null == instance) {
                synchronized (GlideEngine.class) {
                    if (null == instance) {
                        instance = new GlideEngine();
                    }
                }
            }
            return instance;
        }

        @Override
        public void loadAsGifImage(Context context, String url, ImageView imageView) {
            // The GIF loads as an animated GifDrawable rather than a still bitmap.
            RequestBuilder<GifDrawable> gifImageDrawableImageRequestBuilder = Glide
                    .with(context)
                    .asGif();
            gifImageDrawableImageRequestBuilder.load(url);
            gifImageDrawableImageRequestBuilder.into(imageView);
        }

        @Override
        public void loadFolderImage(final Context context, String url, final ImageView imageView) {

            RequestBuilder<Bitmap> bitmapImageRequestBuilder = Glide
                    .with(context)
                    .asBitmap();
            bitmapImageRequestBuilder.load(url);

            // Folder covers decode at 180x180 scaled by sizeMultiplier 0.5, so about 90x90. They
            // are centre-cropped and show the placeholder until the bitmap arrives.
            bitmapImageRequestBuilder
                    .override(180, 180)
                    .centerCrop()
                    .sizeMultiplier(0.5F)
                    .apply(new RequestOptions().placeholder(R.drawable.picture_image_placeholder))
                    .into(new BitmapImageViewTarget(imageView) {

                        // imageView shows the drawable built here from the bitmap, with a corner
                        // radius of 8 applied, not the bitmap itself.
                        @Override
                        public void setResource(Bitmap resource) {
                            RoundedBitmapDrawable roundedDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                            roundedDrawable.setCornerRadius(8);
                            imageView.setImageDrawable(roundedDrawable);
                        }

                    });
        }


        @Override
        public void loadGridImage(Context context, String url, ImageView imageView) {
            // Grid thumbnails are requested at 200x200, centre-cropped, with the same placeholder.
            RequestBuilder<Drawable> drawableImageRequestBuilder = Glide
                    .with(context)
                    .load(url);
            drawableImageRequestBuilder
                    .override(200, 200)
                    .centerCrop()
                    .apply(new RequestOptions().placeholder(R.drawable.picture_image_placeholder))
                    .into(imageView);
        }

        @Override
        public void loadImage(Context context, String url, ImageView imageView) {
            // No size override is set, so Glide sizes the request from the ImageView.
            RequestBuilder<Drawable> drawableImageRequestBuilder = Glide
                    .with(context)
                    .load(url);
            drawableImageRequestBuilder
                    .into(imageView);
        }

        @Override
        public void loadImage(Context context, String url, final ImageView imageView, final SubsamplingScaleImageView longImageView, final OnImageCompleteCallback callback) {
            RequestBuilder<Bitmap> bitmapImageRequestBuilder = Glide
                    .with(context)
                    .asBitmap();
            bitmapImageRequestBuilder.load(url);
            // setResource is overridden, so the bitmap is placed by the code below instead of
            // being set on imageView directly.
            bitmapImageRequestBuilder.into(new ImageViewTarget<Bitmap>(imageView) {

                @Override
                public void onLoadStarted(Drawable placeholder) {
                    // super runs first so the base target's handling is kept; the callback then
                    // gets onShowLoading() on start.
                    super.onLoadStarted(placeholder);
                    if (null != callback) {
                        // The loading indicator is shown only when a callback was passed.
                        callback.onShowLoading();
                    }
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    // onHideLoading() is called both here and on success, so the callback cannot
                    // tell a failed load from a finished one.
                    super.onLoadFailed(errorDrawable);
                    if (null != callback) {
                        callback.onHideLoading();
                    }
                }

                @Override
                public void setResource(Bitmap resource) {
                    // This runs before the null check, so onHideLoading() fires even for a null bitmap.
                    if (null != callback) {
                        callback.onHideLoading();
                    }
                    if (resource != null) {
                        // isLongImg() decides which of the two views shows the image. Exactly one of them
                        // is VISIBLE afterwards, and the hidden one keeps whatever it showed
                        // before.
                        boolean isLongImageShown = MediaUtils.isLongImg(resource.getWidth(), resource.getHeight());
                        // Both views are touched only for a non-null bitmap; a null result leaves
                        // their visibility unchanged.
                        longImageView.setVisibility(isLongImageShown ? View.VISIBLE : View.GONE);
                        imageView.setVisibility(isLongImageShown ? View.GONE : View.VISIBLE);

                        if (isLongImageShown) {
                            //图片加载
                            //true,使用快速缩放，
                            longImageView.setQuickScaleEnabled(true);
                            //允许缩放
                            longImageView.setZoomEnabled(true);
                            //允许拖动
                            longImageView.setPanEnabled(true);
                            //双击时长100ms
                            longImageView.setDoubleTapZoomDuration(100);
                            //最小比例为自适应屏幕
                            longImageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP);
                            // Double-tap zoom target density is 2, with the 100 ms animation set
                            // above.
                            longImageView.setDoubleTapZoomDpi(2);
                            // The image starts from a fresh state of scale 0, centre (0,0) and
                            // orientation 0, so no earlier zoom or pan carries over.
                            longImageView.setImage(
                                    ImageSource.bitmap(resource),
                                    new ImageViewState(0.0F, new PointF(0.0F, 0.0F), 0)
                            );
                        } else {
                            imageView.setImageBitmap(resource);
                        }

                    }

                }

            });

        }

        public void loadImage(Context context, String url, final ImageView imageView, final SubsamplingScaleImageView longImageView) {
            RequestBuilder<Bitmap> bitmapImageRequestBuilder = Glide
                    .with(context)
                    .asBitmap();
            bitmapImageRequestBuilder.load(url);
            bitmapImageRequestBuilder.into(new ImageViewTarget<Bitmap>(imageView) {

                @Override
                public void setResource(Bitmap resource) {
                    // A null bitmap leaves both views as they were.
                    if (resource != null) {
                        // MediaUtils.isLongImg() decides from the width and height whether the
                        // subsampling view or the plain ImageView shows the bitmap.
                        boolean isLongImageShown = MediaUtils.isLongImg(resource.getWidth(), resource.getHeight());
                        longImageView.setVisibility(isLongImageShown ? View.VISIBLE : View.GONE);
                        imageView.setVisibility(isLongImageShown ? View.GONE : View.VISIBLE);

                        if (isLongImageShown) {
                            //图片加载
                            //true,使用快速缩放，
                            longImageView.setQuickScaleEnabled(true);
                            //允许缩放
                            longImageView.setZoomEnabled(true);
                            //允许拖动
                            longImageView.setPanEnabled(true);
                            //双击时长100ms
                            longImageView.setDoubleTapZoomDuration(100);
                            //最小比例为自适应屏幕
                            longImageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP);
                            // Same zoom setup as the callback overload: double-tap density 2 and a
                            // 100 ms animation.
                            longImageView.setDoubleTapZoomDpi(2);
                            // The image starts from a fresh state of scale 0, centre (0,0) and
                            // orientation 0.
                            longImageView.setImage(
                                    ImageSource.bitmap(resource),
                                    new ImageViewState(0.0F, new PointF(0.0F, 0.0F), 0)
                            );
                        } else {
                            // Ordinary images go to the plain ImageView, which was made VISIBLE
                            // just above.
                            imageView.setImageBitmap(resource);
                        }

                    }

                }

            });

        }

    }
}
