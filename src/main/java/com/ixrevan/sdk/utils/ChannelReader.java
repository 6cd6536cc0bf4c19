/*
 * Reads a channel record stored as an ID-value pair inside an APK signing block.
 * getAAppChannelFromAssets first copies an APK bundled in assets to the cache directory.
 * readChannel then walks the ZIP layout: it finds the end-of-central-directory record, reads the
 * central directory offset, checks the 16-byte magic just before it, reads the block size, and
 * scans the pairs for CHANNEL_BLOCK_ID. The matching value is decoded by UserChannelInfo.fromBytes
 * into a user id, a timestamp and an optional user name. Failures return null, and readChannel
 * also shows a toast through T.
 */
package com.ixrevan.sdk.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;


import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * 从APK签名块中读取渠道信息
 */
public class ChannelReader {

    /**
     * The two halves of the magic expected in the 16 bytes before the central directory, compared
     * as little-endian longs with the low half first.
     */
    private static final long APK_SIG_BLOCK_MAGIC_HI = 3617552046287187010L;
    private static final long APK_SIG_BLOCK_MAGIC_LO = 2334950737559900225L;
    /**
     * The pair id that marks the channel record.
     */
    private static final int CHANNEL_BLOCK_ID = 1903654775;

    private static String copyAApkFromAssets(Context context) {
        // 获取应用程序缓存目录（内部存储）
        File cacheDir = context.getCacheDir();
        // A file already present is reused as is, even if the asset differs; failure deletes the
        // partly copied file and returns null.
        File apkFile = new File(cacheDir, "updateApkV2.apk");
        try {
            // 如果文件已存在，直接返回路径
            if (apkFile.exists()) {
                return apkFile.getAbsolutePath();
            }

            // 打开assets中的apk文件
            try (InputStream in = context.getAssets().open("updateApkV2.apk");
                 // 复制到应用缓存目录
                 OutputStream out = new FileOutputStream(apkFile)) {
                byte[] buffer = new byte[4096];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                out.flush();
            }
            return apkFile.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            apkFile.delete();
            return null;
        }
    }


    /**
     * 定位 ZIP 文件的 EOCD（End of Central Directory）结构的起始位置
     */
    private static long findEocdOffset(RandomAccessFile raf) throws IOException {
        // The EOCD record is 22 bytes plus a comment of up to 65535 bytes, so only the last 65557
        // bytes can contain it. Scanning backward finds the record nearest the end. For a
        // 10,000-byte file the whole file is read from offset 0, and an absolute offset is
        // returned, or -1 if the four-byte EOCD signature is absent.
        long fileSize = raf.length();
        int maxCommentLength = 65535;
        int searchSize = (int) Math.min(fileSize, 22 + maxCommentLength);
        raf.seek(fileSize - searchSize);
        byte[] eocdBuffer = new byte[searchSize];
        raf.read(eocdBuffer);
        for (int i = eocdBuffer.length - 22; i >= 0; i--) {
            if (eocdBuffer[i] == 0x50 && eocdBuffer[i + 1] == 0x4b && eocdBuffer[i + 2] == 0x05 && eocdBuffer[i + 3] == 0x06) {
                return fileSize - searchSize + i;
            }
        }
        return -1;
    }

    /**
     * assets下的apk读取channel
     */
    public static String getAAppChannelFromAssets(Context context) {
        String apkPath = copyAApkFromAssets(context);
        // A failed copy gives "unknown", while an exception from ApkV2SignUtils or no channel pair
        // gives null; that call's result is not used. The channel is the pair's userId.
        if (TextUtils.isEmpty(apkPath)) {
            return "unknown";
        }
        try {
            ApkV2SignUtils.readChannel(apkPath);
        } catch (Exception e) {
            return null;
        }
        UserChannelInfo userInfo = readChannel(apkPath, context);
        return userInfo == null ? null : userInfo.getUserId();
    }

    public static UserChannelInfo readChannel(String apkPath, Context context) {

        try (RandomAccessFile raf = new RandomAccessFile(apkPath, "r")) {
            // 1. 定位EOCD（End of Central Directory）
            long eocdOffset = findEocdOffset(raf);
            if (eocdOffset == -1) return null;

            // 2. 获取中央目录偏移量（EOCD + 16位置）
            raf.seek(eocdOffset + 16);
            byte[] cdOffsetBytes = new byte[4];
            raf.read(cdOffsetBytes);
            long centralDirOffset = ByteBuffer.wrap(cdOffsetBytes)
                    .order(ByteOrder.LITTLE_ENDIAN)
                    .getInt() & 0xFFFFFFFFL;

            // 3. 验证APK Signing Block
            raf.seek(centralDirOffset - 16);
            byte[] footer = new byte[16];
            raf.read(footer);
            ByteBuffer footerBuffer = ByteBuffer.wrap(footer).order(ByteOrder.LITTLE_ENDIAN);
            long magicLow = footerBuffer.getLong();
            long magicHigh = footerBuffer.getLong();

            if (magicLow != APK_SIG_BLOCK_MAGIC_LO || magicHigh != APK_SIG_BLOCK_MAGIC_HI) {
                T.showLong(context, "ChannelReader 没有签名块");
                return null;
            }

            // 4. 获取签名块大小
            raf.seek(centralDirOffset - 24);
            byte[] blockSizeBytes = new byte[8];
            raf.read(blockSizeBytes);
            long blockSize = ByteBuffer.wrap(blockSizeBytes)
                    .order(ByteOrder.LITTLE_ENDIAN)
                    .getLong();

            // 5. 定位到第一个ID-Value对
            long blockStart = centralDirOffset - blockSize - 8;
            raf.seek(blockStart + 8); // 跳过签名块头部长度字段

            // 6. 遍历签名块查找自定义ID
            while (raf.getFilePointer() < centralDirOffset - 24) {
                // 读取ID-Value对长度（8字节 LE）
                byte[] pairLenBytes = new byte[8];
                raf.read(pairLenBytes);
                long pairLen = ByteBuffer.wrap(pairLenBytes)
                        .order(ByteOrder.LITTLE_ENDIAN)
                        .getLong();

                // 读取ID字段（4字节 LE）
                byte[] idBytes = new byte[4];
                raf.read(idBytes);
                int id = ByteBuffer.wrap(idBytes)
                        .order(ByteOrder.LITTLE_ENDIAN)
                        .getInt();

                // 定位渠道ID
                if (id == CHANNEL_BLOCK_ID) {
                    // 读取值数据
                    byte[] value = new byte[(int) pairLen - 4];
                    raf.read(value);
                    // Returns the first matching pair even if fromBytes rejects it and gives null.
                    return UserChannelInfo.fromBytes(value);
                }

                // 跳过当前ID-Value对
                raf.skipBytes((int) pairLen - 4);
            }
        } catch (Exception e) {
            // Any I/O or parsing exception is logged and toasted, and the method returns null.
            Log.e("ChannelReader", "读取渠道信息失败", e);
            T.showLong(context, "ChannelReader 读取渠道信息失败: " + e);

        }
        return null;
    }

    /**
     * The decoded channel record; its fields are set only by fromBytes, and
     * getAAppChannelFromAssets uses only userId.
     */
    public static class UserChannelInfo {
        private String userId;
        private String userName;
        private long timestamp;

        public static UserChannelInfo fromBytes(byte[] data) {
            // The layout is little-endian: a 4-byte userId length (0 to 1024), the UTF-8 userId,
            // an 8-byte timestamp, then optionally a 4-byte userName length and its bytes. Inputs
            // under 20 bytes are rejected, so userId "abc" (4 + 3 + 8 = 15 bytes) gives null even
            // though its fields would fit.
            if (data == null || data.length < 20) return null;

            ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
            UserChannelInfo info = new UserChannelInfo();

            try {
                // 读取userId（支持空值）
                if (buffer.remaining() >= 4) {
                    int userIdLength = buffer.getInt();
                    // The exception is caught below, so an out-of-range length ends in a logged
                    // warning and null.
                    if (userIdLength < 0 || userIdLength > 1024) {
                        throw new IllegalArgumentException("Invalid userId length: " + userIdLength);
                    }
                    if (userIdLength > 0 && buffer.remaining() >= userIdLength) {
                        byte[] userIdBytes = new byte[userIdLength];
                        buffer.get(userIdBytes);
                        info.userId = new String(userIdBytes, StandardCharsets.UTF_8);
                    } else if (userIdLength == 0) {
                        info.userId = "";
                    } else {
                        // A declared length longer than the remaining bytes gives null.
                        return null;
                    }
                } else {
                    return null;
                }

                // 读取timestamp
                if (buffer.remaining() >= 8) {
                    info.timestamp = buffer.getLong();
                } else {
                    // 处理无timestamp的情况
                    info.timestamp = 0;
                    // A long userId can leave fewer than 8 bytes; for example, a 14-byte userId in
                    // 20 bytes leaves 2, so timestamp stays 0 and userName stays null.
                    return info;
                }

                // 如果有剩余数据，尝试读取userName
                if (buffer.remaining() >= 4) {
                    int userNameLength = buffer.getInt();
                    // userName stays null when its length is negative or exceeds the remaining
                    // bytes; only a length of 0 gives "".
                    if (userNameLength > 0 && buffer.remaining() >= userNameLength) {
                        byte[] userNameBytes = new byte[userNameLength];
                        buffer.get(userNameBytes);
                        info.userName = new String(userNameBytes, StandardCharsets.UTF_8);
                    } else if (userNameLength == 0) {
                        info.userName = ""; // 空用户名处理
                    }

                }

                return info;

            } catch (Exception e) {
                // 解析失败返回null
                Log.w("ChannelReader", "Failed to parse UserChannelInfo: " + e.getMessage());
                return null;
            }
        }

        // Getters
        public String getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        public long getTimestamp() {
            return timestamp;
        }
    }
}
