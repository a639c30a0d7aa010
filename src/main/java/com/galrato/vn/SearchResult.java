/*
 * Runs a product search for each incoming search intent and lists the matches. handleSearchIntent
 * shows a progress dialog, replaces products and starts SearchTask. The task fetches and parses on
 * a worker thread into the shared results and products fields, then on the UI thread binds
 * products to a ProductListAdapter and dismisses the dialog. Tapping a row opens Info for that
 * product.
 */
package com.galrato.vn;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.example.adapter.ProductListAdapter;
import com.example.model.ApiClient;
import com.example.model.Product;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchResult extends Activity implements AdapterView.OnItemClickListener {
    ProgressDialog progressDialog;
    private ListView resultList;
    JSONObject response = new JSONObject();
    ApiClient apiClient = new ApiClient();
    JSONArray results = new JSONArray();
    ArrayList<Product> products = new ArrayList<Product>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_result);
        getActionBar().setDisplayHomeAsUpEnabled(false);
        resultList = (ListView) findViewById(R.id.listview_search);
        resultList.setOnItemClickListener(this);
        handleSearchIntent(getIntent());


    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Stores the new intent so later getIntent calls see the latest search, then handles it
        // the way onCreate does.
        setIntent(intent);
        handleSearchIntent(intent);
    }


    private void handleSearchIntent(Intent intent) {
        // Intents with any other action show nothing and start no request.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getResources().getString(R.string.loadding));
            progressDialog.show();
            progressDialog.setCanceledOnTouchOutside(false);
            // A new list for each search; the one shown stays as it is until the results arrive.
            products = new ArrayList<Product>();
            new SearchTask().execute(query);
        }
    }

    public class SearchTask extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... params) {
            return searchProducts(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            showResults(result);
        }

        protected Void searchProducts(String... params) {
            String query;
            try {
                // URLEncoder produces form encoding with '+' for spaces, so each '+' is turned
                // into %20: "red apple" becomes "red%20apple". The fallback only replaces spaces.
                query = URLEncoder.encode(params[0], "UTF-8").replace("+", "%20");
            } catch (UnsupportedEncodingException e) {
                query = params[0].replaceAll(" ", "%20");
            }
            // A response without results must not bring back the previous search's.
            results = new JSONArray();
            try {
                response = apiClient.fetchJson(AppState.baseUrl + "jsonPr.php?q=" + query + "&id=0");
                // A missing "result" key throws JSONException and leaves results empty, so an
                // empty list is shown.
                results = (JSONArray) response.get("result");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Runs on the worker thread and appends to products before onPostExecute builds the
            // adapter from it.
            parseResults();


            return null;
        }

        protected void showResults(Void result) {
            super.onPostExecute(result);
            ProductListAdapter productListAdapter = new ProductListAdapter(
                    SearchResult.this, products, 0);
            resultList.setAdapter(productListAdapter);

            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Parses the result.
     */
    public void parseResults() {

        // One Product is filled per entry and added only after all six getters succeed. When one
        // throws, the entry is skipped and the same object is reused, because the next entry's
        // setters overwrite every field before it is added. Reads the shared results field and
        // overwrites the response field as it goes.
        Product product = new Product();
        for (int i = 0; i < results.length(); i++) {
            try {
                response = results.getJSONObject(i);
                product.setIsbn(response.getString("isbn"));
                product.setName(response.getString("name"));
                product.setPid(response.getString("pid"));
                product.setPrices2(response.getInt("price"));
                product.setImage(response.getString("image"));
                product.setUnit(response.getString("unit"));
                products.add(product);
                product = new Product();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, Info.class);

        // Info receives the tapped product's pid in a bundle stored under "fr", with id 1.
        Bundle bdl = new Bundle();
        bdl.putInt("id", 1);
        bdl.putString("pid", products.get(position).getPid());
        intent.putExtra("fr", bdl);
        startActivity(intent);

    }


}
