/*
 * Collects independent static Android helpers: QR code rendering with ZXing, orientation and
 * connectivity checks, opening the system app-details page, and Map-to-JSON conversion. The
 * methods share no state. Only isNetworkRealAvailable is asynchronous: it reports through
 * NetworkRealAvailableCallback from a task handed to ThreadPoolUtil.
 */
package com.drametor.gamesdk.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.drametor.gamesdk.common.callback.NetworkRealAvailableCallback;

import java.net.URL;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONObject;

public class CommonUtils {
    public static Bitmap createQRCode(String text, int widthPix, int heightPix) {
        try {
            // Empty text or a non-positive size returns null before any encoding. This also keeps
            // widthPix * heightPix from being zero or negative for the pixel array.
            if (TextUtils.isEmpty(text) || widthPix <= 0 || heightPix <= 0) {
                return null;
            }

            Hashtable<EncodeHintType, String> hints = new Hashtable<>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // "H" asks for the highest error-correction level, and MARGIN is the quiet zone in
            // modules.
            hints.put(EncodeHintType.ERROR_CORRECTION, "H");
            hints.put(EncodeHintType.MARGIN, "2");//设置边框大小 1.2.3.4.5
            // The matrix is scaled to exactly widthPix by heightPix, so every (x, y) read below is
            // in range.
            BitMatrix bitMatrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, widthPix, heightPix, hints);
            int[] pixels = new int[widthPix * heightPix];
            //下面这里按照二维码的算法，逐个生成二维码的图片，
            //两个for循环是图片横列扫描的结果
            for (int y = 0; y < heightPix; y++) {
                for (int x = 0; x < widthPix; x++) {
                    if (bitMatrix.get(x, y)) {
                        // Pixels are stored row by row. For example, with widthPix 200 the pixel
                        // at x=3, y=1 lands at index 1*200+3 = 203.
                        pixels[y * widthPix + x] = 0xff000000;
                    } else {
                        pixels[y * widthPix + x] = 0xffffffff;
                    }
                }
            }
            //生成二维码图片的格式，使用ARGB_8888
            Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
            // The stride equals widthPix because the array rows are packed with no padding.
            bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);
            return bitmap;
        } catch (WriterException e) {
            return null;
        }
    }

    /**
     * 判定是否横屏
     */
    public static boolean isHorizontalScreen(Context context){
        //获取当前屏幕的方向
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            // Returns true as soon as any network reports CONNECTED. This reflects link state
            // only, not real reachability; isNetworkRealAvailable checks that.
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 检测网络可用性（重）
     */
    public static void isNetworkRealAvailable(final NetworkRealAvailableCallback callback) {
        // The callback runs inside the scheduled Runnable, not on the caller's thread before this
        // method returns. Callers touching UI must switch threads themselves.
        ThreadPoolUtil.schedule(new Runnable() {
            @Override
            public void run() {
                try {
                    final URL url = new URL("https://www.baidu.com");
                    // Opening and immediately closing the stream is the whole probe: any
                    // successful connection to the fixed HTTPS address counts as available.
                    url.openStream().close();
                    if(callback != null){
                        callback.onAvailable();
                    }
                } catch (Exception e) {
                    if(callback != null){
                        callback.onUnavailable();
                    }
                }
            }
        }, 0L);
    }

    public static void jumpAppInfoActivity(Activity activity) {
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // NEW_TASK starts the settings screen in its own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The "package:" scheme tells the app-details settings screen which app to show, here
            // the calling app's own package.
            Uri uri = Uri.parse("package:" + activity.getPackageName());
            intent.setData(uri);
            activity.startActivity(intent);
        } catch (Exception e) {
            // If no activity can handle the intent, the user sees a short toast instead of a
            // crash.
            Toast.makeText(activity, "跳转应用信息界面失败", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * map转换为json
     */
    public static String map2Json(Map<String, Object> map) {
        // Values are converted by org.json's JSONObject(Map), so nested maps and lists become
        // nested JSON.
        return new JSONObject(map).toString();
    }
}
