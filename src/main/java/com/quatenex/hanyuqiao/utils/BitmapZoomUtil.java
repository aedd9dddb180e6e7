/*
 * Decodes an image file into a Bitmap scaled down for display, and recompresses a Bitmap as JPEG
 * until it is about 100 KB or less. loadbit first reads only the image bounds, then picks a sample
 * size from the ratio of image size to screen size plus a step based on file size, and decodes
 * again with that size. qlityImage lowers the JPEG quality in steps of 10 and decodes the final
 * bytes.
 */
package com.quatenex.hanyuqiao.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import com.umeng.socialize.utils.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

public class BitmapZoomUtil {


    public static Bitmap loadbit(String picpath, Activity act) {

        BitmapFactory.Options opt = new BitmapFactory.Options();
        // In this bounds-only pass outWidth and outHeight are filled in, but no pixel memory is
        // allocated.
        opt.inJustDecodeBounds = true;// 先不加载资源
        try {
            BitmapFactory.decodeFile(picpath, opt);
        } catch (Exception e1) {
            opt.inSampleSize = 6;// 图片宽高都为原来的六分之一
            opt.inJustDecodeBounds = false;
            BitmapFactory.decodeFile(picpath, opt);

            e1.printStackTrace();
        }

        int bitmapWidth = opt.outWidth;
        int bitmapHeight = opt.outHeight;
        Log.d("weixun", "图片的宽:" + bitmapWidth);

        DisplayMetrics dm = new DisplayMetrics();
        act.getWindowManager().getDefaultDisplay().getMetrics(dm);

        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        // Integer division, so a ratio only counts once the image is at least twice the screen
        // size. For example, a 4000x3000 image on a 1080x1920 screen gives widthScale 3 and
        // heightScale 1, so scale becomes 3.
        int widthScale = bitmapWidth / screenWidth;
        int heightScale = bitmapHeight / screenHeight;
        int scale = 0;

        if (bitmapWidth != 0 && bitmapHeight != 0) {
            //按横向来缩放
            if (widthScale > heightScale && widthScale > 1) {
                scale = widthScale;
                System.out.println("按横向的来缩放");
            } else if (heightScale > 1) {

                scale = heightScale;
                System.out.println("按竖向来缩放");
            }
        }

        File file = new File(picpath);

        // File size adds 1 up to 512 KB, 2 up to 1 MB, and 3 otherwise. A missing or empty file
        // has length 0 and also takes the else branch. Continuing the example, an 800 KB file
        // makes scale 3 + 2 = 5.
        if (file.length() > 0 && file.length() <= (512 * 1024)) {
            scale += 1;

            Log.d("weixun", "0-0.5" + scale);
        } else if (file.length() > (512 * 1024) && file.length() <= (1024 * 1024)) {
            scale += 2;

            Log.d("weixun", "0.5-1" + scale);
        } else {

            scale += 3;
            Log.d("weixun", "1上" + scale);
        }

        if (scale <= 0) {
            scale = 1;
        }
        opt.inSampleSize = scale;
        opt.inJustDecodeBounds = false;

        return BitmapFactory.decodeFile(picpath, opt);
    }


    /**
     * 压缩图片质量
     */
    public static Bitmap qlityImage(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 100;
        // The first pass compresses at quality 100 again, then at 90, 80 and so on down to 0. Size
        // is compared in whole KB, so anything under 101 KB stops the loop. After the quality-0
        // pass the loop ends whatever the size.
        while (baos.toByteArray().length / 1024 > 100 && options >= 0) {  //循环判断如果压缩后图片是否大于100kb,大于继续压缩, 质量压到0为止
            baos.reset();//重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
            options -= 10;//每次都减少10
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中
        // Decoding the compressed bytes keeps the original dimensions but carries the JPEG quality
        // loss.
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);//把ByteArrayInputStream数据生成图片
        return bitmap;
    }

}
