/*
 * The grid's data lives in the storage's image collection, which is loaded in initializeData;
 * bindData builds an ImageAdapter and registers it with that collection, and unbindData
 * unregisters it, so changes only reach the grid while the screen is started. onClick starts a
 * gallery pick or a camera capture for a result, or switches remove mode. onActivityResult turns
 * the returned Uri, or the file the camera was told to write, into a path and builds an Image from
 * it. evaluateButtons keeps the visible buttons in step with the adapter's remove mode after each
 * switch and on each bind.
 */
package ru.almeto.shopping.list.lib.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import java.io.File;

import ru.almeto.components.lib.ImageData;
import ru.almeto.shopping.list.lib.R;
import ru.almeto.shopping.list.lib.ShoppingList;
import ru.almeto.shopping.list.lib.adapters.ImageAdapter;
import ru.almeto.shopping.list.lib.data.Image;

/**
 * Grid of all images. A tap picks an image and hands its id back to the screen that opened this
 * one; in remove mode taps mark images instead. New images come from the gallery or the camera.
 */
public class ImagesFragment extends IDResultFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	public static final String FRAGMENT_ID = "IMAGES";

	/**
	 * Request codes that let onActivityResult tell a gallery pick from a camera capture.
	 */
	private static final int REQUEST_CHOOSE_PHOTO = 1;
	private static final int REQUEST_TAKE_PHOTO = 2;

	private GridView gv_Images;
	private Button bt_ChoosePhoto;
	private Button bt_TakePhoto;
	private Button bt_Remove;
	private Button bt_Cancel;
	private ImageAdapter iAdapter;
	/**
	 * The file the camera writes to, until its result arrives.
	 */
	private File photoFile = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.image_list, null);
		gv_Images = (GridView) v.findViewById(R.id.il_gv_Images);
		bt_ChoosePhoto = (Button) v.findViewById(R.id.il_bt_ChoosePhoto);
		bt_TakePhoto = (Button) v.findViewById(R.id.il_bt_TakePhoto);
		bt_Remove = (Button) v.findViewById(R.id.il_bt_Remove);
		bt_Cancel = (Button) v.findViewById(R.id.il_bt_Cancel);
		gv_Images.setOnItemClickListener(this);
		bt_ChoosePhoto.setOnClickListener(this);
		bt_TakePhoto.setOnClickListener(this);
		bt_Remove.setOnClickListener(this);
		bt_Cancel.setOnClickListener(this);
		return v;
	}

	@Override
	public void onClick(View v) {
		if (v == bt_ChoosePhoto) {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			// The result arrives in onActivityResult under REQUEST_CHOOSE_PHOTO as a content or
			// file Uri.
			startActivityForResult(intent, REQUEST_CHOOSE_PHOTO);
		}
		if (v == bt_TakePhoto) {
			File dir = new File(Environment.getExternalStorageDirectory(),
					"ShoppingList/images");
			dir.mkdirs();
			// The millisecond timestamp names each capture, so a new photo does not reuse an
			// earlier file name.
			photoFile = new File(dir, Long.toString(System.currentTimeMillis()) + ".jpg");
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera writes into photoFile itself, so the result Intent is not read for this
			// request.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
			startActivityForResult(intent, REQUEST_TAKE_PHOTO);
		}
		if (v == bt_Remove) {
			// The first press starts marking; the second removes the marked images.
			if (iAdapter.isRemoveModeOn()) {
				// The removal is bracketed by beginEdit and endEdit on the adapter; the mode is
				// switched off inside the same bracket.
				iAdapter.beginEdit();
				iAdapter.removeMarked();
				iAdapter.setRemoveMode(false);
				iAdapter.endEdit();
			} else {
				iAdapter.setRemoveMode(true);
			}
			evaluateButtons();
		}
		if (v == bt_Cancel) {
			iAdapter.setRemoveMode(false);
			evaluateButtons();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions are read from the adapter, so they match what the grid currently shows.
		Image img = (Image) iAdapter.getItem(position);
		if (iAdapter.isRemoveModeOn()) {
			iAdapter.setMarked(img);
		} else {
			// The id must be set before backWithResult, which reads it from this screen through
			// getResultID.
			setResultID(img.getID());
			ShoppingList.getActivity().backWithResult();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			String path = null;
			if (requestCode == REQUEST_CHOOSE_PHOTO && data != null) {
				// getPath yields null for a Uri with no file behind it; in that case nothing is
				// added.
				path = ImageData.getPath(getActivity(), data.getData());
			} else if (requestCode == REQUEST_TAKE_PHOTO && photoFile != null) {
				path = photoFile.getAbsolutePath();
			}
			if (path != null) {
				// Only the constructor's effect matters here; the new Image object itself is not
				// kept.
				new Image(path);
			}
		}
		// Cleared for any result code, including a cancelled capture, so a later result does not
		// use this file.
		if (requestCode == REQUEST_TAKE_PHOTO) {
			photoFile = null;
		}
	}

	/**
	 * In remove mode only Remove and Cancel show.
	 */
	private void evaluateButtons() {
		// bt_Remove is never hidden: it starts marking outside remove mode and removes the marked
		// images inside it.
		boolean removeMode = iAdapter.isRemoveModeOn();
		bt_Cancel.setVisibility(removeMode ? View.VISIBLE : View.GONE);
		bt_ChoosePhoto.setVisibility(removeMode ? View.GONE : View.VISIBLE);
		bt_TakePhoto.setVisibility(removeMode ? View.GONE : View.VISIBLE);
	}

	@Override
	public String getFragmentID() {
		return ImagesFragment.FRAGMENT_ID;
	}

	/**
	 * The screen this one goes back to keeps its own back target, so back from it does not
	 * return here.
	 */
	@Override
	public boolean isStoredInBackStack() {
		return false;
	}

	@Override
	protected void initializeData() {
		ShoppingList.getStorage().getImageCollection().load();
	}

	@Override
	protected void flushData() {
	}

	@Override
	protected void bindData() {
		// A new adapter on every start, since the previous one was unregistered when the screen
		// stopped.
		iAdapter = new ImageAdapter(getActivity());
		ShoppingList.getStorage().getImageCollection().registerAdapter(iAdapter);
		gv_Images.setAdapter(iAdapter);
		evaluateButtons();
	}

	@Override
	protected void unbindData() {
		// iAdapter stays null until the first bind, so there is nothing to unregister before then.
		if (iAdapter != null) {
			ShoppingList.getStorage().getImageCollection()
					.unregisterAdapter(iAdapter);
		}
	}

}
