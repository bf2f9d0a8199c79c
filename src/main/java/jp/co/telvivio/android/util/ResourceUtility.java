/*
 * Reads the app's version name, returning an empty string when the package lookup fails. It also
 * reads a text file from the folder that GetReadFileText.getFilePath names, as UTF-8 lines without
 * their line terminators.
 */
package jp.co.telvivio.android.util;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import jp.co.telvivio.endoscopic.society.logic.GetReadFileText;

/**
 * リソース関連のユーティリティ
 */
public class ResourceUtility {

	/**
	 * バージョン名を取得
	 */
	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * データベースフォルダのテキストファイルを行ごとに読み込む（読めない場合は読めた行まで）
	 * @param fileName ファイル名
	 */
	public static ArrayList<String> fileRead(String fileName, Context context) {
		ArrayList<String> lines = new ArrayList<String>();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					new FileInputStream(GetReadFileText.getFilePath(fileName, context)), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				lines.add(line);
			}
			reader.close();
		} catch (IOException e) {
			// Any IOException, including one for a missing file, is printed, and the lines read so
			// far are returned; a missing file gives an empty list.
			e.printStackTrace();
		}
		return lines;
	}
}
