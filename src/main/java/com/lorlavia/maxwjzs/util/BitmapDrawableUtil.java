/*
 * Loads an image resource as raw bytes, decodes it at a sample size fitted to a target size, and
 * sets the result on views as source or background. The view setters post their work so that width
 * and height are read after layout. bitmapToDrawable treats 0, MATCH_PARENT or WRAP_CONTENT as
 * "use the display size", taken from getSystemWidthOrHeigh. decodeByte first reads only the
 * bounds, picks a power-of-two sample size in calculateInSampleSize, then decodes. After each
 * OutOfMemoryError it adds one to the sample size and tries again.
 */
package com.lorlavia.maxwjzs.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class BitmapDrawableUtil {
    /**
     * 给imageview设置资源img
     *
     * @param context       上下文
     * @param imageView     imageView
     * @param ImageResource 图片ID
     */
    public static void setImageViewSrc(final Context context, final ImageView imageView, final int ImageResource) {
        /*
         * 处理由于绘制流程导致获取宽高为0：post到布局完成后再读取宽高
         */
        imageView.post(new Runnable() {
            @Override
            public void run() {
                Log.e("zxl", "宽" + imageView.getWidth() + "高" + imageView.getHeight());
                // As in the background setters, a size of 0 (a wrap_content view with no image
                // yet) falls back to the screen size.
                int width = imageView.getWidth() == 0 ? getSystemWidthOrHeigh(context, 1) : imageView.getWidth();
                int height = imageView.getHeight() == 0 ? getSystemWidthOrHeigh(context, 2) : imageView.getHeight();
                // decodeByte can return null, in which case the image is cleared.
                imageView.setImageBitmap(decodeByte(context, width, height, ImageResource));
            }
        });
    }

    /**
     * 给imageview设置背景图
     *
     * @param context         上下文
     * @param imageView       imageView
     * @param ImageResourceId 图片ID
     */
    public static void setImageViewBackground(final Context context, final ImageView imageView, final int ImageResourceId) {
        imageView.post(new Runnable() {
            @Override
            public void run() {
                // Unlike setImageViewSrc, sizing goes through bitmapToDrawable, which also maps
                // the negative layout constants to the display size.
                imageView.setBackground(bitmapToDrawable(context, imageView.getWidth(), imageView.getHeight(), ImageResourceId));
            }
        });
    }

    /**
     * 给布局设置背景图
     *
     * @param context         上下文
     * @param rl              布局
     * @param ImageResourceId 图片ID
     */
    public static void setLayoutBackground(final Context context,final ViewGroup rl, final int ImageResourceId) {
        rl.post(new Runnable() {
            @Override
            public void run() {
                rl.setBackground(bitmapToDrawable(context, rl.getWidth(), rl.getHeight(), ImageResourceId));
            }
        });
    }

    public static Drawable bitmapToDrawable(Context context, int widthPixels, int heightPixels, int imageResource) {
        // MATCH_PARENT is -1 and WRAP_CONTENT is -2, so callers can pass LayoutParams values as
        // well as measured sizes.
        if (widthPixels == ViewGroup.LayoutParams.MATCH_PARENT || widthPixels == ViewGroup.LayoutParams.WRAP_CONTENT || widthPixels == 0) {
            widthPixels = getSystemWidthOrHeigh(context, 1);
        }
        if (heightPixels == ViewGroup.LayoutParams.MATCH_PARENT || heightPixels == ViewGroup.LayoutParams.WRAP_CONTENT || heightPixels == 0) {
            heightPixels = getSystemWidthOrHeigh(context, 2);
        }
        return new BitmapDrawable(decodeByte(context, widthPixels, heightPixels, imageResource));

    }

    /**
     * 根据计算的inSampleSize，得到压缩后图片
     *
     * @param context         上下文
     * @param widthPixels     desiredWidth 要将所需图片的尺寸放大和缩小到的目标宽度（以像素为单位）
     * @param heightPixels    desiredHeight 要将所需图片的尺寸放大和缩小到的目标高度（以像素为单位）
     * @param ImageResourceId 图片ID
     */
    public static Bitmap decodeByte(Context context, int widthPixels, int heightPixels, int ImageResourceId) {
        // 第一次解析将inJustDecodeBounds设置为true，来获取图片大小
        byte[] data = new byte[0];
        try {
            // If reading fails, data keeps its empty-array value and decoding proceeds on it.
            data = is2Byte(context, ImageResourceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (data == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, no pixels are allocated; only outWidth and outHeight are
        // filled in for calculateInSampleSize.
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        // 调用上面定义的方法计算inSampleSize值
        options.inSampleSize = calculateInSampleSize(options, widthPixels, heightPixels);
        // 使用获取到的inSampleSize值再次解析图片
        options.inJustDecodeBounds = false;
        // The loop ends only when a decode returns without OutOfMemoryError; each retry halves
        // less than the last (sample 1, 2, 3, …).
        while (true) {
            /* 尝试解析图片*/
            try {
                return BitmapFactory.decodeByteArray(data, 0, data.length, options);
            } catch (OutOfMemoryError e) {
                /*内存不足时增大采样率继续压缩*/
                options.inSampleSize += 1;
                continue;
            }
        }
    }

    /**
     * 计算图片的压缩比率
     *
     * @param options   参数
     * @param reqWidth  目标的宽度
     * @param reqHeight 目标的高度
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // 源图片的高度和宽度
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        // Example: a 4000x3000 source with a 500x500 target gives halves 2000 and 1500. 1500/1 and
        // 1500/2 both stay above 500, so the loop doubles twice to 4, and 1500/4=375 stops it.
        // Decoding at 1/4 gives 1000x750.
        if (height > reqHeight || width > reqWidth) {
            // 取实际宽高的一半
            int heightRatio = height / 2;
            int widthRatio = width / 2;
            // 取保持宽高均大于目标宽高的最大2的幂
            while (heightRatio / inSampleSize > reqHeight && widthRatio / inSampleSize > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    public static byte[] is2Byte(Context context, int ImageResource) throws Exception {
        // The whole resource is buffered in memory in 1024-byte reads, because decodeByte decodes
        // the same bytes twice.
        InputStream inStream = context.getResources().openRawResource(ImageResource);
        byte[] buffer = new byte[1024];
        int len = -1;
        ByteArrayOutputStream outstr = new ByteArrayOutputStream();
        while ((len = inStream.read(buffer)) != -1) {
            outstr.write(buffer, 0, len);
        }
        byte[] data = outstr.toByteArray();
        outstr.close();
        inStream.close();
        return data;
    }

    /**
     * Any flag other than 1 or 2 returns 0.
     */
    public static int getSystemWidthOrHeigh(Context context, int flag) {//  flag=1时返回宽；flag=2返回高
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        switch (flag) {
            case 1:
                return wm.getDefaultDisplay().getWidth();
            case 2:
                return wm.getDefaultDisplay().getHeight();
        }
        return 0;
    }

    /**
     * 释放ImageView里的bitmap
     *
     * @param view
     */
    public static void recycleImageView(View view) {
        // 防止报错
        if (view == null)
            return;
        if (view instanceof ImageView) {
            Drawable drawable = ((ImageView) view).getDrawable();
            if (drawable instanceof BitmapDrawable) {
                // 解除引用并回收
                Bitmap bmp = ((BitmapDrawable) drawable).getBitmap();
                if (bmp != null && !bmp.isRecycled()) {
                    ((ImageView) view).setImageBitmap(null);
                    bmp.recycle();
                }
            }
        }
    }
}
