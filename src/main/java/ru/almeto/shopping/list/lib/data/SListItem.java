/*
 * Represents one entry of a shopping list: it ties a list, an item object and an optional unit to
 * an optional count and cost and a bought flag, and persists them through the DataObject base via
 * onSave. Instances come from three constructors: a new entry, a database cursor row, or an XML
 * node, which is saved at once. getView binds the entry to a possibly recycled row view through a
 * ViewHolder, then applies department margins, the current gesture mode, texts, fonts and
 * strike-through, in that order. Clicks, flings and the edit-action dialog change bought, count or
 * cost, save, and report to the OnShoppingListItemListener.
 */
package ru.almeto.shopping.list.lib.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.InputType;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;

import java.text.DecimalFormat;

import ru.almeto.components.lib.Util;
import ru.almeto.components.lib.dialogs.OnSimpleChoiceDlgListener;
import ru.almeto.components.lib.dialogs.OnSimpleEditDlgListener;
import ru.almeto.components.lib.dialogs.SimpleChoiceDlg;
import ru.almeto.components.lib.dialogs.SimpleEditDlg;
import ru.almeto.components.lib.xml.Node;
import ru.almeto.shopping.list.lib.DBManager;
import ru.almeto.shopping.list.lib.IShoppingListItem;
import ru.almeto.shopping.list.lib.OnShoppingListItemListener;
import ru.almeto.shopping.list.lib.R;
import ru.almeto.shopping.list.lib.ShoppingList;

public class SListItem extends DataObject 
  implements IShoppingListItem, View.OnClickListener, View.OnTouchListener, GestureDetector.OnGestureListener, OnSimpleChoiceDlgListener<SListItem> {
  
	/**
	 * Database keys of the owning list and the item object; these are always set.
	 */
	private long listId;
	private long objId;
	/**
	 * Unit, count and cost may be null, meaning "not set"; onSave leaves null ones out of the
	 * written values.
	 */
	private Long unitId;
	private boolean bought;
	private Double count;
	private Double cost;
	
	/**
	 * Lazy caches filled on first use by getList, getUnit and getItemObject from the storage
	 * collections.
	 */
	private SList list;
	private Unit unit;
	private ItemObject obj;

	/**
	 * Set through setOnRemoveListener; called on buy toggles, removal and count or price edits.
	 */
	private OnShoppingListItemListener listener = null;
	/**
	 * Holder of the row this item was last bound to by getView; stays null until the item is first
	 * shown, which later methods check before touching views.
	 */
	private ViewHolder viewHolder = null;
	
	/**
	 * Created only in flick-right gesture mode; applyGestureMode clears it for the other modes.
	 */
	private GestureDetector gestureDetector = null;
	/**
	 * Prints up to five decimals and drops trailing zeros, e.g. 2.5 gives "2.5" and 3.0 gives "3".
	 */
	private DecimalFormat dFormat = new DecimalFormat("######0.#####");

  /**
   * Minimum horizontal distance and horizontal velocity a fling needs before onFling acts on it.
   */
  private static final int SWIPE_THRESHOLD = 35;
  private static final int SWIPE_VELOCITY_THRESHOLD = 40;
  /**
   * Positions in the action dialog's item array; ACTION_REMOVE exists only when the array has
   * COUNT_OF_ACTIONS_WITH_REMOVE (3) entries.
   */
  private static final int ACTION_PRICE = 0;
  private static final int ACTION_COUNT = 1;
  private static final int ACTION_REMOVE = 2;
	private static final int COUNT_OF_ACTIONS = 2;
  private static final int COUNT_OF_ACTIONS_WITH_REMOVE = COUNT_OF_ACTIONS + 1;
	
	/**
	 * A new entry starts not bought, with no unit, count or cost.
	 */
	public SListItem(long listId, long objId) {
		this.listId = listId;
		this.objId = objId;
		this.bought = false;
		addToCollection();
	}
	
	public SListItem(Cursor c) {
		super(c);
		listId = DBManager.getLong(c, "ListID");
		objId = DBManager.getLong(c, "ObjectID");
		unitId = DBManager.getLongOrNull(c, "UnitID");
		count = DBManager.getDoubleOrNull(c, "Count");
		cost = DBManager.getDoubleOrNull(c, "Cost");
		// Bought is stored as an integer; any non-zero value reads as bought.
		int b = DBManager.getInt(c, "Bought");
		if (b == 0) bought = false;
		else bought = true;
	}

	/**
	 * Count and Cost are parsed only when the node has them; a non-numeric value makes
	 * Double.parseDouble throw NumberFormatException out of the constructor before save runs.
	 */
	public SListItem(Node node, Long slistID, Long objID, Long unitID) {
		super(node);
		listId = slistID;
		objId = objID;
		unitId = unitID;
		if (node.hasAttribute("Count")) {
		  count = Double.parseDouble(node.getAttribute("Count"));
		}
		if (node.hasAttribute("Cost")) {
		  cost = Double.parseDouble(node.getAttribute("Cost"));
		}
		bought = false;
		
		save();
	}
	
	@Override
	protected DataList getCollection() {
		return ShoppingList.getStorage().getSListItemCollection();
	}

	@Override
	protected ContentValues onSave() {
		ContentValues cValues = new ContentValues();
		DBManager.put(cValues, "ListID", Long.valueOf(listId));
		DBManager.put(cValues, "ObjectID", Long.valueOf(objId));
		if (unitId != null) {
			DBManager.put(cValues, "UnitID", unitId);
		}
		if (count != null) {
		  DBManager.put(cValues, "Count", count);
		}
		if (cost != null) {
      DBManager.put(cValues, "Cost", cost);
    }
		DBManager.put(cValues, "Bought", Boolean.valueOf(bought));
		return cValues;
	}

	public long getListID() {
		return listId;
	}

	public SList getList() {
		if (list == null) {
			// If the lookup returns null, nothing is cached and the next call repeats the lookup.
			list = ShoppingList.getStorage().getSListCollection().getByID(listId);
		}
		return list;
	}

	public long getItemObjectID() {
		return objId;
	}

	public ItemObject getItemObject() {
		if (obj == null) {
			obj = ShoppingList.getStorage().getItemObjectCollection().getByID(objId);
		}
		return obj;
	}

	/**
	 * A shop-specific placement of the item in the list's shop wins over the item's default
	 * department; if such a placement exists but has no department, null is returned rather than
	 * falling back to the item's default.
	 */
	public Long getDepartmentID() {

		long shopID = getList().getShopId();
		ObjectInShop ois = ShoppingList.getStorage().getObjectInShopCollection().
				getByItemAndShop(objId, shopID);
		return ois != null ?
				(ois.getDepartmentInShopID() == null ? null :
						Long.valueOf(ois.getDepartmentInShop().getDepartmentID())) :
					getItemObject().getDepartmentID();
	}
	
	public Long getUnitID() {
		return unitId;
	}

	/**
	 * Returns null when no unit is set, without touching storage.
	 */
	public Unit getUnit() {
		if (unit == null && unitId != null) {
			unit = ShoppingList.getStorage().getUnitCollection().getByID(unitId);
		}
		return unit;
	}
	
	public String getName() {
		return getItemObject().getName();
	}

	public Double getCount() {
		return count;
	}

	/**
	 * Saves on every call, even when the value is unchanged.
	 */
	public void setCount(double val) {
		count = val;
		save();
	}

  public Double getCost() {
    return cost;
  }

  public void setCost(double val) {
	  cost = val;
    save();
  }

	public void setUnitID(long unitID) {
		// Saves only on a real change; clearing the cached unit makes getUnit reload the new one.
		if (unitId == null || unitId.longValue() != unitID) {
			unitId = unitID;
			unit = null;
			save();
		}
	}

	public void setUnit(Unit unit) {
		// The unit argument must be non-null, since its id is read before anything else.
		if (unitId == null || unit.getID() != unitId.longValue()) {
			this.unit = unit;
			unitId = unit.getID();
			save();
		}
	}

	public boolean isBought() {
		return bought;
	}

	@Override
	public View getView(View view, LayoutInflater inflater, boolean isEditMode) {
		
		View v = view;
		// A recycled view whose tag is not a ViewHolder came from another row type and is
		// discarded so a fresh layout is inflated.
		if (v != null && !(v.getTag() instanceof ViewHolder)) v = null;
		if (v == null) {
			v = inflater.inflate(R.layout.slist_object_item, null);
			viewHolder = getViewHolder(v);
			v.setTag(viewHolder);
		} else {
			if (v.getTag() instanceof ViewHolder) {
				viewHolder = (ViewHolder)v.getTag();
			} else {
				viewHolder = getViewHolder(v);
				v.setTag(viewHolder);
			}
		}
		// Points the holder at this item so the click handlers act on the entry currently shown in
		// the row.
		viewHolder.obj = this;


		if (isEditMode) {
		  // Gesture mode 1: buy button
		  if (ShoppingList.getRemoveGestureMode() != ShoppingList.REMOVE_GESTURE_BUTTON) {
		    // In button mode applyGestureMode hides this remove button again, and removal is
		    // offered in the edit dialog instead.
		    viewHolder.ib_Remove.setVisibility(View.VISIBLE);
		    viewHolder.ib_Remove.setOnClickListener(this);
		  }

		  viewHolder.ib_Edit.setVisibility(View.VISIBLE);
		  viewHolder.ib_Edit.setOnClickListener(this);
		} else {
		  viewHolder.ib_Remove.setVisibility(View.GONE);
      viewHolder.ib_Edit.setVisibility(View.GONE);

      viewHolder.ib_Remove.setOnClickListener(null);
      viewHolder.ib_Edit.setOnClickListener(null);
		}

		// applyGestureMode must run after the edit-mode visibility above, because it can hide the
		// remove button again; applyBought runs last to set strike-through on the final texts.
		applyDepViewMode();
		applyGestureMode(isEditMode);
		fillTextViews();
		applyFontSettings();
		applyBought();

		return v;
	}

	/**
	 * Both branches are needed because a recycled row keeps the paint flags of its previous item;
	 * OR adds strike-through and AND with the complement removes it while keeping other flags.
	 */
	private void applyBought() {

	  if (isBought()) {
      viewHolder.tv_Name.setPaintFlags(viewHolder.tv_Name.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
      viewHolder.tv_Price.setPaintFlags(viewHolder.tv_Price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
      viewHolder.tv_Count.setPaintFlags(viewHolder.tv_Count.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    } else {
      viewHolder.tv_Name.setPaintFlags(viewHolder.tv_Name.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
      viewHolder.tv_Price.setPaintFlags(viewHolder.tv_Price.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
      viewHolder.tv_Count.setPaintFlags(viewHolder.tv_Count.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
    }
	}

	/**
	 * Looks the child views up once per inflated layout so later binds reuse them.
	 */
	private ViewHolder getViewHolder(View v) {

		ViewHolder vh = new ViewHolder();
		vh.ib_Remove = (ImageButton) v.findViewById(R.id.soi_ib_Remove);
		vh.ib_Buy = (ImageButton) v.findViewById(R.id.soi_ib_Buy);
		vh.ib_Edit = (ImageButton) v.findViewById(R.id.soi_ib_Edit);
		vh.tv_Name = (TextView) v.findViewById(R.id.soi_tv_Name);
		vh.tv_Count = (TextView) v.findViewById(R.id.soi_tv_Count);
		vh.tv_Price = (TextView) v.findViewById(R.id.soi_tv_Price);
		vh.rl_Item = (RelativeLayout) v.findViewById(R.id.soi_rl_Item);
		vh.v_Separator = v.findViewById(R.id.soi_v_Separator);
		vh.ll_Main = (LinearLayout) v.findViewById(R.id.soi_ll_Main);
		vh.ll_Details = (LinearLayout) v.findViewById(R.id.soi_ll_Details);

		return vh;
	}

	private void applyGestureMode(boolean isEditMode) {

		// Reset first so only flick-right mode ends up with a detector; onTouch then does nothing
		// in the other modes.
		gestureDetector = null;

		// 1: buy button, 2: click on item, 3: swipe
		switch (ShoppingList.getRemoveGestureMode()) {
		case ShoppingList.REMOVE_GESTURE_BUTTON:
			viewHolder.ib_Buy.setVisibility(View.VISIBLE);
			viewHolder.ib_Buy.setOnClickListener(this);
			viewHolder.ll_Main.setOnClickListener(null);
			viewHolder.ib_Remove.setVisibility(View.GONE);
			viewHolder.ib_Remove.setOnClickListener(null);
			viewHolder.ll_Main.setOnTouchListener(null);
			break;
		case ShoppingList.REMOVE_GESTURE_CLICK:
			viewHolder.ib_Buy.setVisibility(View.GONE);
			viewHolder.ib_Buy.setOnClickListener(null);
			viewHolder.ll_Main.setOnClickListener(this);
			viewHolder.ll_Main.setOnTouchListener(null);
			break;
		case ShoppingList.REMOVE_GESTURE_FLICKRIGHT:
			viewHolder.ib_Buy.setVisibility(View.GONE);
			viewHolder.ib_Buy.setOnClickListener(null);
			viewHolder.ll_Main.setOnClickListener(null);

			// Touches on the row go to onTouch, which forwards them to the detector that calls
			// back onDown and onFling on this item.
			viewHolder.ll_Main.setOnTouchListener(this);
			gestureDetector = new GestureDetector(ShoppingList.getActivity(), this);
			break;
		default:
		  break;
		}

		// Details are bound to the right unless buttons take that place.
		RelativeLayout.LayoutParams detailsParams = (RelativeLayout.LayoutParams)viewHolder.ll_Details.getLayoutParams();
		// In edit mode or button mode buttons occupy the right edge, so the details block drops
		// its right alignment.
		if (isEditMode || ShoppingList.getRemoveGestureMode() == ShoppingList.REMOVE_GESTURE_BUTTON) {
		  // A value of 0 removes the rule, and RelativeLayout.TRUE sets it.
		  detailsParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
    } else {
      detailsParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		}
		viewHolder.ll_Details.setLayoutParams(detailsParams);

		// The buy button is visible only in button mode; it is pinned right except in edit mode,
		// where the edit and remove buttons sit there.
		if (viewHolder.ib_Buy.getVisibility() == View.VISIBLE) {
	    RelativeLayout.LayoutParams buyParams = (RelativeLayout.LayoutParams)viewHolder.ib_Buy.getLayoutParams();
	    if (isEditMode) {
	      buyParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
	    } else {
	      buyParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
	    }
	    viewHolder.ib_Buy.setLayoutParams(buyParams);
		}
	}

	private void applyDepViewMode() {
		// Rows get a larger left indent when departments are shown than in DEP_VIEW_NONE mode; a
		// null layout param skips the change.
		LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams)viewHolder.rl_Item.getLayoutParams();
		if (lParams != null) {
  		if (ShoppingList.getDepViewMode() == ShoppingList.DEP_VIEW_NONE) {
  			lParams.leftMargin = ShoppingList.getActivity().getResources().getDimensionPixelOffset(R.dimen.soi_item_margin);
  		} else {
  			lParams.leftMargin = ShoppingList.getActivity().getResources().getDimensionPixelOffset(R.dimen.soi_item_margin_dep);
  		}
  		viewHolder.rl_Item.setLayoutParams(lParams);
		}

		LinearLayout.LayoutParams sepParams = (LinearLayout.LayoutParams)viewHolder.v_Separator.getLayoutParams();
		if (sepParams != null) {
			if (ShoppingList.getDepViewMode() == ShoppingList.DEP_VIEW_NONE) {
				sepParams.leftMargin = ShoppingList.getActivity().getResources().getDimensionPixelOffset(R.dimen.soi_separator_margin_left);
			} else {
				sepParams.leftMargin = ShoppingList.getActivity().getResources().getDimensionPixelOffset(R.dimen.soi_separator_margin_left_dep);
			}
			viewHolder.v_Separator.setLayoutParams(sepParams);
		}
	}
	
	private void fillTextViews() {

		viewHolder.tv_Name.setText(getName());
		
		// Count is shown only when positive, followed by the unit name when a unit is set, e.g.
		// count 2.5 with unit "kg" shows "2.5 kg".
		if (count != null && count > 0) {
	    viewHolder.tv_Count.setText(dFormat.format(count) + (getUnit() == null ? "" : " " + getUnit().getName()));
	    viewHolder.tv_Count.setVisibility(View.VISIBLE);
		} else {
		  viewHolder.tv_Count.setText("");
		  viewHolder.tv_Count.setVisibility(View.GONE);
		}

		// A missing, zero or negative cost hides the price view instead of showing an amount.
		if (cost != null && cost > 0) {
		  viewHolder.tv_Price.setText(Util.GetMoneyFormatWithCurrency(cost, ShoppingList.getCurrencySymbol(), ShoppingList.isCurrencySymbolBeforeValue()));
		  viewHolder.tv_Price.setVisibility(View.VISIBLE);
		} else {
		  viewHolder.tv_Price.setText("");
		  viewHolder.tv_Price.setVisibility(View.GONE);
		}
	}

	private void applyFontSettings() {

	  Typeface font = ShoppingList.getCurrentFont();
	  int fontSize = ShoppingList.getCurrentFontSize();

	  viewHolder.tv_Name.setTypeface(font);
	  viewHolder.tv_Name.setTextSize(fontSize);
	  
	  viewHolder.tv_Count.setTypeface(font);
    // Count and price use a font three units smaller than the name, e.g. size 16 gives 13.
    viewHolder.tv_Count.setTextSize(fontSize - 3);

    viewHolder.tv_Price.setTypeface(font);
    viewHolder.tv_Price.setTextSize(fontSize - 3);
	}

	@Override
	public boolean isRemovable() {
		return true;
	}

	@Override
  public void setBought() {
    setBought(!bought);
  }
	
	private void setBought(boolean b) {
	  // Does nothing when the state is unchanged, so no save or listener call happens.
	  if (bought != b) {
      bought = b;
      save();
      // The row is restyled only if the item has been bound to a view.
      if (viewHolder != null) {
        applyBought();
      }
      // The listener is not notified during mass operations.
      if (!((SListItemCollection)getCollection()).isMassOperation()) {
        if (listener != null) {
          listener.onBuy(this);
        }
      }
	  }
	}

	private void removeByButton() {
		// Removal from the collection happens before the listener is told.
		removeFromCollection();
		if (listener != null) {
			listener.onRemove(this);
		}
	}

	@Override
	public void onClick(View v) {

		// The remove button and the edit button act in any gesture mode; the buy toggle acts only
		// when the clicked view matches the current mode.
		if (v.getId() == R.id.soi_ib_Remove && viewHolder != null) {
			viewHolder.obj.removeByButton();
		}

		if ((v.getId() == R.id.soi_ll_Main && ShoppingList.getRemoveGestureMode() == ShoppingList.REMOVE_GESTURE_CLICK) || 
				(v.getId() == R.id.soi_ib_Buy && ShoppingList.getRemoveGestureMode() == ShoppingList.REMOVE_GESTURE_BUTTON)) {

			if (viewHolder != null) {
				setBought();
			}
		}

		if (v.getId() == R.id.soi_ib_Edit && viewHolder != null) {

		  // In button mode the array gets a third slot for removal; otherwise it has only the
		  // price and count entries at ACTION_PRICE and ACTION_COUNT.
		  CharSequence[] items = new CharSequence[(ShoppingList.getRemoveGestureMode() == ShoppingList.REMOVE_GESTURE_BUTTON) ? COUNT_OF_ACTIONS_WITH_REMOVE : COUNT_OF_ACTIONS];
		  items[ACTION_PRICE] = ShoppingList.getActivity().getResources().getString(R.string.ld_change_price);
		  items[ACTION_COUNT] = ShoppingList.getActivity().getResources().getString(R.string.ld_change_count);
		  if (ShoppingList.getRemoveGestureMode() == ShoppingList.REMOVE_GESTURE_BUTTON) {
		    items[ACTION_REMOVE] = ShoppingList.getActivity().getResources().getString(R.string.g_remove);
		  }

		  SimpleChoiceDlg<SListItem> sDlg = new SimpleChoiceDlg<SListItem>(
          ShoppingList.getActivity(),
          R.string.g_select_action,
          items);
		  // The dialog hands the bound item back to onChoice as its obj argument.
		  sDlg.show(SListItem.this, viewHolder.obj);

		}
	}

	@Override
	public void setOnRemoveListener(OnShoppingListItemListener listener) {
		this.listener = listener;
	}

	public OnShoppingListItemListener getOnRemoveListener() {
		return listener;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (gestureDetector != null) {
			return gestureDetector.onTouchEvent(event);
		}
		return false;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		boolean result = false;
		 try {
             float diffY = e2.getY() - e1.getY();
             float diffX = e2.getX() - e1.getX();
             if (Math.abs(diffX) > Math.abs(diffY)) {
                 if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                     // A right swipe toggles bought; a left swipe only clears it and never marks
                     // the item bought.
                     if (diffX > 0) {
                         setBought();
                     } else {
                         if (isBought()) {
                        	 setBought(false);
                         }
                     }
                     result = false;
                 }
             }
         } catch (Exception exception) {
        	 // Any exception during handling is reported to Crashlytics and printed rather than
        	 // passed to the caller.
        	 Crashlytics.logException(exception);
             exception.printStackTrace();
         }
         return result;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	/**
	 * Cached child views of one row, plus the item currently bound to it.
	 */
	static class ViewHolder {
		
		LinearLayout ll_Details;
  	LinearLayout ll_Main;
  	RelativeLayout rl_Item;
  	View v_Separator;
  	TextView tv_Name;
  	TextView tv_Count;
  	TextView tv_Price;
		ImageButton ib_Remove;
		ImageButton ib_Buy;
		ImageButton ib_Edit;
		SListItem obj;
	}

	@Override
  public void onChoice(int which, SListItem obj) {

		if (which == ACTION_REMOVE) {
			if (obj != null) {
				obj.removeByButton();
			}
			return;
		}

		// Defaults are for the price editor; the count branch overrides title and hint.
		int title = R.string.ld_change_price;
		int hint = R.string.ld_price;
		OnSimpleEditDlgListener<SListItem> dlgListener;
		if (which == ACTION_COUNT) {
			title = R.string.ld_change_count;
			hint = R.string.ld_count;

			dlgListener = new OnSimpleEditDlgListener<SListItem>() {
        
        @Override
        public void onEdit(String newValue, SListItem obj) {
          boolean err = false;
          double val = 0;
          try {
            val = Double.parseDouble(newValue);
          } catch (Exception e) {
            err = true; 
          }
          
          if (err || val <= 0) {
            Toast.makeText(
                ShoppingList.getActivity(), 
                ShoppingList.getActivity().getResources().getString(R.string.ld_err_count_format),
                Toast.LENGTH_SHORT).show();
          } else {
            obj.setCount(val);
            // listener is this item's field, while obj is the item passed back by the dialog.
            if (listener != null) {
              listener.onChange(obj);
            }
          }
          
        }
      };
		} else {
			dlgListener = new OnSimpleEditDlgListener<SListItem>() {
        
        @Override
        public void onEdit(String newValue, SListItem obj) {
          // Same checks as for the count, but a valid value becomes the cost and the error toast
          // uses the price message.
          boolean err = false;
          double val = 0;
          try {
            val = Double.parseDouble(newValue);
          } catch (Exception e) {
            err = true; 
          }
          
          if (err || val <= 0) {
            Toast.makeText(
                ShoppingList.getActivity(), 
                ShoppingList.getActivity().getResources().getString(R.string.ld_err_price_format),
                Toast.LENGTH_SHORT).show();
          } else {
            obj.setCost(val);
            if (listener != null) {
              listener.onChange(obj);
            }
          }
          
        }
      };
		}

		SimpleEditDlg<SListItem> seDlg = new SimpleEditDlg<SListItem>(
        ShoppingList.getActivity(),
        title,
        hint,
        InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		seDlg.show(dlgListener, obj);
	}
}
