/*
 * Home screen with six tiles that open a product search box, the barcode scanner, history, the
 * cart, places and a map. When AppState.isReady is set, creating the view starts a scan straight
 * away. A scan result comes back through onActivityResult, which stores the code in
 * AppState.currentQuery and opens a web link in a browser or a numeric code in the Info activity.
 * The search view exists only after onCreateOptionsMenu has run, and the search tile's handler
 * depends on that. State is shared with other screens through the static AppState fields isReady,
 * hasNetwork and currentQuery.
 */
package com.galrato.vn;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.galrato.vn.Navigation.SearchCallback;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

public class Home_Fragment extends Fragment implements View.OnClickListener{
	LinearLayout tieudungLayout, scanLayout, historyLayout, placeLayout, locationLayout, cartLayout;
	SearchCallback callback;
	SearchView searchView;
	TextView label1, label2, label3, label4, label5, label6;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.home_fragment, container,false);
		//Force barcode auto scanning...
		if(AppState.isReady)
		{
			// The flag is cleared before scanning, so later view creations, such as coming back
			// from the back stack, skip the auto-scan until AppState.isReady is set true again.
			AppState.isReady=false;
			// The integrator is built on the activity, so the scanner is started with the
			// activity's startActivityForResult and its result is delivered to the activity.
			IntentIntegrator integrator = new IntentIntegrator(getActivity());
            integrator.setCaptureActivity(CustomScannerActivity.class);
            integrator.setOrientationLocked(false);
            integrator.initiateScan();
		}
		// Throws ClassCastException unless the host activity implements SearchCallback.
		callback=((SearchCallback)getActivity());
		scanLayout=(LinearLayout)rootView.findViewById(R.id.scan);
		tieudungLayout=(LinearLayout)rootView.findViewById(R.id.tieudung);
		historyLayout=(LinearLayout)rootView.findViewById(R.id.historyBt);
		placeLayout=(LinearLayout)rootView.findViewById(R.id.place);
		locationLayout=(LinearLayout)rootView.findViewById(R.id.location);
		cartLayout=(LinearLayout)rootView.findViewById(R.id.cart);
		// The font is loaded from assets once and shared by all six labels below.
		Typeface tf = Typeface.createFromAsset(getActivity().getAssets(),"font/Roboto-Light.ttf");

		label1=(TextView)rootView.findViewById(R.id.textView1);
		label2=(TextView)rootView.findViewById(R.id.textView2);
		label3=(TextView)rootView.findViewById(R.id.textView3);
		label4=(TextView)rootView.findViewById(R.id.textView4);
		label5=(TextView)rootView.findViewById(R.id.textView5);
		label6=(TextView)rootView.findViewById(R.id.textView6);
		label1.setTypeface(tf);
		label2.setTypeface(tf);
		label3.setTypeface(tf);
		label4.setTypeface(tf);
		label5.setTypeface(tf);
		label6.setTypeface(tf);
		tieudungLayout.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				
				// searchView is assigned in onCreateOptionsMenu, so this handler needs the options
				// menu to have been created first. It expands the box with an empty query, without
				// submitting.
				searchView.setIconified(false);
				searchView.setQuery("", false);
				
				//Instenciate tracker
				Tracker t = ((Track) getActivity().getApplication()).getTracker(
				    Track.TrackerId.APP_TRACKER);
				//Send even
				t.setScreenName("Tìm sản phẩm");
				t.send(new HitBuilders.ScreenViewBuilder().build());
			}
		});
		scanLayout.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				//Instenciate tracker
				Tracker t = ((Track) getActivity().getApplication()).getTracker(
				    Track.TrackerId.APP_TRACKER);
				//Send event
				t.setScreenName("Quét mã vạch");
				t.send(new HitBuilders.ScreenViewBuilder().build());
				//Start scanning...
				IntentIntegrator integrator = new IntentIntegrator(getActivity());
	            integrator.setCaptureActivity(CustomScannerActivity.class);
	            integrator.setOrientationLocked(false);
	            integrator.initiateScan();
			}
		});
		historyLayout.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Reads the cached AppState.hasNetwork flag rather than checking the connection
				// now, unlike onActivityResult, which asks NetworkChecker.
				if(AppState.hasNetwork)
				{
					// Replacing the content of frame_container and adding the step to the back
					// stack lets Back return to this home screen.
					FragmentTransaction transaction = getFragmentManager().beginTransaction(); 
					transaction.replace(R.id.frame_container, new History_Fragment(),
					        "HISTORY FRAGMENT");
					transaction.addToBackStack(null);
					transaction.commit();
					getActivity().getActionBar().setTitle(getResources().getString(R.string.hitory_));
				}else
					Toast.makeText(getActivity(), getResources().getString(R.string.checkInternet), Toast.LENGTH_SHORT).show();
			}
		});
		cartLayout.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Unlike history and places, the cart opens without a network check.
				FragmentTransaction transaction = getFragmentManager().beginTransaction(); 
				transaction.replace(R.id.frame_container, new Cart_Fragment(),
				        "CART FRAGMENT");
				transaction.addToBackStack(null);
				transaction.commit();
				getActivity().getActionBar().setTitle(getResources().getString(R.string.cart_));
			}
		});
		placeLayout.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if(AppState.hasNetwork)
				{
					FragmentTransaction transaction = getFragmentManager().beginTransaction(); 
					// Clears the shared query, which other screens read, including
					// onCreateOptionsMenu here when it fills the search box.
					AppState.currentQuery="";
					transaction.replace(R.id.frame_container, new Place_Fragment(),
					        "PLACE FRAGMENT");
					transaction.addToBackStack(null);
					transaction.commit();
					getActivity().getActionBar().setTitle(getResources().getString(R.string.location_));
				}else
					Toast.makeText(getActivity(), getResources().getString(R.string.checkInternet), Toast.LENGTH_SHORT).show();
			}
		});
		locationLayout.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if(AppState.hasNetwork)
				{
					Bundle bundle = new Bundle();
					// Maps receives a bundle under the extra "toado" with act set to "all".
					bundle.putString("act", "all");
					Intent intent = new Intent(getActivity(), Maps.class);
					intent.putExtra("toado", bundle);
					startActivity(intent);
				}else
					Toast.makeText(getActivity(), getResources().getString(R.string.checkInternet), Toast.LENGTH_SHORT).show();
			}
		});
		//Enable this to make INTERNET connection inside the UI thread.
		if (android.os.Build.VERSION.SDK_INT > 9) {
			// permitAll turns off every StrictMode thread check for the UI thread. It does not
			// turn off only the network check, and it stays in force after this fragment is gone.
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		return rootView;
	}
	@Override
	public void onClick(View v) {
		// Only the tieudung id is handled: it asks the host to show screen 0. Any other view is
		// ignored.
		switch (v.getId()) {
		case R.id.tieudung:
			callback.showScreen(0);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Inflate the menu; this adds items to the action bar if it is present.
		inflater.inflate(R.menu.main, menu);
		super.onCreateOptionsMenu(menu, inflater);
		SearchManager searchManager = (SearchManager) getActivity().getSystemService( Context.SEARCH_SERVICE );
		MenuItem searchItem = menu.findItem( R.id.action_search );
        // searchView is assigned here, and the tile click handlers in onCreateView use it.
        searchView = (SearchView) searchItem.getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo((getActivity().getComponentName())));
        // Undoes the encoding done in onActivityResult, so a stored "milk%20tea" is shown as "milk
        // tea".
        searchView.setQuery(AppState.currentQuery.replace("%20", " "), false);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // Without this call, onCreateOptionsMenu is never invoked for this fragment and searchView
	    // stays null.
	    setHasOptionsMenu(true);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// parseActivityResult returns null for request codes that are not the scanner's, so other
		// results skip both branches.
		IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
		if (scanResult != null) {
			if (scanResult.getContents() == null) {
				Intent intentResult = new Intent(getActivity(), Info.class);
				Bundle bundle = new Bundle();
				bundle.putInt("id", 1);
				bundle.putString("pid", AppState.currentQuery);
				bundle.putString("type", "UPC");
				// Info reads its arguments from the "fr" bundle: id 1, the product code as pid,
				// and type "UPC".
				intentResult.putExtra("fr", bundle);
				startActivity(intentResult);
			}
			else {
				String scanContent = scanResult.getContents();
				Toast.makeText(getActivity(), getResources().getString(R.string.searching) + scanContent, Toast.LENGTH_SHORT).show();
				Intent intentResult;
				// The raw content is stored before the connectivity check, so it is kept even when
				// offline.
				AppState.currentQuery = scanContent;
				NetworkChecker network_checker = new NetworkChecker(getActivity());
				if(network_checker.isConnected())
				{
					// Spaces and newlines become %20, so "ABC 12\n3" becomes "ABC%2012%203". The
					// URL test below uses the raw text, and the numeric test uses this encoded
					// form.
					AppState.currentQuery = scanContent.replace(" ", "%20").replace("\n", "%20");
					// isNetworkUrl accepts http and https URLs, which are handed to whatever app
					// handles ACTION_VIEW. Text that is neither a URL nor accepted by
					// AppState.isNumeric gets only the "searching" toast.
					if (URLUtil.isNetworkUrl(scanContent)) {
						Uri uri = Uri.parse(scanContent);
						Intent intent_url = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(intent_url);
					} else if (AppState.isNumeric(AppState.currentQuery)) {
						intentResult = new Intent(getActivity(), Info.class);
						Bundle bundle = new Bundle();
						bundle.putInt("id", 1);
						bundle.putString("pid", AppState.currentQuery);
						bundle.putString("type", "UPC");
						intentResult.putExtra("fr", bundle);
						startActivity(intentResult);
					}
				}else
					Toast.makeText(getActivity(),getResources().getString(R.string.checkInternet), Toast.LENGTH_SHORT).show();
			}
		}

	}
}
