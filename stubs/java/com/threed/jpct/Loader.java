// Plain stand-in for the jPCT-AE renderer (com.threed.jpct), which no registry serves.
package com.threed.jpct;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads models. load3DS walks the 3DS chunks and makes one object per vertex list, named after
 * its object block; faces, texture coordinates and materials are skipped.
 */
public class Loader {

    public static Object3D[] load3DS(InputStream stream, float scale) {
        ByteBuffer b;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            for (int n; (n = stream.read(chunk)) > 0; ) {
                out.write(chunk, 0, n);
            }
            b = ByteBuffer.wrap(out.toByteArray()).order(ByteOrder.LITTLE_ENDIAN);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        List<Object3D> objects = new ArrayList<>();
        String name = null;
        while (b.remaining() >= 6) {
            int start = b.position();
            int id = b.getShort() & 0xffff;
            int end = start + b.getInt();
            if (id == 0x4D4D || id == 0x3D3D || id == 0x4100) {
                // main, editor and mesh chunks only hold sub-chunks
                continue;
            }
            if (id == 0x4000) {
                StringBuilder s = new StringBuilder();
                for (byte c; b.hasRemaining() && (c = b.get()) != 0; ) {
                    s.append((char) c);
                }
                name = s.toString();
                continue;
            }
            if (id == 0x4110 && b.remaining() >= 2) {
                float[] v = new float[Math.min(b.getShort() & 0xffff, b.remaining() / 12) * 3];
                for (int i = 0; i < v.length; i++) {
                    v[i] = b.getFloat() * scale;
                }
                Object3D o = new Object3D(v);
                if (name != null) {
                    o.setName(name);
                }
                objects.add(o);
            }
            b.position(Math.max(b.position(), Math.min(end, b.limit())));
        }
        return objects.toArray(new Object3D[0]);
    }
}
