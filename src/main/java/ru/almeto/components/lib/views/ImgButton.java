/*
 * Compound button made of two TextViews inflated from R.layout.img_button: tv_Image shows an icon
 * glyph set from the img attribute or setFAIcon, and tv_Text shows the label. Constructors
 * inflate, bind the two views and then, when XML attributes are given, apply them. The text
 * appearance goes first, then explicit colour, size and typeface, then ellipsize, both texts and
 * the two visibility flags. The icon's size and colour fall back to the label's when their own
 * attributes are missing.
 */
package ru.almeto.components.lib.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import ru.almeto.components.lib.FAIcons;
import ru.almeto.components.lib.R;

public class ImgButton extends LinearLayout {

	/**
	 * Values of the android:typeface attribute, mapped to Typeface constants by getTypeface.
	 */
	private static final int SANS = 1;
	private static final int SERIF = 2;
	private static final int MONOSPACE = 3;

	TextView tv_Image;
	TextView tv_Text;

	/**
	 * Visibility flags from showBtnImage and showBtnText; they only take effect through
	 * updateVisibilities.
	 */
	boolean isImageShown = true;
	boolean isTextShown = true;

	public ImgButton(Context context) {
		super(context);
		// No attributes here, so both child views keep the settings from the layout file.
		inflateLayout(context);
		bindViews();
	}

	public ImgButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflating and binding must come before setAttrs, which writes to both child views.
		inflateLayout(context);
		bindViews();
		setAttrs(attrs);
	}

	@SuppressLint("NewApi")
	public ImgButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflateLayout(context);
		bindViews();
		setAttrs(attrs);
	}

	@SuppressLint("NewApi")
	public ImgButton(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
		inflateLayout(context);
		bindViews();
		setAttrs(attrs);
	}

	private void inflateLayout(Context context) {
		LayoutInflater li = LayoutInflater.from(context);
		li.inflate(R.layout.img_button, this);
	}

	private void bindViews() {
		// find image view
		tv_Image = (TextView) findViewById(R.id.ib_tv_Image);

		// find text view
		tv_Text = (TextView) findViewById(R.id.ib_tv_Text);
	}

	@SuppressWarnings("deprecation")
	private void setAttrs(final AttributeSet attrs) {
		 // Without attributes nothing is changed, including the FAIcons setup of the icon view.
		 if (attrs != null) {
			 FAIcons.upgradeTextView(tv_Image);
			 Resources.Theme theme = getContext().getTheme();

			 TypedArray typedArray = theme.obtainStyledAttributes(attrs, R.styleable.ImgButton, 0, 0);

			 updateTextAppearanceProperties(typedArray, theme);

		     int ellipsize = typedArray.getInt(R.styleable.ImgButton_android_ellipsize, -1);

		     // Values follow android:ellipsize: 1 start, 2 middle, 3 end, 4 marquee; unset (-1) or
		     // any other value leaves the label's default.
		     switch (ellipsize) {
		     case 1:
		       tv_Text.setEllipsize(TextUtils.TruncateAt.START);
		       break;
		     case 2:
		       tv_Text.setEllipsize(TextUtils.TruncateAt.MIDDLE);
		       break;
		     case 3:
		    	 tv_Text.setEllipsize(TextUtils.TruncateAt.END);
		       break;
		     case 4:
		       tv_Text.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		       break;
		     }
		     
		     tv_Text.setText(typedArray.getString(R.styleable.ImgButton_android_text));
		     
		     String img = typedArray.getString(R.styleable.ImgButton_img);
		     if (img != null) {
		    	 tv_Image.setText(img);
		     }
		     
		     isImageShown = typedArray.getBoolean(R.styleable.ImgButton_showBtnImage, true);
		     isTextShown = typedArray.getBoolean(R.styleable.ImgButton_showBtnText, true);

		     typedArray.recycle();
		     
		     updateVisibilities();
		 }
	} 

	private void updateVisibilities() {
		if (isImageShown) {
			tv_Image.setVisibility(LinearLayout.VISIBLE);
		} else {
			tv_Image.setVisibility(LinearLayout.GONE);
		}
		
		if (isTextShown) {
			tv_Text.setVisibility(LinearLayout.VISIBLE);
		} else {
			tv_Text.setVisibility(LinearLayout.GONE);
		}
	}

	@SuppressWarnings("deprecation")
	private void updateTextAppearanceProperties(TypedArray typedArray,
			Resources.Theme theme) {
		// The appearance is applied first, so the explicit textColor, textSize and typeface
		// attributes read below override it.
		int textAppearanceNo = typedArray.getResourceId(R.styleable.ImgButton_android_textAppearance, -1);

		if (textAppearanceNo != -1) {
			// The context-free setTextAppearance is used only when the SDK level is exactly M;
			// every other level takes the deprecated overload.
			if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
				tv_Text.setTextAppearance(textAppearanceNo);
			} else {
				tv_Text.setTextAppearance(getContext(), textAppearanceNo);
			}
		}

		ColorStateList textColor = typedArray.getColorStateList(R.styleable.ImgButton_android_textColor);
		ColorStateList textColorApp = null;
		int textSize = -1;
		int typeface = -1;
		int textStyle = -1;

		if (textColor != null) {
			textColorApp = textColor;
		}
		textSize = typedArray.getDimensionPixelSize(R.styleable.ImgButton_android_textSize, textSize);
		typeface = typedArray.getInt(R.styleable.ImgButton_android_typeface, typeface);
		textStyle = typedArray.getInt(R.styleable.ImgButton_android_textStyle, textStyle);

		// sizes are read as pixels, so they are applied as pixels
		int imgSize = typedArray.getDimensionPixelSize(R.styleable.ImgButton_imgSize, -1);
		// Icon size comes from imgSize if set, else from the label's textSize, else from the
		// layout; icon colour follows the same order with imgColor.
		if (imgSize != -1) {
			tv_Image.setTextSize(TypedValue.COMPLEX_UNIT_PX, imgSize);
		} else if (textSize != -1) {
			tv_Image.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		}

		ColorStateList colImg = typedArray.getColorStateList(R.styleable.ImgButton_imgColor);
		if (colImg != null) {
			tv_Image.setTextColor(colImg);
		} else if (textColorApp != null) {
			tv_Image.setTextColor(textColorApp);
		}

		if (textColorApp != null) {
			tv_Text.setTextColor(textColorApp);
		} 
		if (textSize != -1) {
			tv_Text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		}  

		// The typeface is set only when both typeface and textStyle are given; getTypeface returns
		// null for other values such as normal, and TextView then picks a default family for the
		// style.
		if (typeface != -1 && textStyle != -1) {
			tv_Text.setTypeface(getTypeface(typeface), textStyle);
		}
	}

	private Typeface getTypeface(int typeface) {
		switch (typeface) {
		case SANS:
			return Typeface.SANS_SERIF;
		case SERIF:
			return Typeface.SERIF;
		case MONOSPACE:
			return Typeface.MONOSPACE;
		default:
			return null;
		}
	}
	
	/**
	 * Replaces the glyph shown in the icon view at runtime; visibility and styling stay as already
	 * set.
	 */
	public void setFAIcon(String icon) {
		tv_Image.setText(icon);
	}
}
