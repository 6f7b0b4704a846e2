/*
 * Shrinks bitmaps by lowering JPEG quality and by sampling when decoding. compressImage is the
 * shared last step: it lowers quality in steps of 10 until the encoded size fits a KB limit.
 * compressScale and getimage first downsample against a fixed size box and then call it with 200
 * KB. compressImageByUri instead rewrites the image at a content URI in place.
 */
package com.cocos.modules.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;


public class BitmapUtil {

    /**
     * Returns a newly decoded bitmap built from the last JPEG encoding; the input bitmap is only
     * read.
     */
    public static Bitmap compressImage (Bitmap bitmap, int maxSize) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 90;

        // Quality 0 is the last that compress takes.
        while (baos.toByteArray().length / 1024 > maxSize && options >= 0) {
            // Qualities tried are 90, 80, down to 0. Size is whole KB by integer division, so
            // 200.9 KB counts as 200 and passes a maxSize of 200.
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
            options -= 10;
        }
        return BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()), null, null);
    }


    /**
     * Overwrites the image at data with a smaller JPEG only when the quality-100 encoding is over
     * 200 KB; smaller images are left untouched.
     */
    public static void compressImageByUri(Context ctx, Uri data){
        try {
            InputStream in = ctx.getContentResolver().openInputStream(data);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            int options = 90;

            if (baos.toByteArray().length / 1024 > 200){
                while (baos.toByteArray().length / 1024 > 200) {
                    baos.reset();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
                    options -= 10;
                    // The break comes after the encode at 30 has set options to 20, so the last
                    // quality tried is 30 even if the result is still over 200 KB.
                    if(options<=20){
                        break;
                    }
                }
                byte[] baos2 = baos.toByteArray();
                OutputStream out = ctx.getContentResolver().openOutputStream(data);
                out.write(baos2);
                out.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }



    /**
     * Steps: re-encode at quality 80 if over 1 MB, sample so the longer side is near 640 px, then
     * compress to at most 200 KB.
     */
    public static Bitmap compressScale(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        if (baos.toByteArray().length / 1024 > 1024) {
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this decode only fills outWidth and outHeight.
        Bitmap bmp = BitmapFactory.decodeStream(isBm, null, opts);
        opts.inJustDecodeBounds = false;
        int w = opts.outWidth;
        int h = opts.outHeight;
        float hh = 640f;
        float ww = 640f;
        int be = 1;
        // A square image takes the width branch. For a 2000x1500 image, be = (int)(2000/640) = 3.
        if (w >= h && w > ww) {
            be = (int) (w / ww);
        } else if (w < h && h > hh) {
            be = (int) (h / hh);
        }
        if (be <= 0) {
            be = 1;
        }
        // The decoder may round this sample size down to a power of two, so the result can be
        // larger than w/be.
        opts.inSampleSize = be;
        // A new stream is needed because the bounds pass already read the old one to its end.
        isBm = new ByteArrayInputStream(baos.toByteArray());
        bmp = BitmapFactory.decodeStream(isBm, null, opts);
        return compressImage(bmp, 200);
    }


    /**
     * Same sampling as compressScale, but read straight from a file and against 480 wide by 800
     * high. For a 1080x1920 image, the portrait branch gives be = (int)(1920/800) = 2.
     */
    public static Bitmap getimage(String srcPath) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath,newOpts);
        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        float hh = 800f;
        float ww = 480f;
        int be = 1;
        if (w >= h && w > ww) {
            be = (int) (newOpts.outWidth / ww);
        } else if (w < h && h > hh) {
            be = (int) (newOpts.outHeight / hh);
        }
        if (be <= 0) be = 1;
        newOpts.inSampleSize = be;

        bitmap = BitmapFactory.decodeFile(srcPath, newOpts);


        // Only the sampled bitmap is JPEG-compressed here; the file at srcPath is not changed.
        return compressImage(bitmap, 200);
    }
}
