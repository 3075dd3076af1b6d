/*
 * Decodes images from resources or files at a reduced sample size, can cache resource bitmaps in a
 * shared size-bounded LRU cache, and writes bitmaps as PNG or JPEG to app storage, to internal
 * private files or to the system gallery. Decoding reads the bounds first, derives inSampleSize
 * from them and then decodes for real. After an OutOfMemoryError it retries once at RGB_565 with a
 * sample size of 4. Separate helpers re-encode a bitmap as JPEG at falling quality until it fits a
 * kilobyte budget.
 */
package com.fenbetor.android.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片处理工具类
 */
public class BitmapUtil {

    /**
     * Capacity is maxMemory / 8192 KB, one eighth of the heap; with a 64 MB heap this allows 8 MB.
     */
    public static final android.support.v4.util.LruCache<String, Bitmap> bitmapCache =
            new android.support.v4.util.LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8192)) {
                // Reports each entry's size in kilobytes, the same unit as the cache capacity; a
                // 1000x1000 ARGB_8888 bitmap has 4000 row bytes and counts as 3906 KB.
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
                }
            };

    /**
     * Keeps the first bitmap stored under a key; a later bitmap for the same key is not put, and
     * the existing entry stays.
     */
    private static void cacheBitmap(String key, Bitmap bitmap) {
        if (getCachedBitmap(key) == null)
            bitmapCache.put(key, bitmap);
    }

    private static Bitmap getCachedBitmap(String key) {
        return BitmapUtil.bitmapCache.get(key);
    }

    /**
     * The cache key is the resource id as text, so a cached hit is returned as it is, whatever
     * size is requested, and the bounds pass still runs before the lookup. Returns null when both
     * decode attempts run out of memory.
     */
    public static Bitmap decodeSampledResource(Resources res, int resId, int reqWidth, int reqHeight, boolean isCache) {
        Bitmap bitmap = null;
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeResource only fills outWidth and outHeight, which
        // calculateInSampleSize needs before the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // Must be cleared, otherwise the second decode would again return no pixels.
        options.inJustDecodeBounds = false;

        if (BitmapUtil.getCachedBitmap(resId + "") != null)
            bitmap = BitmapUtil.getCachedBitmap(resId + "");
        else {
            try {
                bitmap = BitmapFactory.decodeResource(res, resId, options);
                // Only the first, full-config decode is cached; the fallback bitmap from the
                // out-of-memory path is returned but never stored.
                if (isCache)
                    BitmapUtil.cacheBitmap(resId + "", bitmap);
            } catch (OutOfMemoryError error) {
                System.gc();
                System.runFinalization();
                try {
                    // RGB_565 uses two bytes per pixel instead of four, and a fixed sample size of
                    // 4 keeps one pixel in 16, replacing the computed value.
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    options.inSampleSize = 4;
                    bitmap = BitmapFactory.decodeResource(res, resId, options);
                } catch (OutOfMemoryError e) {
                    System.gc();
                    System.runFinalization();
                }
            }
        }
        return bitmap;
    }

    /**
     * Rounds source size over requested size for height and for width and takes the smaller ratio;
     * for example, 2000x1500 against 500x500 gives width 4 and height 3, so the result is 3.
     * Returns 1 when the source is within both bounds.
     */
    public static int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            // Calculate ratios of height and width to requested height and width
            int heightRatio = (int) Math.round((float) height / (float) reqHeight);
            int widthRatio = (int) Math.round((float) width / (float) reqWidth);

            // Choose the smaller ratio as inSampleSize value
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }

        return inSampleSize;
    }


    /**
     * Same two-pass decode as decodeSampledResource, for a file path and without caching; returns
     * null if the path cannot be decoded or both attempts run out of memory.
     */
    public static Bitmap decodeSampledFile(String filePath, int reqWidth, int reqHeight) {

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inPurgeable = true;
        options.inInputShareable = true;
        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeFile(filePath, options);
        } catch (OutOfMemoryError error1) {
            System.gc();
            System.runFinalization();
            try {
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                options.inSampleSize = 4;
                bitmap = BitmapFactory.decodeFile(filePath, options);
            } catch (OutOfMemoryError e) {
                System.gc();
                System.runFinalization();
            }
        }

        return bitmap;
    }

    /**
     * 保存图片至手机公共目录下的私有文件夹中
     *
     * @param context                 上下文
     * @param bmpToSave               要保存的图片对象
     * @param publicDirectoryFileName 公共目录下要存储该图片的文件夹名
     * @param fileNameWithoutExtension 图片的名称，不带后缀
     * @param ext                     图片的后缀格式
     * @param compressRate            图片保存的品质，[1,100]
     * @return 保存成功则返回true
     */
    public static boolean saveToAppDirectory(Context context, Bitmap bmpToSave, String publicDirectoryFileName,
                                             String fileNameWithoutExtension, Extension ext, int compressRate) {
        boolean isSuccess = false;
        if (bmpToSave != null) {
            // Quality is clamped to 1..100; PNG is lossless, so the value only matters for JPEG.
            if (compressRate > 100)
                compressRate = 100;
            else if (compressRate < 1)
                compressRate = 1;
            try {
                // The folder is created as a child of the parent of the app's external files
                // directory, using mkdir, so only its last path level is made; false is returned
                // if it cannot be created.
                File sdDir = new File(context.getExternalFilesDir("").getParent(), publicDirectoryFileName);
                if (!sdDir.exists() && !sdDir.mkdir())
                    return false;
                String fileName = fileNameWithoutExtension + "." + ext.toString();
                File file = new File(sdDir, fileName);
                FileOutputStream fout;
                // An existing file with the same name is overwritten.
                fout = new FileOutputStream(file);
                if (ext == Extension.png)
                    bmpToSave.compress(Bitmap.CompressFormat.PNG, compressRate, fout);
                else if (ext == Extension.jpg)
                    bmpToSave.compress(Bitmap.CompressFormat.JPEG, compressRate, fout);
                fout.flush();
                fout.close();
                isSuccess = true;
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        return isSuccess;
    }

    /**
     * 保存图片至系统相册，需要WRITE_EXTERNAL_STORAGE权限
     *
     * @param context     上下文
     * @param bmpToSave   要保存的图片对象
     * @param ext         图片的后缀格式
     * @param compressRate 图片保存的品质，[1,100]
     * @return 保存成功则返回true
     */
    public static boolean saveToGallery(Context context, Bitmap bmpToSave, Extension ext, int compressRate) {
        boolean isSuccess = false;
        if (bmpToSave != null) {
            if (compressRate > 100)
                compressRate = 100;
            else if (compressRate < 1)
                compressRate = 1;
            // The bitmap is first written to the root of external storage under a
            // millisecond-timestamp name and is then handed to MediaStore.
            String path = Environment.getExternalStorageDirectory().getPath();
            String fileName = System.currentTimeMillis() + "." + ext.toString();
            File file = new File(path, fileName);
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(file);
                if (ext == Extension.png)
                    bmpToSave.compress(Bitmap.CompressFormat.PNG, compressRate, fos);
                else if (ext == Extension.jpg)
                    bmpToSave.compress(Bitmap.CompressFormat.JPEG, compressRate, fos);
                fos.flush();
                fos.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return false;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
            try {
                // insertImage decodes the file and stores its own copy in the gallery, so the
                // temporary file is deleted only after a successful insert.
                MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), fileName, null);
                file.delete();
                isSuccess = true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        return isSuccess;
    }

    /**
     * 保存至应用私有文件夹
     * <p/>
     * Returns true if bitmap is successfully saved
     */
    public static boolean saveToPrivateStorage(Context act, Bitmap bmpToSave, String fileNameWithoutExtension, Extension ext, int compressRate) {
        // Any failure, including a null bitmap or context, is caught and reported as false; the
        // file goes to the app's internal files directory with MODE_PRIVATE, replacing any file of
        // the same name.
        try {
            if (compressRate > 100)
                compressRate = 100;
            else if (compressRate < 1)
                compressRate = 1;
            FileOutputStream fosPrivate = act.openFileOutput(fileNameWithoutExtension + "." + ext.toString(),
                    Context.MODE_PRIVATE);
            if (ext == Extension.png)
                bmpToSave.compress(Bitmap.CompressFormat.PNG, compressRate, fosPrivate);
            else if (ext == Extension.jpg)
                bmpToSave.compress(Bitmap.CompressFormat.JPEG, compressRate, fosPrivate);
            fosPrivate.flush();
            fosPrivate.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * fileName must include the extension, because saveToPrivateStorage appends it when writing.
     */
    public static void deletePrivateFile(Context act, String fileName) {
        act.deleteFile(fileName);
    }

    /**
     * Returns null when the file is missing, when the data is not a decodable image, or when
     * reading fails.
     */
    public static Bitmap loadFromPrivateStorage(Context act, String fileName) {
        Bitmap bmp = null;
        FileInputStream fis = null;
        try {
            fis = act.openFileInput(fileName);
            BufferedInputStream bis = new BufferedInputStream(fis);
            Bitmap bmpRet = BitmapFactory.decodeStream(bis);
            bis.close();
            fis.close();
            bmp = bmpRet;
        } catch (FileNotFoundException e) {
        } catch (Exception e) {
        }
        return bmp;
    }

    /**
     * destCompressSize is in kilobytes and is compared after integer division, so 100.9 KB passes
     * a 100 KB target. The qualities tried are 100, then 100 again on the first pass, then 90 down
     * to 0; the last result is returned even if it is still over the target.
     */
    public static byte[] compressToSize(Bitmap image, int destCompressSize) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 100;
        image.compress(Bitmap.CompressFormat.JPEG, options, baos);
        byte[] byteArray = baos.toByteArray();
        // stop once the lowest quality has been tried
        while (byteArray.length / 1024 > destCompressSize && options >= 0) {
            baos.reset();
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
            options -= 10;
            byteArray = baos.toByteArray();
        }
        return byteArray;
    }

    /**
     * Samples the file by the ratio of its longer side to the matching limit, truncated, then
     * re-encodes it with compressToSize; for example, 4000x3000 with limits 800x600 gives 4000/800
     * = 5. Returns null if the file cannot be decoded.
     */
    public static byte[] compressImageFile(String imgPath, float maxWidth, float maxHeight, int compressSize) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        //开始读入图片，此时把options.inJustDecodeBounds 设回true了
        newOpts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgPath, newOpts);
        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        //缩放比，由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
        int be = 1;//be=1表示不缩放
        if (w >= h && w > maxWidth) {//如果宽度大的话根据宽度固定大小缩放
            be = (int) (newOpts.outWidth / maxWidth);
        } else if (w < h && h > maxHeight) {//如果高度高的话根据高度固定大小缩放
            be = (int) (newOpts.outHeight / maxHeight);
        }
        // Guards against a zero ratio so that inSampleSize is at least 1.
        if (be <= 0) be = 1;
        newOpts.inSampleSize = be;//设置缩放比例
        //重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
        Bitmap bitmap = BitmapFactory.decodeFile(imgPath, newOpts);
        if (bitmap == null)
            return null;
        return compressToSize(bitmap, compressSize);
    }

    /**
     * The constant names are used directly as file suffixes through toString.
     */
    public enum Extension {
        png, jpg
    }

}
