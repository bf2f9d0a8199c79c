/*
 * Exchanges the stored Google refresh token for a new access token by posting a form to the OAuth
 * token endpoint, then saves the returned access_token under the Token preference. The call blocks
 * on network I/O, so it must run off the main thread. With no stored refresh token it does
 * nothing. On an I/O or JSON failure it only logs, and Token keeps its old value.
 */
package jp.co.telvivio.endoscopic.society.logic;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Googleのアクセストークンの更新
 */
public class CheckToken {

	private static final String TOKEN_URL = "https://www.googleapis.com/oauth2/v4/token";

	/**
	 * リフレッシュトークンが保存されている場合、新しいアクセストークンを取得して Token に保存する（同期処理）
	 */
	public static void checkRefreshToken(Context context) {
		final SharedPreferences setting = context.getSharedPreferences("PREFERENCES_FILE", Context.MODE_PRIVATE);
		String refreshToken = setting.getString("RefreshToken", "");
		// An empty value means nobody has signed in yet, so returning here sends no request.
		if (refreshToken.length() == 0) {
			return;
		}
		try {
			byte[] body = ("grant_type=refresh_token&refresh_token=" + Uri.encode(refreshToken)).getBytes("utf-8");
			HttpsURLConnection request = (HttpsURLConnection) new URL(TOKEN_URL).openConnection();
			request.setDoOutput(true);
			request.setRequestMethod("POST");
			request.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			request.getOutputStream().write(body);

			InputStream in = request.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			String token = new JSONObject(out.toString("utf-8")).getString("access_token");
			// commit() writes synchronously, so a caller that reads Token right after this returns
			// sees the new value.
			setting.edit().putString("Token", token).commit();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
