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

import h.d.a.n.p.j_2;
import h.d.a.n.r.d.y;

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
        h.d.a.r.h_2 blurRequest = h.d.a.r.h_2.r0(new BlurTransformation(imageView.getContext(), radius))
                .a0(placeHolder)
                .j(errorHolder)
                .h()
                .g(j_2.a_4);
        h.d.a.i_2<Drawable> requestBuilder = h.d.a.b.u(imageView).n(url).a(blurRequest);

        // The error request is set second, so it replaces the placeholder request.
        requestBuilder.O0(buildPlaceholderRequest(imageView.getContext(), placeHolder, radius));
        requestBuilder.O0(buildPlaceholderRequest(imageView.getContext(), errorHolder, radius));
        requestBuilder.D0(imageView);
    }

    public static void loadBlurImageDefault(String url, ImageView imageView, int placeHolder, int errorHolder) {
        // 30 is the default corner radius.
        loadBlurImage(url, 30, imageView, placeHolder, errorHolder);
    }

    /**
     * Shows the holder resource with a second transformation and the given corner radius.
     */
    public static h.d.a.i_2<Drawable> buildPlaceholderRequest(Context context, int holderId, int radius) {
        h.d.a.r.h_2 placeholderOption = new h.d.a.r.h_2()
                .g(j_2.d)
                .p0(new h.d.a.n.r.d.i_2(), new y(radius));
        return h.d.a.b.t(context)
                .l(holderId)
                .a(placeholderOption);
    }

    /**
     * 加载图片
     *
     * @param url       图片地址
     * @param imageView 目标
     */
    public static void loadImage(String url, ImageView imageView) {
        h.d.a.b.t(imageView.getContext()).n(url).D0(imageView);
    }

    /**
     * 加载图片，带过渡效果
     *
     * @param url       图片地址
     * @param imageView 目标
     * @param roundPx   占位图及加载失败时显示的图片
     */
    public static void loadRoundedImage(String url, ImageView imageView, int roundPx) {
        // A 300 ms cross-fade transition.
        h.d.a.r.m.a.a_2 builder = new h.d.a.r.m.a.a_2(300);
        builder.b(true);

        h.d.a.r.m.a cache = builder.a();
        // roundPx is used as the placeholder and error resource id, not as a radius.
        h.d.a.r.h_2 options = new h.d.a.r.h_2()
                .g(j_2.d)
                .a0(roundPx)
                .j(roundPx)
                .h();
        h.d.a.i_2<Drawable> requestBuilder = h.d.a.b.t(imageView.getContext())
                .n(url)
                .a(options);
        requestBuilder.P0(h.d.a.n.r.f.c.f(cache));
        requestBuilder.D0(imageView);
    }

    public static class BlurTransformation extends h.d.a.n.r.d.i_2 {

        public float radius = 10f;

        public BlurTransformation(Context context, int radius) {
            this.radius = radius;
        }

        /**
         * Despite the name this draws rounded corners rather than a blur; radius is the corner
         * radius in px.
         */
        public static Bitmap blur(h.d.a.n.p.a0.e_2 pool, Bitmap bitmap, float radius) {
            if (bitmap == null) {
                return null;
            }

            // Reuses a pooled bitmap of the same size if there is one; otherwise a new one is
            // made.
            Bitmap out = pool.c(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            if (out == null) {
                out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(out);
            Paint paint = new Paint();
            paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            RectF rectF = new RectF(0f, 0f, bitmap.getWidth(), bitmap.getHeight());
            canvas.drawRoundRect(rectF, radius, radius, paint);
            return out;
        }

        @Override
        public Bitmap a(h.d.a.n.p.a0.e_2 pool, Bitmap bitmap, int outWidth, int outHeight) {
            // The base transform runs first; its result is then given rounded corners.
            return blur(pool, super.a(pool, bitmap, outWidth, outHeight), radius);
        }

        @Override
        public void updateDiskCacheKey(MessageDigest messageDigest) {
        }
    }

}
