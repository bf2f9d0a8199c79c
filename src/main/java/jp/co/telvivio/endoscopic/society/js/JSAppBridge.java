/*
 * Answers questions from WebView JavaScript about the app: its name, version, font size, theme
 * colors, and which image path to load. The constructor lists the files in the "webview" asset
 * folder once and decides from screen density whether high-resolution images are wanted.
 * getResourcePath combines the two to pick an "@2x" file when one exists. Only methods marked
 * @JavascriptInterface are reachable from script; the color formatter is internal.
 */
package jp.co.telvivio.endoscopic.society.js;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.webkit.JavascriptInterface;

import java.io.IOException;

import jp.co.draderel.jca2020.R;
import jp.co.telvivio.android.debug.DebugLog;
import jp.co.telvivio.android.util.PathUtil;
import jp.co.telvivio.android.util.ResourceUtility;
import jp.co.telvivio.endoscopic.society.ui.UIUtility;

/**
 * アプリ側情報のJS向けBridge
 */
public class JSAppBridge {
    /** JS用のオブジェクト名 */
    public static final String JS_OBJECT_NAME = "appInfo";

    /** コンテキスト */
    private Context mContext = null;

    /** 高解像度画像を利用するかどうか */
    private boolean mHighRes = false;

    /** 画像ファイルリスト */
    private String[] mAssetsList = null;

    /**
     * コンストラクタ
     * @param context コンテキスト
     */
    public JSAppBridge(final Context context) {
        mContext = context;

        final AssetManager assets = context.getResources().getAssets();
        try {
            // Lists only the names directly inside the webview asset folder, not paths in
            // subfolders; on failure, an empty array makes getResourcePath return every path
            // unchanged.
            mAssetsList = assets.list("webview");
        } catch (final IOException e) {
            mAssetsList = new String[0];
        }

        // 高解像度画像
        setHighResolutionImage();
    }

    /**
     * Logに書き込み
     * @param message メッセージ
     */
    @JavascriptInterface
    public void writeLog(final String message) {
        DebugLog.v("JSBridge", message);
    }

    /**
     * アプリ名を取得
     * @return アプリ名
     */
    @JavascriptInterface
    public String getApplicationName() {
        return mContext.getString(R.string.app_name);
    }

    /**
     * バージョンを取得
     * @return バージョン
     */
    @JavascriptInterface
    public String getVersion() {
        return ResourceUtility.getVersionName(mContext);
    }

    /**
     * フォントサイズを取得
     * @return フォントサイズ
     */
    @JavascriptInterface
    public String getFontSize() {
        // A size of 16 from UIUtility becomes "16px", ready for use as a CSS font-size value.
        return UIUtility.getFontSize(mContext) + "px";
    }

    /**
     * リソースパスを取得する。
     * @param path パス
     * @return リソースパス
     */
    @JavascriptInterface
    public String getResourcePath(final String path) {
        // On a high-density screen, inserts "@2x." before the suffix and returns that path only if
        // its file name matches a name in the asset listing; otherwise, or on a lower-density
        // screen, the path is returned as given.
        if (mHighRes) {
            final String suffix = PathUtil.getSuffix(path);
            final String highResPath = PathUtil.removeSuffix(path) + "@2x." + suffix;

            final String fileName = PathUtil.findFileName(highResPath);

            for (final String assetName : mAssetsList) {
                if (assetName.equals(fileName)) {
                    return highResPath;
                }
            }
        }
        return path;
    }

    /**
     * テーマカラーを取得する。
     * @return テーマカラー
     */
    @JavascriptInterface
    public String getThemeColor() {
        final int color = mContext.getResources().getColor(R.color.ThemeColor);

        return colorToHTMLString(color);
    }

    /**
     * テーマの文字色を取得する。
     * @return テーマの文字色
     */
    @JavascriptInterface
    public String getThemeTextColor() {
        final int color = mContext.getResources().getColor(R.color.ThemeTextColor);

        return colorToHTMLString(color);
    }

    /**
     * カラーをHTMLカラーの文字列に変換する。
     * @param color カラー
     * @return 文字列
     */
    private String colorToHTMLString(final int color) {
        // Drops the alpha channel and writes lowercase hex, e.g. 0xFF3366CC becomes "#3366cc".
        return String.format("#%02x%02x%02x", Color.red(color),
                Color.green(color), Color.blue(color));
    }

    /**
     * 高解像度画像を設定
     */
    private void setHighResolutionImage() {
        if (mContext.getResources() != null) {
            // DENSITY_HIGH is 240 dpi, so a 160 dpi screen gets normal images and a 320 dpi screen
            // gets @2x ones; with no resources, mHighRes keeps its false default.
            if (mContext.getResources().getDisplayMetrics().densityDpi >= DisplayMetrics.DENSITY_HIGH) {
                mHighRes = true;

            } else {
                mHighRes = false;

            }
        }
    }
}
