// Stand-in for Meituan Walle (com.meituan.android.walle:library, not served by any registry): reads the
// channel that Walle writes into the APK Signing Block (v2 scheme) as an ID-value pair whose value is a
// JSON object with a "channel" key. Returns null for an APK with no such block or pair.
package com.meituan.android.walle;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

public final class ChannelReader {

    /** ID of the pair that holds Walle's channel JSON. */
    private static final int CHANNEL_BLOCK_ID = 0x71777777;
    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final int EOCD_MIN_SIZE = 22;
    private static final String SIGNING_BLOCK_MAGIC = "APK Sig Block 42";

    private ChannelReader() {
    }

    public static ChannelInfo get(File apkFile) {
        String json = readValue(apkFile, CHANNEL_BLOCK_ID);
        if (json == null) {
            return null;
        }
        try {
            return new ChannelInfo(new JSONObject(json).getString("channel"));
        } catch (JSONException e) {
            return null;
        }
    }

    private static String readValue(File apkFile, int id) {
        try (RandomAccessFile apk = new RandomAccessFile(apkFile, "r")) {
            long centralDirOffset = findCentralDirOffset(apk);
            if (centralDirOffset < 24) {
                return null;
            }
            // The block ends with its size (uint64) and the 16-byte magic, right before the central directory.
            ByteBuffer footer = read(apk, centralDirOffset - 24, 24);
            long blockSize = footer.getLong(0);
            byte[] magic = new byte[16];
            footer.position(8);
            footer.get(magic);
            if (!SIGNING_BLOCK_MAGIC.equals(new String(magic, Charset.forName("US-ASCII")))
                    || blockSize < 24 || blockSize > centralDirOffset - 8) {
                return null;
            }
            // Pairs run from after the leading size field to the footer: uint64 length, uint32 id, value.
            ByteBuffer pairs = read(apk, centralDirOffset - blockSize, (int) blockSize - 24);
            while (pairs.remaining() >= 12) {
                long length = pairs.getLong();
                if (length < 4 || length > pairs.remaining()) {
                    return null;
                }
                int pairId = pairs.getInt();
                byte[] value = new byte[(int) length - 4];
                pairs.get(value);
                if (pairId == id) {
                    return new String(value, Charset.forName("UTF-8"));
                }
            }
        } catch (IOException e) {
            return null;
        }
        return null;
    }

    /** Offset of the central directory, from the End of Central Directory record; -1 if there is none. */
    private static long findCentralDirOffset(RandomAccessFile apk) throws IOException {
        long fileSize = apk.length();
        if (fileSize < EOCD_MIN_SIZE) {
            return -1;
        }
        int maxCommentSize = (int) Math.min(0xffff, fileSize - EOCD_MIN_SIZE);
        ByteBuffer tail = read(apk, fileSize - EOCD_MIN_SIZE - maxCommentSize, EOCD_MIN_SIZE + maxCommentSize);
        for (int pos = maxCommentSize; pos >= 0; pos--) {
            if (tail.getInt(pos) == EOCD_SIGNATURE && (tail.getShort(pos + 20) & 0xffff) == maxCommentSize - pos) {
                return tail.getInt(pos + 16) & 0xffffffffL;
            }
        }
        return -1;
    }

    private static ByteBuffer read(RandomAccessFile apk, long offset, int size) throws IOException {
        byte[] bytes = new byte[size];
        apk.seek(offset);
        apk.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
