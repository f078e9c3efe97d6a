/*
 * Lists the shopping lists of the shared storage, each row showing name, date, not-bought versus
 * all item counts and the total price in the app currency. A tap opens the "SLIST_D" activity for
 * the list's ID; a long press opens a choice dialog whose item indexes are the ACTION_ constants,
 * and onChoice routes them to a rename dialog, a date picker, a yes/no dialog or sending the list.
 * The adapter is itself the listener for those dialogs, which hand the list back as obj, so
 * onEdit, onDateSet and onClick(int, SList) apply each change.
 */
package ru.almeto.shopping.list.lib.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;

import java.util.Calendar;

import ru.almeto.components.lib.Util;
import ru.almeto.components.lib.dialogs.OnSimpleChoiceDlgListener;
import ru.almeto.components.lib.dialogs.OnSimpleDatePickerDlgListener;
import ru.almeto.components.lib.dialogs.OnSimpleEditDlgListener;
import ru.almeto.components.lib.dialogs.OnSimpleYesNoDlgListener;
import ru.almeto.components.lib.dialogs.SimpleChoiceDlg;
import ru.almeto.components.lib.dialogs.SimpleDatePickerDlg;
import ru.almeto.components.lib.dialogs.SimpleEditDlg;
import ru.almeto.components.lib.dialogs.SimpleYesNoDlg;
import ru.almeto.shopping.list.lib.R;
import ru.almeto.shopping.list.lib.ShoppingList;
import ru.almeto.shopping.list.lib.data.SList;
import ru.almeto.shopping.list.lib.data.SListCollection;
import ru.almeto.shopping.list.lib.data.Shop;
import ru.almeto.shopping.list.lib.fragments.SListFragment;

public class SListAdapter extends BaseAdapter implements View.OnClickListener,
		View.OnLongClickListener, OnSimpleChoiceDlgListener<SList>,
		OnSimpleEditDlgListener<SList>, OnSimpleYesNoDlgListener<SList>,
		OnSimpleDatePickerDlgListener<SList> {

	private LayoutInflater inflater;
	private Context context;

	/**
	 * These values are both the positions in the long-press menu array and the which values
	 * onChoice compares; ACTIONS_COUNT sizes that array, so a new action needs the next index and
	 * a larger count.
	 */
	private static final int ACTION_RENAME = 0;
	private static final int ACTION_CHANGE_DATE = 1;
	private static final int ACTION_REMOVE = 2;
	private static final int ACTION_SEND = 3;
	private static final int ACTIONS_COUNT = 4;

	public SListAdapter(Context ctx, Shop shop) {
		inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		context = ctx;
	}

	/**
	 * Every row, click and rename check uses this one storage collection.
	 */
	private SListCollection getCollection() {
		return ShoppingList.getStorage().getSListCollection();
	}

	@Override
	public int getCount() {
		return getCollection().size();
	}

	@Override
	public Object getItem(int position) {
		return getCollection().get(position);
	}

	@Override
	public long getItemId(int position) {
		return getCollection().get(position).getID();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder vh;

		if (view == null) {
			view = inflater.inflate(R.layout.slist_item, null);
			vh = getViewHolder(view);
			view.setTag(vh);

			// Listeners are set on the row root once at inflation; the holder tag tells the
			// handlers which list the row shows.
			view.setOnClickListener(this);
			view.setOnLongClickListener(this);
		} else {
			vh = (ViewHolder) view.getTag();
		}

		if (vh != null) {
			SList s = getCollection().get(position);

			// Rebound on every call for recycled rows; onClick and onLongClick read vh.list.
			vh.list = s;

			vh.tv_Name.setText(s.getName());
			vh.tv_Date.setText(Util.GetMidDateString(s.getDate()));
			
			// These only leave a trace in the crash log before the resource lookup and setText
			// below.
			if (context == null)
				Crashlytics.log("Context is null");
			
			if (vh.tv_Items == null)
				Crashlytics.log("TextView is null");
			
			// li_items_count gets two strings, e.g. 3 not bought out of 10 items passes "3" and
			// "10".
			vh.tv_Items.setText(String.format(
					context.getResources().getString(R.string.li_items_count),
					Integer.toString(s.getNotBoughtItemsCount()),
					Integer.toString(s.getOverallItemsCount())));
			
			
			// The currency symbol goes before or after the amount as ShoppingList reports.
			vh.tv_Price.setText(Util.GetMoneyFormatWithCurrency(s.getOverallPrice(),
					ShoppingList.getCurrencySymbol(),
					ShoppingList.isCurrencySymbolBeforeValue()));
		}
		return view;
	}

	private ViewHolder getViewHolder(View v) {
		ViewHolder vh = new ViewHolder();
		vh.tv_Name = (TextView) v.findViewById(R.id.li_tv_Name);
		vh.tv_Date = (TextView) v.findViewById(R.id.li_tv_Date);
		vh.tv_Price = (TextView) v.findViewById(R.id.li_tv_Price);
		vh.tv_Items = (TextView) v.findViewById(R.id.li_tv_Items);

		return vh;
	}

	@Override
	public void onClick(View v) {
		ShoppingList.fillActivity("SLIST_D",
				((ViewHolder) v.getTag()).list.getID());
	}

	@Override
	public boolean onLongClick(View v) {
		ViewHolder vh = (ViewHolder) v.getTag();

		if (vh != null) {
			// Each entry sits at its ACTION_ index, so the which value from the dialog maps
			// straight back to the action.
			CharSequence[] items = new CharSequence[SListAdapter.ACTIONS_COUNT];
			items[SListAdapter.ACTION_RENAME] = ShoppingList.getActivity()
					.getResources().getString(R.string.g_rename);
			items[SListAdapter.ACTION_CHANGE_DATE] = ShoppingList.getActivity()
					.getResources().getString(R.string.li_a_change_date);
			items[SListAdapter.ACTION_REMOVE] = ShoppingList.getActivity()
					.getResources().getString(R.string.g_remove);
			items[SListAdapter.ACTION_SEND] = ShoppingList.getActivity()
					.getResources().getString(R.string.s_send);

			SimpleChoiceDlg<SList> choiceDlg = new SimpleChoiceDlg<SList>(
					ShoppingList.getActivity(), R.string.g_select_action, items);
			// The row's list is the dialog payload and comes back as obj in onChoice.
			choiceDlg.show(this, vh.list);
		}
		return true;
	}

	@Override
	public void onChoice(int which, SList obj) {
		if (which == SListAdapter.ACTION_RENAME) {
			SimpleEditDlg<SList> seDlg = new SimpleEditDlg<SList>(
					ShoppingList.getActivity(), R.string.g_rename,
					R.string.g_enter_new_name);
			seDlg.show(this, obj);
		} else if (which == SListAdapter.ACTION_CHANGE_DATE) {
			SimpleDatePickerDlg<SList> sdpDlg = new SimpleDatePickerDlg<SList>(
					ShoppingList.getActivity(), R.string.li_a_change_date,
					obj.getDate());
			sdpDlg.show(this, obj);
		} else if (which == SListAdapter.ACTION_REMOVE) {
			String message = String.format(ShoppingList.getActivity()
					.getResources().getString(R.string.g_are_you_sure_delete),
					obj.getName());
			SimpleYesNoDlg<SList> synDlg = new SimpleYesNoDlg<SList>(
					ShoppingList.getActivity(), R.string.g_remove, message);
			synDlg.show(this, obj);
		} else if (which == SListAdapter.ACTION_SEND) {
			SListFragment.sendList(obj);
		}
	}

	// YES from the yes/no dialog confirms the removal
	@Override
	public void onClick(int res, SList obj) {
		if (obj != null && res == SimpleYesNoDlg.YES) {
			obj.removeFromCollection();
		}
	}

	@Override
	public void onEdit(String newValue, SList obj) {
		if (obj != null) {
			if (newValue != null && newValue.length() > 0) {
				if (ShoppingList
						.getStorage()
						.getSListCollection()
						.validateName(newValue, obj.getShopId())) {
					obj.setName(newValue);
					notifyDataSetChanged();
				} else {
					ShoppingList.showNameAlreadyExistsMessage(newValue);
				}
			}
		}
	}

	@Override
	public void onDateSet(Calendar date, SList obj) {
		if (obj != null) {
			obj.setDate(date);
			notifyDataSetChanged();
		}
	}

	/**
	 * Caches a row's text views and the list bound to it.
	 */
	static class ViewHolder {
		TextView tv_Name;
		TextView tv_Date;
		TextView tv_Price;
		TextView tv_Items;

		SList list;
	}
}
