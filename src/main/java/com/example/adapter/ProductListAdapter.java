/*
 * Binds each Product of the caller's list to one product_item row of a list view. The adapter
 * keeps the caller's list itself, so rows follow that list's size and order. getView fills the
 * four views of a new or recycled row, and images go through an ImageLoader built with the given
 * context and mode.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.model.Product;
import com.example.ui.ImageLoader;
import com.galrato.vn.R;

import java.util.ArrayList;

/**
 * Rows of products over the caller's own list: image, name, price with unit and the supplier text
 * (where the cart and the history put the quantity or the time).
 */
public class ProductListAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	/**
	 * Held as given, not copied; after the caller changes it, the list view only sees the change
	 * once notifyDataSetChanged is called.
	 */
	private final ArrayList<Product> products;
	private final ImageLoader imageLoader;

	public ProductListAdapter(Context context, ArrayList<Product> products, int mode) {
		this.inflater = LayoutInflater.from(context);
		this.products = products;
		this.imageLoader = new ImageLoader(context, mode);
	}

	@Override
	public int getCount() {
		return products.size();
	}

	@Override
	public Object getItem(int position) {
		return products.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an id names a different product once the list changes order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row still shows its last product, so every view below is set again.
		View row = convertView != null ? convertView : inflater.inflate(R.layout.product_item, parent, false);
		// The price is prices2 cut to a whole number, grouped by the default locale and followed
		// by the unit: 65000.0 with unit "box" shows "65,000 box" in an English locale.
		Product product = products.get(position);
		((TextView) row.findViewById(R.id.productName)).setText(product.getName());
		((TextView) row.findViewById(R.id.productPrice)).setText(
				String.format("%,d", (long) product.getPrices2()) + " " + product.getUnit());
		((TextView) row.findViewById(R.id.productSupplier)).setText(product.getSupplier());
		// The loader tags the view with this URL, so a late download for the row's previous
		// product is not shown here.
		imageLoader.displayImage(product.getImage(), (ImageView) row.findViewById(R.id.productImage));
		return row;
	}
}
