/*
 * Shows the shopping cart kept in the cart table of the local xemGia.db database, with a total of
 * quantity and price. The user can scan a code, tap a row for its details, long-press a row to
 * delete it, or empty the cart. onCreateView opens the database only if its file exists, and
 * loadCart then fills the items list the adapter shows; onDestroyView closes the handle. A scan
 * result either opens a web address or becomes the query for the host's screen 3.
 */
package com.galrato.vn;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.galrato.vn.Navigation.SearchCallback;

import com.example.adapter.ProductListAdapter;
import com.example.model.Product;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.util.ArrayList;

public class Cart_Fragment extends Fragment implements AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener{

	ListView listCart;
	SearchView searchView;
	SQLiteDatabase db = null;
	ArrayList<Product> items = new ArrayList<Product>();
	Product product_item = new Product();
	ProductListAdapter cartAdapter;
	SearchCallback callback;
	TextView sum,addProduct,clearCart ;
	/**
	 * sumPrice is an int, so each float product that loadCart adds is narrowed back to int by the
	 * compound assignment.
	 */
	int sumPrice=0,sumQuantity=0;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState){
		AppState.counter=0;
		Tracker t = ((Track) this.getActivity().getApplication()).getTracker(Track.TrackerId.APP_TRACKER);
		t.setScreenName("Giỏ hàng");
		t.send(new HitBuilders.ScreenViewBuilder().build());
		callback = (SearchCallback)getActivity();
		
		final View rootView = inflater.inflate(R.layout.cart, container, false);
		
	    listCart=(ListView)rootView.findViewById(R.id.listCart);	
		sum=(TextView)rootView.findViewById(R.id.sum);
		addProduct=(TextView)rootView.findViewById(R.id.addProduct);
		clearCart=(TextView)rootView.findViewById(R.id.clear);
		
		addProduct.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
            	// The scanner is asked for by action string, and its result comes back in
            	// onActivityResult under request code 111.
            	Intent	intent = new Intent("eu.michalu.SCAN");
    			intent.putExtra("SCAN_MODE", "CODE_39,CODE_93,CODE_128,DATA_MATRIX,ITF,CODABAR,EAN_13,EAN_8,UPC_A,QR_CODE");
    					
    			startActivityForResult(intent, 111);
            }});
		
		clearCart.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
			clearCart();
			// The rows are already gone from the table, so dropping the adapter and the total text
			// updates the screen without a reload.
			listCart.setAdapter(null);
			sum.setText("");
			Toast.makeText(getActivity(), getResources().getString(R.string.clearCartSuccess),Toast.LENGTH_SHORT).show();
		}});
		
		// Checking the file first means openOrCreateDatabase never makes a new file here; with no
		// file, db stays null and items stays empty.
		File databaseFile = getActivity().getDatabasePath("xemGia.db"); 
		if(databaseFile.exists())
		{
			 openDatabase();
			 loadCart();
		}
		else
		{
			Toast.makeText(getActivity(), getResources().getString(R.string.cartEmpty),Toast.LENGTH_SHORT).show();
		}
				
		cartAdapter = new ProductListAdapter(getActivity(), items, 1);
		listCart.setAdapter(cartAdapter);		
		listCart.setOnItemClickListener(this);	
		listCart.setOnItemLongClickListener(this);
	
		return rootView;
	}
	public void openDatabase()
	{
		db = getActivity().openOrCreateDatabase( "xemGia.db", getActivity().MODE_PRIVATE, null);
	}
	public void loadCart() 
	{
        // The list and the total start again from the table, so a view made again or a removed row
        // leaves no stale entries.
        items.clear();
        sumPrice = sumQuantity = 0;
        sum.setText("");
        // Columns are read by position: 1 isbn, 2 name, 3 image, 4 price, 5 unit, 6 pid, 7
        // quantity, with the highest id first.
        Cursor cursor = db.query("cart", null, null, null, null, null,  "id DESC");
        if (cursor.getCount() != 0)
        {
            // found it !!!
            cursor.moveToFirst();
            while(!cursor.isAfterLast())
			{
				product_item.setIsbn(cursor.getString(1));
				product_item.setName(cursor.getString(2));  
				product_item.setImage(cursor.getString(3));
				// The supplier line shows the sum label followed by the row's quantity.
				product_item.setSupplier(getResources().getString(R.string.sum)+cursor.getString(7)); 
				product_item.setUnit(cursor.getString(5));
				product_item.setPrices2(Float.valueOf(cursor.getString(4)));
				product_item.setPid(cursor.getString(6));
				items.add(product_item);
				// Example: price 12500 and quantity 2 add 25000 to sumPrice and 2 to sumQuantity.
				sumPrice+=Float.valueOf(cursor.getString(4))*Integer.valueOf(cursor.getString(7));
				sumQuantity+=Integer.valueOf(cursor.getString(7));
				// A fresh Product for the next row, so each list entry is its own object.
				product_item = new Product();
				cursor.moveToNext();
			}
			// %,d groups thousands by the default locale, so 25000 shows as "25,000" in an English
			// locale, giving "(2) 25,000 đ".
			String formattedPrice = String.format("%,d", sumPrice);
			sum.setText("("+sumQuantity+") "+formattedPrice+" đ");
		}
		else
        {
			Toast.makeText(getActivity(), getResources().getString(R.string.emptyCart),Toast.LENGTH_SHORT).show();
        }
        cursor.close();
    }
	public void removeItem(Product obj) 
	{
		String selection = "isbn=?";
		String[] selectionArgs = {obj.getIsbn()};
        // Deletes every cart row with this isbn, not just one.
        db.delete("cart", selection, selectionArgs);
    }
    public void clearCart() 
	{
		// With no database file there is nothing to clear.
		if (db != null)
			db.delete("cart", null, null);
	}
	
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		callback.showDetail(items.get(position).getPid());
		
	}

	public boolean onItemLongClick(AdapterView<?> l, View v, int position, long id)
	{
		// The table delete runs first, and loadCart then rebuilds items and the total from what is
		// left, so other rows sharing this isbn also drop out of the list.
		removeItem(items.get(position));
		items.remove(position);
		loadCart();
		cartAdapter.notifyDataSetChanged();	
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
	public void onActivityResult(int requestCode, int resultCode, Intent intent) { 
		if (requestCode == 111) 
		{ 	if (resultCode == Activity.RESULT_OK)
			{
				String receivedStrResult = intent.getStringExtra("SCAN_RESULT"); 
				intent.getStringExtra("SCAN_RESULT_FORMAT");
				Toast.makeText(getActivity(), receivedStrResult,Toast.LENGTH_SHORT).show();
				
				// isNetworkUrl accepts http and https addresses, and these open in a viewer
				// instead of being searched.
				if (URLUtil.isNetworkUrl(receivedStrResult)) 
				{
					  Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(receivedStrResult));
					  startActivity(viewIntent);
				}
				else
				{
					AppState.currentQuery = receivedStrResult;		
					callback.showScreen(3);
				}
				
				
			} 
			else if (resultCode == Activity.RESULT_CANCELED) 
			{ 
				// A cancelled scan still moves to screen 3, leaving AppState.currentQuery
				// unchanged.
				callback.showScreen(3);
			}
		} 
		
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	    inflater.inflate(R.menu.main, menu);
	    super.onCreateOptionsMenu(menu, inflater);
	    MenuItem searchItem = menu.findItem(R.id.action_search);
	    searchView = (SearchView) searchItem.getActionView();
	    SearchManager searchManager =(SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
	    // Any %20 in the stored query is shown as a space, and the query is set without being
	    // submitted.
	    searchView.setQuery(AppState.currentQuery.replace("%20", " "),false);
	}
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called for this fragment.
        setHasOptionsMenu(true);
    }
	
}
