/*
 * Loads a COLLADA model from the app assets into a jPCT bones AnimatedGroup. loadDae first copies
 * the asset into the cache directory through writeBytesToFile, reusing any copy already there, so
 * the importer can read it as a file, then converts the imported data into skinned objects.
 */
package com.rensavio.lib_3d.base;

import android.content.Context;

import com.rensavio.lib_util.LogUtil;
import com.ardor3d.extension.model.collada.jdom.ColladaImporter;
import com.ardor3d.extension.model.collada.jdom.data.ColladaStorage;
import com.ardor3d.util.resource.ResourceLocatorTool;
import com.ardor3d.util.resource.SimpleResourceLocator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

import raft.jpct.bones.AnimatedGroup;
import raft.jpct.bones.BonesImporter;
import raft.jpct.bones.Quaternion;

public class DaeFileReader {
    private static final String TAG = DaeFileReader.class.getSimpleName();

    public static AnimatedGroup loadDae(Context context, String assetFile) throws Exception {
        // The cache path mirrors the asset name, so a later call with the same name skips the copy
        // and reads the earlier file.
        File cacheFile = new File(context.getCacheDir().getAbsolutePath() + "/" + assetFile);
        if (!cacheFile.exists()) {
            InputStream assetStream = context.getAssets().open(assetFile);
            try {
                writeBytesToFile(assetStream, cacheFile);
            } finally {
                assetStream.close();
            }
        }

        URI cacheDir = cacheFile.toURI();
        AnimatedGroup skinnedGroup = null;

        // A locator for the file's directory lets resources the model references resolve next to
        // it; the finally block removes it so later loads are not affected.
        SimpleResourceLocator locator = new SimpleResourceLocator(cacheDir.resolve("./"));
        ResourceLocatorTool.addResourceLocator("model", locator);
        try {
            ColladaStorage doc = new ColladaImporter()
                    .setLoadTextures(true)
                    .load(cacheDir.toString());
            float am = 1.0f;
            // Scale 1.0 and a rotation of pi radians about x turn the model 180 degrees during
            // conversion.
            Quaternion q = new Quaternion().rotateX(3.1415927f);
            skinnedGroup = BonesImporter.importCollada(doc, am, q);
            LogUtil.i(TAG, "skinnedGroup:" + skinnedGroup.getSize());

        } catch (Exception e) {
            e.printStackTrace();
            // Any import error is printed and rethrown unchecked, after the locator is removed.
            throw new RuntimeException(e);

        } finally {
            ResourceLocatorTool.removeResourceLocator("model", locator);
        }
        return skinnedGroup;
    }


    /**
     * Copies in 2048-byte chunks until read returns -1. The input stream is not closed here. On a
     * copy error the partial file is deleted and the error is rethrown.
     */
    public static void writeBytesToFile(InputStream is, File file) throws IOException {
        FileOutputStream fos = null;
        try {
            int read = 0;
            byte[] bytes = new byte[2048];
            fos = new FileOutputStream(file);
            while ((read = is.read(bytes)) > -1) {
                fos.write(bytes, 0, read);
            }
        } catch (Exception e) {
            e.printStackTrace();
            file.delete();
            throw e;
        } finally {
            // fos stays null when the file cannot be opened, so only an opened stream is closed.
            if (fos != null)
                fos.close();
        }
    }
}
