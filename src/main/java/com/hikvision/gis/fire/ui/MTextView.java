/*
 * A TextView whose constructors switch line breaking to the simple strategy, so each line fills to
 * the edge; setUseDefault(true) switches to the high-quality strategy.
 */
package com.hikvision.gis.fire.ui;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 报警详情文本 <br>
 * 默认按字折行(中英文混排时行尾不因单词留空), setUseDefault(true)后按TextView默认方式排版.
 */
public class MTextView extends TextView {

	public MTextView(Context context) {
		this(context, null);
	}

	public MTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Called after super so it replaces any break strategy that came from the XML attributes.
		setUseDefault(false);
	}

	public void setUseDefault(boolean useDefault) {
		setBreakStrategy(useDefault ? Layout.BREAK_STRATEGY_HIGH_QUALITY : Layout.BREAK_STRATEGY_SIMPLE);
	}

	public void setMText(CharSequence text) {
		setText(text);
	}
}
