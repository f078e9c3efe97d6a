package ru.almeto.components.lib;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.widget.TextView;

// Класс для работы с иконками FontAwesome.
// Константы - коды символов шрифта FontAwesome.
public class FAIcons {
	static Typeface faTypeface;
	
	/**
	 * Must run before upgradeTextView or upgradePaint; until then they set a null typeface.
	 * createFromAsset fails when font_awesome.ttf is not in the assets.
	 */
	public static void Initialize(Context ctx) {
		faTypeface = Typeface.createFromAsset(ctx.getAssets(), "font_awesome.ttf");
	}
	
	public static void upgradeTextView(TextView tv) {
		tv.setTypeface(faTypeface);
	}
	
	public static void upgradePaint(Paint p) {
		p.setTypeface(faTypeface);
	}
			
	/**
	 * These codes show as icons only in text drawn with the FontAwesome typeface.
	 */
	public static final String
		fa_adn = "\uf170",
		fa_android = "\uf17b",
		fa_arrows = "\uf047",
		fa_arrows_h = "\uf07e",
		fa_arrows_v = "\uf07d",
		fa_bell = "\uf0f3",
		// Иконка для галочки
		fa_check = "\uf00c",
		// Иконка для кружка-выбора
		fa_circle_o = "\uf10c",
		// Иконка для галочки в кружке
		fa_check_circle_o = "\uf05d",
		// Иконка для календаря с галочкой
		fa_calendar_check_o = "\uf274",
		fa_cog = "\uf013",
		fa_cogs = "\uf085",
		fa_heart = "\uf004",
		fa_save = "\uf0c7",
		fa_sort_amount_asc = "\uf160",
		fa_hand_paper_o = "\uf256",
		fa_group = "\uf0c0",
		fa_star = "\uf005",
		fa_thumbs_up = "\uf164",
		fa_users = "\uf0c0",
		fa_pencil = "\uf040";
}
