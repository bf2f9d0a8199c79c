/*
 * Opens a downloaded PDF in an external viewer. It builds the file's path in a dot-prefixed folder
 * named after the app on external storage, then sends a view intent typed application/pdf.
 */
package jp.co.telvivio.endoscopic.society.logic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

import jp.co.draderel.jca2020.R;
import jp.co.telvivio.android.util.PathUtil;

/**
 * ダウンロードしたPDFの表示
 */
public class PdfManager {

	/**
	 * PDFを開く（DownloadTaskArrayがPDFを保存するフォルダから）
	 * @param fileName ファイル名（拡張子がない場合は .pdf）
	 */
	public static void showPdf(Context context, Activity activity, String fileName) {
		// When PathUtil reports no suffix, ".pdf" is appended, so "abc" opens abc.pdf.
		if (PathUtil.getSuffix(fileName).length() == 0) {
			fileName += ".pdf";
		}
		String localPath = Environment.getExternalStorageDirectory().getPath() + "/." + context.getString(R.string.app_name) + "/";
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(localPath, fileName)), "application/pdf");
		activity.startActivity(intent);
	}
}
