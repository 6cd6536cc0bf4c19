/*
 * Reads and writes a channel string kept as an extra ID-value pair inside an APK signing block,
 * which ends where the ZIP central directory begins. Both paths locate the
 * end-of-central-directory record with findEocd, take the central directory offset from its byte
 * 16, and pass it to findApkSigningBlock, which checks the footer magic and loads the block.
 * readChannel walks the length-prefixed pairs to CHANNEL_BLOCK_ID and decodes the value with
 * deserializeChannel; writeChannel appends a pair via addChannelToSigningBlock and writes prefix,
 * new block, original central directory and a shifted EOCD. All fields are little-endian.
 */
package com.ixrevan.sdk.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * 基于APK Signature Scheme v2签名块的渠道信息读写工具
 * 
 * 特点：
 * 1. 利用APK签名块空间存储渠道信息
 * 2. 兼容4字节length + data的数据格式
 * 3. 支持从assets读取APK进行渠道读取
 * 4. 支持直接输入APK路径进行渠道读取
 * 5. 自动移除META-INF/字符串
 * 
 * 渠道数据格式: [0] 4字节(length),[1...] N个字节(渠道信息data)
 *
 */
public class ApkV2SignUtils {

    // ZIP文件结尾特殊标识
    private static final int ZIP_EOCD_REC_MIN_SIZE = 22;
    /**
     * Little-endian signature that an EOCD record starts with; findEocd compares it against getInt
     * at each candidate position.
     */
    private static final int ZIP_EOCD_REC_SIG = 0x6054b50;
    
    // APK Signing Block特殊标识
    private static final long APK_SIG_BLOCK_MAGIC_LO = 2334950737559900225L;
    /**
     * The last 16 bytes of a signing block must equal LO then HI read as two little-endian longs;
     * findApkSigningBlock checks them and both block builders write them in that order.
     */
    private static final long APK_SIG_BLOCK_MAGIC_HI = 3617552046287187010L;
    
    // 渠道信息在Signing Block中的ID
    private static final int CHANNEL_BLOCK_ID = 0x71777777;
    
    /**
     * Largest ZIP comment length, so an EOCD record always starts within the last 22 + 65535 bytes
     * of the file.
     */
    private static final int UINT16_MAX_VALUE = 0xffff;

    private ApkV2SignUtils() {
        // 私有构造函数，防止实例化
    }

    /**
     * 向现有的Signing Block中添加渠道信息
     */
    private static ByteBuffer addChannelToSigningBlock(ByteBuffer sourceSigningBlock, byte[] channelBytes) {
        // Block layout is an 8-byte size, the ID-value pairs, the same size again and 16 magic
        // bytes; the size counts everything except the leading 8 bytes, which is why the buffer
        // limit is size + 8 and the pair bytes are limit minus 32. Example: limit 1032 (size 1024)
        // with 10 channel bytes adds 22, giving size 1046 and a 1054-byte buffer.
        sourceSigningBlock.order(ByteOrder.LITTLE_ENDIAN);
        
        long sourceFileSize = sourceSigningBlock.limit();
        long sourceBlockSize = sourceSigningBlock.getLong(0);
        int oldBlockNum = (int) (sourceFileSize - 8 - 8 - 16);
        long additionBlockLength = 8 + 4 + channelBytes.length;
        long finalBlockSize = sourceBlockSize + additionBlockLength;
        
        // Room for the old block plus one new pair of 8-byte length, 4-byte ID and the value.
        ByteBuffer finalSigningBlock = ByteBuffer.allocate((int) (sourceFileSize + additionBlockLength));
        finalSigningBlock.order(ByteOrder.LITTLE_ENDIAN);
        finalSigningBlock.putLong(finalBlockSize);
        
        // 复制原有数据
        sourceSigningBlock.position(8);
        // Copies only the old pairs, from byte 8 up to the old footer, so the old size and magic
        // are replaced rather than duplicated.
        for (int i = 0; i < oldBlockNum; i++) {
            byte oneByte = sourceSigningBlock.get();
            finalSigningBlock.put(oneByte);
        }
        
        // 添加渠道信息
        finalSigningBlock.putLong(channelBytes.length + 4L);
        finalSigningBlock.putInt(CHANNEL_BLOCK_ID);
        finalSigningBlock.put(channelBytes);
        
        // 添加Footer
        finalSigningBlock.putLong(finalBlockSize);
        finalSigningBlock.putLong(APK_SIG_BLOCK_MAGIC_LO);
        finalSigningBlock.putLong(APK_SIG_BLOCK_MAGIC_HI);
        // After flip the limit equals the bytes written, and writeChannel uses that limit as the
        // new block size on disk.
        finalSigningBlock.flip();
        
        return finalSigningBlock;
    }

    /**
     * 构建Signing Block
     *
     */
    private static ByteBuffer buildSigningBlock(Map<Integer, ByteBuffer> mapData) {
        // Each entry adds 12 header bytes plus its whole capacity, not just its remaining bytes;
        // example: one 10-byte value gives 22 here, a 54-byte buffer and a stored size of 46.
        int blocksSize = 0;
        
        // 计算所有blocks的总大小
        for (Map.Entry<Integer, ByteBuffer> entry : mapData.entrySet()) {
            blocksSize += 8 + 4 + entry.getValue().capacity();
        }
        
        // 计算总大小
        int apkSigningBlockSize = (int) (8 + blocksSize + 8 + 16);
        ByteBuffer resultByteBuffer = ByteBuffer.allocate(apkSigningBlockSize);
        resultByteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        
        // The stored size excludes this leading 8-byte field but includes the trailing size and
        // magic.
        resultByteBuffer.putLong(blocksSize + 8 + 16);
        
        // 写入所有blocks
        for (Map.Entry<Integer, ByteBuffer> entry : mapData.entrySet()) {
            ByteBuffer buf = entry.getValue();
            resultByteBuffer.putLong(4 + buf.capacity());
            resultByteBuffer.putInt(entry.getKey());
            // Rewinding makes put copy from index 0 even if the value buffer was read before,
            // matching the capacity used in the size sum.
            buf.rewind();
            resultByteBuffer.put(buf);
        }
        
        // 写入SIZE/MAGIC
        resultByteBuffer.putLong(blocksSize + 8 + 16);
        resultByteBuffer.putLong(APK_SIG_BLOCK_MAGIC_LO);
        resultByteBuffer.putLong(APK_SIG_BLOCK_MAGIC_HI);
        
        // Leaves position 0 and limit at the full block length for the caller to write.
        resultByteBuffer.flip();
        return resultByteBuffer;
    }

    /**
     * 创建包含渠道信息的Signing Block
     */
    private static ByteBuffer createSigningBlockWithChannel(byte[] channelBytes) {
        // Builds a block that holds only the channel pair, with no existing pairs carried over.
        Map<Integer, ByteBuffer> signingBlockData = new HashMap<>();
        ByteBuffer channelInfoData = ByteBuffer.wrap(channelBytes);
        signingBlockData.put(CHANNEL_BLOCK_ID, channelInfoData);
        return buildSigningBlock(signingBlockData);
    }

    private static void copyBytes(FileChannel srcChannel, FileChannel destChannel, long byteCount) throws IOException {
        // transferTo with an explicit position does not move the source channel, so the position
        // is advanced by hand afterwards; the loop stops early if a transfer returns 0, and the
        // position then reflects only the bytes actually copied.
        long pos = srcChannel.position();
        long copied = 0;

        while (copied < byteCount) {
            long transferred = srcChannel.transferTo(pos + copied, byteCount - copied, destChannel);
            if (transferred <= 0) {
                break;
            }
            copied += transferred;
        }
        srcChannel.position(pos + copied);
    }

    /**
     * 反序列化渠道信息，兼容新旧格式
     *
     * 
     */
    private static String deserializeChannel(byte[] data) {
        // Input under 4 bytes cannot hold the length prefix, so it yields null.
        if (data == null || data.length < 4) {
            return null;
        }
        
        ByteBuffer buffer = ByteBuffer.wrap(data);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        
        // 首先尝试V1格式 (4字节length + data)
        int length = buffer.getInt();
        // Zero or a negative length yields null; an empty channel name written by serializeChannel
        // has length 0 and so reads back as null.
        if (length <= 0) {
            return null;
        }
        
        // 检查剩余字节数是否足够声明的length
        if (length > buffer.remaining()) {
            // V2格式可能 ,则使用新的分离包格式解析
            return tryDeserializeSplitPackageFormat(data);
        }

        // V1/V2格式: 读取渠道数据
        byte[] channelBytes = new byte[length];
        // Reads exactly the declared length and ignores any trailing bytes; example: 05 00 00 00
        // followed by five ASCII bytes gives that five-character string.
        buffer.get(channelBytes);
        return new String(channelBytes, StandardCharsets.UTF_8);
    }

    /**
     * 从RandomAccessFile中查找APK Signing Block
     * @param file RandomAccessFile对象
     * @param fileSize 文件大小
     * @return 包含APK Signing Block数据和偏移量的Pair
     * @throws IOException IO异常
     */
    private static Pair<ByteBuffer, Long> findApkSigningBlock(RandomAccessFile file, long fileSize) throws IOException {
        // The fileSize argument is the end of the signing block (the central directory offset),
        // and 32 bytes is the least a block with an 8-byte header and 24-byte footer can occupy.
        if (fileSize < 32) {
            return null;
        }

        // 读取FOOTER信息
        file.seek(fileSize - 16);
        // The footer's last 16 bytes must match the magic, otherwise there is no signing block and
        // null is returned.
        ByteBuffer footer = ByteBuffer.allocate(16);
        file.getChannel().read(footer);
        footer.flip();
        footer.order(ByteOrder.LITTLE_ENDIAN);

        long check1 = footer.getLong();
        long check2 = footer.getLong();

        if (check1 != APK_SIG_BLOCK_MAGIC_LO || check2 != APK_SIG_BLOCK_MAGIC_HI) {
            return null;
        }

        // 读取APK Signing Block大小
        file.seek(fileSize - 24);
        // The size field sits in the 8 bytes just before the magic.
        ByteBuffer blockSizeBuffer = ByteBuffer.allocate(8);
        file.getChannel().read(blockSizeBuffer);
        blockSizeBuffer.flip();
        blockSizeBuffer.order(ByteOrder.LITTLE_ENDIAN);

        long apkSigningBlockSize = blockSizeBuffer.getLong();
        // A size below 24 cannot cover the trailing size and magic, and one above
        // Integer.MAX_VALUE cannot be allocated as a buffer; both cases throw instead of returning
        // null.
        if (apkSigningBlockSize < 24 || apkSigningBlockSize > Integer.MAX_VALUE) {
            throw new IOException("APK签名块大小异常: " + apkSigningBlockSize);
        }

        // The stored size omits the leading 8-byte field, so the block starts size + 8 before the
        // end; example: end 5000 with size 1024 gives offset 3968 and a 1032-byte buffer.
        long offset = fileSize - apkSigningBlockSize - 8;
        if (offset < 0) {
            throw new IOException("APK签名块偏移量异常");
        }

        // 读取APK Signing Block
        file.seek(offset);
        ByteBuffer apkSigningBlockBuffer = ByteBuffer.allocate((int) apkSigningBlockSize + 8);
        file.getChannel().read(apkSigningBlockBuffer);
        apkSigningBlockBuffer.flip();

        // Returns the whole block, leading size field included, with its absolute start offset in
        // the file.
        return new Pair<>(apkSigningBlockBuffer, offset);
    }

    /**
     * 从RandomAccessFile中查找ZIP EOCD
     * @param file RandomAccessFile对象
     * @return 包含EOCD数据和偏移量的Pair，如果未找到则返回null
     * @throws IOException IO异常
     */
    private static Pair<ByteBuffer, Long> findEocd(RandomAccessFile file) throws IOException {
        long fileSize = file.length();

        // A file shorter than the fixed 22-byte EOCD part cannot contain the record.
        if (fileSize < ZIP_EOCD_REC_MIN_SIZE) {
            return null;
        }

        // Reads only the tail that can contain an EOCD: the whole file if it is small, otherwise
        // the last 22 + 65535 bytes.
        int readBytes = (int) Math.min(fileSize, ZIP_EOCD_REC_MIN_SIZE + UINT16_MAX_VALUE);
        ByteBuffer eocdBuffer = ByteBuffer.allocate(readBytes);
        long seek = fileSize - readBytes;
        file.seek(seek);
        file.getChannel().read(eocdBuffer);
        eocdBuffer.flip();
        eocdBuffer.order(ByteOrder.LITTLE_ENDIAN);

        // Scans backward from the last spot a 22-byte record fits, so the candidate nearest the
        // file end is tried first.
        for (int expectedEocdPos = readBytes - ZIP_EOCD_REC_MIN_SIZE; expectedEocdPos >= 0; expectedEocdPos--) {
            int eocdSignature = eocdBuffer.getInt(expectedEocdPos);
            if (eocdSignature != ZIP_EOCD_REC_SIG) {
                continue;
            }

            // EOCD记录长度 = 固定部分 + 注释长度
            int expectedCommentLength = ZIP_EOCD_REC_MIN_SIZE + (eocdBuffer.getShort(expectedEocdPos + ZIP_EOCD_REC_MIN_SIZE - 2) & 0xffff);
            // The value is the full record length: 22 plus the unsigned comment length stored in
            // the last 2 bytes of the fixed part; a zero-length comment gives 22.
            ByteBuffer localBuffer = ByteBuffer.allocate(expectedCommentLength);
            localBuffer.order(ByteOrder.LITTLE_ENDIAN);
            eocdBuffer.position(expectedEocdPos);
            // Limiting the source buffer makes put copy just the record, not the rest of the tail.
            eocdBuffer.limit(expectedEocdPos + expectedCommentLength);
            localBuffer.put(eocdBuffer);
            localBuffer.flip();

            // The second value turns the position in the tail buffer into an absolute file offset
            // by adding where the tail was read from.
            return new Pair<>(localBuffer, expectedEocdPos + seek);
        }

        // No signature anywhere in the tail means the file is not treated as a ZIP.
        return null;
    }

    /**
     * 获取无符号的4字节整数
     * @param buffer ByteBuffer对象
     * @param offset 偏移量
     * @return 无符号的4字节整数
     */
    private static long getUnsignedInt(ByteBuffer buffer, int offset) {
        // Masking keeps offsets at or above 2^31 positive; bytes FF FF FF FF give 4294967295
        // instead of -1.
        return buffer.getInt(offset) & 0xffffffffL;
    }

    /**
     * 从assets中复制APK文件
     * @param context 上下文
     * @return APK文件的缓存路径
     */
    private static String copyAApkFromAssets(Context context) {
        // An existing cache file with this name is reused as is, so the asset is copied only once
        // until the file is removed.
        File cacheFile = new File(context.getCacheDir(), "updateApkV2.apk");
        try {
            if (cacheFile.exists()) {
                return cacheFile.getAbsolutePath();
            }

            // The asset is streamed into the cache in 4 KB chunks; both streams close before the
            // path is returned.
            try (InputStream inputStream = context.getAssets().open("updateApkV2.apk");
                 FileOutputStream fileOutputStream = new FileOutputStream(cacheFile)) {
                byte[] bytes = new byte[1024 * 4];
                int len;
                while ((len = inputStream.read(bytes)) != -1) {
                    fileOutputStream.write(bytes, 0, len);
                }
                fileOutputStream.flush();
            }
            return cacheFile.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            // 复制失败时删除不完整的文件，下次重新复制
            cacheFile.delete();
        }
        // Null tells readAssertChannel the copy failed.
        return null;
    }

    public static void main(String[] args) throws IOException {
        writeChannel(new File("E:\\sourceApk\\source.apk"), new File("E:\\copySourceApk\\copy_source.apk"), "00001_2");
    }

    /**
     * 从assets读取APK文件的渠道信息
     * @param context 上下文
     * @return 渠道信息，如果读取失败则返回"unknown"
     */
    public static String readAssertChannel(Context context) {
        // 将assets中的APK文件复制到缓存目录
        String apkPath = copyAApkFromAssets(context);
        // A failed copy is reported as "unknown", distinct from the "default" readChannel returns
        // when no channel is found.
        if (TextUtils.isEmpty(apkPath)) {
            return "unknown";
        }

        try {
            // Only thrown exceptions become "unknown"; "default" and a null from
            // deserializeChannel pass through unchanged.
            return readChannel(apkPath);
        } catch (Exception e) {
            return "unknown";
        }
    }

    /**
     * 从指定路径读取APK文件的渠道信息
     * @param apkPath APK文件路径
     * @return 渠道信息
     * @throws IOException 当读取失败时抛出异常
     */
    public static String readChannel(String apkPath) throws IOException {
        // Opens the APK read-only; every return closes it through try-with-resources.
        try (RandomAccessFile randomAccessFile = new RandomAccessFile(apkPath, "r")) {
            Pair<ByteBuffer, Long> eocdPair = findEocd(randomAccessFile);
            if (eocdPair == null) {
                return "default";
            }
            
            ByteBuffer eocd = eocdPair.first;
            eocd.order(ByteOrder.LITTLE_ENDIAN);
            // The central directory offset is the unsigned 4-byte field at byte 16 of the EOCD and
            // marks where the signing block ends.
            long centralDirOffset = getUnsignedInt(eocd, 16);
            
            Pair<ByteBuffer, Long> signingPair = findApkSigningBlock(randomAccessFile, centralDirOffset);
            if (signingPair == null) {
                return "default";
            }
            
            ByteBuffer signingBlock = signingPair.first;
            signingBlock.order(ByteOrder.LITTLE_ENDIAN);
            // Skips the leading 8-byte size field to reach the first pair.
            signingBlock.position(8);

            // More than 24 bytes must remain so the loop never reads into the trailing size and
            // magic.
            while (signingBlock.remaining() > 24) {
                long pair_len = signingBlock.getLong();

                // A length below 4 cannot hold the ID, and one above Integer.MAX_VALUE cannot be
                // cast, so the scan stops and "default" is returned.
                if (pair_len < 4 || pair_len > Integer.MAX_VALUE) {
                    break;
                }

                int pair_id = signingBlock.getInt();
                int pair_data_len = (int) (pair_len - 4);
                // A pair with this ID ends the scan without a result.
                if (pair_id == 0x204b5041) {
                    break;
                }
                
                if (pair_id == CHANNEL_BLOCK_ID) {
                    byte[] channelData = new byte[pair_data_len];
                    signingBlock.get(channelData);
                    // The result can be null when the stored value is too short or has a
                    // non-positive length.
                    return deserializeChannel(channelData);
                }
                // Stops when a pair claims more bytes than are left, instead of moving past the
                // limit.
                if (signingBlock.remaining() < pair_data_len) {
                    break;
                }
                signingBlock.position(signingBlock.position() + pair_data_len);
            }
            
            return "default";
        }
    }

    /**
     * 读取当前应用的渠道信息
     * @param context 上下文
     * @return 当前应用的渠道信息
     * @throws IOException 当读取失败时抛出异常
     */
    public static String readCurrentChannel(Context context) throws IOException {
        if (context.getApplicationContext() == null) {
            throw new IOException("Context未设置，请先调用setContext方法");
        }
        // Reads the installed APK file of the calling application.
        return readChannel(context.getApplicationContext().getPackageCodePath());
    }

    /**
     * 序列化渠道信息
     *
     *
     * @param channelName 渠道信息
     * @return 序列化后的字节数组
     */
    private static byte[] serializeChannel(String channelName) {
        // A null name is stored as an empty value, which becomes four zero bytes.
        byte[] content = channelName != null ? channelName.getBytes(StandardCharsets.UTF_8) : new byte[0];

        // V1格式: 4字节length + N字节data
        ByteBuffer mapData = ByteBuffer.allocate(4 + content.length);
        mapData.order(ByteOrder.LITTLE_ENDIAN);
        mapData.putInt(content.length);
        mapData.put(content);

        // The buffer is sized exactly, so the backing array is the full record; example: "ab"
        // gives 02 00 00 00 61 62.
        return mapData.array();
    }

    /**
     * 尝试使用分离包的格式反序列化字节数组
     *
     * 
     */
    private static String tryDeserializeSplitPackageFormat(byte[] data) {
        // The fixed fields need 20 bytes: an 8-byte timestamp, 8 bytes that are skipped and a
        // 4-byte length.
        if (data == null || data.length < 20) {
            return null;
        }
        
        try {
            ByteBuffer buffer = ByteBuffer.wrap(data);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            
            // 读取新格式的各个字段
            long timestamp = buffer.getLong();
            // This second long is read only to advance past it; its value is not used.
            buffer.getLong();
            int channelLength = buffer.getInt();
            
            // 验证channel长度的合理性
            if (channelLength <= 0 || buffer.remaining() < channelLength) {
                // A non-positive length, or one longer than the bytes left, gives null.
                return null;
            }
            
            // 读取channel字符串
            byte[] channelBytes = new byte[channelLength];
            buffer.get(channelBytes);
            // Example: timestamp 1700 followed by length 3 and "abc" returns "1700_abc".
            String channel = new String(channelBytes, StandardCharsets.UTF_8);
            
            // 返回 "时间戳_渠道"
            return timestamp + "_" + channel;
            
        } catch (Exception e) {
            // 如果解析失败，返回null
            return null;
        }
    }


    /**
     * 写入渠道信息到APK文件
     *
     * @param fromApkFile 原始APK文件
     * @param toNewApkFile 目标APK文件
     * @param channelName 渠道信息
     * @throws IOException 当写入失败时抛出异常
     */
    public static void writeChannel(File fromApkFile, File toNewApkFile, String channelName) throws IOException {
        try (RandomAccessFile inputFile = new RandomAccessFile(fromApkFile, "r");
             RandomAccessFile outputFile = new RandomAccessFile(toNewApkFile, "rw")) {
            
            // Truncates any existing output so stale bytes from an earlier file cannot remain.
            outputFile.setLength(0);

            // 1. 查找EOCD (ZIP中央目录结束标记)
            Pair<ByteBuffer, Long> eocdPair = findEocd(inputFile);
            if (eocdPair == null) {
                // Without an EOCD there is no central directory offset to work from, so writing
                // stops before any data is copied.
                throw new IOException("未找到ZIP EOCD，可能不是有效的APK文件");
            }
            ByteBuffer eocd = eocdPair.first;
            // Absolute offset of the EOCD record, used later to measure the central directory as
            // the bytes between it and centralDirOffset.
            long eocdOffset = eocdPair.second;
            eocd.order(ByteOrder.LITTLE_ENDIAN);

            // 2. 计算中央目录位置
            long centralDirOffset = getUnsignedInt(eocd, 16);

            // 3. 查找APK签名块(V2签名)
            Pair<ByteBuffer,Long> signingPair = findApkSigningBlock(inputFile, centralDirOffset);

            // 4. 去除路径，保留纯渠道名
            if (channelName.contains("META-INF/")) {
                // Strips path and naming parts so only the bare channel remains; example:
                // "META-INF/gb_c_abc.json" becomes "abc".
                channelName = channelName.replaceAll("META-INF/", "");
            }
            if (channelName.contains("gb_c_")) {
                channelName = channelName.replaceAll("gb_c_", "");
            }
            if (channelName.contains(".json")) {
                channelName = channelName.replace(".json", "");
            }
            // 5. 序列化渠道信息
            byte[] channelBytes = serializeChannel(channelName);
            
            // 6. 要求必须有V2签名块
            if (signingPair == null) {
                // A missing signing block is only checked after the name is cleaned, but no output
                // bytes have been written at this point.
                throw new IOException("未找到V2签名块，无法安全添加渠道信息。请确保APK已使用V2签名。");
            }
            
            ByteBuffer sourceSigningBlock = signingPair.first;
            long sourceApkSigningBlockOffset = signingPair.second;

            // 向现有签名块添加渠道信息
            ByteBuffer newSigningBlock = addChannelToSigningBlock(sourceSigningBlock, channelBytes);
            // The flipped limit is the full size of the rebuilt block, used both for the new EOCD
            // offset and the final length.
            long newSigningBlockSize = newSigningBlock.limit();

            // 7. 写入数据到输出文件
            inputFile.seek(0);
            // Both files start at offset 0 because copyBytes transfers from the current source
            // position and writes at the current output position.
            outputFile.seek(0);

            // 写入APK签名块之前的数据
            copyBytes(inputFile.getChannel(), outputFile.getChannel(), sourceApkSigningBlockOffset);

            // 写入新的APK签名块
            outputFile.getChannel().write(newSigningBlock);

            // Jumps over the old signing block so only the original central directory is copied
            // after the new block.
            inputFile.seek(centralDirOffset);
            // Everything between the central directory start and the EOCD is copied unchanged.
            long centralDirSize = eocdOffset - centralDirOffset;
            copyBytes(inputFile.getChannel(), outputFile.getChannel(), centralDirSize);

            // The central directory now starts right after the larger block; example: block at
            // 3968 with a new size of 1054 writes 5022 into byte 16 of the EOCD.
            eocd.putInt(16, (int) (sourceApkSigningBlockOffset + newSigningBlockSize));
            eocd.rewind();
            // Writes the record from position 0, including its comment, so the output ends the
            // same way the input did.
            outputFile.getChannel().write(eocd);

            // 设置输出文件最终大小
            long finalFileSize = sourceApkSigningBlockOffset + newSigningBlockSize + centralDirSize + eocd.limit();
            // The final length equals the four parts written, so nothing beyond the new EOCD
            // survives from a longer earlier file.
            outputFile.setLength(finalFileSize);
        }
    }

    /**
     * 简单的Pair类，用于返回多个值
     *
     * @param <F> 第一个值的类型
     * @param <S> 第二个值的类型
     */
    private static class Pair<F, S> {
        /**
         * In every use here first holds a buffer and second its absolute file offset.
         */
        final F first;
        final S second;

        Pair(F first, S second) {
            this.first = first;
            this.second = second;
        }
    }
}
