/*
 * Static helpers for screens, text, files, images, money and dates; the class keeps no state of
 * its own beyond constant tables. Dates share one path: parse reads all-digit input by its length,
 * otherwise tries each DATE_PATTERNS entry strictly, and reformat and the difference methods build
 * on its result, echoing the input or returning zero when parsing fails. Images are flattened onto
 * white by withWhiteBackground before compressToLimit steps the JPEG quality down. Cache paths are
 * built on getDownloadDirectory, and trees are measured or deleted recursively. User-facing
 * results are reported through ToastUtil.
 */
package com.ralteria.slkbapp.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.FileProvider;
import androidx.core.content.pm.PackageInfoCompat;

import com.ralteria.slkbapp.App;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 通用工具：界面（透明度、dp 换算、软键盘、导航栏）、日期格式化与解析、
 * 金额格式、HTML 处理、文件与缓存、图片处理等静态方法，Kotlin 和 Java 都可直接调用。
 * 与“现在”有关的计算用 App 的时间（服务器校正后的时间）。
 */
public class ToolUtils {

    /**
     * One day in milliseconds (86400000). dateDiffForDay uses it to round up to whole days and to
     * extend date-only values to the end of their day.
     */
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    /** 依次尝试的日期格式，长的在前 */
    private static final String[] DATE_PATTERNS = {
            "yyyy-MM-dd HH:mm:ss.SSS",
            "yyyy-MM-dd HH:mm:ss",
            "yyyy-MM-dd'T'HH:mm:ss",
            "yyyy-MM-dd HH:mm",
            "yyyy/MM/dd HH:mm:ss",
            "yyyy/MM/dd HH:mm",
            "yyyy.MM.dd HH:mm:ss",
            "yyyy年MM月dd日 HH:mm:ss",
            "yyyy年MM月dd日 HH:mm",
            "yyyy-MM-dd",
            "yyyy/MM/dd",
            "yyyy.MM.dd",
            "yyyy年MM月dd日",
            "yyyy-MM",
            "yyyy/MM",
            "yyyy年MM月",
            "HH:mm:ss",
            "HH:mm"
    };

    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, because Calendar numbers Sunday as 1 and Saturday
     * as 7.
     */
    private static final String[] WEEK_DAYS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    private ToolUtils() {
    }

    // ---------------------------------------------------------------- 界面

    /**
     * 设置页面背景透明度（弹窗时变暗，1 为恢复）
     */
    public static void setBackgroundAlpha(Activity activity, float bgAlpha) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // An alpha below 1 also turns on FLAG_DIM_BEHIND; an alpha of 1 or more clears it, so
        // passing 1 undoes an earlier dim.
        lp.alpha = bgAlpha;
        if (bgAlpha >= 1f) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        // The changed attributes take effect only once they are written back to the window.
        activity.getWindow().setAttributes(lp);
    }

    /**
     * dp 转 px
     */
    public static int dip2px(Context context, float dpValue) {
        // With no context, the system resources supply the density.
        Resources resources = context != null ? context.getResources() : Resources.getSystem();
        float scale = resources.getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10 dp at density 2.75 is
        // 27.5, plus 0.5 gives 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 隐藏软键盘
     */
    public static void HideKeyboard(View v) {
        if (v == null) {
            return;
        }
        // The view's window token tells the input method service which window's keyboard to hide.
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * EditText 获取焦点并弹出软键盘
     */
    public static void showSoftInputFromWindow(Activity activity, EditText editText) {
        if (activity == null || editText == null) {
            return;
        }
        // The focusable flags are set before requestFocus, because a view that is not focusable
        // refuses focus.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        // The window's soft input mode and showSoftInput both ask for the keyboard; SHOW_IMPLICIT
        // is a request, not a forced show.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * 底部导航栏显示时返回它的高度，否则返回 0（弹窗向上偏移用）
     */
    public static int getNavigationBarHeightIfRoom(Activity activity) {
        if (activity == null) {
            return 0;
        }
        // getRealMetrics includes system decorations, while getMetrics gives the area the app can
        // use. A gap in either height or width is taken as room used by a navigation bar; for
        // example, a real height of 2400 against 2274 usable counts.
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics real = new DisplayMetrics();
        display.getRealMetrics(real);
        DisplayMetrics usable = new DisplayMetrics();
        display.getMetrics(usable);
        if (real.heightPixels - usable.heightPixels <= 0 && real.widthPixels - usable.widthPixels <= 0) {
            return 0;
        }
        Resources resources = activity.getResources();
        // The height is read from the framework dimen resource. When that resource is missing, the
        // id is 0 and the method returns 0.
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    /**
     * 文字横向渐变色（橙红到橙黄）
     */
    public static void setTextViewStyles(TextView textView) {
        if (textView == null) {
            return;
        }
        CharSequence text = textView.getText();
        // The gradient spans exactly the measured width of the current text. Empty text measures
        // 0, so the width is forced to 1 so that the gradient's start and end points differ.
        float width = textView.getPaint().measureText(text == null ? "" : text.toString());
        if (width <= 0) {
            width = 1;
        }
        // CLAMP paints any pixels beyond the measured width in the end colour.
        LinearGradient gradient = new LinearGradient(0, 0, width, 0,
                Color.parseColor("#ed470b"), Color.parseColor("#ff9c3b"), Shader.TileMode.CLAMP);
        textView.getPaint().setShader(gradient);
        // Setting a shader on the paint does not redraw the view by itself, hence the call to
        // invalidate.
        textView.invalidate();
    }

    /**
     * HTML 文本转 Spanned（支持 font color 等简单标签）
     */
    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String html) {
        String source = html == null ? "" : html;
        // From API 24 the two-argument form with FROM_HTML_MODE_LEGACY is used. Older systems have
        // only the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(source);
    }

    /**
     * 去掉 HTML 排版标签：保留图片和换行，去掉脚本、样式及其它标签，连续换行合并，首尾空行去掉
     */
    public static String delHTMLTag(String htmlStr) {
        if (htmlStr == null) {
            return "";
        }
        String s = htmlStr;
        // Script and style blocks are removed together with their content. (?is) makes the match
        // ignore case and lets . cross lines, and the lazy .*? stops at the first closing tag.
        s = s.replaceAll("(?is)<script[^>]*>.*?</script>", "");
        s = s.replaceAll("(?is)<style[^>]*>.*?</style>", "");
        s = s.replaceAll("(?s)<!--.*?-->", "");
        // Whitespace is collapsed only when something tag-like is present, so plain text keeps its
        // own newlines. For example, "a\nb" stays as two lines, but "<p>a\nb</p>" becomes "a b".
        if (s.matches("(?s).*<[a-zA-Z/][^>]*>.*")) {
            // HTML 里的原始换行不算换行
            s = s.replaceAll("\\s+", " ");
        }
        // Newlines come only from <br> and from the closing tags of paragraphs, divs, list items,
        // headings and table rows, and they are added before the other tags are dropped.
        s = s.replaceAll("(?i)<br\\s*/?>|</(p|div|li|h[1-6]|tr)\\s*>", "\n");
        // The negative lookahead keeps any tag that starts with img. Every other tag is removed,
        // including opening block tags.
        s = s.replaceAll("(?i)<(?!img\\b)[^>]*>", "");
        // Spaces and tabs before each newline and all whitespace after it are removed, so runs of
        // blank lines collapse: "a \n \n\nb" becomes "a\nb".
        s = s.replaceAll("[ \\t]*\n\\s*", "\n").trim();
        // The result is HTML again: each remaining newline becomes <br>, so callers render it as
        // markup, for example through fromHtml.
        return s.replace("\n", "<br>");
    }

    /**
     * 富文本适配手机屏幕：图片按宽度缩放，加上 viewport，给 WebView 加载
     */
    public static String getNewContent(String htmlText) {
        // A null input becomes empty. The replacement below uses a lazy [^>]*? to find the first
        // width or height attribute inside an img tag, whether double-quoted, single-quoted or
        // bare, and $1 keeps the text before that attribute.
        String body = htmlText == null ? "" : htmlText;
        // 去掉图片写死的宽高，交给样式控制
        body = body.replaceAll("(?i)(<img\\b[^>]*?)\\s(width|height)\\s*=\\s*(\"[^\"]*\"|'[^']*'|[^\\s>]+)", "$1");
        // The CSS limits images and tables to the page width with !important, so non-important
        // inline styles cannot widen them; the 8px side padding keeps text off the screen edges.
        return "<html><head>"
                + "<meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1.0,user-scalable=yes\">"
                + "<style>body{margin:0;padding:0 8px;word-wrap:break-word;}"
                + "img{max-width:100% !important;width:100%;height:auto !important;}"
                + "table{max-width:100% !important;}</style>"
                + "</head><body>" + body + "</body></html>";
    }

    /**
     * 复制文本到剪贴板
     */
    public static void copy(String content, Context context) {
        if (context == null) {
            return;
        }
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm == null) {
            return;
        }
        // Null content is copied as an empty string. The success toast is shown whatever the
        // content is.
        cm.setPrimaryClip(ClipData.newPlainText("text", content == null ? "" : content));
        ToastUtil.showShort(context, "复制成功");
    }

    /**
     * 打开微信
     */
    public static void startWeChat(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Targets one explicit launcher component. If that component is not installed or cannot be
        // started, startActivity throws and the toast asks the user to install the app.
        intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI"));
        // NEW_TASK lets a context that is not an activity start the component.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException e) {
            ToastUtil.showShort(context, "请先安装微信");
        }
    }

    /**
     * 是否有可用网络
     */
    @SuppressWarnings("deprecation")
    public static boolean isNetworkConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        // Only the active network and its connected state are checked; this does not prove that
        // any server is reachable.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 通知是否开启
     */
    public static boolean isNotificationEnabled(Context context) {
        return context != null && NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * 版本名（versionName）
     */
    public static String packageName(Context context) {
        PackageInfo info = packageInfo(context);
        // Returns an empty string when the package info or its versionName is absent.
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * 版本号（versionCode）
     */
    public static int getAppVersion(Context context) {
        PackageInfo info = packageInfo(context);
        // getLongVersionCode combines the major version with versionCode. The int cast keeps only
        // the low 32 bits, which hold versionCode.
        return info == null ? 0 : (int) PackageInfoCompat.getLongVersionCode(info);
    }

    private static PackageInfo packageInfo(Context context) {
        if (context == null) {
            return null;
        }
        try {
            // Looks up this app's own package. A NameNotFoundException becomes null, which both
            // callers turn into a default value.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * 取链接里的参数，如 JswApp://classDetail?skuId=1 → {skuId=1}
     */
    public static Map<String, String> getUrlPramNameAndValue(String url) {
        // The LinkedHashMap keeps parameters in query order. A repeated name keeps its first
        // position but takes the last value.
        Map<String, String> map = new LinkedHashMap<>();
        if (url == null) {
            return map;
        }
        int start = url.indexOf('?');
        if (start < 0) {
            return map;
        }
        String query = url.substring(start + 1);
        int hash = query.indexOf('#');
        if (hash >= 0) {
            query = query.substring(0, hash);
        }
        for (String pair : query.split("&")) {
            // Empty pairs, such as those from "&&" or a trailing '&', are skipped.
            if (pair.isEmpty()) {
                continue;
            }
            // Only the first '=' splits a pair, so a=b=c gives the name a and the value b=c.
            int eq = pair.indexOf('=');
            String name = eq >= 0 ? pair.substring(0, eq) : pair;
            String value = eq >= 0 ? pair.substring(eq + 1) : "";
            // Names and values are decoded as UTF-8 form encoding, so '+' becomes a space.
            map.put(decode(name), decode(value));
        }
        return map;
    }

    /**
     * A malformed percent escape makes URLDecoder throw IllegalArgumentException; the raw text is
     * then returned unchanged.
     */
    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    /**
     * 读取 assets 里的文本文件，读不到时返回空串
     */
    public static String getFromAssets(Context context, String fileName) {
        if (context == null || fileName == null) {
            return "";
        }
        // try-with-resources closes the asset stream on both success and failure.
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Reads 8 KB chunks until read returns -1, then decodes the whole buffer once as
            // UTF-8, so multi-byte characters split across chunks stay intact.
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    // ---------------------------------------------------------------- 文件与缓存

    /**
     * 下载根目录（应用专属外部存储的 Download，没有外部存储时用内部 files）
     */
    public static File getDownloadDirectory(Context context) {
        // A null context falls back to App.getInstance(). If that is also null, the next call
        // throws NullPointerException.
        Context ctx = context != null ? context : App.getInstance();
        // getExternalFilesDir returns null when shared storage is unavailable; a Download folder
        // under the internal files directory is used instead.
        File dir = ctx.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(ctx.getFilesDir(), Environment.DIRECTORY_DOWNLOADS);
        }
        if (!dir.exists()) {
            // The result of mkdirs is not checked, so the path is returned whether or not the
            // directory now exists.
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 应用缓存目录：getDownloadDirectory()/SlkbCache，不存在时创建
     */
    public static File getDir(Context context) {
        // Built on getDownloadDirectory, so it shares that method's fallback to internal storage.
        File dir = new File(getDownloadDirectory(context), "SlkbCache");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 删除文件或目录（目录连同内容）
     */
    public static void delete(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // Children are removed first, because File.delete cannot remove a directory that is not
        // empty.
        if (file.isDirectory()) {
            // listFiles returns null on an I/O error, in which case the children are skipped and
            // the final delete of a non-empty directory returns false.
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child);
                }
            }
        }
        file.delete();
    }

    /**
     * 缓存大小：目录大小加上另外的字节数（如图片缓存），格式化成 B/KB/MB/GB
     */
    public static String getCacheSize(File file, long otherSize) {
        // A negative otherSize counts as 0.
        return formatSize(folderSize(file) + Math.max(0, otherSize));
    }

    private static long folderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            // A plain file contributes its length. A directory sums its children recursively, and
            // one whose listing returns null counts as 0.
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += folderSize(child);
            }
        }
        return size;
    }

    private static String formatSize(long size) {
        // Sizes below 1024 are printed as a plain byte count, for example 512B.
        if (size < 1024) {
            return size + "B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        BigDecimal value = new BigDecimal(size);
        BigDecimal k = new BigDecimal(1024);
        int i = -1;
        // Divides by 1024 at least once, rounding to two decimals at each step, and moves to the
        // next unit while the value is still 1024 or more, stopping at TB. For example, 1572864
        // becomes 1536.00 and then 1.50, shown as 1.5MB.
        do {
            value = value.divide(k, 2, RoundingMode.HALF_UP);
            i++;
        } while (value.compareTo(k) >= 0 && i < units.length - 1);
        // stripTrailingZeros turns 2.00 into 2, giving "2KB". It would also turn 1000.00 into
        // 1E+3, which is why toPlainString is used and prints "1000KB".
        return value.stripTrailingZeros().toPlainString() + units[i];
    }

    /**
     * 清除本应用的缓存目录（内部 cache 与外部 cache 的内容）
     */
    public static void cleanInternalCache(Context context) {
        if (context == null) {
            return;
        }
        // Only the contents of the two cache directories are removed; the directories themselves
        // stay. A null external cache directory is skipped.
        deleteChildren(context.getCacheDir());
        deleteChildren(context.getExternalCacheDir());
    }

    private static void deleteChildren(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
    }

    /**
     * 用其它应用打开本地文件（按扩展名取 MIME 类型）
     */
    public static void openFile(String filePath, Context context) {
        if (context == null || TextUtils.isEmpty(filePath)) {
            return;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            ToastUtil.showShort(context, "文件不存在");
            return;
        }
        String ext = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
        String type = ext == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase(Locale.ROOT));
        if (type == null) {
            type = "*/*";
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // Under FileProvider's rules, the authority (package name plus ".fileprovider") must
            // match the provider declared in the manifest. getUriForFile throws
            // IllegalArgumentException for paths outside the provider's configured roots, which is
            // caught below as RuntimeException.
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            intent.setDataAndType(uri, type);
            // Read permission is granted on the content URI so the receiving app can open the
            // file.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.showShort(context, "没有可以打开此文件的应用");
        } catch (RuntimeException e) {
            ToastUtil.showShort(context, "无法打开此文件");
        }
    }

    /**
     * 保存图片到相册，结果用 Toast 提示
     */
    public static void saveImageToGallery(Bitmap bmp, Context context) {
        if (bmp == null || context == null) {
            return;
        }
        // The current millisecond in the name gives each save a distinct file name.
        String name = "slkb_" + System.currentTimeMillis() + ".jpg";
        boolean ok = false;
        // From Android 10 the image is inserted through MediaStore under Pictures in the app's own
        // subfolder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentResolver resolver = context.getContentResolver();
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/slkbapp");
            try {
                Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                if (uri != null) {
                    try (OutputStream os = resolver.openOutputStream(uri)) {
                        // Success needs both a non-null stream and a successful compress. Quality
                        // 100 produces the largest JPEG.
                        ok = os != null && bmp.compress(Bitmap.CompressFormat.JPEG, 100, os);
                    }
                }
            } catch (Exception e) {
                // Any exception, like a null insert result, leaves ok false, so the file-based
                // path below runs.
                ok = false;
            }
        }
        // This branch runs on older versions, and also on Android 10 and later when the MediaStore
        // write failed.
        if (!ok) {
            // 没有媒体库时写到图片目录再通知扫描
            File dir;
            // On Android 10 and later the fallback is the app-specific Pictures directory. Older
            // versions write to a subfolder of the public Pictures directory.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            } else {
                dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "slkbapp");
            }
            if (dir == null) {
                dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
            }
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(dir, name);
            try (FileOutputStream fos = new FileOutputStream(file)) {
                ok = bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            } catch (IOException e) {
                ok = false;
            }
            if (ok) {
                // The scan adds the new file to the media database so galleries can list it. The
                // null callback means completion is not awaited.
                MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, new String[]{"image/jpeg"}, null);
            }
        }
        // The toast reports the result of whichever path ran last.
        ToastUtil.showShort(context, ok ? "图片已保存到相册" : "保存失败");
    }

    // ---------------------------------------------------------------- 图片

    /**
     * 图片压成 JPEG 字节，不超过 maxKb（微信缩略图要求 32KB 以内）
     */
    public static byte[] bitmap2Bytes(Bitmap bitmap, int maxKb) {
        if (bitmap == null) {
            return new byte[0];
        }
        // A maxKb below 1 is raised to 1, so the limit is at least 1024 bytes.
        long limit = Math.max(1, maxKb) * 1024L;
        // Transparent areas are painted white first, because JPEG has no alpha channel.
        Bitmap current = withWhiteBackground(bitmap);
        byte[] data = compressToLimit(current, limit);
        // 质量压到最低仍超出时缩小尺寸再压
        while (data.length > limit && current.getWidth() > 8 && current.getHeight() > 8) {
            // Each round shrinks both sides to 80%, truncated, and retries every quality step. A
            // 1000x800 image goes to 800x640, then 640x512. The loop stops when the data fits or a
            // side is 8 px or less, so the result can still be over the limit.
            current = Bitmap.createScaledBitmap(current, (int) (current.getWidth() * 0.8f),
                    (int) (current.getHeight() * 0.8f), true);
            data = compressToLimit(current, limit);
        }
        return data;
    }

    /**
     * 压缩图片（JPEG 不超过 500KB）后返回新的 Bitmap
     */
    public static Bitmap compressImage(Bitmap image) {
        if (image == null) {
            return null;
        }
        // Uses the same white flattening and quality steps with a 500 KB cap, but never
        // downscales, so a large image can still be over the cap at quality 10.
        byte[] data = compressToLimit(withWhiteBackground(image), 500 * 1024L);
        // The decoded Bitmap keeps the original pixel dimensions; only JPEG quality was lost. If
        // decoding fails, the original is returned.
        Bitmap result = BitmapFactory.decodeByteArray(data, 0, data.length);
        return result != null ? result : image;
    }

    /**
     * 把整个 View（包括 ScrollView 未显示的部分）画成 Bitmap，底色为白
     */
    public static Bitmap getBitmapByView(View view) {
        // The width is at least 1, because createBitmap rejects zero sizes.
        int width = Math.max(1, view.getWidth());
        int height = view.getHeight();
        // For a ViewGroup, the height is the larger of its own height and its padding plus the
        // summed heights of its direct children, so a scroll container's taller child is captured
        // whole. Child margins are not counted.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            int childrenHeight = group.getPaddingTop() + group.getPaddingBottom();
            for (int i = 0; i < group.getChildCount(); i++) {
                childrenHeight += group.getChildAt(i).getHeight();
            }
            height = Math.max(height, childrenHeight);
        }
        height = Math.max(1, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // White is drawn first so transparent parts of the view come out white.
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }

    private static Bitmap withWhiteBackground(Bitmap bitmap) {
        // An opaque bitmap is returned as the same instance. Any other bitmap is copied onto a
        // white canvas of the same size.
        if (!bitmap.hasAlpha()) {
            return bitmap;
        }
        Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bitmap, 0, 0, null);
        return out;
    }

    private static byte[] compressToLimit(Bitmap bitmap, long limit) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Tries quality 100, then 90 and so on down to 10, stopping at the first result that fits,
        // so there are at most ten encodes. If quality 10 is still too large, those bytes are
        // returned anyway.
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() > limit && quality > 10) {
            quality -= 10;
            // reset discards the previous attempt but keeps the buffer for reuse.
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- 金额

    /**
     * 金额保留两位小数，如 "12.5" → "12.50"；不是数字时原样返回
     */
    public static String getRateStr(String rateStr) {
        // Null or empty input gives "0.00".
        if (TextUtils.isEmpty(rateStr)) {
            return "0.00";
        }
        try {
            // Trims the input, then rounds half up: " 12.345" gives "12.35". Text that is not a
            // number, such as "abc", is returned unchanged.
            return new BigDecimal(rateStr.trim()).setScale(2, RoundingMode.HALF_UP).toPlainString();
        } catch (NumberFormatException e) {
            return rateStr;
        }
    }

    /**
     * 保留两位小数
     */
    public static String keepTwo(double value) {
        // NaN and infinity have no BigDecimal form, so they are printed as 0.00.
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return "0.00";
        }
        // BigDecimal.valueOf goes through Double.toString, so 2.675 rounds to 2.68. new
        // BigDecimal(2.675) would keep the binary value just below 2.675 and give 2.67.
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    // ---------------------------------------------------------------- 日期

    /** 当前时间（App 的时间，没有 App 时用本机时间） */
    private static long now() {
        App app = App.getInstance();
        // getTodayDay and getDoCardTitle take the current moment from here rather than the device
        // clock, whenever an App instance exists.
        return app != null ? app.getTime() : System.currentTimeMillis();
    }

    /**
     * 解析日期：毫秒/秒时间戳或常见格式（yyyy-MM-dd HH:mm:ss、yyyy-MM-dd、yyyy-MM 等），失败返回 null
     */
    private static Date parse(String date) {
        if (date == null) {
            return null;
        }
        String s = date.trim();
        if (s.isEmpty()) {
            return null;
        }
        // All-digit input is read by its length: 11 or more digits as milliseconds, exactly 10 as
        // seconds, 8 as yyyyMMdd and 6 as yyyyMM; any other length gives null. For example,
        // 1620000000 is read as seconds, which is 1620000000000 ms.
        if (s.matches("\\d+")) {
            if (s.length() >= 11) {
                // A digit string too long for a long makes Long.parseLong throw
                // NumberFormatException to the caller.
                return new Date(Long.parseLong(s));
            }
            if (s.length() == 10) {
                return new Date(Long.parseLong(s) * 1000L);
            }
            if (s.length() == 8) {
                return parseExact(s, "yyyyMMdd");
            }
            if (s.length() == 6) {
                return parseExact(s, "yyyyMM");
            }
            return null;
        }
        // Patterns are tried in array order, and the first one that consumes the whole string
        // wins. Time-only input such as "19:00" parses to that time on 1 January 1970.
        for (String pattern : DATE_PATTERNS) {
            Date d = parseExact(s, pattern);
            if (d != null) {
                return d;
            }
        }
        return null;
    }

    private static Date parseExact(String s, String pattern) {
        // A new SimpleDateFormat is created on each call, so no formatter instance is shared
        // between calls or threads.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
        // Strict parsing rejects out-of-range fields, such as month 13 or 31 February, instead of
        // rolling them over.
        format.setLenient(false);
        ParsePosition pos = new ParsePosition(0);
        Date d = format.parse(s, pos);
        // parse with a ParsePosition accepts a matching prefix and stops early. Requiring the
        // index to reach the end rejects trailing text, as in "2021-06-05abc".
        return d != null && pos.getIndex() == s.length() ? d : null;
    }

    private static String format(Date date, String pattern) {
        // Formatting, like parsing, uses the device's default time zone.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /** 解析后按 pattern 输出；空串返回空串，解析不了时原样返回 */
    private static String reformat(String date, String pattern) {
        if (date == null) {
            return "";
        }
        Date d = parse(date);
        // null gives an empty string, but any other unparseable input, including blank text, is
        // returned unchanged.
        return d == null ? date : format(d, pattern);
    }

    /**
     * 今天的日期 yyyy-MM-dd（按 App 的时间）
     */
    public static String getTodayDay() {
        // The date boundary follows the device's default time zone, even though the instant comes
        // from now().
        return format(new Date(now()), "yyyy-MM-dd");
    }

    /**
     * 日期 → yyyy-MM-dd
     */
    public static String dateToStr(Date date) {
        return date == null ? "" : format(date, "yyyy-MM-dd");
    }

    /**
     * 日期字符串 → yyyy-MM-dd
     */
    public static String dateToStr(String date) {
        return reformat(date, "yyyy-MM-dd");
    }

    /**
     * 日期 → yyyy-MM-dd（选择器结果、按天查询的参数）
     */
    public static String dateToStrLong(Date date) {
        return date == null ? "" : format(date, "yyyy-MM-dd");
    }

    /**
     * 日期字符串 → 星期，如 "周六"
     */
    public static String dateToWeek(String date) {
        Date d = parse(date);
        // Null or unparseable input gives an empty string, not the input.
        return d == null ? "" : week(d);
    }

    private static String week(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * 日期字符串 → 时:分，如 "19:00"
     */
    public static String dateToMs(String date) {
        // Date-only input parses to midnight, so "2021-06-05" gives "00:00".
        return reformat(date, "HH:mm");
    }

    /**
     * 日期字符串 → 时:分，如 "09:30"
     */
    public static String dateToHm(String date) {
        // A time-only value such as "9:30" parses with HH:mm and comes back zero-padded as
        // "09:30".
        return reformat(date, "HH:mm");
    }

    /**
     * 日期字符串 → yyyy年MM月dd日
     */
    public static String dateToYMD(String date) {
        // Second and millisecond timestamps are accepted as well, through parse.
        return reformat(date, "yyyy年MM月dd日");
    }

    /**
     * 日期字符串或毫秒时间戳 → yyyy-MM-dd（接口参数用）
     */
    public static String dateToYmd(String date) {
        // A millisecond timestamp such as "1622851200000" gives the local date of that instant.
        return reformat(date, "yyyy-MM-dd");
    }

    /**
     * 日期字符串 → MM月dd日 HH:mm
     */
    public static String dateToMDHS(String date) {
        // The year is dropped: "2021-06-05 19:30:00" gives "06月05日 19:30".
        return reformat(date, "MM月dd日 HH:mm");
    }

    /**
     * 日期字符串 → MM-dd
     */
    public static String dateToMonthDay(String date) {
        // For example, "2021-06-05 10:00:00" gives "06-05", while "tomorrow" is returned as
        // "tomorrow".
        return reformat(date, "MM-dd");
    }

    /**
     * 年月（如 "2021-06"）→ 月份数字 "6"
     */
    public static String dateToMonth(String date) {
        Date d = parse(date);
        if (d == null) {
            // Unparseable input is returned unchanged, and null becomes an empty string.
            return date == null ? "" : date;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(d);
        // Calendar.MONTH counts from zero, hence the +1: "2021-06" parses as yyyy-MM to 1 June and
        // gives "6".
        return String.valueOf(calendar.get(Calendar.MONTH) + 1);
    }

    /**
     * 按 pattern 把日期字符串转成毫秒，失败返回 0
     */
    public static long getStringToDate(String date, String pattern) {
        if (TextUtils.isEmpty(date)) {
            return 0;
        }
        // The given pattern is tried first on the trimmed text. If that fails, or the pattern is
        // null, the general parse is used, so "2021-06-05" with the pattern "yyyy-MM-dd HH:mm"
        // still gives that day's midnight.
        Date d = pattern == null ? null : parseExact(date.trim(), pattern);
        if (d == null) {
            d = parse(date);
        }
        return d == null ? 0 : d.getTime();
    }

    /**
     * 从 timestamp（毫秒）到 endTime 还剩多少秒，已过时为负，解析不了为 0
     */
    public static long dateDiff(long timestamp, String endTime) {
        Date end = parse(endTime);
        if (end == null) {
            return 0;
        }
        // Integer division truncates toward zero: 1500 ms remaining gives 1, and 1500 ms past
        // gives -1.
        return (end.getTime() - timestamp) / 1000;
    }

    /**
     * 从 time（毫秒）到 date 还有几天（不足一天按一天算）；只有日期时算到当天结束，已过期为 0 或负数
     */
    public static long dateDiffForDay(String date, long time) {
        Date d = parse(date);
        if (d == null) {
            return 0;
        }
        long end = d.getTime();
        // Text of at most 10 characters that is not all digits counts as date-only, such as
        // "2021-06-05". It is extended by one day so the whole day still counts; ten-digit
        // timestamps are excluded by the digit check.
        if (date.trim().length() <= 10 && !date.trim().matches("\\d+")) {
            end += DAY_MS;
        }
        long diff = end - time;
        // Zero or a past time truncates toward zero: up to a day past gives 0, and 36 hours past
        // gives -1.
        if (diff <= 0) {
            return diff / DAY_MS;
        }
        // Remaining time rounds up to whole days: 1 ms left gives 1, and 25 hours left gives 2.
        return (diff + DAY_MS - 1) / DAY_MS;
    }

    /**
     * 开始到结束相隔的分钟数（考试时长）
     */
    public static long examDay(String startTime, String endTime) {
        Date start = parse(startTime);
        Date end = parse(endTime);
        if (start == null || end == null) {
            return 0;
        }
        // Counts whole minutes, truncated: 90 minutes 59 seconds gives 90. An end before the start
        // gives 0.
        return Math.max(0, (end.getTime() - start.getTime()) / 60000);
    }

    /**
     * 是否已到下架时间：time（毫秒）不早于 shelfDate 时为 true
     */
    public static boolean dateShelf(String shelfDate, long time) {
        Date d = parse(shelfDate);
        // An unparseable date never counts as reached, and the exact instant does count as
        // reached.
        return d != null && time >= d.getTime();
    }

    /**
     * 打卡页标题：毫秒时间戳 → "5月1日 周六"
     */
    public static String getDoCardTitle(String time) {
        Date d = parse(time);
        if (d == null) {
            // When the input cannot be parsed, today's date from now() is shown instead.
            d = new Date(now());
        }
        // Single-letter M and d give unpadded numbers: "5月1日", not "05月01日".
        return format(d, "M月d日") + " " + week(d);
    }

    /**
     * 秒数 → HH:mm:ss
     */
    public static String getHMS(long second) {
        long s = Math.max(0, second);
        // Hours are not wrapped into days: 90061 s gives 25:01:01.
        return String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
    }

    /**
     * 毫秒 → mm:ss，超过一小时为 H:mm:ss
     */
    public static String stringForTime(long timeMs) {
        long totalSeconds = Math.max(0, timeMs) / 1000;
        long seconds = totalSeconds % 60;
        long minutes = totalSeconds / 60 % 60;
        long hours = totalSeconds / 3600;
        if (hours > 0) {
            // Hours are unpadded here: 3723000 ms gives 1:02:03, where TimeUtil.getFormatTime
            // gives 01:02:03.
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
