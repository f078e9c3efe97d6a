/*
 * Shows any DataList of DataObjects as rows of text (each object's toString) with a remove button.
 * The list is loaded on construction when it is empty. The remove button holds the same view
 * holder as its row, so a click knows which object to remove. An optional OnCheckRemoveListener
 * may veto the removal. The removal itself runs only after a yes/no dialog returns YES.
 */
package ru.almeto.shopping.list.lib.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import ru.almeto.components.lib.dialogs.OnSimpleYesNoDlgListener;
import ru.almeto.components.lib.dialogs.SimpleYesNoDlg;
import ru.almeto.shopping.list.lib.OnCheckRemoveListener;
import ru.almeto.shopping.list.lib.R;
import ru.almeto.shopping.list.lib.data.DataList;
import ru.almeto.shopping.list.lib.data.DataObject;

public class SimpleAdapter<T extends DataObject> extends BaseAdapter implements View.OnClickListener, OnSimpleYesNoDlgListener<T> {
	private LayoutInflater inflater;
	private Context ctx;
	private OnCheckRemoveListener<T> removeListener = null;
	private DataList<T> objArray;

	public SimpleAdapter(Context ctx, DataList<T> lObjs) {
		this.ctx = ctx;
		objArray = lObjs;
		// Only an empty list triggers load; a list the caller has already filled is shown as-is.
		if (objArray.isEmpty()) {
			objArray.load();
		}
		inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setRemoveListener(OnCheckRemoveListener<T> listener) {
		this.removeListener = listener;
	}

	@Override
	public int getCount() {
		return objArray.size();
	}

	@Override
	public Object getItem(int position) {
		return objArray.get(position);
	}

	@Override
	public long getItemId(int position) {
		return objArray.get(position).getID();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder<T> vh = null;
		if (view == null) {
			view = inflater.inflate(R.layout.simple_list_item, null);

			ImageButton bt_Remove = (ImageButton) view.findViewById(R.id.sli_bt_Remove);
			bt_Remove.setOnClickListener(this);

			vh = getViewHolder(view);
			view.setTag(vh);
			// The holder is tagged on the button too, because onClick receives the button, not the
			// row.
			bt_Remove.setTag(vh);
		} else if (view.getTag() != null) {
			vh = (ViewHolder) view.getTag();
		}
		if (vh != null) {
			T s = objArray.get(position);
			// Rebinding the object on every call keeps the remove button pointed at the object now
			// shown in a recycled row.
			vh.obj = s;
			vh.tv_Text.setText(s.toString());
		}
		return view;
	}

	private ViewHolder<T> getViewHolder(View v) {
		ViewHolder<T> vh = new ViewHolder<T>();
		vh.tv_Text = (TextView) v.findViewById(R.id.sli_tv_text);
		return vh;
	}

	@Override
	public void onClick(View v) {
		@SuppressWarnings("unchecked")
		ViewHolder<T> vHolder = (ViewHolder<T>) v.getTag();
		if (vHolder != null && vHolder.obj != null) {
			// With no listener set, every removal goes straight to confirmation; otherwise the
			// listener's false result cancels it silently.
			if (removeListener == null || removeListener.onCheckForRemove(vHolder.obj)) {
				String message = String.format(ctx.getResources().getString(R.string.g_are_you_sure_delete), vHolder.obj.toString());
				SimpleYesNoDlg<T> ynDlg = new SimpleYesNoDlg<T>(ctx, android.R.string.dialog_alert_title, message);
				ynDlg.show(this, vHolder.obj);
			}
		}
	}

	static class ViewHolder<T extends DataObject> {
		T obj;
		TextView tv_Text;
	}

	@Override
	public void onClick(int res, T obj) {
		// Only YES removes; any other result does nothing.
		if (res == SimpleYesNoDlg.YES) {
			if (obj != null) {
				obj.removeFromCollection();
			}
			return;
		}
	}
}
