/*
 * Android bitmap helpers for saving, PNG encoding, scaling, grayscale conversion and EXIF-aware
 * rotation and mirroring. Scaling can be by ratio, target size, density or a byte budget. The
 * loading path resolves a Uri to a file path, then runs a bounds-only decode and reads the EXIF
 * orientation to build a DecodeInfo. From the display-oriented size and a square texture bound it
 * derives a power-of-two inSampleSize, then fully decodes the image and applies the orientation.
 * The bound is computed once in the static initializer from the OpenGL ES maximum texture size.
 * Most transforms return a new Bitmap and leave the source to the caller unless a recycle flag is
 * passed.
 */
package net.alnetro.linkus.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.Uri;
import android.opengl.GLES10;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import net.alnetro.linkus.sdk.LinkusLogger;

public class ImageUtils {

    private static LinkusLogger logger;
    /**
     * Floor for the decode bound; the queried GL limit is used only when it is larger.
     */
    private static final int minTextureSize = 2048;
    /**
     * Square bound that both image sides must fit when decoding; it is set once in the static
     * block.
     */
    private static ImageSize maxTextureSize;

    static {
        logger = LinkusLogger.getLogger(ImageUtils.class.getSimpleName());
        int maxTextureSize[] = new int[1];
        // Asks the OpenGL ES driver for its texture limit. If the array is left at 0, the bound
        // falls back to 2048x2048.
        GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxTextureSize, 0);
        int minSize = Math.max(maxTextureSize[0], minTextureSize);
        ImageUtils.maxTextureSize = new ImageSize(minSize, minSize);
    }

    /**
     * 创建缩略图
     */
    public static Bitmap createThumbnail(Bitmap bitmap) {
        // Forces 128x128 whatever the aspect ratio, so non-square images are stretched.
        return resizeBitmap(bitmap, 128, 128);
    }

    /**
     * 保存Bitmap到文件中
     *
     * @param bitmap    要保存的Bitmap
     * @param file      保存到的文件
     * @param quality   保存的图片质量，0，表示没有质量，100表示原有质量
     * @param isRecycle 是否回收Bitmap
     */
    @SuppressWarnings("ResultOfMethodCallIgnored")
    public static void saveBitmap(Bitmap bitmap, File file, int quality, boolean isRecycle) {
        FileOutputStream fos = null;
        try {
            // Opens the file, creating or truncating it, before the null check, so a null bitmap
            // leaves an empty file. PNG is lossless, and Android ignores the quality argument for
            // it.
            fos = new FileOutputStream(file);
            if (bitmap != null)
                bitmap.compress(Bitmap.CompressFormat.PNG, quality, fos);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            // Runs in finally, so with isRecycle the bitmap is recycled even when the file could
            // not be opened; the caller must not use the bitmap afterwards.
            if (isRecycle && bitmap != null)
                bitmap.recycle();
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 保存Bitmap到文件中，并回收Bitmap
     *
     * @param bitmap  要保存的Bitmap
     * @param file    保存到的文件
     * @param quality 保存的图片质量，0，表示没有质量，100表示原有质量
     */
    public static void saveAndRecycle(Bitmap bitmap, File file, int quality) {
        saveBitmap(bitmap, file, quality, true);
    }

    /**
     * 按比例缩小图片
     *
     * @param origin 原图
     * @param ratio  比例,0~1.0f
     * @return 新的bitmap
     */
    public static Bitmap scaleBitmap(Bitmap origin, float ratio) {
        int width = origin.getWidth();
        int height = origin.getHeight();
        Matrix matrix = new Matrix();
        // Equal scale on both axes keeps the aspect ratio, and filter=true smooths the resampling.
        matrix.postScale(ratio, ratio);
        return Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);
    }

    /**
     * 将Bitmap放大或者缩小到指定的长宽
     *
     * @param origin    原始的Bitmap
     * @param newWidth  新的宽
     * @param newHeight 新的高
     * @return 新的Bitmap
     */
    public static Bitmap resizeBitmap(Bitmap origin, int newWidth, int newHeight) {
        return Bitmap.createScaledBitmap(origin, newWidth, newHeight, true);
    }

    /**
     * 按比例缩放图片，使高度为指定的与设备无关的像素值
     *
     * @param minDensitySize 目标高度，与设备无关的像素值
     */
    public static Bitmap scaleToDensity(Bitmap bitmap, int minDensitySize, Context context) {
        float mScale = context.getResources().getDisplayMetrics().density;
        // Converts dp to px: with density 2.0, 100 dp becomes a 200 px height, and a 600x400
        // source gets width 600*200/400 = 300.
        int mMinSize = (int) (minDensitySize * mScale);
        int destWidth = (int) ((double) (bitmap.getWidth() * mMinSize) / bitmap.getHeight());
        int destHeight = mMinSize;
        return Bitmap.createScaledBitmap(bitmap, destWidth, destHeight, true);
    }


    /**
     * 根据最大字节，缩放bitmap，使字节在maxBytes内
     *
     * @param origin   原bitmap
     * @param maxBytes 最大字节
     * @return 可能为新的Bitmap，也可能是原来的Bitmap
     */
    public static Bitmap scaleToMaxBytes(Bitmap origin, long maxBytes) {
        // Pixel-buffer size from row stride times height; for example, 4,000,000 bytes against a
        // 1,000,000 limit gives a ratio of 0.25.
        long imageSize = origin.getRowBytes() * origin.getHeight();
        if (imageSize > maxBytes) {
            // The ratio scales each side, so the byte count falls by its square: 0.25 per side
            // leaves about a sixteenth of the bytes, below the limit rather than at it.
            return scaleBitmap(origin, (float) (1.0d * maxBytes / imageSize));
        } else {
            return origin;
        }
    }


    /**
     * 将Bitmap转换成PNG的字节数组
     *
     * @param bitmap 要转换的Bitmap
     * @return PNG图片字节数组
     */
    public static byte[] toPngBytes(Bitmap bitmap) {
        return toPngBytesOptionalRecycle(bitmap, false);
    }

    /**
     * 将Bitmap转换成PNG的字节数组，并可选择是否回收原始Bitmap
     *
     * @param bitmap    要转换的Bitmap
     * @param isRecycle 是否回收原始图片
     * @return PNG图片字节数组
     */
    public static byte[] toPngBytesOptionalRecycle(Bitmap bitmap, boolean isRecycle) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The bytes are fully written into the stream before the optional recycle below, so
        // recycling first does not lose them.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        if (isRecycle) {
            bitmap.recycle();
        }
        byte[] byteArray = baos.toByteArray();

        try {
            // Closing a ByteArrayOutputStream has no effect, and the bytes were already copied out
            // above.
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return byteArray;
    }

    /**
     * toGrayscale.一键灰色
     */
    public static Bitmap toGrayscale(Bitmap bitmapOriginal) {
        int width, height;
        height = bitmapOriginal.getHeight();
        width = bitmapOriginal.getWidth();

        // RGB_565 has no alpha channel, so transparent source areas come out black; the source
        // bitmap is not recycled.
        Bitmap bitmapGrayscale = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas c = new Canvas(bitmapGrayscale);
        Paint paint = new Paint();

        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);// 饱和度为0即灰度
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);

        paint.setColorFilter(f);
        c.drawBitmap(bitmapOriginal, 0, 0, paint);
        return bitmapGrayscale;
    }


    /**
     * 从图片的EXIF中读取方向信息
     *
     * @param path 读取的图片的路径
     * @see net.alnetro.linkus.helper.ImageUtils.ExifOrientation
     */
    public static ExifOrientation readExifOrientation(String path) {
        // These defaults (no rotation, no mirror) are returned when the tags cannot be read and
        // for tag values not listed below.
        int rotation = 0;
        boolean mirror = false;
        int exifRotation = 0;
        try {
            ExifInterface exif = new ExifInterface(path);
            exifRotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            logger.w("Can't read EXIF tags from file" + path);
            return new ExifOrientation(rotation, mirror);
        }

        if (exifRotation != 0) {
            switch (exifRotation) {
                case ExifInterface.ORIENTATION_UNDEFINED:
                case ExifInterface.ORIENTATION_NORMAL:
                    rotation = 0;
                    mirror = false;
                    break;
                // 6 right top 顺时针旋转90
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                // 8 left bottom 顺时针旋转270
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
                // 3 right bottom rotate 180
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                //2 right top  翻转
                case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                    rotation = 0;
                    mirror = true;
                    break;
                // 4 left bottom 顺时针旋转180后翻转
                case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                    rotation = 180;
                    mirror = true;
                    break;
                // 5 left top 顺时针旋转270后翻转
                case ExifInterface.ORIENTATION_TRANSPOSE:
                    rotation = 270;
                    mirror = true;
                    break;
                // 7 right bottom 顺时针旋转90后翻转
                case ExifInterface.ORIENTATION_TRANSVERSE:
                    rotation = 90;
                    mirror = true;
                    break;
                default:
                    break;
            }
        }
        return new ExifOrientation(rotation, mirror);
    }

    /**
     * 旋转图片
     *
     * @return Bitmap
     */
    public static Bitmap rotateBitmap(int angle, Bitmap origin) {
        int width = origin.getWidth();
        int height = origin.getHeight();
        Matrix matrix = new Matrix();
        // createBitmap sizes the output to the rotated bounds, so a 90 or 270 degree turn swaps
        // width and height.
        matrix.postRotate(angle);
        return Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);
    }

    /**
     * 将图片旋转和镜像，按照Exif的方向信息
     *
     * @param exif   Exif信息
     * @param origin 原图
     */
    public static Bitmap applyOrientation(ExifOrientation exif, Bitmap origin) {
        Matrix matrix = new Matrix();
        // Because postScale comes before postRotate, the image is mirrored first and rotated
        // second. Swapping the order would turn TRANSPOSE into TRANSVERSE and back.
        if (exif.mirror)
            matrix.postScale(-1f, 1f);
        if (exif.rotation != 0)
            matrix.postRotate(exif.rotation);


        return Bitmap.createBitmap(origin, 0, 0, origin.getWidth(), origin.getHeight(), matrix, true);
    }

    /**
     * 旋转给定的图片，并缩放
     *
     * @param angle  旋转角度
     * @param ratio  缩放系数
     * @param origin 原始图片
     * @return 旋转和缩放的图片
     */
    public static Bitmap rotateAndScale(int angle, float ratio, Bitmap origin) {
        int width = origin.getWidth();
        int height = origin.getHeight();
        Matrix matrix = new Matrix();
        // Rotation is applied first, then the same ratio scales both sides of the rotated image.
        matrix.postRotate(angle);
        matrix.postScale(ratio, ratio);
        return Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);
    }


    public static Bitmap rotateAndLimitBytes(int angle, long maxBytes, Bitmap origin) {
        // Uses the same budget rule as scaleToMaxBytes, a ratio of maxBytes/byteCount per side.
        // Within the budget the ratio is 1, and only the rotation applies.
        long byteCount = origin.getRowBytes() * origin.getHeight();
        if (byteCount > maxBytes) {
            return rotateAndScale(angle, (float) (1.0d * maxBytes / byteCount), origin);
        } else {
            return rotateAndScale(angle, 1, origin);
        }
    }

    public static Bitmap loadBitmap(Context context, Uri imageUri) throws IOException {
        String imagePath = StorageUtils.getPathFromUri(context, imageUri);
        InputStream imageStream = null;
        Bitmap decodedBitmap = null;
        DecodeInfo decodeInfo;

        try {
            // Two streams are opened. This one stays unread for the real decode, while
            // readDecodeInfo opens its own for the bounds pass, because a bounds decode consumes
            // its stream.
            imageStream = openInputStream(imagePath);
            decodeInfo = readDecodeInfo(imagePath);
            // Subsamples during decoding using the bound-limited size. decodeStream returns null
            // when the data cannot be decoded, and that null is returned without applying
            // orientation.
            decodedBitmap = BitmapFactory.decodeStream(imageStream, null, createDecodeOptions(decodeInfo.size));
        } finally {
            // Closed in finally, so an IOException from the size pass or the decode still releases
            // the file.
            if (imageStream != null) {
                imageStream.close();
            }
        }

        if (decodedBitmap != null) {
            // Orientation is applied after decoding, to the already subsampled bitmap.
            decodedBitmap = applyOrientation(decodeInfo.orientation, decodedBitmap);
        }
        return decodedBitmap;
    }

    protected static BitmapFactory.Options createDecodeOptions(ImageSize size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 uses 2 bytes per pixel, half of ARGB_8888, and drops alpha.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inSampleSize = calculateInSampleSize(size);
        return options;
    }


    protected static DecodeInfo readDecodeInfo(String imagePath) throws IOException {
        InputStream imageStream = openInputStream(imagePath);

        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        // Only outWidth and outHeight are filled and no pixels are allocated; both stay -1 if the
        // header cannot be read.
        decodeOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(imageStream, null, decodeOptions);
        imageStream.close();

        ExifOrientation exifOrientation = readExifOrientation(imagePath);

        // The size is swapped for 90 and 270 rotations so it matches the displayed orientation.
        // Because the bound is square, the swap does not change the sample size.
        return new DecodeInfo(new ImageSize(decodeOptions.outWidth, decodeOptions.outHeight, exifOrientation.rotation),
                exifOrientation);
    }

    protected static InputStream openInputStream(String imagePath) throws IOException {
        return new FileInputStream(imagePath);
    }

    /**
     * Smallest divisor so both sides fit the bound, rounded up to a power of two, as BitmapFactory
     * rounds others down; e.g. 5000x3000 against 2048 gives max(3,2)=3 and so 4. A failed bounds
     * decode gives width -1 and a result of 0, which BitmapFactory treats as 1.
     */
    public static int calculateInSampleSize(ImageSize imageSize) {
        // Raw height and width of image
        int width = imageSize.getWidth();
        int height = imageSize.getHeight();

        int maxWidth = ImageUtils.maxTextureSize.getWidth();
        int maxHeight = ImageUtils.maxTextureSize.getHeight();
        // Float division then ceiling, so 2049 against 2048 gives 2.
        int sampleSize = Math.max((int) Math.ceil((float) width / maxWidth), (int) Math.ceil((float) height / maxHeight));
        // Exact powers of two are kept (4 gives highestOneBit(3)<<1 = 4), and other values go up
        // (5 gives 8); 0 and 1 are returned unchanged.
        return sampleSize <= 1 ? sampleSize : Integer.highestOneBit(sampleSize - 1) << 1;
    }

    /**
     * 从图片的EXIF信息,记录了图片的方向
     */
    protected static class ExifOrientation {
        /**
         * Degrees for Matrix.postRotate; readExifOrientation only produces 0, 90, 180 or 270, and
         * applyOrientation applies it after the mirror.
         */
        public final int rotation;
        /**
         * Horizontal flip, which applyOrientation applies before the rotation.
         */
        public final boolean mirror;

        protected ExifOrientation() {
            this.rotation = 0;
            this.mirror = false;
        }

        protected ExifOrientation(int rotation, boolean mirror) {
            this.rotation = rotation;
            this.mirror = mirror;
        }
    }

    /**
     * Immutable width and height pair used for decode sizes and the texture bound.
     */
    protected static class ImageSize {

        private final int width;
        private final int height;
        private static final String separator = "x";
        private static final int builderCapacity = 9;

        public ImageSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        /**
         * Swaps the sides when the rotation is not a multiple of 180, so 4000x3000 at 90 becomes
         * 3000x4000.
         */
        public ImageSize(int width, int height, int rotation) {
            if (rotation % 180 == 0) {
                this.width = width;
                this.height = height;
            } else {
                this.width = height;
                this.height = width;
            }
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public ImageSize divide(int divider) {
            // Integer division truncates, so 4001x3000 divided by 2 is 2000x1500.
            return new ImageSize(width / divider, height / divider);
        }

        public ImageSize scale(float scale) {
            // The int cast truncates toward zero.
            return new ImageSize((int) (width * scale), (int) (height * scale));
        }

        @Override
        public String toString() {
            // Produces text such as 4000x3000; the capacity of 9 is only the starting size, and
            // the builder grows for longer text.
            return (new StringBuilder(builderCapacity)).append(width).append(separator).append(height).toString();
        }
    }

    /**
     * Pairs the display-oriented size with the EXIF orientation from one readDecodeInfo pass, for
     * loadBitmap to use after decoding.
     */
    protected static class DecodeInfo {
        public final ImageSize size;
        public final ExifOrientation orientation;

        protected DecodeInfo(ImageSize size, ExifOrientation orientation) {
            this.size = size;
            this.orientation = orientation;
        }
    }
}
