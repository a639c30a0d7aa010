/*
 * Shows a list of products fetched from a JSON service, lets the user re-sort it or open one, and
 * offers a barcode scan when nothing matches. onCreateView shows a progress dialog and starts
 * LoadTask. LoadTask's background step picks a request by the "id" argument, stores retCode and
 * the result array in fields, and turns that array into products through loadProducts.
 * onPostExecute then reads retCode on the UI thread: a positive code attaches the list and sort
 * spinner, -1 shows supplier details from the "upc" object, and anything else shows the not-found
 * dialog. A scan result is written to AppState.currentQuery and handed to the host through
 * SearchCallback.showScreen(3).
 */
package com.galrato.vn;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.galrato.vn.Navigation.SearchCallback;
import com.example.adapter.ProductListAdapter;
import com.example.model.ApiClient;
import com.example.model.Place;
import com.example.model.Product;
import com.google.zxing.integration.android.IntentIntegrator;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListProduct_Fragment extends Fragment implements AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {
	SearchCallback callback;
	ProductListAdapter productAdapter;
	ListView listView;
	ProgressDialog progressDialog;
	final Context context = getActivity();
	ApiClient jsonClient = new ApiClient();
	JSONObject currentJson = new JSONObject();
	/**
	 * Starts as an empty array and is replaced only when a fetch parses, so a failed request
	 * leaves loadProducts with nothing to add.
	 */
	JSONArray results = new JSONArray();

	ArrayList<Product> products = new ArrayList<Product>();
	static ArrayList<Product> sharedProducts = new ArrayList<Product>();

	ArrayList<Place> suppliers = new ArrayList<Place>();
	
	ArrayAdapter spinnerAdapter;

	Spinner sortSpinner;
	
	/**
	 * Set by LoadTask; onPostExecute treats any value above zero as a hit, -1 as a supplier-only
	 * answer, and every other value, including this initial 0, as not found.
	 */
	int retCode = 0;
	/**
	 * Filled only by the query request when retCode is -1; it starts as an empty object, so the
	 * null check in onPostExecute passes and retCode alone decides the branch.
	 */
	JSONObject upcInfo = new JSONObject();
	
	final String baseUrl = AppState.baseUrl;
	
	private View supplierView;
	private AlertDialog supplierDialog;
	
	/**
	 * Each index equals a spinner position, which onItemSelected maps to pid order, ascending
	 * price and descending price.
	 */
	final String[] sortOptions = new String[] {
		"New",
		"Low price",
		"Hight price"
	};


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.listproduct, container, false);
		// The host activity must implement SearchCallback, otherwise this cast throws
		// ClassCastException.
		callback = (SearchCallback) getActivity();
		listView = (ListView) view.findViewById(R.id.list_pr);
		sortSpinner = (Spinner) view.findViewById(R.id.spinner);
				
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage(getResources().getString(R.string.loadding));
		progressDialog.setCanceledOnTouchOutside(false);
		// Shown before the task starts; each branch of onPostExecute dismisses it.
		progressDialog.show();

		new LoadTask().execute();

		getActivity().getActionBar().setTitle(getResources().getString(R.string.searchResult));

		listView.setOnItemClickListener(this);
		return view;
	}



	/**
	 * Fills products anew with one Product per element of results, so a view made again lists
	 * each once. An element missing any field is skipped by the catch, so products can be shorter
	 * than results. sharedProducts then refers to this same list, not a copy.
	 */
	public void loadProducts() {
		products.clear();

		// pr is replaced only after a successful add, so when an element throws partway, its
		// partial fields are overwritten by the next element rather than kept.
		Product pr = new Product();
		for (int i = 0; i < results.length(); i++) {
			try {
				currentJson = results.getJSONObject(i);
				pr.setPid(String.valueOf(i));
				pr.setIsbn(currentJson.getString("isbn"));
				pr.setName(currentJson.getString("name"));
				pr.setPid(currentJson.getString("pid"));
				pr.setPrices2((float)currentJson.getDouble("price"));
				pr.setPrices1((float)currentJson.getDouble("priceSup"));
				pr.setImage(currentJson.getString("image"));
				pr.setUnit(currentJson.getString("unit"));
				pr.setSupplier(currentJson.getString("supplier"));

				products.add(pr);
				pr = new Product();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}	
		
		sharedProducts = products;
	}

	//Handle onclick event
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes products directly, in whatever order the last sort left it.
		callback.showDetail(products.get(position).getPid());

	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		

		// Each case is an in-place bubble sort of products; for example prices 5, 2, 8 under Low
		// price swap at j=0 to give 2, 5, 8 on the first pass, and the second pass finds nothing
		// to swap.
		switch (position) {
		case 0:

			for(int i = 0; i< products.size() - 1; i++) {
				for (int j = 0; j < products.size() - i - 1; j++ ) {
					// Every pid string must parse as an int, or Integer.valueOf throws
					// NumberFormatException.
					if (Integer.valueOf(products.get(j).getPid()) > Integer.valueOf(products.get(j + 1).getPid())) {
						Product tempProduct = products.get(j);
						products.set(j, products.get(j + 1));
						products.set(j + 1, tempProduct);

					}
				}
			}
			break;

		case 1:

			for(int i = 0; i< products.size() - 1; i++) {
				for (int j = 0; j < products.size() - i - 1; j++ ) {
					// Only the sign of the difference matters; equal prices give 0 and keep their
					// relative order.
					float compare = products.get(j).getPrices2() - products.get(j + 1).getPrices2();
					if( compare > 0) {
						Product tempProduct = products.get(j);
						products.set(j, products.get(j + 1));
						products.set(j + 1, tempProduct);

					}
				}
			}

			break;

		case 2:

			for(int i = 0; i< products.size() - 1; i++) {
				for (int j = 0; j < products.size() - i - 1; j++ ) {
					float compare = products.get(j).getPrices2() - products.get(j + 1).getPrices2();
					// The same passes with the test reversed, so higher prices move to the front.
					if( compare < 0) {
						Product tempProduct = products.get(j);
						products.set(j, products.get(j + 1));
						products.set(j + 1, tempProduct);

					}
				}
			}

			break;

		default:
			break;
		}

		productAdapter.notifyDataSetChanged();

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}


	//Show notification if the product is not found
	public void showNotFoundDialog () {
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		final View view = inflater.inflate(R.layout.notfound, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(view);


		// The positive button only closes the dialog so the user can type a name instead; the
		// negative button starts a scan with the library's default capture screen.
		builder.setCancelable(true)
		.setPositiveButton(getResources().getString(R.string.inputPname), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		})
		.setNegativeButton(getResources().getString(R.string.scanBarcode), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				IntentIntegrator integrator = new IntentIntegrator(getActivity());
				integrator.initiateScan(); 
			}
		});

		AlertDialog alert = builder.create();

		alert.show();
	}

	//Handle the result of the barcode scan
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Only request code 111 is handled; any other result is ignored here.
		if(requestCode == 111) {
			if(resultCode== Activity.RESULT_OK) {
				String contents = intent.getStringExtra("SCAN_RESULT");
				Toast.makeText(getActivity(), getResources().getString(R.string.searching) + contents + " ", Toast.LENGTH_SHORT).show();
				String format = intent.getStringExtra("SCAN_RESULT_FORMAT");
				Toast.makeText(getActivity(), contents, Toast.LENGTH_SHORT).show();
				// The scanned text becomes the next search, and LoadTask's case 3 reads it back
				// from AppState.currentQuery.
				AppState.currentQuery = contents;
				callback.showScreen(3);

			} else if (resultCode == Activity.RESULT_CANCELED) {
				// A cancelled scan brings back the not-found dialog so the user can type a name or
				// scan again.
				showNotFoundDialog();
			}
		}
	}

	/**
	 * Runs the request off the UI thread; the fields doInBackground writes are read by
	 * onPostExecute on the UI thread once it finishes.
	 */
	public class LoadTask extends AsyncTask<Void, Integer, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			
			// A missing "id" argument reads as 0 from Bundle.getInt; ids other than 0, 2 and 3
			// fetch nothing, leaving retCode at 0 and leading to the not-found dialog.
			switch (getArguments().getInt("id")) {

			case 0:
				try {
					// Top list, sent with the logged-in user id and session key.
					currentJson = jsonClient.fetchJson(baseUrl + "_jsonPr.php?q=top&id=0&logId=" + AppState.userId + "&key=" + AppState.sessionKey);
					retCode = currentJson.getInt("retCode");
					results = (JSONArray) currentJson.get("result");
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
				
			case 2:
				try {
					// All books, requested without user id or session key.
					currentJson = jsonClient.fetchJson(baseUrl + "_jsonPr.php?q=all&type=book&id=0");
					retCode = currentJson.getInt("retCode"); 
					results = (JSONArray) currentJson.get("result");
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
				
			case 3:
				try {
					String keyword = AppState.currentQuery;
					// The query may contain characters that must not reach the URL unescaped
					String encodedKeyword = keyword == null ? null : URLEncoder.encode(keyword, "UTF-8");
					// For example the query "red pen" is sent as red+pen.
					currentJson = jsonClient.fetchJson(baseUrl + "_jsonPr.php?q=" + encodedKeyword + "&id=0&logId=" + AppState.userId + "&key=" + AppState.sessionKey);
					retCode = currentJson.getInt("retCode");
					// Only this branch updates AppState.counter, taken from the response's "tId".
					AppState.counter = currentJson.getInt("tId");
					if(retCode == -1) {
						// On -1 the response carries supplier details under "upc"; the "result"
						// read below still runs.
						upcInfo = currentJson.getJSONObject("upc");
					}
					results = (JSONArray) currentJson.get("result");
				} catch (JSONException e) {

					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				break;
			 default:
				 break;
			}
			// Runs even when the request failed, rebuilding products from whatever results holds
			// at that point.
			loadProducts();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (retCode > 0) {
				try {
					
					productAdapter = new ProductListAdapter(getActivity(), products, 0);
					currentJson = results.getJSONObject(8);
				} catch (JSONException e) {
				}
				listView.setAdapter(productAdapter);
				
				spinnerAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, sortOptions);
				sortSpinner.setAdapter(spinnerAdapter);
				// The spinner is wired only on success and after productAdapter is created, so
				// onItemSelected can always call notifyDataSetChanged on it.
				sortSpinner.setOnItemSelectedListener(ListProduct_Fragment.this);
				
				//Dimiss dialog
				if(progressDialog.isShowing()) {
					progressDialog.dismiss();
				}

			} else {
				// A -1 answer names the supplier of the searched code instead of listing products.
				if(upcInfo != null && retCode == -1) {
					if(progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					try {
						Toast.makeText(getActivity(), upcInfo.getString("suppname"), Toast.LENGTH_SHORT).show();
						showSupplierDialog(upcInfo.getString("suppname"), upcInfo.getString("suppaddress"), upcInfo.getString("suppphone"),upcInfo.getString("suppfax"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					

				} else {
					//Dimiss dialog
					if(progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					// Reached for a zero or negative code other than -1, including a request that
					// never set retCode.
					showNotFoundDialog();
				}

			}
		}

	}
	
	//Show the supplier details returned for the searched code
	private void showSupplierDialog(String suppName, String suppAddress, String suppPhone, String suppFax) {
		// Fills the four text views of the alert_supplier layout from the upc fields; the buttons
		// mirror the not-found dialog, except that the scan uses CustomScannerActivity with
		// orientation unlocked.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		supplierView = LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.alert_supplier, null);
		builder.setView(supplierView);
		builder.setTitle(getResources().getString(R.string.supplierInfo));
		builder.setIcon(R.drawable.checked);
		
		TextView tvName = (TextView) supplierView.findViewById(R.id.suppName);
		TextView tvAddress = (TextView) supplierView.findViewById(R.id.suppAddress);
		TextView tvPhone = (TextView) supplierView.findViewById(R.id.suppPhone);
		TextView tvFax = (TextView) supplierView.findViewById(R.id.suppFax);
		
		tvName.setText(suppName);
		tvAddress.setText(suppAddress);
		tvPhone.setText(suppPhone);
		tvFax.setText(suppFax);
		
		builder.setPositiveButton(getResources().getString(R.string.inputPname), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();			
				
			}
		})
		
		.setNegativeButton(getResources().getString(R.string.scanBarcode), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				IntentIntegrator integrator = new IntentIntegrator(getActivity());
				integrator.setCaptureActivity(CustomScannerActivity.class);
				integrator.setOrientationLocked(false);
				integrator.initiateScan(); 
			
			}
		
	
		
		});
		builder.setCancelable(true);
		// Kept in supplierDialog, replacing any dialog an earlier call stored there.
		supplierDialog = builder.create();
		supplierDialog.show();
		
		
	}

}
