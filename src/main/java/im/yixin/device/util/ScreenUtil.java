/*
 * Caches display metrics in public static fields that initMetrics fills from the application
 * context. Most getters call initMetrics lazily when their field is still 0, while getScreenHeight
 * re-reads it on every call. getUsableHeight builds on those cached values and subtracts the
 * status bar height, and the navigation bar height as well on one manufacturer unless that device
 * auto-hides its bar.
 */
package im.yixin.device.util;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import java.lang.reflect.Field;

public class ScreenUtil {
    public static int screenWidth;
    public static int screenHeight;
    public static float density;
    public static int minSide;
    public static int maxSide;
    public static float scaledDensity;
    public static float xdpi;
    public static float ydpi;
    public static int densityDpi;
    public static int scaledMinSide; // 85%
    private static double contentRatio = 0.85; // 内容宽比例
    public static int navigationBarHeight;
    public static int statusBarHeight;

    public static void initMetrics(Context context) {
        if (context != null) {
            DisplayMetrics dm = context.getApplicationContext().getResources().getDisplayMetrics();
            screenWidth = dm.widthPixels;
            screenHeight = dm.heightPixels;
            // Orientation-independent sides: a 1920x1080 landscape screen gives minSide 1080 and
            // maxSide 1920.
            minSide = screenWidth > screenHeight ? screenHeight : screenWidth;
            maxSide = screenWidth < screenHeight ? screenHeight : screenWidth;

            density = dm.density;
            scaledDensity = dm.scaledDensity;
            xdpi = dm.xdpi;
            ydpi = dm.ydpi;
            densityDpi = dm.densityDpi;
            // density is set above before this call, so the dp fallback inside getStatusBarHeight
            // does not re-enter initMetrics. Once statusBarHeight is non-zero it is kept on later
            // calls.
            statusBarHeight = getStatusBarHeight(context);
            navigationBarHeight = getNavigationBarHeight(context);
            Log.d("Yixin.ScreenUtil", "screenWidth=" + screenWidth + " screenHeight=" + screenHeight  + " density=" + density);
        }
    }

    /**
     * 获取状态条高度
     */
    public static int getStatusBarHeight(Context context) {
        // The reflective lookup runs only while no height is cached. If it fails, the exception is
        // printed and the fallback below applies.
        if (statusBarHeight == 0) {
            try {
                // 通过反射读取系统内部的状态栏高度资源
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object obj = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = (Integer) field.get(obj);
                statusBarHeight = context.getResources().getDimensionPixelSize(x);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        if (statusBarHeight == 0) {
            // Fallback of 25 dp, so at density 3.0 this is (int)(75 + 0.5) = 75 px.
            statusBarHeight = dipToPx(context,25);
        }
        return statusBarHeight;
    }

    /**
     * 获取导航栏高度
     */
    public static int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();
        // getIdentifier returns 0 when the framework has no such dimen, and the height then stays
        // 0.
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        int height = 0;
        if (resourceId > 0) {
            height = resources.getDimensionPixelSize(resourceId);
        }
        return height;
    }

    public static int dipToPx(Context context, float dpValue) {
        float density = getDensity(context);
        // Adding 0.5 rounds to the nearest pixel: 25 dp at density 2.75 gives 68.75 + 0.5,
        // truncated to 69.
        return (int) (dpValue * density + 0.5f);
    }

    public static int dpToPx(float dp) {
        // Uses the system resources rather than a Context, so it does not depend on initMetrics
        // having run.
        float density = Resources.getSystem().getDisplayMetrics().density;
        return (int) ((dp * density) + 0.5f);
    }

    private static float getDensity(final Context context) {
        if (density == 0) {
            initMetrics(context);
        }
        return density;
    }

    public static int getScreenWidth(final Context context) {
        if (screenWidth == 0) {
            initMetrics(context);
        }
        return screenWidth;
    }

    public static int getScreenHeight(final Context context) {
        // Re-reads the metrics every time, so a rotation is reflected. This also refreshes every
        // other cached field except the status bar height.
        initMetrics(context);
        return screenHeight;
    }

    public static int getMinSide(final Context context) {
        if (minSide == 0) {
            initMetrics(context);
        }
        return minSide;
    }

    public static int getScaledMinSide(final Context context) {
        // For example, a minSide of 1080 times 0.85 gives 918.
        scaledMinSide = (int) (getMinSide(context) * contentRatio);
        return scaledMinSide;
    }

    /**
     * 获得当前屏幕（未被虚拟键盘等占用）可使用的高度
     */
    public static float getUsableHeight(final Context context) {
        float height = getScreenHeight(context);
        float width = getScreenWidth(context);
        // The longer side is used, so the result is the portrait-length height whatever the
        // current orientation.
        if (width > height) {
            height = width;
        }
        // These are the values cached by the initMetrics call that getScreenHeight just made.
        float statusBarH = statusBarHeight;
        float navigationBarH = navigationBarHeight;
        String manufacturer = Build.MANUFACTURER;
        if (!TextUtils.isEmpty(manufacturer) && (manufacturer.toLowerCase().contains("meizu"))) {
            //判断魅族是否开启了自动隐藏底部导航栏功能
            int autoHide = Settings.System.getInt(context.getContentResolver(), "mz_smartbar_auto_hide", 0);
            if (autoHide == 1) {
                return height - statusBarH;
            } else {
                // For example, 1920 - 72 - 144 = 1704.
                return (height - statusBarH - navigationBarH);
            }
        } else {
            // 只减去状态栏高度
            return (height - statusBarH);
        }
    }
}
