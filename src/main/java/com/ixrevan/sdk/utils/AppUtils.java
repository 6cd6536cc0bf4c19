/*
 * Static helpers for an SDK that inspect packages and the device, copy bundled assets, and open
 * the install, settings or restart flows. The package checks read an APK archive through
 * PackageManager. compareApk matches the package name of a downloaded file under Constants.baseUrl
 * against the names held in GBSDKManager. compareSdkSign compares the uppercase MD5 of an
 * archive's first signature with a fixed value. Device identity comes from getDeviceID, which
 * prefers an id file and otherwise reuses or creates one in SharedPref, and from
 * getUniquePsuedoID, which hashes Build fields together with the result of getMac.
 */
package com.ixrevan.sdk.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;

import com.ixrevan.sdk.GBSDKManager;
import com.ixrevan.sdk.api.Constants;
import com.ut.device.UTDevice;
import com.belsavo.sdk.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.util.Enumeration;
import java.util.UUID;

/**
 * Has no fields, so calls share no state here; every method is static.
 */
public final class AppUtils {

    /**
     * byte 转换
     */
    public static String byteToString(long bytes) {
        // Divides by 1,048,576 to two decimals, always rounding away from zero. Only a result
        // above 1 is shown in MB; otherwise the bytes are divided again by 1024. For example,
        // 1,500,000 bytes gives 1.4305… rounded up to 1.44, printed as "1.44MB". Exactly 1,048,576
        // gives 1.00, which is not above 1, so it prints "1024.0KB". Float printing drops trailing
        // zeros, so 1.50 shows as "1.5MB".
        BigDecimal decimal = new BigDecimal(bytes);
        float base = 1024 * 1024;
        BigDecimal divide = decimal.divide(new BigDecimal(base), 2, BigDecimal.ROUND_UP);
        float v = divide.floatValue();
        if (v > 1) {
            return v + "MB";
        } else {
            BigDecimal base2 = new BigDecimal(1024);
            BigDecimal divide1 = decimal.divide(base2, 2, BigDecimal.ROUND_UP);
            return divide1.floatValue() + "KB";
        }
    }

    /**
     * 比较本地游戏或者SDK包名是否吻合
     */
    public static boolean compareApk(Context context, int type) {
        // Type 1 checks the game update archive and type 2 checks the SDK update archive; any
        // other type returns false. If an archive cannot be parsed, getPackageName returns an
        // empty string, and that empty string is what gets compared.
        if (1 == type) {
            String gamePackageName = getPackageName(context, Constants
                    .baseUrl + File.separator + "updateGame.apk");
            if (GBSDKManager.gamePackageName.equals(gamePackageName)) {
                return true;
            }
        } else if (2 == type) {
            String sdkPackageName = getPackageName(context, Constants
                    .baseUrl + File.separator + "updateApk.apk");
            if (GBSDKManager.sdkPackageName.equals(sdkPackageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断SDK下载包签名是否正确，以便于后面防止安装破解版
     */
    public static boolean compareSdkSign(Context context, String channelApkPath) {
        // getPackageSignInfo yields uppercase hex from getSingMD5, or "" when the archive cannot
        // be read, so a missing file gives false. The comparison is case-sensitive, which is why
        // the expected value is uppercase.
        String packageSignInfo = getPackageSignInfo(context, channelApkPath);
        String expectedSign = "068D9A69D15874B06B25E23551C1700A";
        if (expectedSign.equals(packageSignInfo)) {
            return true;
        }
        return false;
    }

    /**
     * 拷贝Assets目录下文件到应用内部存储目录
     * 递归拷贝assets下的所有文件
     */
    public static void copyAssets(Context context, String fileName, String savePath) {
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            // list returns the child names of an asset directory and an empty array for a plain
            // file. A non-empty list therefore recurses into each child and mirrors the tree under
            // savePath. An empty directory also takes the file branch, where open throws and the
            // exception is only logged.
            String[] assets = context.getAssets().list(fileName);
            if (assets.length > 0) {
                File dir = new File(savePath);
                // The directory is created before recursing, so each child's FileOutputStream has
                // an existing parent.
                dir.mkdirs();
                for (String asset : assets) {
                    copyAssets(context, fileName + File.separator + asset, savePath + File.separator + asset);
                }
            } else {
                is = context.getAssets().open(fileName);
                fos = new FileOutputStream(new File(savePath));
                // Copies 1 KB at a time until read returns -1 at end of stream.
                byte[] buffer = new byte[1024];
                int length = 0;
                while ((length = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, length);
                }
            }
        } catch (Exception e) {
            // Failures are only logged and the caller gets no signal, so a partly written file can
            // remain at savePath.
            Logger.debug(context, Log.getStackTraceString(e));
        } finally {

            // Flush runs before either close, and each close has its own try so one failing close
            // does not skip the other.
            if (fos != null) {
                try {
                    fos.flush();
                } catch (IOException ignored) {
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
            Logger.debug(context, "copyAssets finish");
        }
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, int paramInt) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (paramInt * scale + 0.5f);
    }

    /**
     * 获取apk的app名称
     */
    public static String getAppName(Context context) {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = context.getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
        } catch (Exception e) {
        }
        return (String) packageManager.getApplicationLabel(applicationInfo);
    }

    /**
     * 应用版本号
     */
    public static int getAppVersion(Context context) {
        // Stays 0 if the package lookup throws.
        int versionCode = 0;
        try {
            String packageName = context.getPackageName();
            PackageInfo packageInfo = context.
                    getPackageManager().getPackageInfo(packageName, 0);
            versionCode = packageInfo.versionCode;
        } catch (Exception e) {
        }
        return versionCode;
    }

    /**
     * 获取渠道
     *
     * @param context 应用上下文对象context
     * @return 返回渠道名称
     */
    public static String getChannel(Context context) {
        // The channel lookup itself lives in AppHelper.getChannel.
        return AppHelper.getChannel(context);
    }

    /**
     * 获取唯一标识id
     */
    public static String getDeviceID(Context context) {
        String deviceId;
        int permission = ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Sources are tried in order: a file on external storage when the storage permission is
        // granted, then the stored "is_agree_permission" value, then "is_not_agree_permission",
        // then a new id. The file content is returned as read, decoded as UTF-8 with no trimming;
        // an empty file falls through to the stored id.
        if (permission == PackageManager.PERMISSION_GRANTED) {
            File file = new File(Environment.getExternalStorageDirectory() + "/.deviceId.txt");
            Logger.msg(context, "getDeviceID");
            try (FileInputStream in = new FileInputStream(file)) {
                // The whole file is read in one call, with the buffer sized by available(). The
                // length-zero log does not stop the flow; the length check after decoding does.
                int length = in.available();
                if (length <= 0) {
                    Log.e("TAG", "getDeviceID,length <= 0");
                }
                byte[] buffer = new byte[length];
                in.read(buffer);
                deviceId = new String(buffer, StandardCharsets.UTF_8);
                Logger.msg(context, "getDeviceID deviceId =" + deviceId);
                if (length > 0) return deviceId;
            } catch (FileNotFoundException e) {
                Logger.msg(context, "getDeviceID,读取失败,FileNotFoundException;" +
                        "e.getLocalizedMessage() =" + e.getLocalizedMessage() + ",e.getMessage() =" + e.getMessage());
                e.printStackTrace();
            } catch (IOException e) {
                Logger.msg(context, "getDeviceID,读取失败,IOException;" +
                        "e.getLocalizedMessage() =" + e.getLocalizedMessage() + ",e.getMessage() =" + e.getMessage());
                e.printStackTrace();
            }
        }

        // Reached when the permission is denied or the file is empty or cannot be opened or read.
        deviceId = SharedPref.getInstance(context).getString("is_agree_permission", "");

        // This key is only read here as a fallback; this method never writes it.
        String tmpId = SharedPref.getInstance(context).getString("is_not_agree_permission", "");
        if (TextUtils.isEmpty(deviceId)) {
            if (!TextUtils.isEmpty(tmpId)) {
                deviceId = tmpId;
            } else {
                deviceId = Md5Util.md5(Md5Util.md5(UTDevice.getUtdid(context) +
                        System.currentTimeMillis()));
            }
        }
        // Whatever id was chosen is written back under is_agree_permission, so a new id (the
        // UTDevice id plus the current time, MD5-hashed twice) is reused on later calls that do
        // not find the file. An id read from the file returns early and is not stored.
        SharedPref.getInstance(context).putString("is_agree_permission", deviceId);
        Logger.msg(context, "AppUtils 文件id获取失败或不存在，使用默认；deviceId =" + deviceId);
        return deviceId;
    }

    /**
     * 获取手机信息，组合品牌、厂商、型号、sdk版本号、版本号
     */
    public static String getDeviceInfo() {
        // Produces five comma-separated values in this fixed order.
        StringBuilder phoneInfo = new StringBuilder();
        phoneInfo.append(Build.BRAND).append(",");//品牌
        phoneInfo.append(Build.MANUFACTURER).append(",");//厂商
        phoneInfo.append(Build.MODEL).append(",");//手机型号
        phoneInfo.append(Build.VERSION.SDK_INT).append(",");//sdk版本号
        phoneInfo.append(Build.VERSION.RELEASE);//版本号
        return phoneInfo.toString();
    }

    /**
     * 获取文件下载路径
     */
    public static File getDiskCacheDir(Context context) {
        final StringBuilder builder = new StringBuilder();
        // The external cache is used when storage is mounted or not removable. That is
        // getExternalCacheDir/.plugin, or a path built by hand under Android/data/<package> when
        // that call returns null. Otherwise the internal cache directory is used.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment
                .isExternalStorageRemovable()) {
            File appCacheDir = context.getExternalCacheDir();
            if (appCacheDir != null) {
                builder.append(appCacheDir.getAbsolutePath())
                        .append(File.separator)
                        .append(".plugin")
                        .append(File.separator);
            } else {
                builder.append(Environment.getExternalStorageDirectory().getPath())
                        .append("/Android/data/")
                        .append(context.getPackageName())
                        .append(File.separator)
                        .append(".plugin")
                        .append(File.separator);
                builder.toString();
            }
        } else {
            builder.append(context.getCacheDir().getPath())
                    .append(File.separator)
                    .append(".plugin")
                    .append(File.separator);
        }
        File file = new File(builder.toString());
        // The directory is created on demand, and the File is returned whether or not creation
        // succeeded.
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * Returns "" whenever no address is obtained or anything throws, so callers get an empty
     * string rather than null.
     */
    public static String getMac(Context context) {
        try {
            // 只有当Android版本不低于6.0才改为强制方法
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // getMacMoreM returns null unless an interface named wlan0 has a hardware address,
                // so other interfaces never supply the result.
                String mac6 = getMacMoreM();
                if (!TextUtils.isEmpty(mac6)) {
                    return mac6;
                }
            } else {
                // Below API 23 the address comes from WifiManager's current connection info.
                WifiManager wifiManager = (WifiManager) context.getSystemService("wifi");
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                if (wifiInfo != null
                        && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return wifiInfo.getMacAddress();
                }
            }
        } catch (Throwable e) {
            Log.e("sky", "mac异常:" + Log.getStackTraceString(e));
        }
        return "";
    }

    /**
     * Each address is written as uppercase two-digit hex joined by colons, with the trailing colon
     * removed. For example, bytes 02 00 5E 10 00 01 become "02:00:5E:10:00:01". macSerial is
     * overwritten for every interface but is returned only for wlan0.
     */
    private static String getMacMoreM() {
        String macSerial = "";
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                NetworkInterface networkInterface = interfaces.nextElement();
                byte[] macBytes = networkInterface.getHardwareAddress();
                if (macBytes != null && macBytes.length != 0) {
                    StringBuilder builder = new StringBuilder();
                    for (byte b : macBytes) {
                        builder.append(String.format("%02X:", b));
                    }
                    if (builder.length() > 0) {
                        builder.deleteCharAt(builder.length() - 1);
                    }
                    macSerial = builder.toString();
                    String interName = networkInterface.getName();
                    if (interName.equals("wlan0")) {
                        return macSerial;
                    }
                }
            }
        } catch (SocketException e) {
            Log.e("sky", "mac socket异常:" + Log.getStackTraceString(e));

        }
        return null;
    }

    public static String getMobileImei(Context context) {
        return "000000";
    }

    /**
     * 获取设备物理地址
     */
    public static String getMobileMacAddr(Context context) {
        Log.e("mac==========", "getMobileMacAddr: " + getMac(context));
        return getMac(context);
    }

    /**
     * 获取包名
     */
    public static String getPackageName(Context context) {
        // Returns "" if the lookup throws.
        String packageName;
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            packageName = info.packageName;
        } catch (Exception e) {
            packageName = "";
        }
        return packageName;
    }

    /**
     * 获取文件夹下的apk包名
     */
    public static String getPackageName(Context context, String apkPath) {
        PackageManager manager = context.getPackageManager();
        // Parses the archive at apkPath without installing it. A missing or unparsable file gives
        // a null info and therefore an empty name.
        PackageInfo info = manager.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
        String packageName = "";
        if (info != null) {
            packageName = info.applicationInfo.packageName;
        }
        return packageName;
    }

    /**
     * 获取当前包签名 md5
     */
    public static String getPackageSignInfo(Context context) {
        try {
            // Looks up this app's own package with its signatures; any failure yields "".
            String packageName = getPackageName(context);
            PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_SIGNATURES);
            return getSingMD5(pkgInfo);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 获取apk文件签名 md5
     */
    public static String getPackageSignInfo(Context context, String apkPath) {
        PackageManager manager = context.getPackageManager();
        // A null result for an unreadable archive reaches getSingMD5, whose catch turns it into
        // "".
        PackageInfo pkgInfo = manager.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
        return getSingMD5(pkgInfo);
    }

    /**
     * 取得MD5
     *
     * @param pkgInfo 包信息
     * @return MD5
     */
    private static String getSingMD5(PackageInfo pkgInfo) {
        try {
            // Only the first signature is hashed.
            Signature mSignature = pkgInfo.signatures[0];
            char[] charArray = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a',
                                          'b', 'c', 'd', 'e', 'f'
            };
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(mSignature.toByteArray());
            byte[] messageDigest = digest.digest();
            int bytesLen = messageDigest.length;
            char newChars[] = new char[bytesLen * 2];
            int newChars_index = 0;
            for (int i = 0; i < bytesLen; i++) {
                byte oneByte = messageDigest[i];
                // Each digest byte becomes two hex characters, high nibble first; masking with
                // 0x0f drops the sign bits from the shift. For example, 0x9F gives '9' then 'f'.
                newChars[newChars_index] = charArray[oneByte >>> 4 & 0x0f];
                newChars_index++;
                newChars[newChars_index] = charArray[oneByte & 0x0f];
                newChars_index++;
            }
            // MD5 gives 16 bytes, so the result is always 32 uppercase hex characters.
            return new String(newChars).toUpperCase();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 获取设备Id
     */
    public static String getUniquePsuedoID(Context cxt) {
        // Each Build string's length mod 10 adds one digit after "35", so the string has 2 + 13 =
        // 15 digits; for example, a BRAND of "google" contributes 6.
        String deviceId = "35" + Build.BOARD.length() % 10 + Build.BRAND.length() % 10 +
                Build.CPU_ABI.length() % 10 + Build.DEVICE.length() % 10
                + Build.DISPLAY.length() % 10 + Build.HOST.length() % 10 + Build.ID.length() % 10 +
                Build.MANUFACTURER.length() % 10 + Build.MODEL.length() % 10
                + Build.PRODUCT.length() % 10 + Build.TAGS.length() % 10 + Build.TYPE.length() %
                10 + Build.USER.length() % 10;
        String serial = "serial";
        try {
            // SERIAL is read by reflection; if that fails, the placeholder "serial" is used.
            serial = Build.class.getField("SERIAL").get(null).toString();
        } catch (Exception e) {
        }
        // A UUID is built from the hash codes of the digit string and the serial, then "uuid#mac"
        // is MD5-hashed. The mac part is "" when getMac finds nothing.
        deviceId = Md5Util.md5(String.format("%s#%s", new UUID(deviceId.hashCode(), serial
                .hashCode()), getMac(cxt)));
        return deviceId;
    }

    /**
     * 前往当前app设置页面
     */
    public static void goAppSetting(Activity activity) {
        // Opens the system app-details screen for this package in a new task.
        Intent intent = new Intent();
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        activity.startActivity(intent);
    }

    /**
     * 判断权限
     */
    public static boolean hasPermission(Context context, String permission) {
        // Checks the permission for the calling process or this app itself.
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 安装应用
     */
    public static void installApk(Context context, String apkPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // From API 24 the path is wrapped as a content Uri from FileProvider, whose authority
        // (package name + ".fileProvider") must match the provider declared in the manifest. The
        // read grant lets the installer open the file. Older versions pass a plain file Uri.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //判读版本是否在7.0以上
            //参数1 上下文, 参数2 Provider主机地址 和配置文件中保持一致   参数3  共享的文件
            Uri apkUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", new File(apkPath));
            //添加这一句表示对目标应用临时授权该Uri所代表的文件
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 关闭apk。
     */
    public static void killApp(Activity activity) {
        // Finishes the activity, then ends the whole process with exit code 0.
        activity.finish();
        System.exit(0);
    }

    /**
     * 保留两位小数
     */
    public static String parseDouble(float i) {
        // The "0.00" pattern always gives two decimals; for example, 3.14159f becomes "3.14" and
        // 2f becomes "2.00".
        DecimalFormat decimalFormat = new DecimalFormat("0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足.

        return decimalFormat.format(i);//format 返回的是字符串
    }

    /**
     * 获取指定位数的随机数 (0-9数字)
     *
     * @param length 指定的位数
     * @return String
     */
    public static String randStr(int length) {
        char[] code = {
                '0', '1', '2', '3', '4', '5', '6', '7', '8', '9'
        };
        char[] value = new char[length];
        for (int i = 0; i < length; i++) {
            // Math.random() is in [0, 1), so the value times 10, truncated, is an index from 0 to
            // 9 and never 10. A length of 0 returns "".
            double d = Math.random() * code.length;
            value[i] = code[(int) d];
        }
        return String.valueOf(value);
    }

    /**
     * 重新启动app
     */
    public static void restartApp(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            // Relaunches the launcher activity with CLEAR_TOP and then ends the process. If there
            // is no launch intent, the resulting exception is swallowed and nothing happens.
            Intent intent = pm.getLaunchIntentForPackage(context.getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
            System.exit(0);
        } catch (Exception e) {
        }
    }

    /**
     * 根据手机的分辨率从 sp 的单位 转成为 px(像素)
     */
    public static int sp2px(Context context, float paramInt) {
        // Uses the same rounding as dip2px, but with scaledDensity, which includes the user's font
        // scale.
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (paramInt * scale + 0.5f);
    }
}
