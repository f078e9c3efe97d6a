package ru.almeto.shopping.list.lib.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ru.almeto.shopping.list.lib.DepartmentsView;
import ru.almeto.shopping.list.lib.OnIDListener;
import ru.almeto.shopping.list.lib.R;
import ru.almeto.shopping.list.lib.ShoppingList;

/**
 * The departments dictionary: all departments, added, removed and reordered in a
 * DepartmentsView. A department's image is picked on the images screen, which hands the image id
 * back through onIDResult.
 */
public class DepartmentsFragment extends BackFragment implements OnIDListener {

	public static final String FRAGMENT_ID = "DEPARTMENTS";

	private DepartmentsView dv_Departments;
	/**
	 * An image id that arrived before the view was bound; -1 means none.
	 */
	private long pendingImageId = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.departments_list, null);
		dv_Departments = (DepartmentsView) v.findViewById(R.id.dl_dv_Departments);
		return v;
	}

	@Override
	public void onIDResult(Long id) {
		if (id != null) {
			pendingImageId = id;
		}
	}

	@Override
	public boolean containsHelp() {
		return true;
	}

	@Override
	public int[] getHelpResources() {
		return new int[] { R.layout.help_dep_list_1 };
	}

	@Override
	public String getFragmentID() {
		return FRAGMENT_ID;
	}

	@Override
	protected void initializeData() {
		ShoppingList.getStorage().getDepartmentCollection().load();
	}

	@Override
	protected void flushData() {
	}

	@Override
	protected void bindData() {
		// setMode applies an image id handed to the view before it.
		if (pendingImageId != -1) {
			dv_Departments.onIDResult(pendingImageId);
			pendingImageId = -1;
		}
		dv_Departments.setMode(0, null);
	}

	@Override
	protected void unbindData() {
		if (dv_Departments != null) {
			dv_Departments.unbindData();
		}
	}
}
