/*
 * Serves an asset's bytes to ijkplayer's data-source interface from memory. getSize reads the
 * whole descriptor stream into a byte array on its first call, and readAt copies slices out of
 * that array, so getSize has to run before any readAt. close releases the descriptor and drops the
 * array.
 */
package com.belrotec.android.yosemite.base.videoplayer;

import android.content.res.AssetFileDescriptor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import tv.danmaku.ijk.media.player.misc.IMediaDataSource;

public class AssetMediaDataSource implements IMediaDataSource {
    private AssetFileDescriptor descriptor;
    private byte[] data;

    public AssetMediaDataSource(AssetFileDescriptor descriptor) {
       this.descriptor = descriptor;
    }

    private byte[] readStream(InputStream inputStream) throws IOException {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        while ((len = inputStream.read(buffer)) != -1) {
            bout.write(buffer, 0, len);
        }
        return bout.toByteArray();
    }

    @Override
    public void close() throws IOException {
        if (descriptor != null) {
            descriptor.close();
        }
        descriptor = null;
        data = null;
    }

    @Override
    public long getSize() throws IOException {
        // The value returned is the descriptor's declared length, not data.length. The stream is
        // read only once, and later calls reuse data.
        long size = descriptor.getLength();
        if (this.data == null) {
            InputStream inputStream = descriptor.createInputStream();
            this.data = readStream(inputStream);
        }
        return size;
    }

    @Override
    public int readAt(long position, byte[] buffer, int offset, int size) {

        if (position >= data.length) {
            return -1;
        }
        // Clamps to the bytes that are left: with 1000 bytes, position 900 and size 200, size
        // becomes 100 and 100 is returned. Position 1000 already returned -1 above.
        if (position + size >= data.length) {
            size = (int) (data.length - position);
            if (size > buffer.length) {
                size = buffer.length;
            }
        }

        System.arraycopy(data, (int)position, buffer, offset, size);

        return size;
    }
}
