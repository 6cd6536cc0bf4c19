/*
 * Checks channel handling on packages built in memory: zip() makes a one-entry zip, signed()
 * splices an APK Signing Block holding one id-value pair in front of its central directory, and
 * file() saves the bytes to a temporary file. ApkV2SignUtils writes a channel into such a package
 * and reads it back, and ChannelReader parses a user record stored under CHANNEL_ID. The last test
 * follows the channel from the context's code path into AppUtils, AppUtil and GBSDKManager.
 */
package com.ixrevan.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.ContextWrapper;

import com.belsavo.sdk.utils.AppUtil;
import com.ixrevan.sdk.GBSDKManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Channels written into and read from the APK Signing Block.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelsTest {
    /**
     * ChannelReader looks up its user record under this pair id.
     */
    private static final int CHANNEL_ID = 0x71777777;
    /**
     * The APK Signature Scheme v2 pair id; a pair under it gives writeChannel a signing block to
     * work on.
     */
    private static final int V2_SIGNATURE_ID = 0x7109871a;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A small zip, as an unsigned package is. */
    private static byte[] zip() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write("manifest".getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    /** The zip with an APK Signing Block holding one pair, put before its central directory. */
    private static byte[] signed(byte[] zip, int id, byte[] value) {
        ByteBuffer in = ByteBuffer.wrap(zip).order(ByteOrder.LITTLE_ENDIAN);
        // zip() writes no archive comment, so the end-of-central-directory record is exactly the
        // last 22 bytes, and its central directory offset sits 16 bytes into it.
        int eocd = zip.length - 22;
        int centralDir = in.getInt(eocd + 16);
        // The size field counts everything but itself: the pair's 8-byte length, 4-byte id and
        // value, the trailing 8-byte size and the 16-byte magic, so a 4-byte value gives 40 and a
        // 48-byte block once the leading size is added.
        int size = 8 + 4 + value.length + 8 + 16;
        ByteBuffer out = ByteBuffer.allocate(zip.length + size + 8).order(ByteOrder.LITTLE_ENDIAN);
        out.put(zip, 0, centralDir);
        out.putLong(size).putLong(4 + value.length).putInt(id).put(value).putLong(size);
        out.put("APK Sig Block 42".getBytes(StandardCharsets.US_ASCII));
        out.put(zip, centralDir, zip.length - centralDir);
        // The end record has moved by size + 8, so its offset field is rewritten to point at the
        // moved central directory, 48 bytes later for a 4-byte value; zip readers would otherwise
        // look for it inside the new block.
        out.putInt(eocd + size + 8 + 16, centralDir + size + 8);
        return out.array();
    }

    private File file(byte[] content) throws IOException {
        File file = folder.newFile();
        Files.write(file.toPath(), content);
        return file;
    }

    @Test
    public void writtenChannelReadsBackWithoutItsPrefixes() throws Exception {
        File signed = file(signed(zip(), V2_SIGNATURE_ID, new byte[]{1, 2, 3, 4}));
        assertEquals("default", ApkV2SignUtils.readChannel(signed.getPath()));

        File channelled = folder.newFile();
        // The test expects the "META-INF/gb_c_" path and the ".json" ending to be gone from what
        // reads back.
        ApkV2SignUtils.writeChannel(signed, channelled, "META-INF/gb_c_1001_2.json");
        assertEquals("1001_2", ApkV2SignUtils.readChannel(channelled.getPath()));
        // The package stays a zip whose entries still read.
        try (java.util.zip.ZipFile zipFile = new java.util.zip.ZipFile(channelled)) {
            // 8 is the length of "manifest", so the entry still reads through the moved central
            // directory.
            assertEquals(8, zipFile.getEntry("AndroidManifest.xml").getSize());
        }
    }

    @Test
    public void packageWithoutSigningBlockIsRefused() throws Exception {
        File unsigned = file(zip());
        assertEquals("default", ApkV2SignUtils.readChannel(unsigned.getPath()));
        try {
            ApkV2SignUtils.writeChannel(unsigned, folder.newFile(), "1001");
            fail("a package without V2 signing block must be refused");
        } catch (IOException expected) {
            assertTrue(expected.getMessage().contains("V2签名块"));
        }
    }

    @Test
    public void channelReaderParsesItsUserChannelInfo() throws Exception {
        byte[] user = "u1001".getBytes(StandardCharsets.UTF_8);
        byte[] name = "渠道甲".getBytes(StandardCharsets.UTF_8);
        // Little-endian record: length-prefixed user id, 8-byte timestamp, length-prefixed name; 4
        // + 5 + 8 + 4 + 9 = 30 bytes, the name's three characters taking 3 UTF-8 bytes each.
        ByteBuffer info = ByteBuffer.allocate(4 + user.length + 8 + 4 + name.length).order(ByteOrder.LITTLE_ENDIAN);
        info.putInt(user.length).put(user).putLong(1700000000L).putInt(name.length).put(name);
        File apk = file(signed(zip(), CHANNEL_ID, info.array()));

        ChannelReader.UserChannelInfo read = ChannelReader.readChannel(apk.getPath(), RuntimeEnvironment.getApplication());
        assertEquals("u1001", read.getUserId());
        assertEquals(1700000000L, read.getTimestamp());
        assertEquals("渠道甲", read.getUserName());
        // Without a signing block this reader gives null, where ApkV2SignUtils.readChannel gives
        // "default".
        assertNull(ChannelReader.readChannel(file(zip()).getPath(), RuntimeEnvironment.getApplication()));
    }

    @Test
    public void appChannelIsTheAgentAtRunTime() throws Exception {
        File signed = file(signed(zip(), V2_SIGNATURE_ID, new byte[]{1, 2, 3, 4}));
        final File installed = folder.newFile();
        ApkV2SignUtils.writeChannel(signed, installed, "gb_c_1001_2");
        // The app as installed from that package.
        ContextWrapper app = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            // Returning itself keeps code that asks for the application context on this wrapper,
            // and so on its overridden code path.
            @Override
            public Context getApplicationContext() {
                return this;
            }

            @Override
            public String getPackageCodePath() {
                return installed.getPath();
            }
        };
        assertEquals("1001_2", AppUtils.getChannel(app));
        assertEquals("1001_2", AppUtil.getAgent(app, "9"));
        // The test application's own code path carries no channel, so the given default "9" comes
        // back.
        assertEquals("9", AppUtil.getAgent(RuntimeEnvironment.getApplication(), "9"));

        Map<String, Object> params = new HashMap<String, Object>();
        GBSDKManager.getInstance(app).init(params);
        assertEquals("1001_2", params.get("agent"));
    }
}
