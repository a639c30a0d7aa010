/*
 * Shows the current product's information as HTML-styled text.
 */
package com.galrato.vn;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class Info_Product_Fragment extends Fragment {
	String information;
	TextView infoView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		information = getArguments().getString("information");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.infomation, container, false);
		
		infoView = (TextView) view.findViewById(R.id.info_pr);
		// Info assigns AppState.currentProduct before adding the tabs; Html.fromHtml turns the
		// markup into styled text.
		String fHtml = AppState.currentProduct.getInformation();
		infoView.setText(Html.fromHtml(fHtml));
		return view;
	}
}
