/*
 * Static Android helpers with no shared state: one rewraps a TextView's text by measured width
 * with an indented continuation, others convert dp and sp to pixels, format timestamps, and ask
 * PackageManager whether a package is installed, for this app's package name and for the MD5 of
 * its first signing certificate. getChannel reads the installed APK's channel through
 * ApkV2SignUtils and falls back to "default". getPackageSignInfo goes through getPackageName and
 * getSingMD5, and openWeixin runs checkAppInstalled before building a launcher intent.
 */
package com.ixrevan.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Paint;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.belsavo.sdk.utils.Logger;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppHelper {
    public static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * 自动分割文本
     *
     * @param content 需要分割的文本
     * @return 分割后的文本
     */
    public static String autoSplitText(final TextView tv, final String content) {
        // The text to wrap is read from the TextView itself; content is only measured to size the
        // indent and is never added to the result.
        final String rawText = tv.getText().toString(); // 原始文本
        final Paint paint = tv.getPaint(); // paint，包含字体等信息
        // Before layout getWidth returns 0, so the available width is zero or negative and every
        // overlong line ends up with one character per line.
        final float tvWidth = tv.getWidth() - tv.getPaddingLeft() - tv.getPaddingRight(); // TextView可用宽度
        // 获取需要在哪里换行(如果contentWidth < tvWidth 就不必继续处理了)
        float contentWidth = 0;// 未换行前内容宽度
        String rightAlignedString = "";// 为了将textView右对齐的空格
        float rightAlignedStringWidth = 0;// 右对齐增加的间距
        if (!TextUtils.isEmpty(content)) {
            // 存在头部
            contentWidth = paint.measureText(content);
            if (contentWidth < tvWidth) {
                // Adds spaces until the padding is at least as wide as content, so wrapped lines
                // line up after the prefix; a prefix as wide as the view or wider gives no
                // padding.
                while (paint.measureText(rightAlignedString) < contentWidth) {
                    rightAlignedString += " ";
                }
                rightAlignedStringWidth = paint.measureText(rightAlignedString);
            }
        }
        // 将原始文本按行拆分
        final String[] rawTextLines = rawText.replaceAll("\r", "").split("\n");
        final StringBuilder sbNewText = new StringBuilder();
        for (String rawTextLine : rawTextLines) {
            if (paint.measureText(rawTextLine) <= tvWidth) {
                // 如果整行宽度在控件可用宽度之内，就不处理了
                sbNewText.append(rawTextLine);
            } else {
                // 如果整行宽度超过控件可用宽度，则按字符测量，在超过可用宽度的前一个字符处换行
                // 当前行已占用的宽度
                float drawedWidth = 0;
                // 本行是否已有字符：行首的字符即使放不下也要放，否则会在同一字符上无限换行
                boolean lineHasChar = false;
                for (int i = 0; i != rawTextLine.length(); i++) {
                    final char c = rawTextLine.charAt(i);
                    // A zero width on any character after the first means a break has just been
                    // made, so the padding is written at the start of the new line and counted in
                    // its width.
                    if (drawedWidth < 0.1f && i != 0) {
                        // 第一个行头是没有的
                        sbNewText.append(rightAlignedString);
                        drawedWidth += rightAlignedStringWidth;
                    }
                    // 文本宽度测量
                    final float measureWidth = paint.measureText(String.valueOf(c));
                    drawedWidth += measureWidth;
                    // A character that does not fit still goes on a line that has none yet, which
                    // stops the loop from breaking on the same character forever.
                    if (drawedWidth <= tvWidth || !lineHasChar) {
                        // 如果控件宽度能容下这个字符则等待继续测量下一个字符
                        sbNewText.append(c);
                        lineHasChar = true;
                    } else {
                        // 否则记录换行,并且剩余宽度清零
                        sbNewText.append("\n");
                        drawedWidth = 0;
                        lineHasChar = false;
                        // Decrementing i makes the next pass place the same character on the new
                        // line; example: width 100 and 30-unit letters turn "abcd" into "abc", a
                        // break, then the padding and "d".
                        i--;
                    }
                }
            }
            sbNewText.append("\n");
        }
        // 把末尾多余的换行去掉(如果原本末尾没有换行的)
        if (!rawText.endsWith("\n")) {
            // Every line got a trailing newline, so the last one is removed when the original text
            // did not end with one.
            sbNewText.deleteCharAt(sbNewText.length() - 1);
        }
        return sbNewText.toString();
    }

    /**
     * 判断程序是否安装
     *
     * @param context
     * @param packname
     * @return
     */
    public static boolean checkAppInstalled(Context context, String packname) {
        // A null or empty package name counts as not installed without asking PackageManager.
        if (packname == null || "".equals(packname))
            return false;
        PackageInfo packageInfo = null;
        try {
            // An unknown package throws NameNotFoundException, which is logged and leaves
            // packageInfo null, giving false.
            packageInfo = context.getPackageManager().getPackageInfo(packname, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }

    public static int dip2px(Context context, int dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds positive results to the nearest pixel; example: 10 dp
        // at density 2.75 gives 27.5 + 0.5, so 28.
        return (int) (dpValue * scale + 0.5f);
    }

    public static String formatTimestamp(String format, long timestamp) {
        // An invalid pattern throws in this constructor, before the try, so that exception reaches
        // the caller.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        try {
            Date d = new Date(timestamp);
            return sdf.format(d);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getChannel(Context context) {
        try {
            // Any exception, including a missing application context, is logged and becomes
            // "default"; non-exception results from readCurrentChannel, null included, are
            // returned as is.
            return ApkV2SignUtils.readCurrentChannel(context);
        }catch(Exception e){
            Log.w("Channel Exception", e);
            return "default";
        }
    }

    public static String getDeviceInfo() {
        // Five fields joined by commas, in the order brand, manufacturer, model, SDK level and
        // release string.
        return Build.BRAND + "," + Build.MANUFACTURER + "," + Build.MODEL + "," + Build.VERSION.SDK_INT + "," +
                Build.VERSION.RELEASE;
    }

    public static String getMobileImei(Context context) {
        return "000000";
    }

    public static String getMobileMacAddr(Context context) {
        return "00:00:00:00";
    }

    public static String getPackageName(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.packageName;
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }

        return "";
    }

    public static String getPackageSignInfo(Context context) {
        try {
            // GET_SIGNATURES is needed or packageInfo.signatures is not filled; any failure
            // returns an empty string.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(AppHelper.getPackageName(context), PackageManager.GET_SIGNATURES);
            return getSingMD5(packageInfo);
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }

        return "";
    }

    private static String getSingMD5(PackageInfo packageInfo) {
        try {
            // Only the first signature is hashed; a missing array or entry throws and yields an
            // empty string.
            Signature sign = packageInfo.signatures[0];
            char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
            // 创建具有指定算法名称的信息摘要对象
            MessageDigest md = MessageDigest.getInstance("MD5");
            // 取得二进制核对码
            byte[] b = md.digest(sign.toByteArray());
            int len = b.length;
            char[] chars = new char[len << 1];
            // 循环，每个字节产生两位HEX值
            int k = 0;
            for (int i = 0; i < len; i++) {
                byte byte0 = b[i];
                // >>>为逻辑右移运算符
                chars[k++] = HEX_DIGITS[byte0 >>> 4 & 0xf];
                chars[k++] = HEX_DIGITS[byte0 & 0xf];
            }
            // A 16-byte MD5 becomes 32 hex characters, returned uppercase.
            return new String(chars).toUpperCase();
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }

        return "";
    }

    /**
     * 检查手机号
     */
    public static boolean isMobile(String mobile) {
        // Null or empty input is rejected before matching.
        if (TextUtils.isEmpty(mobile)) return false;
        final String REGEX_MOBILE = "^1[0-9]{10}$";
        // Accepts exactly 11 digits starting with 1, with no spaces or plus sign.
        return Pattern.matches(REGEX_MOBILE, mobile);
    }

    public static boolean isValidTagAndAlias(String s) {
        // 中文、英文大小写、数字、下划线、特殊字符列表(!@#$&*+=.|)
        Pattern p = Pattern.compile("^[\u4E00-\u9FA50-9a-zA-Z_!@#$&*+=.|]+$");
        Matcher m = p.matcher(s);
        return m.matches();
    }

    public static void openWeixin(Activity activity) {
        // When the package is not installed the method returns without starting anything.
        if (!AppHelper.checkAppInstalled(activity, "com.tencent.mm")) {
            T.showShort(activity, "请没有安装微信");
            return;
        }
        //包名
        PackageManager packageManager = activity.getPackageManager();
        Intent localIntent = packageManager.getLaunchIntentForPackage("com.tencent.mm");
        //将intent设置为启动主activity
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        //添加新的task标签
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Takes only the component from the package's launch intent and starts it as a launcher
        // entry in a new task.
        intent.setComponent(localIntent.getComponent());
        activity.startActivity(intent);
    }

    public static int sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // Uses scaledDensity so the user's font size setting is included, rounded like dip2px.
        return (int) (spValue * fontScale + 0.5f);
    }
}
