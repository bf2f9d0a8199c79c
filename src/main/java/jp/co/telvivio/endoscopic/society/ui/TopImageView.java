/*
 * ImageView for menu button images that adds no behaviour; its two constructors serve creation
 * from code and inflation from layout.
 */
package jp.co.telvivio.endoscopic.society.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * メニュー等のボタン画像
 */
public class TopImageView extends ImageView {

	public TopImageView(Context context) {
		super(context);
	}

	public TopImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
