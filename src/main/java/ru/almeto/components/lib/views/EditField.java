/*
 * Compound row that inflates R.layout.edit_field into this LinearLayout and drives its five
 * children: a check box, two labels, an edit text and an image button. Each constructor inflates
 * the layout, binds the children by id, applies styled XML attributes when an AttributeSet is
 * given, and then wires the button click handler. The four _is...Shown flags are shared state:
 * updatePartViews() reads them for visibility, updateHandlers() reads them for the button
 * listener, and setStates() rewrites them and re-runs both. Clicks and focus changes from the
 * children are re-dispatched to outside listeners with this EditField as the source view.
 */
package ru.almeto.components.lib.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources.Theme;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils.TruncateAt;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ru.almeto.components.lib.R;

/**
 * Mini view, which consists of CheckBox, labels, image and EditText
 */
public class EditField extends LinearLayout implements OnClickListener, OnFocusChangeListener {
	
	/**
	 * Sentinel with two uses: it is the default when reading an attribute, meaning "absent", and
	 * it is the styleable index that tells updateLayoutParams to skip reading an attribute.
	 */
	private static final int NO_RESOURCE = -1;

	/**
	 * Typeface attribute values that getTypeface() maps to system typefaces.
	 */
	private static final int SANS = 1;
	private static final int SERIF = 2;
	private static final int MONOSPACE = 3;
	
	private TextView tv_Label;
	private EditText et_Text;
	private ImageView iv_Button;
	private CheckBox cb_CheckBox;
	private TextView tv_Label2;
	/**
	 * All flags default to true, so a field built without attributes shows every part and gets the
	 * button listener.
	 */
	private boolean _isLabelShown = true;
	private boolean _isButtonShown = true;
	private boolean _isCheckBoxShown = true;
	private boolean _isLabel2Shown = true;
	
	/**
	 * Outside listeners stored by the overrides below; clickListener is reached only through taps
	 * on the image button.
	 */
	private OnClickListener clickListener = null;
	private OnFocusChangeListener focusChangeListener = null;
	/**
	 * Kept so the watcher can be removed from et_Text when it is replaced.
	 */
	private TextWatcher textWatcher = null;

	/**
	 * The three-argument LinearLayout constructor needs a newer API level than the other two
	 * constructors.
	 */
	@SuppressLint("NewApi")
	public EditField(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		// Order matters: bindViews() needs the inflated children, and setAttrs() and
		// updateHandlers() need the bound fields.
		inflateLayout(context);
		bindViews();
		setAttrs(attrs);
		updateHandlers();
	}

	public EditField(Context context, AttributeSet attrs) {
		super(context, attrs);

		inflateLayout(context);
		bindViews();
		setAttrs(attrs);
		updateHandlers();
	}

	/**
	 * With no AttributeSet, the children keep their layout defaults and only updateHandlers()
	 * runs.
	 */
	public EditField(Context context) {
		super(context);

		inflateLayout(context);
		bindViews();
		updateHandlers();
	}
	
	private void inflateLayout(Context context) {
		LayoutInflater.from(context).inflate(R.layout.edit_field, this);
	}
	
	private void bindViews() {
		tv_Label = (TextView) findViewById(R.id.ef_tv_Label);
		et_Text = (EditText) findViewById(R.id.ef_et_EditText);
		iv_Button = (ImageView) findViewById(R.id.ef_iv_Button);
		cb_CheckBox = (CheckBox) findViewById(R.id.ef_cb_CheckBox);
		tv_Label2 = (TextView) findViewById(R.id.ef_tv_Label2);
	}
	
	/**
	 * A null AttributeSet makes this a no-op.
	 */
	private void setAttrs(AttributeSet attrs) {
		if (attrs != null) {
			Theme theme = getContext().getTheme();
			TypedArray a = theme.obtainStyledAttributes(attrs, R.styleable.EditField, 0, 0);
			
			/*UI properties*/
			updateTextAppearanceProperties(a, theme); // reads from a, hence this call must be before a.recycle();
			et_Text.setInputType(a.getInt(R.styleable.EditField_android_inputType, InputType.TYPE_CLASS_TEXT));
			et_Text.setEms(a.getInt(R.styleable.EditField_android_ems, -1));
			// Values 1 to 4 map to START, MIDDLE, END and MARQUEE; -1 (absent) or any other value
			// leaves et_Text's ellipsize untouched.
			int ellipsize = a.getInt(R.styleable.EditField_android_ellipsize, -1);
			switch (ellipsize) {
			case 1:
				et_Text.setEllipsize(TruncateAt.START);
				break;
			case 2:
				et_Text.setEllipsize(TruncateAt.MIDDLE);
				break;
			case 3:
				et_Text.setEllipsize(TruncateAt.END);
				break;
			case 4:
				et_Text.setEllipsize(TruncateAt.MARQUEE);
				break;
			default:
				break;
			}
			et_Text.setHintTextColor(a.getColorStateList(R.styleable.EditField_android_textColorHint));
			ColorStateList csHighlight = a.getColorStateList(R.styleable.EditField_android_textColorHighlight);
			et_Text.setHighlightColor(csHighlight.getDefaultColor());
			// Without the textGravity attribute, the text is right-aligned and vertically
			// centered.
			et_Text.setGravity(a.getInt(R.styleable.EditField_textGravity, Gravity.RIGHT | Gravity.CENTER_VERTICAL));
			
			/*Values*/
			et_Text.setText(a.getString(R.styleable.EditField_android_text));
			et_Text.setHint(a.getString(R.styleable.EditField_android_hint));
			tv_Label.setText(a.getString(R.styleable.EditField_label));
			tv_Label2.setText(a.getString(R.styleable.EditField_label2));
			iv_Button.setImageResource(a.getResourceId(R.styleable.EditField_android_src, NO_RESOURCE));
			
			/*Visibility states*/
			_isLabelShown = a.getBoolean(R.styleable.EditField_showLabel, true);
			_isButtonShown = a.getBoolean(R.styleable.EditField_showButton, true);
			_isCheckBoxShown = a.getBoolean(R.styleable.EditField_showCheckBox, true);
			_isLabel2Shown = a.getBoolean(R.styleable.EditField_showLabel2, true);
			// This applies only visibility; the button listener is set by the constructor's later
			// updateHandlers() call.
			updatePartViews();
			
			/*LayoutParams*/
			updateLayoutParams(cb_CheckBox, a, R.styleable.EditField_checkBoxWidth, 
					LayoutParams.WRAP_CONTENT, 
					R.styleable.EditField_checkBoxHeight,
					LayoutParams.WRAP_CONTENT, 
					R.styleable.EditField_checkBoxMarginLeft,
					0, 
					R.styleable.EditField_checkBoxMarginRight, 0);
			// The labels and the edit text pass NO_RESOURCE for width and height, so they keep
			// their inflated sizes and take only margins from attributes; only the check box and
			// the image read their sizes here.
			updateLayoutParams(tv_Label, a, NO_RESOURCE, 
					LayoutParams.WRAP_CONTENT, 
					NO_RESOURCE, 
					LayoutParams.WRAP_CONTENT, 
					R.styleable.EditField_labelMarginLeft,
					0, 
					R.styleable.EditField_labelMarginRight, 0);
			updateLayoutParams(et_Text, a, NO_RESOURCE,
					LayoutParams.WRAP_CONTENT, 
					NO_RESOURCE, 
					LayoutParams.WRAP_CONTENT, 
					R.styleable.EditField_textMarginLeft,
					0, 
					R.styleable.EditField_textMarginRight, 0);
			updateLayoutParams(tv_Label2, a, NO_RESOURCE, 
					LayoutParams.WRAP_CONTENT, 
					NO_RESOURCE,
					LayoutParams.WRAP_CONTENT, 
					R.styleable.EditField_label2MarginLeft,
					0, 
					R.styleable.EditField_label2MarginRight, 0);
			updateLayoutParams(iv_Button, a, R.styleable.EditField_imageWidth, 
					LayoutParams.WRAP_CONTENT, 
					R.styleable.EditField_imageHeight,
					LayoutParams.WRAP_CONTENT, 
					R.styleable.EditField_buttonMarginLeft,
					0, 
					R.styleable.EditField_buttonMarginRight, 0);
			
			// Recycling comes after every read, because a TypedArray must not be used once it is
			// recycled.
			a.recycle();
		}
	}
	
	/**
	 * Resolves width, height and both margins, using an attribute when its index is given and
	 * otherwise a fallback. Example: for tv_Label with inflated width MATCH_PARENT, widthId
	 * NO_RESOURCE and a labelMarginLeft of 8px, the result is w = MATCH_PARENT and lM = 8. A
	 * missing params object, or one that is not a MarginLayoutParams, is replaced by a new
	 * MarginLayoutParams, and any other fields the old object held are dropped.
	 */
	private void updateLayoutParams(View v, TypedArray a, int widthId, int width, int heightId, int height, int leftMarginId, int leftMargin, int rightMarginId, int rightMargin){
		/*LayoutParams*/
		ViewGroup.LayoutParams lParams = v.getLayoutParams();
		int w = width;
		int h = height;
		int lM = leftMargin;
		int rM = rightMargin;
		// When there is no attribute index, the inflated size takes precedence over the width and
		// height arguments.
		if (lParams != null) {
			if (widthId == NO_RESOURCE) {
				w = lParams.width;
			}
			if (heightId == NO_RESOURCE) {
				h = lParams.height;
			}
		}
		if (widthId != NO_RESOURCE) {
			w = a.getDimensionPixelSize(widthId, w);
		}
		if (heightId != NO_RESOURCE) {
			h = a.getDimensionPixelSize(heightId, h);
		}
		if (leftMarginId != NO_RESOURCE) {
			lM = a.getDimensionPixelSize(leftMarginId, lM);
		}
		if (rightMarginId != NO_RESOURCE) {
			rM = a.getDimensionPixelSize(rightMarginId, rM);
		}
		// After this branch lParams is always a MarginLayoutParams, so the casts below hold.
		if ((lParams == null) || (!MarginLayoutParams.class.isInstance(lParams))) {
			lParams = new MarginLayoutParams(w, h);
		} else {
			lParams.width = w;
			lParams.height = h;
		}
		((MarginLayoutParams)lParams).leftMargin = lM;
		((MarginLayoutParams)lParams).rightMargin = rM;
		v.setLayoutParams(lParams);
	}
	
	/**
	 * Updates visibility and the button listener together, so a hidden button stops forwarding
	 * clicks.
	 */
	public void setStates(boolean showCheckBox, boolean showLabel, boolean showLabel2, boolean showButton) {
		_isCheckBoxShown = showCheckBox;
		_isLabelShown = showLabel;
		_isLabel2Shown = showLabel2;
		_isButtonShown = showButton;
		updatePartViews();
		updateHandlers();
	}
	
	public boolean isLabelShown() {
		return _isLabelShown;
	}
	
	public boolean isLabel2Shown() {
		return _isLabel2Shown;
	}
	
	public boolean isButtonShown() {
		return _isButtonShown;
	}
	
	public boolean isCheckBoxShown() {
		return _isCheckBoxShown;
	}
	
	/**
	 * Attaches the click handler to the button only while the button is shown
	 */
	private void updateHandlers() {
		if (_isButtonShown) {
			iv_Button.setOnClickListener(this);
		} else {
			iv_Button.setOnClickListener(null);
		}
	}
	
	/**
	 * GONE rather than INVISIBLE, so hidden parts take up no space in the row.
	 */
	private void updatePartViews() {
		if (_isCheckBoxShown) {
			cb_CheckBox.setVisibility(View.VISIBLE);
		} else {
			cb_CheckBox.setVisibility(View.GONE);
		}
		if (_isLabelShown) {
			tv_Label.setVisibility(View.VISIBLE);
		} else {
			tv_Label.setVisibility(View.GONE);
		}
		if (_isLabel2Shown) {
			tv_Label2.setVisibility(View.VISIBLE);
		} else {
			tv_Label2.setVisibility(View.GONE);
		}
		if (_isButtonShown) {
			iv_Button.setVisibility(View.VISIBLE);
		} else {
			iv_Button.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Appearance styles are applied first and the explicit attributes afterwards, so the explicit
	 * attributes win. Example: if labelTextAppearance gives 14sp and labelSize gives 20px, both
	 * labels end at 20px. A typeface is applied only when both the typeface and the style are
	 * present; if either one is missing, neither is applied.
	 */
	private void updateTextAppearanceProperties(TypedArray a, Theme theme) {
		
		// NO_RESOURCE also marks absent sizes and enum values, so an attribute whose real value is
		// -1 is treated as absent.
		int etAppearanceId = NO_RESOURCE, labelAppearanceId = NO_RESOURCE;
		int etTextSize = NO_RESOURCE;
		int etStyleIndex = NO_RESOURCE, etTypefaceIndex = NO_RESOURCE;
		int lTextSize = NO_RESOURCE;
		int lStyleIndex = NO_RESOURCE, lTypefaceIndex = NO_RESOURCE;
		// c is reused for both color reads; a null result leaves the matching color unset.
		ColorStateList c = null;
		ColorStateList etTextColorApp = null, lTextColorApp = null;
		
		/*Text appearance attributes for both editText and labels*/
		etAppearanceId = a.getResourceId(R.styleable.EditField_android_textAppearance, NO_RESOURCE);
		if (etAppearanceId != NO_RESOURCE) {
			et_Text.setTextAppearance(getContext(), etAppearanceId);
		}
		labelAppearanceId = a.getResourceId(R.styleable.EditField_labelTextAppearance, NO_RESOURCE);
		if (labelAppearanceId != NO_RESOURCE) {
			tv_Label.setTextAppearance(getContext(), labelAppearanceId);
			tv_Label2.setTextAppearance(getContext(), labelAppearanceId);
		}
		
		/*All the following code is for editText*/
		
		c = a.getColorStateList(R.styleable.EditField_android_textColor);
		if (c != null) {
			etTextColorApp = c;
		}
		etTextSize = a.getDimensionPixelSize(R.styleable.EditField_android_textSize, NO_RESOURCE);
		etTypefaceIndex = a.getInt(R.styleable.EditField_android_typeface, NO_RESOURCE);
		etStyleIndex = a.getInt(R.styleable.EditField_android_textStyle, NO_RESOURCE);
		
		/*All the following code is for labels*/
		c = a.getColorStateList(R.styleable.EditField_labelColor);
		if (c != null) {
			lTextColorApp = c;
		}
		lTextSize = a.getDimensionPixelSize(R.styleable.EditField_labelSize, NO_RESOURCE);
		lTypefaceIndex = a.getInt(R.styleable.EditField_labelTypeface, NO_RESOURCE);
		lStyleIndex = a.getInt(R.styleable.EditField_labelTextStyle, NO_RESOURCE);

		/*Applying the param values*/
		if (etTextColorApp != null) {
			et_Text.setTextColor(etTextColorApp);
		}
		if (etTextSize != NO_RESOURCE) {
			// Uses pixel units because getDimensionPixelSize has already converted the value to
			// pixels.
			et_Text.setTextSize(TypedValue.COMPLEX_UNIT_PX, etTextSize);
		}
		if ((etTypefaceIndex != NO_RESOURCE) && (etStyleIndex != NO_RESOURCE)) {
			// etStyleIndex is passed as the style flags of setTypeface(Typeface, int).
			et_Text.setTypeface(getTypeface(etTypefaceIndex), etStyleIndex);
		}
		if (lTextColorApp != null) {
			tv_Label.setTextColor(lTextColorApp);
			tv_Label2.setTextColor(lTextColorApp);
		}
		if (lTextSize != NO_RESOURCE) {
			tv_Label.setTextSize(TypedValue.COMPLEX_UNIT_PX, lTextSize);
			tv_Label2.setTextSize(TypedValue.COMPLEX_UNIT_PX, lTextSize);
		}
		if ((lTypefaceIndex != NO_RESOURCE) && (lStyleIndex != NO_RESOURCE)) {
			tv_Label.setTypeface(getTypeface(lTypefaceIndex), lStyleIndex);
			tv_Label2.setTypeface(getTypeface(lTypefaceIndex), lStyleIndex);
		}
	}
	
	/**
	 * Any index other than SANS, SERIF or MONOSPACE, for example 0, yields null.
	 */
	private Typeface getTypeface(int typefaceIndex) {
		Typeface typeface;
		switch (typefaceIndex) {
		case SANS:
			typeface = Typeface.SANS_SERIF;
			break;
		case SERIF:
			typeface = Typeface.SERIF;
			break;
		case MONOSPACE:
			typeface = Typeface.MONOSPACE;
			break;
		default:
			typeface = null;
		}
		return typeface;
	}
	
	/**
	 * Stores the listener instead of registering it on this layout, so taps elsewhere in the row
	 * are not reported; onClick() forwards only the image button's clicks.
	 */
	@Override
	public void setOnClickListener(OnClickListener l){
		clickListener = l;
	}
	
	/**
	 * Listens on the inner edit text only while an outside listener exists.
	 */
	@Override
	public void setOnFocusChangeListener(OnFocusChangeListener l){
		focusChangeListener = l;
		if (focusChangeListener != null)
			et_Text.setOnFocusChangeListener(this);
		else
			et_Text.setOnFocusChangeListener(null);
	}
	/**
	 * Reports this EditField as the clicked view, not the image button.
	 */
	@Override
	public void onClick(View view){
		if (clickListener != null)
			clickListener.onClick(this);
	}
	
	public void setText(CharSequence text){
		et_Text.setText(text);
	}
	
	/**
	 * Returns the edit text's live Editable, so changes made through it change the field.
	 */
	public Editable getText(){
		return et_Text.getText();
	}
	
	public boolean isChecked(){
		return cb_CheckBox.isChecked();
	}
	
	public void setChecked(boolean checked){
		cb_CheckBox.setChecked(checked);
	}

	/**
	 * Reports this EditField as the view whose focus changed.
	 */
	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		if (focusChangeListener != null)
			focusChangeListener.onFocusChange(this, hasFocus);
	}
	
	/**
	 * Manages a single watcher: setting a new one removes the previous one first, and passing null
	 * only removes it.
	 */
	public void setTextWatcher(TextWatcher watcher){
		if(textWatcher != null)
			et_Text.removeTextChangedListener(textWatcher);
		
		textWatcher = watcher;
		if(textWatcher != null)
			et_Text.addTextChangedListener(textWatcher);
	}
	
}
