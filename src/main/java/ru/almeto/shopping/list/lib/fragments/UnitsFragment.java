/*
 * Manages measurement units: the user adds a unit by name, and the units are listed through a
 * SimpleAdapter registered with the shared unit collection. The adapter gets this fragment as its
 * remove listener, and onCheckForRemove blocks deleting the last unit. bindData and unbindData
 * register and unregister the adapter with the collection.
 */
package ru.almeto.shopping.list.lib.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import ru.almeto.shopping.list.lib.OnCheckRemoveListener;
import ru.almeto.shopping.list.lib.R;
import ru.almeto.shopping.list.lib.ShoppingList;
import ru.almeto.shopping.list.lib.adapters.SimpleAdapter;
import ru.almeto.shopping.list.lib.data.Unit;

public class UnitsFragment extends BackFragment implements View.OnClickListener, OnCheckRemoveListener<Unit>{

    public static final String FRAGMENT_ID = "UNITS";

    private EditText et_Name;
    private ImageButton bt_Add;
    private ListView lv_Units;

    SimpleAdapter<Unit> aAdapter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.units_list, null);
        et_Name=(EditText)v.findViewById(R.id.u_et_Name);
        bt_Add=(ImageButton)v.findViewById(R.id.u_bt_Add);
        lv_Units=(ListView)v.findViewById(R.id.u_lv_Units);
        bt_Add.setOnClickListener(this);
        return v;
    }

    @Override
    public void onClick(View v) {

        if (v==bt_Add){
            String name=et_Name.getText().toString();
            // An empty name is ignored with no message; a duplicate name shows the already-exists
            // message.
            if (!"".equalsIgnoreCase(name)){
                if (ShoppingList.getStorage().getUnitCollection().validateName(name)){
                    new Unit(name);
                    et_Name.setText("");
                    // Selects the last row, getCount()-1; with four units after adding, row 3 is
                    // selected. aAdapter must already be bound, or this throws.
                    lv_Units.setSelection(aAdapter.getCount()-1);
                }else{
                    ShoppingList.showNameAlreadyExistsMessage(name);
                }
            }
        }
    }
    @Override
    public boolean isStoredInBackStack() {
        return false;
    }

	@Override
	public String getFragmentID() {
		
		return FRAGMENT_ID;
	}

	@Override
	protected void initializeData() {
        ShoppingList.getStorage().getUnitCollection().load();
	}

	@Override
	protected void flushData() {
	}

	@Override
	protected void bindData() {

        aAdapter=new SimpleAdapter<Unit>(getActivity(), ShoppingList.getStorage().getUnitCollection());
        ShoppingList.getStorage().getUnitCollection().registerAdapter(aAdapter);
        // This fragment is passed to the adapter as its remove listener, so the onCheckForRemove
        // rule below applies to the adapter's removals.
        aAdapter.setRemoveListener(this);
        lv_Units.setAdapter(aAdapter);
	}

	@Override
	protected void unbindData() {
        // The null check allows unbinding before bindData has run.
        if( aAdapter!=null){
            ShoppingList.getStorage().getUnitCollection().unregisterAdapter(aAdapter);
        }
	}

    @Override
    public boolean onCheckForRemove(Unit obj) {
        boolean canRemove=true;
        // Removal is refused while one or fewer units exist, and a toast explains why. With 2
        // units one can be removed; with 1 left the check returns false.
        if (ShoppingList.getStorage().getUnitCollection().size()<=1){
            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.u_delete_denied), Toast.LENGTH_SHORT).show();
            canRemove=false;
        }
        return canRemove;
    }
}
