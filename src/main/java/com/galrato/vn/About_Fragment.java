/*
 * Shows a static about screen whose two links open the store app, one on this package's own
 * listing and one on a search for its publisher's apps, and it reports the screen view to the
 * analytics tracker. It also turns a scan result for request 111 into a search query and hands
 * control to the host activity's screen 3.
 */
package com.galrato.vn;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galrato.vn.Navigation.SearchCallback;

import com.example.model.Product;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

public class About_Fragment extends Fragment{

	ListView listCart;
	TextView rateLink,publisherLink;
	SearchCallback callback;

	SQLiteDatabase db = null;
	ArrayList<Product> items = new ArrayList<Product>();
	Product product_item = new Product();
	int counter=0,total=0;
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState){
		// The application object must be a Track and the host activity a SearchCallback, or these
		// casts throw ClassCastException.
		Tracker t = ((Track) this.getActivity().getApplication()).getTracker(Track.TrackerId.APP_TRACKER);
	      t.setScreenName("Giới thiệu");
	      t.send(new HitBuilders.ScreenViewBuilder().build());
	      callback = (SearchCallback)getActivity();
		
		View rootView = inflater.inflate(R.layout.about_fragment, container, false);	
		listCart=(ListView)rootView.findViewById(R.id.listCart);
		rateLink=(TextView)rootView.findViewById(R.id.rate);
		publisherLink=(TextView)rootView.findViewById(R.id.dow);
		
		
		rateLink.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
		
			// The market scheme is opened by the device's store app, and this URI points at this
			// package's own listing.
			Intent goToMarket = new Intent(Intent.ACTION_VIEW)
		    .setData(Uri.parse("market://details?id=com.galrato.vn"));
			startActivity(goToMarket);
		
            }});
		
		publisherLink.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
		
			Intent goToMarket = new Intent(Intent.ACTION_VIEW)
		    .setData(Uri.parse("market://search?q=pub:Example Developer"));
			startActivity(goToMarket);
		
            }});

		return rootView;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) { 
		// Only request 111 with RESULT_OK acts; other codes and cancellations are ignored here.
		if (requestCode == 111) 
		{ 	if (resultCode == Activity.RESULT_OK)
			{
				String receivedStrResult = intent.getStringExtra("SCAN_RESULT"); 
				intent.getStringExtra("SCAN_RESULT_FORMAT");
				Toast.makeText(getActivity(), receivedStrResult,Toast.LENGTH_SHORT).show();
				// The scanned text is stored in AppState before showScreen(3), so it is in place
				// by the time the host switches screens.
				AppState.currentQuery = receivedStrResult;		
				callback.showScreen(3);
			} 
		} 
		
	}

	
}
