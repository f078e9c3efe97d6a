package ru.almeto.shopping.list.lib.fragments;

import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;

/**
 * A screen of ShoppingList. Its data is loaded and bound while the fragment is started, and
 * unbound and flushed when it stops, so it always works on the storage of the current start. It
 * also keeps the screen that back navigation returns to.
 */
public abstract class BackFragment extends Fragment {

	private String backFragmentID = null;
	private long backID = -1;
	private boolean started = false;

	public abstract String getFragmentID();

	protected abstract void initializeData();

	protected abstract void flushData();

	protected abstract void bindData();

	protected abstract void unbindData();

	@Override
	public void onStart() {
		super.onStart();
		initializeData();
		bindData();
		started = true;
	}

	@Override
	public void onStop() {
		started = false;
		unbindData();
		flushData();
		super.onStop();
	}

	/**
	 * Binds the screen anew when its data changed while it is shown.
	 */
	protected void reload() {
		if (started) {
			unbindData();
			flushData();
			initializeData();
			bindData();
		}
	}

	public void setBackFragment(String fragmentID, long id) {
		backFragmentID = fragmentID;
		backID = id;
	}

	public String getBackFragmentID() {
		return backFragmentID;
	}

	public long getBackID() {
		return backID;
	}

	/**
	 * False keeps this screen out of the back navigation: the screen opened from it goes back to
	 * this screen's own back target.
	 */
	public boolean isStoredInBackStack() {
		return true;
	}

	public boolean containsHelp() {
		return false;
	}

	/**
	 * The help pages of this screen, or null for none.
	 */
	public int[] getHelpResources() {
		return null;
	}

	public void onInitOptionsMenu(Menu menu) {
	}

	public void OnMenuSelected(MenuItem item) {
	}

	/**
	 * Returns false to stay on this screen.
	 */
	public boolean onBackPressed() {
		return true;
	}
}
