/*
 * Glide helpers that load images into ImageViews. loadBlurImage center-crops each image and
 * redraws it with rounded corners through BlurTransformation, and caches both the source and the
 * transformed result on disk. loadImage does a plain load. loadImageWithFade cross-fades the
 * result in over a shared placeholder and error image. BlurTransformation keys the disk cache and
 * its equality on its corner radius, so results with different radii never share an entry.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;

import java.security.MessageDigest;

/**
 * 图片加载类
 */
public class ImageLoader {

    /**
     * 网络加载圆角图片
     *
     * @param url          图片地址
     * @param radius       圆角半径
     * @param imageView    目标
     * @param placeHolder  占位图
     * @param errorHolder  加载失败时显示的图片
     */
    public static void loadBlurImage(String url, int radius, ImageView imageView, int placeHolder, int errorHolder) {
        // DiskCacheStrategy.ALL keeps both the downloaded source and the rounded result, so a
        // later load with a different radius can reuse the source.
        RequestOptions blurRequest = RequestOptions.bitmapTransform(new BlurTransformation(imageView.getContext(), radius))
                .placeholder(placeHolder)
                .error(errorHolder)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        RequestBuilder<Drawable> requestBuilder = Glide.with(imageView).load(url).apply(blurRequest);

        requestBuilder.thumbnail(buildPlaceholderRequest(imageView.getContext(), placeHolder, radius));
        requestBuilder.thumbnail(buildPlaceholderRequest(imageView.getContext(), errorHolder, radius));
        requestBuilder.into(imageView);
    }

    public static void loadBlurImageDefault(String url, ImageView imageView, int placeHolder, int errorHolder) {
        // Fixed corner radius of 30 px.
        loadBlurImage(url, 30, imageView, placeHolder, errorHolder);
    }

    /**
     * Loads a drawable resource and crops and rounds it with the same radius as the main image, so
     * its corners match the final picture.
     */
    public static RequestBuilder<Drawable> buildPlaceholderRequest(Context context, int holderId, int radius) {
        RequestOptions placeholderOption = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .transform(new CenterCrop(), new RoundedCorners(radius));
        return Glide.with(context)
                .load(holderId)
                .apply(placeholderOption);
    }

    /**
     * 加载图片
     *
     * @param url       图片地址
     * @param imageView 目标
     */
    public static void loadImage(String url, ImageView imageView) {
        Glide.with(imageView.getContext()).load(url).into(imageView);
    }

    /**
     * 加载图片，带过渡效果
     *
     * @param url       图片地址
     * @param imageView 目标
     * @param holderId  占位图及加载失败时显示的图片
     */
    public static void loadImageWithFade(String url, ImageView imageView, int holderId) {
        // The fade runs for 300 ms. Enabling cross-fade also fades out the drawable being
        // replaced, rather than only fading in the new one.
        DrawableCrossFadeFactory.Builder builder = new DrawableCrossFadeFactory.Builder(300);
        builder.setCrossFadeEnabled(true);

        DrawableCrossFadeFactory crossFadeFactory = builder.build();
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .placeholder(holderId)
                .error(holderId)
                .dontAnimate();
        RequestBuilder<Drawable> requestBuilder = Glide.with(imageView.getContext())
                .load(url)
                .apply(options);
        requestBuilder.transition(DrawableTransitionOptions.with(crossFadeFactory));
        requestBuilder.into(imageView);
    }

    /**
     * Despite the name, it performs no blur. It center-crops to the target size and then redraws
     * the crop with rounded corners of radius pixels. The int radius passed to the constructor
     * replaces the 10f default.
     */
    public static class BlurTransformation extends CenterCrop {

        public float radius = 10f;

        public BlurTransformation(Context context, int radius) {
            this.radius = radius;
        }

        public static Bitmap blur(BitmapPool pool, Bitmap bitmap, float radius) {
            if (bitmap == null) {
                return null;
            }

            // The output always matches the input's size. It reuses a pooled bitmap of that size
            // when one is available and allocates one otherwise.
            Bitmap out = pool.get(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            if (out == null) {
                out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(out);
            Paint paint = new Paint();
            // CLAMP is never reached, since the rectangle drawn equals the bitmap's bounds.
            // Anti-aliasing smooths the curved edges.
            paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            RectF rectF = new RectF(0f, 0f, bitmap.getWidth(), bitmap.getHeight());
            // Only the rounded rectangle is painted, so the corners outside the curve are not
            // drawn.
            canvas.drawRoundRect(rectF, radius, radius, paint);
            return out;
        }

        @Override
        public Bitmap transform(BitmapPool pool, Bitmap bitmap, int outWidth, int outHeight) {
            // The crop runs first, so the corner radius applies to the final outWidth by outHeight
            // image. A null from the crop passes through as null.
            return blur(pool, super.transform(pool, bitmap, outWidth, outHeight), radius);
        }

        @Override
        public void updateDiskCacheKey(MessageDigest messageDigest) {
            // Uses the inherited Glide CHARSET. For radius 30 the bytes are those of
            // "app.util.ImageLoader$BlurTransformation30.0", so each radius gets its own cache
            // entry.
            messageDigest.update((BlurTransformation.class.getName() + radius).getBytes(CHARSET));
        }

        @Override
        public boolean equals(Object o) {
            // Equality depends only on radius, matching the hash and the cache key.
            return o instanceof BlurTransformation && ((BlurTransformation) o).radius == radius;
        }

        @Override
        public int hashCode() {
            return (BlurTransformation.class.getName() + radius).hashCode();
        }
    }

}
