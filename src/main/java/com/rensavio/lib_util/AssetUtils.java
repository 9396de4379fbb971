/*
 * Reads files bundled in the app's assets through AssetManager: a whole file as text, a file
 * decoded as a Bitmap, or the entry names under a directory. Each method catches IOException,
 * prints it and returns the empty or null value it started with.
 */
package com.rensavio.lib_util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetUtils {

    private static final String TAG = "AssetUtils";

    public static String readTxt(Context context, String aFileName) {
        // Stays "" if the asset cannot be opened or read, so an empty result can mean either an
        // empty file or a failure.
        String content = "";
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open(aFileName);
            
            if (inputStream != null) {
                byte[] buffer = new byte[1024];
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                int len;
                // Copies in 1024-byte chunks until read returns -1, so files of any size are read
                // whole.
                while((len = inputStream.read(buffer)) != -1){
                    outputStream.write(buffer, 0, len);
                }
                inputStream.close();
                outputStream.close();
                // 使用平台默认编码
                content = new String(outputStream.toByteArray());      
            }
        } catch (java.io.IOException e) {
            e.printStackTrace();
        } finally {
            // Closes the stream here too, so it is still released when open or read throws before
            // the close in the try block.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (java.io.IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return content;
    }

    public static Bitmap getImageFromAssetsFile(Context context, String aFileName) {
        Bitmap bitmap = null;
        AssetManager am = context.getAssets();
        InputStream is = null;
        try {
            is = am.open(aFileName);
            BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
            // decodeStream returns null when the bytes are not a decodable image; a missing file
            // also leaves bitmap null.
            bitmap = BitmapFactory.decodeStream(is, null, bitmapOptions);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public static String[] getFilesFromAssets(Context context, String aDirectory) {
        AssetManager am = context.getAssets();
        String[] ret = null;
        try {
            // list returns names relative to aDirectory; an IOException leaves ret null.
            ret = am.list(aDirectory);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return ret;
    }

}
