/*
 * Loads images through Glide into ImageViews or bitmap callbacks, and resizes each view to follow
 * the source image's aspect ratio. Several loaders work in two steps: a first request decodes the
 * image as a Bitmap into a SimpleTarget only to read its width and height, then the view's
 * LayoutParams are set and a second request runs with override dimensions matching that size. The
 * Canvas helpers crop a bitmap to a target aspect ratio, round its corners, or scale it, and
 * loadRoundedThumbnail and loadRoundedImageToWidth feed their decoded bitmaps into
 * toRoundedBitmap. Other helpers slice a tall image into stacked views, write a bitmap as PNG to
 * the public DCIM folder, and add up GIF frame delays. No state is kept between calls; screen
 * metrics come from DeviceHelper and the transformations get Zhongyi.getInstance() as their
 * context.
 */
package com.dorrevio.zhongyuzhongyi.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.Zhongyi;
import com.dorrevio.zhongyuzhongyi.util.BlurUtils;
import com.dorrevio.zhongyuzhongyi.util.DeviceHelper;
import com.dorrevio.zhongyuzhongyi.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Holds no fields and is never instantiated here; every member is a static method or the nested
 * GifDurationCallback interface.
 */
public class ImageUtils {

    /**
     * 按屏幕宽度等比加载网络图片，图片过高时限制控件高度
     *
     * @param context  上下文
     * @param urlImg   图片url
     * @param imageView 目标控件
     */
    public static void displayFitImage(final Context context, final String urlImg, final ImageView imageView, final Bitmap bitmap, com.bumptech.glide.request.RequestListener<String, com.bumptech.glide.load.resource.drawable.GlideDrawable> callBack) {
        System.out.println(urlImg);
        // A null context returns before anything is loaded. The passed bitmap supplies the aspect
        // ratio, so it must be non-null with a non-zero width, because that width is the divisor
        // below.
        if (context == null) {
            return;
        }

        int originW = bitmap.getWidth();
        int originH = bitmap.getHeight();

        int w = DeviceHelper.getScreenWidth(context);
        // h is the image height when it is drawn at full screen width, computed with integer
        // division. Example: screen width 1080 and a bitmap of 800x1600 give h = 1080 * 1600 / 800
        // = 2160.
        int h = DeviceHelper.getScreenWidth(context) * originH / originW;

        int screenHeight = DeviceHelper.getScreenHeight(context);

        // The difference is negative when the scaled image is taller than the screen, so both that
        // case and a gap smaller than 80dp take the capped branch. Example: screenHeight 1920 and
        // h 2160 give -240, which is below any positive threshold.
        if (screenHeight - h < DeviceHelper.dpToPxIfActive(context, 80.0F)) {
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            params.width = DeviceHelper.getScreenWidth(context);
            // The view keeps exactly the 80dp gap below it. If dpToPxIfActive returns 240 for
            // 80dp, the height in the example becomes 1920 - 240 = 1680.
            params.height = screenHeight - DeviceHelper.dpToPxIfActive(context, 80.0F);

            imageView.setLayoutParams(params);

            // The decode size still uses the uncapped height (2160 in the example). Only the
            // view's layout params differ between the two branches.
            Glide.with(context).load(urlImg)
                    .override(DeviceHelper.getScreenWidth(context), DeviceHelper.getScreenWidth(context) * originH / originW)
                    .placeholder(R.drawable.loading).error(R.drawable.error).dontAnimate()
                    .centerCrop().listener(callBack).into(imageView);
        } else {
            // In this branch the view's existing layout params are left as they are; the request
            // is the same as in the capped branch.
            Glide.with(context).load(urlImg)
                    .override(DeviceHelper.getScreenWidth(context), DeviceHelper.getScreenWidth(context) * originH / originW)
                    .placeholder(R.drawable.loading).error(R.drawable.error).dontAnimate()
                    .centerCrop().listener(callBack).into(imageView);
        }
    }

    /**
     * Activity.isDestroyed exists from API 17, which the annotation marks. When the activity is
     * already destroyed, no request is bound to it and the view is left unchanged.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static void loadImageWithPlaceholder(Activity activity, String url, ImageView imageView, int errorResId) {
        if (!activity.isDestroyed()) {
            // Only an error drawable is set, with no placeholder, and crossFade animates the
            // result in, unlike the dontAnimate loaders below.
            Glide.with(activity).load(url).centerCrop().error(errorResId).crossFade().into(imageView);
        }
    }

    /**
     * Same request as loadImageWithPlaceholder, but bound to a plain Context that is checked only
     * for null.
     */
    public static void loadImageWithErrorPlaceholder(Context context, String url, ImageView imageView, int errorResId) {
        if (context != null) {
            Glide.with(context).load(url).centerCrop().error(errorResId).crossFade().into(imageView);
        } else {
            context.getClass();
        }
    }

    /**
     * 保存bitmap到相册中去
     * @param context 上下文
     * @param bitmap 图片
     */
    public static void saveBitmapToGallery(final Context context, final Bitmap bitmap) {
        // The file name is the current time in milliseconds plus ".png", placed in the public DCIM
        // directory. Two saves in the same millisecond get the same path.
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath()
                + "/" + System.currentTimeMillis() + ".png";
        try {
            File file = new File(path);
            // Deleting before creating means a file already at this path is replaced, not appended
            // to.
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();

            FileOutputStream fos = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
            // 显示toast
            ToastUtil.showToast(context, "保存成功，请前往微信扫一扫添加");
            // 通知图库扫描新文件
            MediaScannerConnection.scanFile(
                    context,
                    new String[]{file.getPath()},
                    null,
                    null);
        } catch (Exception e) {
            // A failure while creating or writing the file ends here: the stack trace is printed,
            // no success toast is shown, and the caller gets no signal.
            e.printStackTrace();
        }
    }

    /**
     * 加载资源图片
     *
     * @param context  上下文
     * @param resImg   图片资源
     * @param imageView 目标控件
     */
    public static void loadResourceImage(final Context context, final int resImg, final ImageView imageView) {
        // A null context returns silently, leaving the view's current drawable in place.
        if (context == null) {
            return;
        }

        // Loads a drawable resource id with the shared loading and error drawables. dontAnimate
        // swaps the placeholder for the result without a transition, and centerCrop fills the
        // view's bounds.
        Glide.with(context).load(resImg)
                .placeholder(R.drawable.loading).error(R.drawable.error).dontAnimate()
                .centerCrop().into(imageView);
    }

    /**
     * 加载网络图片
     *
     * @param context  上下文
     * @param urlImg   图片url
     * @param imageView 目标控件
     */
    public static void loadUrlImage(final Context context, final String urlImg, final ImageView imageView) {
        if (context == null) {
            return;
        }

        // Same chain as loadResourceImage, but the model is a URL string.
        Glide.with(context).load(urlImg)
                .placeholder(R.drawable.loading).error(R.drawable.error).dontAnimate()
                .centerCrop().into(imageView);
    }

    /**
     * 按指定宽度等比加载网络图片
     *
     * @param context  上下文
     * @param urlImg   图片url
     * @param imageView 目标控件
     */
    public static void loadImageToWidth(final Context context, final String urlImg, final ImageView imageView, int fitWidth) {
        if (context == null) {
            return;
        }

        // This first request decodes the full-size bitmap only so its dimensions can size the
        // view. The image that is shown comes from the second request further down.
        Glide.with(context).load(urlImg).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
                int originW = resource.getWidth();
                int originH = resource.getHeight();

                ViewGroup.LayoutParams params = imageView.getLayoutParams();
                params.width = fitWidth;
                // The height keeps the source aspect ratio at fitWidth, using integer division.
                // Example: fitWidth 600 and a 1200x900 source give 600 * 900 / 1200 = 450. A zero
                // source width would make this division throw.
                params.height = fitWidth * originH / originW;

                imageView.setLayoutParams(params);

                if (context == null) {
                    return;
                }

                // The override matches the layout params just set, so the bitmap is decoded at the
                // view's own size (600x450 in the example) and then center-cropped to it.
                Glide.with(context).load(urlImg)
                        .override(fitWidth, fitWidth * originH / originW)
                        .placeholder(R.drawable.loading).error(R.drawable.error).dontAnimate()
                        .centerCrop().into(imageView);
            }
        });
    }

    /**
     * 按指定宽度等比加载圆角网络图片
     *
     * @param context  上下文
     * @param urlImg   图片url
     * @param imageView 目标控件
     */
    public static void loadRoundedImage(final Context context, final String urlImg, final ImageView imageView, final int fitWidth, final int radius) {
        if (context == null) {
            return;
        }

        // Works like loadImageToWidth, except the second request applies a list of transformations
        // in order: CenterCrop first, then ShapeTransformation. The radius is passed unchanged,
        // with no dp conversion.
        Glide.with(context).load(urlImg).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
                int originW = resource.getWidth();
                int originH = resource.getHeight();

                ViewGroup.LayoutParams params = imageView.getLayoutParams();
                params.width = fitWidth;
                params.height = fitWidth * originH / originW;

                imageView.setLayoutParams(params);

                if (context == null) {
                    return;
                }

                Glide.with(context).load(urlImg)
                        .override(fitWidth, fitWidth * originH / originW)
                        .placeholder(R.drawable.loading).error(R.drawable.error).dontAnimate()
                        .transform(new CenterCrop(Zhongyi.getInstance()), new ShapeTransformation(Zhongyi.getInstance(), radius))
                        .into(imageView);
            }
        });
    }

    public static void loadCornerBlurredImage(final Context context, final String urlImg, final ImageView imageView, final int radius,
                                              final boolean squareTopLeft, final boolean squareTopRight, final boolean squareBottomLeft, final boolean squareBottomRight){
        if (context == null) {
            return;
        }

        // Unlike loadRoundedImage, the radius here is converted from dp through DeviceHelper
        // before the transformation is built. The four flags are then forwarded to
        // setSquareCorners, and CenterCrop runs ahead of the rounded transformation.
        RoundedBitmapTransformation roundedTransformation = new RoundedBitmapTransformation(context, DeviceHelper.dpToPxIfActive(context, radius));
        roundedTransformation.setSquareCorners(squareTopLeft, squareTopRight, squareBottomLeft, squareBottomRight);

        // 圆角图
        Glide.with(context).load(urlImg).asBitmap().transform(new CenterCrop(Zhongyi.getInstance()), roundedTransformation)
                .placeholder(R.drawable.loading).error(R.drawable.error).dontAnimate()
                .into(imageView);
    }

    public static void loadScreenWidthImage(final Context context, final String urlImg, final ImageView imageView, final com.bumptech.glide.request.RequestListener<String, com.bumptech.glide.load.resource.drawable.GlideDrawable> callbackListener) {
        System.out.println(urlImg);
        if (context == null) {
            return;
        }

        // Same two-step sizing as loadImageToWidth, with the screen width as the fit width.
        // callbackListener is attached only to the second request, so it never hears about the
        // first, dimension-reading load.
        Glide.with(context).load(urlImg).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
                int originW = resource.getWidth();
                int originH = resource.getHeight();

                ViewGroup.LayoutParams params = imageView.getLayoutParams();
                params.width = DeviceHelper.getScreenWidth(context);
                // Example: screen width 1080 and a 540x720 source give a view height of 1080 * 720
                // / 540 = 1440.
                params.height = DeviceHelper.getScreenWidth(context) * originH / originW;

                imageView.setLayoutParams(params);

                if (context == null) {
                    return;
                }

                Glide.with(context).load(urlImg)
                        .override(DeviceHelper.getScreenWidth(context), DeviceHelper.getScreenWidth(context) * originH / originW)
                        .placeholder(R.drawable.loading).error(R.drawable.error).dontAnimate()
                        .centerCrop().listener(callbackListener).into(imageView);
            }
        });
    }

    /**
     * 加载图片并通过回调返回Bitmap
     * @param context 上下文
     * @param urlImg 图片Url
     * @param imageLoadCallback 回调
     */
    public static void loadBitmapCallback(final Context context, final String urlImg, final ImageLoadHelper.ImageLoadCallback imageLoadCallback) {
        System.out.println(urlImg);
        if (context == null) {
            return;
        }
        // Only onResourceReady is overridden, so imageLoadCallback runs only after a successful
        // decode; a failed load never reaches it.
        Glide.with(context).load(urlImg).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
                imageLoadCallback.onBitmapLoaded(urlImg, resource);
            }
        });
    }

    /**
     * 获取缩略图
     */
    public static void loadBlurredThumbnail(final Context context, final String urlImg, final ImageLoadHelper.ImageLoadCallback imageLoadCallback) {
        System.out.println(urlImg);
        if (context == null) {
            return;
        }
        // The bitmap is decoded at a 52dp square, center-cropped, and passed through
        // ShapeTransformation with the value 9. The callback receives the transformed bitmap
        // together with the original URL.
        Glide.with(context).load(urlImg).asBitmap()
                .override(DeviceHelper.dpToPxIfActive(context, 52.0F), DeviceHelper.dpToPxIfActive(context, 52.0F))
                .transform(new CenterCrop(Zhongyi.getInstance()), new ShapeTransformation(Zhongyi.getInstance(), 9)) // 圆角图
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
                        imageLoadCallback.onBitmapLoaded(urlImg, resource);
                    }
                });
    }

    /**
     * 获取圆角缩略图
     */
    public static void loadRoundedThumbnail(final Context context, final String urlImg, final int width, final int height, final ImageLoadHelper.ImageLoadCallback imageLoadCallback) {
        if (context == null) {
            return;
        }

        Glide.with(context).load(urlImg)
                .asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
                // The bitmap is decoded at its default size and then cropped and rounded by
                // toRoundedBitmap. The target is 101dp by 101dp with a 7dp radius, so the square
                // branch takes a centered square on the shorter source side. All four flags are
                // false, so every corner stays rounded.
                imageLoadCallback.onBitmapLoaded(urlImg, toRoundedBitmap(resource, DeviceHelper.dpToPxIfActive(context, 7.0F), DeviceHelper.dpToPxIfActive(context, 101.0F), DeviceHelper.dpToPxIfActive(context, 101.0F), false, false, false, false));
            }
        });
    }

    /**
     * 按指定宽度加载图片并绘制圆角
     */
    public static void loadRoundedImageToWidth(final Context context, final String urlImg, final ImageView imageView, final int fitWidth, final int radius,
                                               final boolean squareTL, final boolean squareTR, final boolean squareBL, final boolean squareBR) {
        if (context == null) {
            return;
        }

        Glide.with(context).load(urlImg).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
                // The multiplication comes before the division, so the result matches the order
                // used in loadImageToWidth. Example: 1200x900 source and fitWidth 600 give 900 *
                // 600 / 1200 = 450.
                int fitHeight = resource.getHeight() * fitWidth / resource.getWidth();

                ViewGroup.LayoutParams params = imageView.getLayoutParams();
                params.width = fitWidth;
                params.height = fitHeight;
                imageView.setLayoutParams(params);

                // The target size has about the source's own aspect ratio, so toRoundedBitmap
                // crops little or nothing. In the example, width 600 > height 450, cropHeight is
                // 900 and the radius becomes radius * 900 / 450, keeping the corners at roughly
                // radius view pixels after scaling. No placeholder or error drawable is involved
                // on this path.
                imageView.setImageBitmap(toRoundedBitmap(resource, radius, fitWidth, fitHeight, squareTL, squareTR, squareBL, squareBR));
            }
        });
    }

    /**
     * 加载图片并模糊后显示
     */
    public static void loadBlurredBackground(final Context context, final String urlImg, final ImageView imageView, final int radius, final float blurScale) {
        final int screenHeight = DeviceHelper.getScreenHeight(context);
        final int screenWidth = DeviceHelper.getScreenWidth(context);

        if (context == null) {
            return;
        }
        // The decoded bitmap goes to BlurUtils.blur with the given scale and radius. The view
        // changes only when BlurUtils calls onBlurred with a result.
        Glide.with(context).load(urlImg).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
                if (context == null) {
                    return;
                }
                int originH = resource.getHeight();
                int originW = resource.getWidth();

                // 确定被模糊背景高度
                int dstHeight = originH * screenWidth / originW;
                BlurUtils.blur(imageView, resource, blurScale, radius, new BlurUtils.BlurCallback() {
                    @Override
                    public void onBlurred(Bitmap bitmap) {
                        imageView.setImageBitmap(bitmap);
                        // CENTER_CROP is set together with the blurred bitmap, so the blurred
                        // image fills the view whatever its size.
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }
                });
            }
        });
    }

    /**
     * 自适应手机屏幕的方法
     */
    public static void fitImageToScreen(final Context context, final String urlImg, final ImageView imageView, final com.bumptech.glide.request.RequestListener<String, com.bumptech.glide.load.resource.drawable.GlideDrawable> callbackListener) {
        System.out.println(urlImg);
        if (context == null) {
            return;
        }

        // Applies the same cap rule as displayFitImage, but reads the aspect ratio from a first
        // bitmap request instead of from a bitmap the caller passes in.
        Glide.with(context).load(urlImg).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
                int originW = resource.getWidth();
                int originH = resource.getHeight();

                int w = DeviceHelper.getScreenWidth(context);
                int h = DeviceHelper.getScreenWidth(context) * originH / originW;

                int screenHeight = DeviceHelper.getScreenHeight(context);

                // 图片太高超过屏幕的情况, 这里最多高度必须小于屏幕高度
                if (screenHeight - h < DeviceHelper.dpToPxIfActive(context, 80.0F)) {
                    ViewGroup.LayoutParams params = imageView.getLayoutParams();
                    params.width = DeviceHelper.getScreenWidth(context);
                    // As in displayFitImage, the capped height leaves an 80dp gap, while the
                    // override below still decodes at the uncapped aspect-ratio height.
                    params.height = screenHeight - DeviceHelper.dpToPxIfActive(context, 80.0F);

                    imageView.setLayoutParams(params);

                    if (context == null) {
                        return;
                    }

                    Glide.with(context).load(urlImg)
                            .override(DeviceHelper.getScreenWidth(context), DeviceHelper.getScreenWidth(context) * originH / originW)
                            .placeholder(R.drawable.loading).error(R.drawable.error).dontAnimate()
                            .centerCrop().listener(callbackListener).into(imageView);
                } else{
                    if (context == null) {
                        return;
                    }

                    Glide.with(context).load(urlImg)
                            .override(DeviceHelper.getScreenWidth(context), DeviceHelper.getScreenWidth(context) * originH / originW)
                            .placeholder(R.drawable.loading).error(R.drawable.error).dontAnimate()
                            .centerCrop().listener(callbackListener).into(imageView);
                }
            }
        });
    }

    /**
     * 按目标宽高比居中裁剪并绘制圆角
     */
    public static Bitmap toRoundedBitmap(Bitmap bitmap, int roundPx, int width, int height, boolean squareTL, boolean squareTR, boolean squareBL, boolean squareBR) {
        // The crop is the largest rectangle with the target's width-to-height ratio that fits
        // inside the source, centered, and the output has the crop's size, not the target's.
        int cropWidth;
        int cropHeight;
        // 确定对齐的两边
        if (width > height) {
            // For a wide target, the code first tries the full source width. Example: target
            // 300x200 and source 400x500 give m ≈ 0.667 and cropHeight 266, which fits, so the
            // crop is 400x266.
            float m = (float) height / width;

            cropWidth = bitmap.getWidth();
            cropHeight = (int) (bitmap.getWidth() * m);

            // If the full-width crop is taller than the source, the crop takes the full source
            // height instead. Example: target 300x200 and source 800x400 give cropHeight 533 >
            // 400, so m becomes 1.5 and the crop is 600x400.
            if (cropHeight > bitmap.getHeight()) {
                m = (float) width / height;

                cropHeight = bitmap.getHeight();
                cropWidth = (int) (bitmap.getHeight() * m);
            }

        } else if (width < height) {
            // A tall target mirrors the wide case: try the full source height first. Example:
            // target 200x300 and source 500x400 give cropWidth 266, which fits, so the crop is
            // 266x400.
            float m = (float) width / height;

            cropHeight = bitmap.getHeight();
            cropWidth = (int) (bitmap.getHeight() * m);

            if (cropWidth > bitmap.getWidth()) {
                m = (float) height / width;

                cropWidth = bitmap.getWidth();
                cropHeight = (int) (bitmap.getWidth() * m);
            }
        } else {
            // For a square target the side is the shorter source edge, which yields a centered
            // square for both wide and tall sources.
            cropWidth = Math.min(bitmap.getWidth(), bitmap.getHeight());
            cropHeight = cropWidth;
        }

        // 根据对齐缩放圆角
        roundPx = (int) (roundPx * ((float) cropHeight / (float) height));

        // roundPx has already been scaled by cropHeight / height, so the corner keeps its intended
        // size once the crop is shown at the target size. Example: roundPx 10, height 200 and
        // cropHeight 266 give 13 after truncation.
        Bitmap output = Bitmap.createBitmap(cropWidth, cropHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        // CLAMP repeats edge pixels past the bitmap's bounds. The crop always lies inside the
        // source, so only source pixels are sampled.
        BitmapShader shader = new BitmapShader(bitmap,  Shader.TileMode.CLAMP,  Shader.TileMode.CLAMP);

        // These offsets center the crop in the source; odd leftovers round down. Example: an
        // 800x400 source with a 600x400 crop gives x = 100 and y = 0.
        int x = (bitmap.getWidth() - cropWidth) / 2;
        int y = (bitmap.getHeight() - cropHeight) / 2;

        // 移动图片到截图裁剪后的中间
        if (x != 0 || y != 0) {
            // Translating the shader by (-x, -y) puts source pixel (x, y) at the canvas origin, so
            // the canvas shows the centered crop. With zero offsets the identity mapping already
            // does that.
            Matrix matrix = new Matrix();
            matrix.setTranslate(-x, -y);
            shader.setLocalMatrix(matrix);
        }

        paint.setShader(shader);
        paint.setAntiAlias(true);

        // The rectangle covers the whole output, so the rounded rect paints every pixel except the
        // four corner cutouts.
        final RectF rectF = new RectF(0.0F, 0.0F, canvas.getWidth(), canvas.getHeight());

        final float roundPt = roundPx;

        // 画出圆角
        canvas.drawRoundRect(rectF, roundPt, roundPt, paint);

        // 画出四个直角
        if (squareTL) canvas.drawRect(0, 0, roundPt, roundPt, paint);
        // Each set flag paints a roundPt-sized square with the same shader over one corner,
        // filling that corner's cutout and leaving it square. The int roundPx and float roundPt
        // hold the same value.
        if (squareTR) canvas.drawRect(canvas.getWidth() - roundPx, 0, canvas.getWidth(), roundPt, paint);
        if (squareBL) canvas.drawRect(0, canvas.getHeight() - roundPx, roundPt, canvas.getHeight(), paint);
        if (squareBR) canvas.drawRect(canvas.getWidth() - roundPx, canvas.getHeight() - roundPx, canvas.getWidth(), canvas.getHeight(), paint);

        // The result is cropWidth by cropHeight at source resolution; fitting it to the target
        // size is left to the view that shows it.
        return output;
    }

    /**
     * 等比例缩放圆角
     */
    public static Bitmap scaleRoundedBitmap(Bitmap bitmap, int roundPx, int width, int height, boolean squareTL, boolean squareTR, boolean squareBL, boolean squareBR) {

        // Unlike toRoundedBitmap, the output is exactly width by height and the radius is used as
        // given, without rescaling.
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(bitmap,  Shader.TileMode.CLAMP,  Shader.TileMode.CLAMP);

        int x = bitmap.getWidth() / 2;
        int y = bitmap.getHeight() / 2;

        // 按目标宽度缩放图片
        float scale = (float) width / bitmap.getWidth();

        // One uniform scale fits the source width to the output width. If the scaled height falls
        // short of height, CLAMP repeats the last source row down to the bottom; if it is larger,
        // the lower part is cut off. Example: a 400x300 source into 200x200 scales to 200x150, and
        // rows 150 to 199 repeat the last row.
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);

        shader.setLocalMatrix(matrix);

        paint.setShader(shader);
        paint.setAntiAlias(true);

        final RectF rectF = new RectF(0.0F, 0.0F, canvas.getWidth(), canvas.getHeight());

        final float roundPt = roundPx;

        // 画出圆角
        canvas.drawRoundRect(rectF, roundPt, roundPt, paint);

        // 画出四个直角
        if (squareTL) canvas.drawRect(0, 0, roundPt, roundPt, paint);
        // Same square-corner overlay as in toRoundedBitmap, using the radius unscaled.
        if (squareTR) canvas.drawRect(canvas.getWidth() - roundPx, 0, canvas.getWidth(), roundPt, paint);
        if (squareBL) canvas.drawRect(0, canvas.getHeight() - roundPx, roundPt, canvas.getHeight(), paint);
        if (squareBR) canvas.drawRect(canvas.getWidth() - roundPx, canvas.getHeight() - roundPx, canvas.getWidth(), canvas.getHeight(), paint);

        return output;
    }

    /**
     * 处理长图的自适应高度方法，按段切割后依次加入容器
     * @param context 上下文
     * @param urlImg 图片url
     * @param imageContainer 容器
     */
    public static void loadSlicedImage(final Context context, final String urlImg, final ViewGroup imageContainer) {
        System.out.println(urlImg);
        if (context == null) {
            return;
        }

        // The whole image is decoded once, then cut into horizontal strips, each added as its own
        // ImageView. The container is not cleared first, so calling this again appends more
        // strips.
        Glide.with(context).load(urlImg).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
                if (context == null) {
                    return;
                }
                int originH = resource.getHeight();
                int originW = resource.getWidth();

                // sliceHeight is the number of source rows that map to 500 px at screen width. It
                // must be at least 1 for the divisions below, which holds when originW * 500 >=
                // screen width. Example: width 750 and screen 1080 give 347.
                int sliceHeight = originW * 500 / DeviceHelper.getScreenWidth(context);

                // The loop runs one pass beyond the full slices to take the remainder. Example:
                // originH 1500 and sliceHeight 347 give 4 full slices covering 1388 rows, and a
                // fifth pass for the rest.
                for (int i = 0; i < originH / sliceHeight + 1; i++) {
                    ImageView imageView = new ImageView(context);
                    Bitmap bitmap = null;

                    if (i < originH / sliceHeight) {
                        // Full slices get a fixed 500 px height with LinearLayout.LayoutParams,
                        // which matches a LinearLayout container. FIT_XY stretches each strip to
                        // its view.
                        imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 500));
                        bitmap = Bitmap.createBitmap(resource, 0, i * sliceHeight, resource.getWidth(), sliceHeight);
                    } else{
                        // Example: 1500 - 4 * 347 = 112 remaining rows, shown at 112 * 500 / 347 =
                        // 161 px. When originH is an exact multiple of sliceHeight, the remainder
                        // is 0 and the loop stops.
                        int restHeight = originH - i * sliceHeight;
                        // 最后一段没有剩余像素时不再添加
                        if (restHeight <= 0) {
                            break;
                        }
                        imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, restHeight * 500 / sliceHeight));
                        bitmap = Bitmap.createBitmap(resource, 0, i * sliceHeight, resource.getWidth(), restHeight);
                    }

                    imageView.setImageBitmap(bitmap);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);

                    // Strips are appended top to bottom in source order, so the stacked views
                    // rebuild the image.
                    imageContainer.addView(imageView);
                }
            }
        });
    }

    /**
     * Receives the sum of every frame's delay as reported by the GIF decoder, which gives delays
     * in milliseconds.
     */
    public interface GifDurationCallback {
        void onTotalDuration(int duration);
    }

    /**
     * 加载GIF资源并回调总时长
     */
    public static void loadGifDuration(Context context, int drawableId, final ImageView imageView, final GifDurationCallback duration) {
        // SOURCE caching keeps the original GIF data on disk. The resource is cast to GifDrawable,
        // so the drawable id must point to a GIF. Returning false from both listener methods lets
        // Glide go on and set the drawable or error on the target, and the target's loop count of
        // 1 plays the animation once.
        Glide.with(context).load(drawableId).diskCacheStrategy(DiskCacheStrategy.SOURCE).listener(new com.bumptech.glide.request.RequestListener<Integer, com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
            @Override
            public boolean onException(Exception e, Integer model, com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, Integer model, com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                com.bumptech.glide.load.resource.gif.GifDrawable gifDrawable = (com.bumptech.glide.load.resource.gif.GifDrawable) resource;
                com.bumptech.glide.gifdecoder.GifDecoder decoder = gifDrawable.getDecoder();

                int totalDuration = 0;
                // Example: three frames with delays of 100, 100 and 200 give a total of 400. The
                // callback fires on each successful load, not on failure.
                for (int i = 0; i < gifDrawable.getFrameCount(); i++) {
                    totalDuration += decoder.getDelay(i);
                }

                duration.onTotalDuration(totalDuration);

                return false;
            }
        }).into(new com.bumptech.glide.request.target.GlideDrawableImageViewTarget(imageView, 1));
    }

    /**
     * 加载网络GIF并回调总时长
     */
    public static void loadGifDurationFromUrl(Context context, String url, final ImageView imageView, final GifDurationCallback duration) {
        // Same listener logic as loadGifDuration, with a URL as the model, so the listener is
        // typed on String instead of Integer. The URL must resolve to a GIF for the cast to
        // succeed.
        Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.SOURCE).listener(new com.bumptech.glide.request.RequestListener<String, com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, String model, com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                com.bumptech.glide.load.resource.gif.GifDrawable gifDrawable = (com.bumptech.glide.load.resource.gif.GifDrawable) resource;
                com.bumptech.glide.gifdecoder.GifDecoder decoder = gifDrawable.getDecoder();

                int totalDuration = 0;
                for (int i = 0; i < gifDrawable.getFrameCount(); i++) {
                    totalDuration += decoder.getDelay(i);
                }

                duration.onTotalDuration(totalDuration);

                return false;
            }
        }).into(new com.bumptech.glide.request.target.GlideDrawableImageViewTarget(imageView, 1));
    }
}
