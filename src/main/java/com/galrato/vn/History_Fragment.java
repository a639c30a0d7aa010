/*
 * Lists the rows of the lichsu table in the local xemGia.db database, highest id first. The user
 * can tap a row for its details, long-press one to delete it, or clear them all. onCreateView
 * opens the database only when its file exists, loads the items list the adapter shows, and sets
 * the popUp preference to true; onDestroyView closes the handle. Detail requests go through the
 * host activity as a SearchCallback, and the search box shows AppState.currentQuery.
 */
package com.galrato.vn;

import android.app.SearchManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Toast;

import com.galrato.vn.Navigation.SearchCallback;

import com.example.adapter.ProductListAdapter;
import com.example.model.Product;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.util.ArrayList;

public class History_Fragment extends Fragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener
{

	ListView listHistory;
	SearchView searchView;
	SQLiteDatabase db = null;
	ArrayList<Product> items = new ArrayList<Product>();
	Product product_item = new Product();
	ProductListAdapter historyAdapter;
	SearchCallback callback;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState){
		AppState.counter=0;
		callback = (SearchCallback)getActivity();
		final View rootView = inflater.inflate(R.layout.history, container, false);
		
	    LinearLayout clearhistory=(LinearLayout)rootView.findViewById(R.id.clearhistory);
	    listHistory=(ListView)rootView.findViewById(R.id.listhistory);
	    
	   
		clearhistory.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
			clearHistory();
			listHistory.setAdapter(null);
			Toast.makeText(getActivity(), getResources().getString(R.string.clearHistorySuccess),Toast.LENGTH_SHORT).show();
            }}); 

	    
		// Only an existing file is opened, so openOrCreateDatabase creates nothing here; with no
		// file, db stays null and the list stays empty.
		File databaseFile = getActivity().getDatabasePath("xemGia.db"); 
		if(databaseFile.exists())
		{
			 openDatabase();
			 loadHistory();
		}
		else{
			Toast.makeText(getActivity(), getResources().getString(R.string.historyEmpty),Toast.LENGTH_SHORT).show();
		}
		SharedPreferences preferences=PreferenceManager.getDefaultSharedPreferences(getActivity());
		SharedPreferences.Editor editor=preferences.edit();
		editor.putBoolean("popUp", true);
		// commit() writes synchronously, so popUp is saved before the view is returned.
		editor.commit();
		// The adapter shares items, so removals in onItemLongClick show once notifyDataSetChanged
		// is called.
		historyAdapter = new ProductListAdapter(getActivity(), items, 1);
		listHistory.setAdapter(historyAdapter);		
		listHistory.setOnItemClickListener(this);	
		listHistory.setOnItemLongClickListener(this);
		Tracker t = ((Track) this.getActivity().getApplication()).getTracker(Track.TrackerId.APP_TRACKER);
		t.setScreenName("Lịch Sử");
		t.send(new HitBuilders.ScreenViewBuilder().build());
		return rootView;
	}
	
	public void openDatabase()
	{
		db = getActivity().openOrCreateDatabase( "xemGia.db", getActivity().MODE_PRIVATE, null);
	}

	public void loadHistory() 
	{
        // A view made again loads the rows anew, not after the ones it had.
        items.clear();
        // Columns are read by position: 1 isbn, 2 name, 3 image, 4 price, 5 unit, 6 pid, 7
        // supplier text.
        Cursor cursor = db.query("lichsu", null, null, null, null, null,  "id DESC");
        if (cursor.getCount() != 0)
        {
            // found it !!!
            cursor.moveToFirst();
            while(!cursor.isAfterLast())
			{
				product_item.setIsbn(cursor.getString(1));
				product_item.setName(cursor.getString(2));  
				product_item.setImage(cursor.getString(3));
				// Unlike in the cart, column 7 goes into the supplier field as it stands, with no
				// label.
				product_item.setSupplier(cursor.getString(7)); 
				product_item.setUnit(cursor.getString(5));
				// Float.valueOf throws NumberFormatException if the price column holds text that
				// is not a number.
				product_item.setPrices2(Float.valueOf(cursor.getString(4)));
				product_item.setPid(cursor.getString(6));
				items.add(product_item);
				// A fresh Product for the next row keeps list entries from sharing one object.
				product_item = new Product();
				cursor.moveToNext();
			}

		}
		else
        {
			Toast.makeText(getActivity(), getResources().getString(R.string.historyEmpty),Toast.LENGTH_SHORT).show();
        }
        cursor.close();
    }
    public void clearHistory() 
	{
		// With no database file there is nothing to clear.
		if (db != null)
			db.delete("lichsu", null, null);
	}
	
	public void removeItem(Product obj) {
		String selection = "isbn=?";
		String[] selectionArgs = {obj.getIsbn()};
        // Deletes every history row with this isbn.
        db.delete("lichsu", selection, selectionArgs);
    }
	
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,long id) {
		callback.showDetail(items.get(position).getPid());
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View v, int position,long id) 
	{
		removeItem(items.get(position));
		// Only the pressed entry leaves items; the list is not reloaded, so other entries with the
		// same isbn stay shown until the next load.
		items.remove(position);
		historyAdapter.notifyDataSetChanged();	
		// Handled, so the press does not also count as a tap on the next row.
		return true;	
		
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// A view made again opens its own handle.
		if (db != null)
			db.close();
		db = null;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	    inflater.inflate(R.menu.main, menu);
	    super.onCreateOptionsMenu(menu, inflater);
	    MenuItem searchItem = menu.findItem(R.id.action_search);
	    searchView = (SearchView) searchItem.getActionView();
	    SearchManager searchManager =(SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
	    // Shows the shared query with any %20 turned into a space, without submitting it.
	    searchView.setQuery(AppState.currentQuery.replace("%20", " "),false);
	}
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true);
    }
}
