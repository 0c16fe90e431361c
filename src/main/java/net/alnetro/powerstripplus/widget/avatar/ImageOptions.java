/*
 * Factory of Universal Image Loader display settings for each kind of image in the app. Each
 * method builds a new DisplayImageOptions. They differ in placeholder images, whether the view is
 * cleared before loading, memory caching, EXIF handling and scale type. All of them decode to
 * RGB_565 with disk caching on.
 */
package net.alnetro.powerstripplus.widget.avatar;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import net.alnetro.powerstripplus.R;

/**
 * 图片加载的选项参数，包括尺寸和默认ID
 *
 */
public class ImageOptions {
    public static final int DEFAULT_SIZE = 300;

    /**
     * Settings for device-style avatars: the default device icon appears while loading, for an
     * empty URI and on failure; the values are the same as deviceIconOptions.
     */
    public static DisplayImageOptions avatarOptions() {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.btn_default_normal)
                .showImageForEmptyUri(R.mipmap.btn_default_normal)
                .showImageOnFail(R.mipmap.btn_default_normal)
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

    /**
     * 列表分割线的图标，默认为R.color.divider_line
     */
    public static DisplayImageOptions dividerOptions() {
        // A color resource serves as the placeholder, so the view shows a flat divider color until
        // the image arrives or when it fails.
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.color.divider_line)
                .showImageForEmptyUri(R.color.divider_line)
                .showImageOnFail(R.color.divider_line)
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

    /**
     * No placeholders: the view is cleared before loading and stays blank until the image decodes;
     * images are cached on disk but not in memory.
     */
    public static DisplayImageOptions noStubOptions() {
        return new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheOnDisk(true)
                .considerExifParams(false)
                .build();
    }

    /**
     * Despite the name, images are cached in memory as well as on disk, and the view keeps its
     * previous image while the new one loads.
     */
    public static DisplayImageOptions diskCacheOnlyOptions() {
        return new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(false)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheOnDisk(true)
                .considerExifParams(false)
                .build();
    }

    /**
     * Used for device URLs and device-type icons; the default device icon covers loading, empty
     * URI and failure, so the view shows it until a load succeeds.
     */
    public static DisplayImageOptions deviceIconOptions() {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.btn_default_normal)
                .showImageForEmptyUri(R.mipmap.btn_default_normal)
                .showImageOnFail(R.mipmap.btn_default_normal)
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

    /**
     * 获取用户的头像图标加载配置
     */
    public static DisplayImageOptions userAvatarOptions() {
        // No loading placeholder, so the view is cleared and empty during the load; the user
        // default avatar appears only for an empty URI or on failure.
        return new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.mipmap.user_default_avatar)
                .showImageOnFail(R.mipmap.user_default_avatar)
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheOnDisk(true)
                .considerExifParams(false)
                .build();
    }

    /**
     * Like userAvatarOptions, but EXACTLY_STRETCHED also scales small images up to the target
     * size; it skips the memory cache and keeps the old image in the view while loading.
     */
    public static DisplayImageOptions stretchedUserAvatarOptions() {
        return new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.mipmap.user_default_avatar)
                .showImageOnFail(R.mipmap.user_default_avatar)
                .resetViewBeforeLoading(false)
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheOnDisk(true)
                .considerExifParams(false)
                .build();
    }
}
