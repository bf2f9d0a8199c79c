/*
 * WebView for banners that exposes a JSAppBridge to page scripts under JSAppBridge.JS_OBJECT_NAME
 * as soon as it is inflated from layout XML.
 */
package jp.co.telvivio.endoscopic.society.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import jp.co.telvivio.endoscopic.society.js.JSAppBridge;

/**
 * バナー表示用WebView（JSAppBridgeを登録）
 */
public class BannerWebView extends WebView {

	public BannerWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		addJavascriptInterface(new JSAppBridge(context), JSAppBridge.JS_OBJECT_NAME);
	}
}
