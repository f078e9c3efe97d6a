/*
 * Lists the shops held in the global storage's shop collection, reading it on every call rather
 * than keeping a copy. Each row shows the shop's name, its image and a counted label of how many
 * lists belong to it. A tap opens the shop detail screen via ShoppingList.fillActivity. A long
 * press offers a rename/remove choice dialog, and onChoice handles the chosen action. Rename
 * accepts only a non-empty name that the collection validates; remove asks for confirmation first.
 */
package ru.almeto.shopping.list.lib.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ru.almeto.components.lib.Util;
import ru.almeto.components.lib.dialogs.OnSimpleChoiceDlgListener;
import ru.almeto.components.lib.dialogs.OnSimpleEditDlgListener;
import ru.almeto.components.lib.dialogs.OnSimpleYesNoDlgListener;
import ru.almeto.components.lib.dialogs.SimpleChoiceDlg;
import ru.almeto.components.lib.dialogs.SimpleEditDlg;
import ru.almeto.components.lib.dialogs.SimpleYesNoDlg;
import ru.almeto.shopping.list.lib.R;
import ru.almeto.shopping.list.lib.ShoppingList;
import ru.almeto.shopping.list.lib.data.Shop;

public class ShopAdapter extends BaseAdapter implements View.OnClickListener, View.OnLongClickListener, OnSimpleChoiceDlgListener<Shop> {
	private LayoutInflater inflater;

	public ShopAdapter(Context ctx) {
		inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return ShoppingList.getStorage().getShopCollection().size();
	}

	@Override
	public Object getItem(int position) {
		return ShoppingList.getStorage().getShopCollection().get(position);
	}

	@Override
	public long getItemId(int position) {
		return ShoppingList.getStorage().getShopCollection().get(position).getID();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder vh = null;
		if (view == null) {
			// Click listeners and the holder are attached only when a row is inflated; recycled
			// rows keep them, and only the holder's fields are rebound below.
			view = inflater.inflate(R.layout.shop_item, null);

			view.setOnClickListener(this);
			view.setOnLongClickListener(this);

			vh = getViewHolder(view);
			view.setTag(vh);

		} else {
			vh = (ViewHolder) view.getTag();
		}

		if (vh != null) {
			Shop s = ShoppingList.getStorage().getShopCollection().get(position);
			// The holder's id is refreshed on each bind, so the click handlers act on the shop
			// currently shown in a recycled row.
			vh.id = s.getID();
			vh.tv_Name.setText(s.getName());
			s.fillImageView(vh.iv_Image);

			int listCount = ShoppingList.getStorage().getSListCollection().getCount(s.getID());
			// The list count and four label strings go to Util.GetCounterString, which picks the
			// text to show for that count.
			String lCountStr = Util.GetCounterString(listCount,
					ShoppingList.getActivity().getResources().getString(R.string.si_no_lists),
					ShoppingList.getActivity().getResources().getString(R.string.si_1_list),
					ShoppingList.getActivity().getResources().getString(R.string.si_234_list),
					ShoppingList.getActivity().getResources().getString(R.string.si_5more_list));
			vh.tv_Lists.setText(lCountStr);
		}
		return view;
	}

	private ViewHolder getViewHolder(View v) {
		ViewHolder vh = new ViewHolder();
		vh.iv_Image = (ImageView) v.findViewById(R.id.si_iv_Image);
		vh.tv_Name = (TextView) v.findViewById(R.id.si_tv_Name);
		vh.tv_Lists = (TextView) v.findViewById(R.id.si_tv_Lists);
		return vh;
	}

	@Override
	public void onClick(View v) {
		ViewHolder vh = (ViewHolder) v.getTag();
		ShoppingList.fillActivity("SHOP_D", vh.id);
	}

	@Override
	public boolean onLongClick(View v) {
		ViewHolder vh = (ViewHolder) v.getTag();
		// The order of these entries must match onChoice: index 0 is rename, index 1 is remove.
		CharSequence[] items = { ShoppingList.getActivity().getResources().getString(R.string.g_rename),
				ShoppingList.getActivity().getResources().getString(R.string.g_remove) };
		// The shop is looked up by id at press time rather than by position, so it matches the
		// row's current binding.
		Shop s = ShoppingList.getStorage().getShopCollection().getByID(vh.id);

		SimpleChoiceDlg<Shop> sDlg = new SimpleChoiceDlg<Shop>(ShoppingList.getActivity(), R.string.g_select_action, items);
		sDlg.show(this, s);
		// Returning true consumes the long press, so onClick does not also fire.
		return true;
	}

	@Override
	public void onChoice(int which, Shop s) {
		if (which == 0) { // *** RENAME
			SimpleEditDlg<Shop> seDlg = new SimpleEditDlg<Shop>(ShoppingList.getActivity(), R.string.g_rename,
					R.string.sl_enter_new_shop_name);
			OnSimpleEditDlgListener<Shop> sListener = new OnSimpleEditDlgListener<Shop>() {
				@Override
				public void onEdit(String newValue, Shop obj) {
					// Empty or null input is ignored without any message; a name the collection
					// rejects shows the "already exists" message and leaves the shop unchanged.
					if ((newValue != null) && (newValue.length() > 0)) {
						if (ShoppingList.getStorage().getShopCollection().validateName(newValue)) {
							obj.setName(newValue);
							notifyDataSetChanged();
						} else {
							ShoppingList.showNameAlreadyExistsMessage(newValue);
						}
					}
				}
			};
			seDlg.show(sListener, s);
		} else if (which == 1) { // *** REMOVE
			String message = String.format(ShoppingList.getActivity().getResources().getString(R.string.g_are_you_sure_delete), s
					.getName());
			SimpleYesNoDlg<Shop> synDlg = new SimpleYesNoDlg<Shop>(ShoppingList.getActivity(), R.string.g_remove, message);
			OnSimpleYesNoDlgListener<Shop> ynListener = new OnSimpleYesNoDlgListener<Shop>() {
				@Override
				public void onClick(int res, Shop obj) {
					// Only YES removes the shop; any other result leaves it untouched.
					if (res == SimpleYesNoDlg.YES) {
						if (obj != null) {
							obj.removeFromCollection();
						}
					}
				}
			};
			synDlg.show(ynListener, s);
		}
	}

	static class ViewHolder {
		long id;
		ImageView iv_Image;
		TextView tv_Name;
		TextView tv_Lists;
	}
}
