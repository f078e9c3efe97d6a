package ru.almeto.components.lib.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TableLayout;
import android.widget.TableRow;

/**
 * Lays out adapter views in rows of equal-width cells. The rows are built on the first measure
 * after an adapter is set or the view is attached.
 */
public class WrapView extends TableLayout {
	private BaseAdapter adapter;
	private double itemWidth = 200;
	private double itemHeight = -1;

	private boolean stretchHorizontal = false;
	private boolean stretchVertical = false;

	/**
	 * Reset by setAdapter and onAttachedToWindow, so the next measure rebuilds all rows.
	 */
	private boolean isPopulated = false;

	// ---CONSTRUCTORS---
	public WrapView(Context context) {
		super(context);
		setDefaults();
	}

	public WrapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDefaults();
	}

	// ---PRIVATE METHODS---
	// set default values
	private void setDefaults() {

	}

	// set custom attributes
	private void setAttrs(AttributeSet attrs) {
	}

	// ---PUBLIC METHODS---
	// set's internal adapter to display data in the layout
	public void setAdapter(BaseAdapter adapter) {
		this.adapter = adapter;
		isPopulated = false;
		requestLayout();
	}

	// set static width of the items
	public void setItemWidth(double width) {
		itemWidth = width;
	}

	// populates layout with the elements from internal adapter
	private void populateView(int left, int right) {
		// remove all elements from view
		removeAllViews();

		int w = right - left;

		// at least one item per row, even if the view is narrower than an item
		int itemsInRow = Math.max(1, (int) (w / itemWidth));

		// Ceiling division: 7 items at 3 per row gives 2 full rows plus 1 partial, so 3 rows.
		int rem = adapter.getCount() % itemsInRow;
		int rows = adapter.getCount() / itemsInRow;
		rows += rem != 0 ? 1 : 0;

		for (int i = 0; i < rows; i++) {
			TableRow tRow = new TableRow(getContext());

			for (int j = 0; j < itemsInRow
					&& i * itemsInRow + j < adapter.getCount(); j++) {
				// No convertView is passed, so every item view is newly requested from the
				// adapter.
				View iView = adapter.getView(i * itemsInRow + j, null, tRow);
				TableRow.LayoutParams lParams = (TableRow.LayoutParams) iView.getLayoutParams();
				if (lParams == null) {
					lParams = new TableRow.LayoutParams();
				}

				// Zero width with weight 1 splits each row evenly; itemWidth only decides how many
				// items fit. Example: 650 px at width 200 gives 3 per row.
				lParams.width = 0;
				lParams.weight = 1f;

				iView.setLayoutParams(lParams);

				tRow.addView(iView);
			}

			addView(tRow);
		}

		isPopulated = true;

		invalidate();
		refreshDrawableState();
	}

	// ---OVERRIDINGS---
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (!isPopulated && adapter != null) {
			// Rows are added before super.onMeasure so they are measured and laid out in this
			// same pass.
			populateView(0, MeasureSpec.getSize(widthMeasureSpec));
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onAttachedToWindow() {
		isPopulated = false;
		super.onAttachedToWindow();
	}
}
