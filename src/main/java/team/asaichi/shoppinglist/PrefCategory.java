/*
 * A preference category header whose title text gets a theme-specific bar background and
 * density-scaled left padding. PrefActivity sets the theme name through setBackgroundTheme, and
 * the styling is applied on the next onBindView; until a name is set, the title keeps its default
 * look.
 */
package team.asaichi.shoppinglist;

import android.content.Context;
import android.preference.PreferenceCategory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.math.BigDecimal;

/**
 * 設定画面のカテゴリタイトルとしてテキストを表示する処理を行う
 *
 */
public class PrefCategory extends PreferenceCategory {
	TextView _title = null;
	String _themename = "";

	/**
	 * コンストラクタ
	 * @param context　コンテキスト
	 */
	public PrefCategory(Context context) {
		super(context);
	}

	/**
	 * コンストラクタ
	 * @param context コンテキスト
	 * @param attrs　属性セット
	 */
	public PrefCategory(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/* (non-Javadoc)
	 * @see android.preference.Preference#onBindView(android.view.View)
	 */
	@Override
	public void onBindView(View view) {
		super.onBindView(view);
		View title = view.findViewById(android.R.id.title);
		if (title instanceof TextView) {
			_title = (TextView) title;
			// An empty name means no theme has been set yet, so the default look is kept.
			if (_themename.length() > 0) {
				_title.setBackgroundDrawable(Global.getBarButton(_themename));
				if (Global.metrics != null) {
					// Converts 5 dp to pixels and rounds up. For example, a density of 1.5 gives
					// 7.5, which becomes 8 px.
					float pixel = 5 * Global.metrics.density;	// ピクセル換算
					BigDecimal p = new BigDecimal(pixel);		// 値の保持
					BigDecimal q = p.setScale(0, BigDecimal.ROUND_UP);	// 切り上げる
					_title.setPadding(q.intValue(), 0, 0, 0);
				}
			}
		}

	}

	/**
	 * スタイル設定の切り替え時にカテゴリに変更するようにタイトルのスタイル名を更新する
	 * @param themeName 変更後のスタイル名
	 */
	public void setBackgroundTheme(String themeName) {
		_themename = themeName;
	}
}
