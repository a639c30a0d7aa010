/*
 * Shows one product's details fetched as JSON from the server, lets the user rate, share, refresh
 * or add it to a local cart, and records each viewed product in a local SQLite table. onCreate
 * wires the buttons and starts LoadProductTask. That task takes the product id and open type from
 * the launching intent, or from a barcode scan handled in onActivityResult, and builds the detail
 * URL. On a nonzero retCode it fills the views, builds three tabs from one Bundle, opens the
 * database, saves history, then chains LoadRatingTask. The tasks and UI callbacks share the fields
 * product, responseJson, retCode and ratings, and updateMode and updateParam tell a first load
 * from a refresh.
 */
package com.galrato.vn;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings.Secure;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NavUtils;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RatingBar.OnRatingBarChangeListener;
import android.widget.SearchView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.example.model.ApiClient;
import com.example.model.BookRating;
import com.example.model.Place;
import com.example.model.Product;
import com.example.ui.ImageLoader;
import com.example.ui.TabsAdapter;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Currency;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Info extends FragmentActivity implements OnRatingBarChangeListener {
	/**
	 * Comes from the intent's "pid" extra or, after a numeric scan, from the scanned code; it
	 * becomes the pid parameter of the detail URL.
	 */
	String productId = "";
	boolean autoLoad = true;  		//Neu ko nhan intent thi trang nay duoc tao moi => Ko nhan dc du lieu => Phai tu load du lieu
	/**
	 * Counts rating fetches that returned no rows; onRatingChanged shows its confirm dialog only
	 * while this is exactly 1.
	 */
	private int ratingMissCount = 0;
	private TabHost tabHost;
	private ViewPager pager;
	private TabsAdapter pagerAdapter;
	ApiClient client = new ApiClient();
	
	/**
	 * Shared by all three tasks; each overwrites it with its own reply, so it holds whichever
	 * fetch finished last.
	 */
	JSONObject responseJson = new JSONObject();
	JSONArray resultArray = new JSONArray();
	private TextView titleView, priceView, voteView, salePriceView, updateTimeView,
					supplierView, isbnView;
	private ImageView productImage, siteImage;
	private ImageLoader imageLoader;
	LinearLayout addToCartButton, shareButton, updateButton;
	/**
	 * Replaced only when the detail reply has a nonzero retCode; until then the share button and
	 * LoadRatingTask read an empty Product.
	 */
	Product product = new Product();
	ArrayList<Place> items = new ArrayList<Place>();
	ArrayList<BookRating> ratings = new ArrayList<BookRating>();
    private RatingBar ratingBar;
    /**
     * Once true, LoadProductTask keeps the productId and openType set by onActivityResult instead
     * of rereading the launching intent's "fr" bundle.
     */
    Boolean fromBarcode = false;
    private SearchView searchView;
    
    /**
     * Stays null until the first successful load with updateMode 0 opens it; saveHistory and
     * addToCart need it open.
     */
    SQLiteDatabase database = null;
    ProgressDialog progressDialog;
    final Context context = this;
    /**
     * quantity is set by the cart dialog; updateMode 0 marks a first load that rebuilds tabs and
     * writes history, 1 marks a refresh that does neither.
     */
    int quantity, ratingLocked = 0, updateMode = 0;
    /**
     * updateParam is sent as the update query value; "1" also keeps the fields from being blanked
     * and suppresses the not-found dialog.
     */
    String label = "", openType, detailUrl, updateParam = "0";
    String androidId;
    /**
     * Nonzero means the detail reply held a product; if parsing throws, it keeps the value from
     * the previous load.
     */
    int retCode = 0;
    
    double latitude = 10.811554;
    double longitude = 106.712402;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info);
		
		// Sent as the device parameter with each rating submission.
		androidId = Secure.getString(getContentResolver(),
                Secure.ANDROID_ID);
		
        //Load RatingBar info
        ratingBar = (RatingBar)findViewById(R.id.ratingbar);
        ratingBar.setOnRatingBarChangeListener(this);
        ratingBar.setEnabled(true);
                
        //Wait, while loading
        progressDialog = new ProgressDialog(Info.this);
		progressDialog.setMessage(this.getResources().getString(R.string.loadding));
		progressDialog.setCanceledOnTouchOutside(false);
		// Both branches of LoadProductTask.onPostExecute dismiss this dialog.
		progressDialog.show();
		
		//Load widgets
		titleView = (TextView)findViewById(R.id.ttsp);
		priceView = (TextView)findViewById(R.id.price);
		salePriceView = (TextView)findViewById(R.id.priceSale);
		voteView = (TextView)findViewById(R.id.vote);
		productImage = (ImageView)findViewById(R.id.imgpr);
		siteImage = (ImageView)findViewById(R.id.siteImg);
		supplierView = (TextView)findViewById(R.id.supplier);
		isbnView = (TextView)findViewById(R.id.isbn);
		updateTimeView = (TextView)findViewById(R.id.update_time);
		addToCartButton = (LinearLayout)findViewById(R.id.addToCart);
		shareButton = (LinearLayout)findViewById(R.id.share);
		updateButton = (LinearLayout)findViewById(R.id.update);
		
		addToCartButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The database opens with the first product loaded; before that there is nothing
				// to add.
				if (database == null)
					return;
				LayoutInflater li = LayoutInflater.from(context);
        		View promptsView = li.inflate(R.layout.prompts, null);
        		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        		alertDialogBuilder.setView(promptsView);
        		alertDialogBuilder.setTitle(Info.this.getResources().getString(R.string.sum));
        		
        		final EditText userInput = (EditText) promptsView.findViewById(R.id.editTextDialogUserInput);
 
				alertDialogBuilder
				.setCancelable(false)
				.setNegativeButton(Info.this.getResources().getString(R.string.add),
				  new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog,int id) {
				    	// The entry must parse as an int; it is stored in the num column by
				    	// addToCart. An empty or unreadable entry adds nothing.
				    	try {
				    		quantity = Integer.valueOf(userInput.getText().toString());
				    	} catch (NumberFormatException e) {
				    		return;
				    	}
				    	// addToCart reads the quantity just parsed from the dialog.
				    	addToCart(product);
				    	// Shown whether or not addToCart inserted a row.
				    	Toast.makeText(getApplication(), Info.this.getResources().getString(R.string.addCartSuccess), Toast.LENGTH_SHORT).show();
				    }
				  })
				.setPositiveButton(Info.this.getResources().getString(R.string.cancel),
				  new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog,int id) {
				    	dialog.cancel();
				    }
				  });
				// create alert dialog
				AlertDialog alertDialog = alertDialogBuilder.create();
				// show it
				alertDialog.show();
			}
		});
		
		shareButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				sendIntent.setType("text/plain");
				sendIntent.putExtra(Intent.EXTRA_SUBJECT, product.getName());
				// The price is truncated to a long and grouped by the default locale, e.g.
				// 125000.7 becomes "125,000" in an English locale.
				sendIntent.putExtra(Intent.EXTRA_TEXT, product.getName() + "\n " + product.getSupplier() + "\n" + String.format("%,d", (long) product.getPrices2()) + " " + product.getUnit() + "\n http://gia247.vn");
				startActivity(Intent.createChooser(sendIntent, Info.this.getResources().getString(R.string.infoShare)));
			}
		});
		
		updateButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				progressDialog.show();
				// Mode 1 makes onPostExecute skip rebuilding the tabs and writing history, and
				// update "1" keeps the current fields on screen while reloading.
				updateMode = 1;
				updateParam = "1";
				new LoadProductTask().execute();
				// Runs alongside the product fetch; a successful reload also starts its own
				// LoadRatingTask.
				new LoadRatingTask().execute();
			}
		});
		
		// autoLoad is still true here on every creation, so each new screen starts a load.
		if (autoLoad == true) {		
			new LoadProductTask().execute();
		} else {
			autoLoad = false;
			if (savedInstanceState != null) {
				tabHost.setCurrentTabByTag(savedInstanceState.getString("tab"));
			}
		}
		
		//Enable button up
		android.app.ActionBar actionBar = getActionBar();
		// The up button is handled in onOptionsItemSelected through android.R.id.home.
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
	}
    
    /**
     * Fetches the product detail in the background and, on success, fills the screen; the result
     * is passed through the activity's fields, not the task's return value.
     */
    public class LoadProductTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			// Only a first load blanks the fields; while loading, the ISBN field shows the current
			// search query.
			if (!updateParam.equals("1")) {
				titleView.setText("");
				priceView.setText("");
				updateTimeView.setText("");
				supplierView.setText("");
				isbnView.setText(AppState.currentQuery);
			}
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			// The "fr" bundle supplies "type", defaulting to empty, and "pid".
			if (fromBarcode == false) {
				Intent intent = Info.this.getIntent();
				Bundle bundle = intent.getBundleExtra("fr");
				openType = bundle.getString("type", "");
				productId = bundle.getString("pid");
			}
			
			// Only the UPC type appends act=UPC; both forms carry pid, the AppState counter as
			// tagId, the session key and the update flag, e.g. pid 123 on a first load ends with
			// "&update=0".
			if (openType.equals("UPC")) {
				detailUrl = AppState.baseUrl + "_proDetail.php?pid=" + productId + "&tagId=" + AppState.counter + "&key="+
						AppState.sessionKey + "&update=" + updateParam + "&act=UPC";
			} else {
				detailUrl = AppState.baseUrl +"_proDetail.php?pid="+ productId +"&tagId="+ AppState.counter +"&key="+
						AppState.sessionKey + "&update=" + updateParam;
			}			
			
			try {
				responseJson = client.fetchJson(detailUrl);
				retCode = responseJson.getInt("retCode");
				if (retCode != 0) {
					// With a zero retCode the previous product is kept.
					product = client.parseProduct((JSONObject) responseJson.get("result"));
				}					
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			if (retCode != 0) {
				//Send Google Analytic
				Tracker tracker = ((Track) getApplication()).getTracker(Track.TrackerId.APP_TRACKER);
				tracker.setScreenName(product.getName()); 				// Set screen name
				tracker.send(new HitBuilders.ScreenViewBuilder().build()); 		// Send the screen view
				
				imageLoader = new ImageLoader(Info.this, 1);
				imageLoader.displayImage(product.getImage(), productImage);
				if (progressDialog.isShowing())
					progressDialog.dismiss();
	
				// Starts at zero and then uses ratings left by any earlier LoadRatingTask; the
				// chained task below updates it again.
				voteView.setText(Info.this.getResources().getString(R.string.like) + ": 0");
				if(ratings.size() > 0) {
					ratingBar.setRating(ratings.get(0).getAverage());
					voteView.setText(Info.this.getResources().getString(R.string.like) + ": " + ratings.get(0).getTotal());
				}
				
				NumberFormat currencyFormat = NumberFormat.getCurrencyInstance();
				// A "$" unit formats as USD, any other unit as VND, using the default locale's
				// currency layout.
				Currency currency = Currency.getInstance(product.getUnit().equals("$") ? "USD" : "VND");
				currencyFormat.setCurrency(currency);
				
				titleView.setText(product.getName());
				// A nonzero prices1 is shown struck through in salePriceView beside prices2; zero
				// clears that field.
				if (product.getPrices1() != 0) {
					salePriceView.setText(currencyFormat.format(product.getPrices1()));
					salePriceView.setPaintFlags(salePriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				} else {
					salePriceView.setText(""); 
				}
				priceView.setText(currencyFormat.format(product.getPrices2()));
				supplierView.setText(product.getSupplier());
				isbnView.setText(product.getIsbn());
				updateTimeView.setText(product.getLastUpdate());
				
				//If rated, lock Rating Bar
				if (ratingLocked == 1) {
					ratingBar.setEnabled(false);
				}
				
				// Refreshes skip this block, so the tabs keep the bundle values from the first
				// load.
				if (updateMode == 0) {
					tabHost = (TabHost) findViewById(android.R.id.tabhost);
					tabHost.setup();
					// Clearing tabs and pager views first keeps a second first load, such as after
					// a scan, from stacking extra tabs.
					tabHost.clearAllTabs();
	
					pager = (ViewPager) findViewById(R.id.pager);
					pager.removeAllViews();
					pagerAdapter = new TabsAdapter( Info.this, tabHost, pager );
					Bundle mBundle = new Bundle();
					fillBundle(mBundle, product);
					// Info_Product_Fragment reads this instead of its bundle, so it must be set
					// before the tabs create their views.
					AppState.currentProduct = product;
	
					pagerAdapter.addTab(
							tabHost.newTabSpec("one").setIndicator(Info.this.getResources().getString(R.string.supplier)),
							Supplier_Fragment.class, mBundle);
					pagerAdapter.addTab(
							tabHost.newTabSpec("two").setIndicator(Info.this.getResources().getString(R.string.infomation)),
							Info_Product_Fragment.class, mBundle);
					pagerAdapter.addTab(
							tabHost.newTabSpec("thre").setIndicator(Info.this.getResources().getString(R.string.detail)),
							Detail_Product.class, mBundle);
	
					((TextView) tabHost.getTabWidget().getChildAt(0).findViewById(android.R.id.title)).setTextSize(10);
					((TextView) tabHost.getTabWidget().getChildAt(1).findViewById(android.R.id.title)).setTextSize(10);
					((TextView) tabHost.getTabWidget().getChildAt(2).findViewById(android.R.id.title)).setTextSize(10);
					pagerAdapter.notifyDataSetChanged();
					
					// The database is opened and its tables created before saveHistory writes to
					// it.
					openDatabase();
					initDatabase();
					saveHistory(product);
				}			
				
				//Load rating
				new LoadRatingTask().execute();
			} else {
				if (progressDialog.isShowing())
					progressDialog.dismiss();
				// A refresh that finds nothing leaves the old product shown without a dialog.
				if (!updateParam.equals("1")) {
					showNotFoundDialog();
				}				
			}
		}
	}
    
    /**
     * Copies the product fields into the keys the tab fragments read; price is prices2 as a float.
     */
    public void fillBundle(Bundle mBundle, Product mProduct) {
    	 mBundle.putString("isbn", mProduct.getIsbn());
        mBundle.putString("name", mProduct.getName());
        mBundle.putString("unit", mProduct.getUnit());
        mBundle.putString("information", mProduct.getInformation());
        mBundle.putString("detail", mProduct.getDetail());
        mBundle.putFloat("price", mProduct.getPrices2());
        mBundle.putString("suppcountry", mProduct.getSuppCountry());
        mBundle.putString("supplier", mProduct.getSupplier());
        mBundle.putString("supname", mProduct.getSuppName());
        mBundle.putString("supaddress", mProduct.getSuppAddress());
        mBundle.putString("supphone", mProduct.getSuppPhone());
        mBundle.putString("supfax", mProduct.getSuppFax());
    }	
    
    /**
     * Fetches rating rows for the current ISBN with id=3; only the first parsed entry is
     * displayed.
     */
    public class LoadRatingTask extends AsyncTask <String, Void, Void> {			
		@Override
		protected Void doInBackground(String... params) {
			try {
				responseJson = client.fetchJson(AppState.baseUrl +"_jsonPr.php?q="+ product.getIsbn() +"&id="+ 3);				
				resultArray = (JSONArray) responseJson.get("result");
				// If the reply cannot be parsed, ratings keeps its previous list.
				ratings = client.parseRatings(resultArray);
			} catch (JSONException e) {
				e.printStackTrace();
			} 
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if(ratings.size() > 0) {
				ratingBar.setRating(ratings.get(0).getAverage());
				voteView.setText(Info.this.getResources().getString(R.string.like) + ": " + ratings.get(0).getTotal());
			} else {
				voteView.setText("Like: 0");
				// The first empty fetch sets this to 1 and allows the rating dialog; a second
				// empty fetch makes it 2 and the dialog no longer appears.
				ratingMissCount++;
			}
		}
	}
    
    /**
     * Runs for every change, including setRating calls from the load tasks, since fromUser is not
     * checked; the dialog is created each time but shown only when ratingMissCount is 1.
     */
    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {    	
		// I use AlertDialog or RatingBar will increase automatically (while touch event)
		AlertDialog.Builder adb = new AlertDialog.Builder(this);
		adb.setTitle("Rating");
		adb.setMessage(getResources().getString(R.string.rateProduct));
		// Truncated to whole stars, e.g. 3.5 gives 3; 0 matches no case, so nothing is sent,
		// though the bar is still disabled.
		final int stars = (int) rating;
		adb.setPositiveButton("Yes", new DialogInterface.OnClickListener() {				
			// Created with the listener, one per dialog; an AsyncTask can be executed only once.
			SubmitRatingTask task = new SubmitRatingTask();
			public void onClick(DialogInterface dialog,int which) {
				switch (stars) {
				case 1: 
					task.execute("one"); 
					break;
				case 2: 
					task.execute("two");
					break;
				case 3: 
					task.execute("three");
					break;
				case 4: 
					task.execute("four");
					break;
				case 5: 
					task.execute("five");
					break;
				}
			Info.this.ratingBar.setEnabled(false);
			Toast.makeText(Info.this, Info.this.getResources().getString(R.string.thankForRate), Toast.LENGTH_SHORT).show();
			
			//Update like count
			new LoadRatingTask().execute();
			}
		});
		
		adb.setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int which) {
				dialog.cancel();				
			}
		});	
		
		if (ratingMissCount == 1) {
			adb.create().show();
		}
    }
    
    /**
     * Sends the chosen star word, the device id and id=2 for the current ISBN; the reply lands in
     * responseJson but this task does not read it.
     */
    public class SubmitRatingTask extends AsyncTask <String, Void, Void> {			
		@Override
		protected Void doInBackground(String... params) {
			try {
				responseJson = client.fetchJson(AppState.baseUrl +"_jsonPr.php?q="+ product.getIsbn() +"&r="+ params[0] +"&device="+ androidId +"&id="+ 2);					
			} catch (Exception ex) {
				
			}
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}
	}
    
    /**
     * Looks the name up in sqlite_master with a bound parameter; true when at least one row
     * matches.
     */
    public boolean tableExists(SQLiteDatabase db, String tableName)
    {
        Cursor cursor = db.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = ?", new String[] {tableName});
        if(cursor!=null) {
            if(cursor.getCount()>0) {
                cursor.close();
                return true;
            }
            cursor.close();
        }
        return false;
    }
    
    public void openDatabase() {
		// One handle serves every load of this screen.
		if (database == null)
			database = openOrCreateDatabase("xemGia.db", MODE_PRIVATE, null);
	}
	
	/**
	 * Both tables are created together whenever lichsu is missing; cart is not checked separately.
	 */
	public void initDatabase() {
		openDatabase();
		if (!tableExists(database, "lichsu")) {
			createTables();
		}
	}
	
	/**
	 * The two tables share columns except the last, time for lichsu and num for cart; price has
	 * TEXT affinity, so the float from getPrices2 is stored as text.
	 */
	public void createTables() {
		String sql = "";
		sql = "CREATE TABLE lichsu (";
		sql += "id INTEGER primary key AUTOINCREMENT,";
		sql += "isbn TEXT,";
		sql += "name TEXT,";
		sql += "img TEXT,";
		sql += "price TEXT,";
	    sql += "unit TEXT,";
		sql += "pid TEXT,";
		sql += "time TEXT)";
		database.execSQL(sql);
		
		sql = "CREATE TABLE cart (";
		sql += "id INTEGER primary key AUTOINCREMENT,";
		sql += "isbn TEXT,";
		sql += "name TEXT,";
		sql += "img TEXT,";
		sql += "price TEXT,";
	    sql += "unit TEXT,";
		sql += "pid TEXT,";
		sql += "num TEXT)";
		database.execSQL(sql);
	}
	
	/**
	 * Keeps one row per ISBN in lichsu: an existing row only gets its time updated, otherwise the
	 * full row is inserted.
	 */
	public void saveHistory(Product historyProduct) {
		try {
			Cursor c = database.query("lichsu", new String[] {"isbn"}, "isbn=?",
	                new String[] {historyProduct.getIsbn()}, null, null, null, null);
	    	ContentValues values = new ContentValues();	    	
	    	values.put("isbn", historyProduct.getIsbn());
			values.put("name", historyProduct.getName());
			values.put("img", historyProduct.getImage());
			Calendar calendar = Calendar.getInstance();
			// Hour:minute:second then day/month/year, with a trailing space, in the default time
			// zone.
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss dd/MM/yyyy ");
			String currenTime = sdf.format(calendar.getTime());
			values.put("time", currenTime);
			values.put("pid", historyProduct.getPid());
			values.put("price", historyProduct.getPrices2());
			values.put("unit", historyProduct.getUnit());
			
			// This method inserts only when no row exists, so through it an ISBN has at most one
			// row.
			if(c.getCount() == 1) {
				updateHistoryTime(historyProduct.getIsbn(), currenTime);
			} else {
		    	database.insert("lichsu", null, values);
			}
			c.close();
		} catch (Exception ex) {}
	}
	
	/**
	 * Inserts the product with the current quantity only when no cart row for its ISBN exists; an
	 * existing row is left unchanged.
	 */
	public void addToCart(Product cartProduct) {
		Cursor c = database.query("cart", new String[] {"isbn"}, "isbn=?",
                new String[] {cartProduct.getIsbn()}, null, null, null, null);

    	ContentValues values = new ContentValues();	    	
    	values.put("isbn", cartProduct.getIsbn());
		values.put("name", cartProduct.getName());
		values.put("img", cartProduct.getImage());
		// The int quantity is stored in the TEXT num column.
		values.put("num", quantity);
		values.put("pid", cartProduct.getPid());
		values.put("price", cartProduct.getPrices2());
		values.put("unit", cartProduct.getUnit());
		
		if(c.getCount() == 1) {
			
		} else {
	    	database.insert("cart", null, values);
		}
		c.close();
	}
	
	/**
	 * Sets the time on every lichsu row with this ISBN.
	 */
	public void updateHistoryTime(String isbn, String newTime) {

	    // updating row
		ContentValues values = new ContentValues();
		values.put("time", newTime);
		
	    database.update("lichsu", values, "isbn=?",
	            new String[] {isbn});
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		
		MenuItem searchItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) searchItem.getActionView();
        final SearchManager searchManager = (SearchManager) this.getSystemService(Context.SEARCH_SERVICE);
        // Points the search view at this activity's searchable configuration.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(this.getComponentName()));
        
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean consumed = false;
		switch(item.getItemId()) {
		case R.id.scanBarCode: //Call scan barcode function
			IntentIntegrator scanIntegrator = new IntentIntegrator(this);
			scanIntegrator.setCaptureActivity(CustomScannerActivity.class);
			scanIntegrator.setOrientationLocked(false);
			// The scan result comes back through onActivityResult.
			scanIntegrator.initiateScan();			
			consumed = true;
			break;
		case android.R.id.home:
            NavUtils.navigateUpFromSameTask(this);
            consumed = true;
            break;
		}
		
		if (!consumed) {
			// Items not handled above go to the framework.
			consumed = super.onOptionsItemSelected(item);
		}
			
		return consumed;
	}
	
	@Override
	public void onNewIntent(Intent intent) {
	    // Replacing the intent lets later getIntent calls see the new one.
	    setIntent(intent);
	    handleSearchIntent(intent);
	}
	
	//Hand the search query over to MainActivity
	private void handleSearchIntent(Intent intent) {
	    if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
	    	autoLoad = false;
			String query = intent.getStringExtra(SearchManager.QUERY);
			Toast.makeText(getApplicationContext(), Info.this.getResources().getString(R.string.searching) + query, Toast.LENGTH_LONG).show();
			// Spaces and newlines become %20, e.g. "red pen" becomes "red%20pen".
			AppState.currentQuery = query.replace(" ", "%20").replace("\n", "%20");
			
			Intent queryIntent = new Intent(this, MainActivity.class);
			Bundle bundle = new Bundle();
			// These flags start MainActivity in a fresh task; this screen then finishes.
			queryIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
					Intent.FLAG_ACTIVITY_CLEAR_TOP |
					Intent.FLAG_ACTIVITY_CLEAR_TASK);
			bundle.putInt("id", 0);
			queryIntent.putExtra("", bundle);
			startActivityForResult(queryIntent, 100);
			Info.this.finish();
	    }
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Returns null for requests that are not scan results, which fall through to the super
		// call below.
		IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
		if (scanningResult != null) {
			//We have a result
			if (scanningResult.getContents() == null) return;
		    String scan_result = scanningResult.getContents();
			Toast.makeText(this, Info.this.getResources().getString(R.string.searching) + " " + scan_result, Toast.LENGTH_SHORT).show();
			AppState.currentQuery = scan_result;
			NetworkChecker networkChecker = new NetworkChecker(Info.this);
			if (networkChecker.isConnected()) {				
		    	AppState.currentQuery = scan_result.replace(" ", "%20").replace("\n", "%20");
		    	
		    	// A web URL opens in a viewer; a numeric code loads that product as a UPC; any
		    	// other text only sets the query and shows the toast.
		    	if (URLUtil.isNetworkUrl(scan_result)) {
		    		Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(scan_result));
			    	startActivity(webIntent);
		    	} else {
		    		if (AppState.isNumeric(AppState.currentQuery)) {
		    			// Mode 0 and update 0 so the scanned product is a new load: it clears the
		    			// fields, rebuilds the tabs, is saved to history and may show not-found.
		    			updateMode = 0;
		    			updateParam = "0";
		    			fromBarcode = true;
		    			productId = AppState.currentQuery;
		    			openType = "UPC";
		    			progressDialog.show();
			    		new LoadProductTask().execute();
			    	}
		    	}
		    	
			} else {
				Toast.makeText(Info.this, Info.this.getResources().getString(R.string.checkInternet), Toast.LENGTH_SHORT).show();
			}
		}
		else {
			super.onActivityResult(requestCode, resultCode, intent);
		}
	}
	
	/**
	 * Offers two ways on from a missing product: open the search view with an empty query, or
	 * start another scan; searchView is set in onCreateOptionsMenu.
	 */
	public void showNotFoundDialog() {
    	LayoutInflater li = LayoutInflater.from(this);
		View promptsView = li.inflate(R.layout.notfound, null);
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
 
		alertDialogBuilder.setView(promptsView);
 
			alertDialogBuilder
			.setCancelable(false)
			.setPositiveButton(Info.this.getResources().getString(R.string.inputPname),
			  new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog,int id) {
					searchView.setIconified(false);
					searchView.setQuery("", false);
			    }
			  })
			.setNegativeButton(Info.this.getResources().getString(R.string.scanBarcode),
			  new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog,int id) {
					IntentIntegrator scanIntegrator = new IntentIntegrator(Info.this);
					scanIntegrator.setCaptureActivity(CustomScannerActivity.class);
					scanIntegrator.setOrientationLocked(false);
					scanIntegrator.initiateScan();
			    }
			  }
			);
		
		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();
		// show it
		alertDialog.show();
	 }
	
	@Override
	protected void onStart() {
		super.onStart();
		GoogleAnalytics.getInstance(this).reportActivityStart(this); //Cài dat cho Google Analystic
	}
 
	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this); //Cài dat cho Google Analystic
	}
}
