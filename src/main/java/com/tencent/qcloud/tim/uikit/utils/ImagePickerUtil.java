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

import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.bean.IImageBean;
import com.tencent.qcloud.tim.uikit.bean.ImageBean;

import f.i.g.l.d_2;

import h.d.a.i_2;
import h.d.a.n.r.h.c;
import h.d.a.r.h_2;
import h.d.a.r.l.f_2;
import h.l.a.a.k1.e_2;
import h.l.a.a.k1.j_2;
import h.l.a.a.l0;
import h.l.a.a.m0;

import java.util.ArrayList;
import java.util.List;

public class ImagePickerUtil {

    public static final String TAG = "ImagePickerUtil";
    /**
     * isSelected accepts both codes; the caller's onActivityResult has to route them.
     */
    public static final int REQUEST_IMAGE      = 1000;
    public static final int REQUEST_IMAGE_TAKE_CUT      = 1001;

    /**
     * Uses REQUEST_IMAGE; the caller reads the outcome through isSelected and
     * onActivityResultFromFormPhotoItem.
     */
    public static void pickImageOrVideo(Fragment fragment, int maxSelectNum) {
        l0 pickerBuilder = m0.a(fragment)
                .g(h.l.a.a.d1.a.p());
        pickerBuilder.d(true);
        pickerBuilder.f(maxSelectNum);
        pickerBuilder.c(GlideEngine.createGlideEngine());
        pickerBuilder.a(REQUEST_IMAGE);
    }

    /**
     * Same chain as pickImageOrVideo(Fragment, int), plus e(true) and h(16, 9), under
     * REQUEST_IMAGE_TAKE_CUT.
     */
    public static void pickImageTaskCut(Fragment fragment, int maxSelectNum) {
        l0 pickerBuilder = m0.a(fragment)
                .g(h.l.a.a.d1.a.p());
        pickerBuilder.d(true);
        pickerBuilder.f(maxSelectNum);
        pickerBuilder.c(GlideEngine.createGlideEngine());
        pickerBuilder.e(true);
        pickerBuilder.h(16, 9);
        pickerBuilder.a(REQUEST_IMAGE_TAKE_CUT);
    }

    /**
     * callBack must be non-null. Only the first picked item reaches onSuccess. A null or empty
     * list does nothing and a cancel only logs, so in those cases the caller hears nothing.
     */
    public static void pickImageOrVideo(Fragment fragment, IUIKitCallBack callBack) {
        l0 pickerBuilder = m0.a(fragment)
                .g(h.l.a.a.d1.a.n());
        pickerBuilder.d(false);
        pickerBuilder.g(1);
        pickerBuilder.c(GlideEngine.createGlideEngine());
        pickerBuilder.b(new j_2<h.l.a.a.h1.a>() {
            @Override
            public void onResult(List<h.l.a.a.h1.a> mediaList) {
                if (mediaList != null && !mediaList.isEmpty()) {
                    h.l.a.a.h1.a pickedMedia = mediaList.get(0);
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
     * Whatever maxSelectNum permits, only mediaList.get(0) is passed on and the remaining items
     * are dropped.
     */
    public static void startCaptureImage(Fragment fragment, int maxSelectNum, IUIKitCallBack callBack) {
        l0 pickerBuilder = m0.a(fragment)
                .f(maxSelectNum);
        pickerBuilder.c(GlideEngine.createGlideEngine());
        pickerBuilder.b(new j_2<h.l.a.a.h1.a>() {
            @Override
            public void onResult(List<h.l.a.a.h1.a> mediaList) {
                if (mediaList != null && !mediaList.isEmpty()) {
                    h.l.a.a.h1.a pickedMedia = mediaList.get(0);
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
     * requestCode is ignored, so check isSelected first. Returns an empty list, never null, when
     * resultCode is not RESULT_OK. Every bean has a null ID.
     */
    public static List<IImageBean> onActivityResultFromFormPhotoItem(int requestCode, int resultCode, Intent data) {
        List<IImageBean> mImagePathList = new ArrayList<>();
        List<h.l.a.a.h1.a> mSelected;
        h.l.a.a.h1.a pickedMedia;
        if (resultCode == Activity.RESULT_OK) {
            mSelected = m0.d(data);
            for (int i = 0; i < mSelected.size(); i++) {
                pickedMedia = mSelected.get(i);
                // From Android 10 (Q) the path always comes from b(); below that, s() chooses
                // between e() and m().
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    mImagePathList.add(new ImageBean(pickedMedia.b()));
                } else {
                    if (pickedMedia.s()) {
                        mImagePathList.add(new ImageBean(pickedMedia.e()));
                    } else  {
                        mImagePathList.add(new ImageBean(pickedMedia.m()));
                    }
                }
            }
        }
        return mImagePathList;
    }

    public static boolean isSelected(int requestCode, int resultCode) {
        if ((requestCode == ImagePickerUtil.REQUEST_IMAGE || requestCode == ImagePickerUtil.REQUEST_IMAGE_TAKE_CUT) && resultCode == Activity.RESULT_OK) {
            return true;
        }
        return false;
    }

    /**
     * Below Q this always uses m(), even where onActivityResultFromFormPhotoItem would take e()
     * because s() is true.
     */
    public static String getRealPath(h.l.a.a.h1.a pickedMedia) {
        String path;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            path = pickedMedia.b();
        } else {
            path = pickedMedia.m();
        }
        return path;
    }

    /**
     * Returns null when the source cannot be opened or no frame comes back. release is always
     * attempted, and its own failure is swallowed.
     */
    public static Bitmap getVideoThumbnail(String filePath) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(filePath);
            bitmap = retriever.getFrameAtTime();
        } catch(RuntimeException ignored) {
        } finally {
            try {
                retriever.release();
            }catch(RuntimeException ignored) {
            }
        }
        return bitmap;
    }

    public static class GlideEngine implements h.l.a.a.g1.b {
        public static GlideEngine instance;

        /**
         * Lazily creates one shared instance, which every picker call above reuses.
         */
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
            i_2<c> gifImageDrawableImageRequestBuilder = h.d.a.b
                    .t(context)
                    .e();
            gifImageDrawableImageRequestBuilder.J0(url);
            gifImageDrawableImageRequestBuilder.D0(imageView);
        }

        @Override
        public void loadFolderImage(final Context context, String url, final ImageView imageView) {

            i_2<Bitmap> bitmapImageRequestBuilder = h.d.a.b
                    .t(context)
                    .b();
            bitmapImageRequestBuilder.J0(url);

            bitmapImageRequestBuilder
                    .Z(180, 180)
                    .c()
                    .j0(0.5F)
                    .a(new h_2().a0(R.drawable.picture_image_placeholder))
                    .A0(new h.d.a.r.l.b(imageView) {

                        // imageView shows the drawable built here from the bitmap, with e(8)
                        // applied, not the bitmap itself.
                        @Override
                        public void setResource(Bitmap resource) {
                            f.i.g.l.c roundedDrawable = d_2.a(context.getResources(), resource);
                            roundedDrawable.e(8);
                            imageView.setImageDrawable(roundedDrawable);
                        }

                    });
        }


        @Override
        public void loadGridImage(Context context, String url, ImageView imageView) {
            i_2<Drawable> drawableImageRequestBuilder = h.d.a.b
                    .t(context)
                    .n(url);
            drawableImageRequestBuilder
                    .Z(200, 200)
                    .c()
                    .a(new h_2().a0(R.drawable.picture_image_placeholder))
                    .D0(imageView);
        }

        @Override
        public void loadImage(Context context, String url, ImageView imageView) {
            // Unlike loadGridImage, no size values or options built from picture_image_placeholder
            // are chained here.
            i_2<Drawable> drawableImageRequestBuilder = h.d.a.b
                    .t(context)
                    .n(url);
            drawableImageRequestBuilder
                    .D0(imageView);
        }

        @Override
        public void loadImage(Context context, String url, final ImageView imageView, final SubsamplingScaleImageView longImageView, final e_2 callback) {
            i_2<Bitmap> bitmapImageRequestBuilder = h.d.a.b
                    .t(context)
                    .b();
            bitmapImageRequestBuilder.J0(url);
            bitmapImageRequestBuilder.A0(new f_2<Bitmap>(imageView) {

                @Override
                public void onLoadStarted(Drawable placeholder) {
                    // super runs first so the base target's handling is kept; the callback then
                    // gets a() on start.
                    super.onLoadStarted(placeholder);
                    if (null != callback) {
                        callback.a();
                    }
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    // b() is called both here and on success, so the callback cannot tell a failed
                    // load from a finished one.
                    super.onLoadFailed(errorDrawable);
                    if (null != callback) {
                        callback.b();
                    }
                }

                @Override
                public void setResource(Bitmap resource) {
                    // This runs before the null check, so b() fires even for a null bitmap.
                    if (null != callback) {
                        callback.b();
                    }
                    // A null bitmap leaves the visibility and content of both views unchanged.
                    if (resource != null) {
                        // q() decides which of the two views shows the image. Exactly one of them
                        // is VISIBLE afterwards, and the hidden one keeps whatever it showed
                        // before.
                        boolean isLongImageShown = h.l.a.a.r1.h_2.q(resource.getWidth(), resource.getHeight());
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
                            longImageView.setMinimumScaleType(2);
                            longImageView.setDoubleTapZoomDpi(2);
                            // The long view is given the already loaded bitmap rather than url.
                            longImageView.D0(
                                    h.l.a.a.s1.g.e_2.b(resource),
                                    new h.l.a.a.s1.g.f_2(0.0F, new PointF(0.0F, 0.0F), 0)
                            );
                        } else {
                            imageView.setImageBitmap(resource);
                        }

                    }

                }

            });

        }

        /**
         * Same display logic as the overload above, but with no callback and no onLoadStarted or
         * onLoadFailed overrides.
         */
        public void loadImage(Context context, String url, final ImageView imageView, final SubsamplingScaleImageView longImageView) {
            i_2<Bitmap> bitmapImageRequestBuilder = h.d.a.b
                    .t(context)
                    .b();
            bitmapImageRequestBuilder.J0(url);
            bitmapImageRequestBuilder.A0(new f_2<Bitmap>(imageView) {

                @Override
                public void setResource(Bitmap resource) {
                    if (resource != null) {
                        boolean isLongImageShown = h.l.a.a.r1.h_2.q(resource.getWidth(), resource.getHeight());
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
                            longImageView.setMinimumScaleType(2);
                            longImageView.setDoubleTapZoomDpi(2);
                            longImageView.D0(
                                    h.l.a.a.s1.g.e_2.b(resource),
                                    new h.l.a.a.s1.g.f_2(0.0F, new PointF(0.0F, 0.0F), 0)
                            );
                        } else {
                            imageView.setImageBitmap(resource);
                        }

                    }

                }

            });

        }

    }
}
