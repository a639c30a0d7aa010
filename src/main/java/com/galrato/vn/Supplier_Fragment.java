/*
 * Shows a product's supplier details in five text views. The values are taken at view creation
 * from AppState.currentProduct, overwriting what onCreate read from the fragment arguments. The
 * current product must therefore be set before the view is built.
 */
package com.galrato.vn;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class Supplier_Fragment extends Fragment {

    TextView brandView;
    TextView companyView;
    TextView addressView;
    TextView phoneView;
    TextView faxView;
    String country;
    String supplierName;
    String address;
    String phone;
    String faxNumber;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments to be set; without a Bundle, getArguments returns null and these
        // calls throw.
        country = getArguments().getString("suppcountry");
        supplierName = getArguments().getString("supname");
        address = getArguments().getString("supaddress");
        phone = getArguments().getString("supphone");
        faxNumber = getArguments().getString("supfax");


    }

    @Override
    public void onResume() {
        // call superclass onResume
        super.onResume();
        getArguments();


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.supplier, container, false);
        brandView = (TextView) v.findViewById(R.id.nhanHieu);
        companyView = (TextView) v.findViewById(R.id.tenCongTy);
        addressView = (TextView) v.findViewById(R.id.diaChi);
        phoneView = (TextView) v.findViewById(R.id.dienThoai);
        faxView = (TextView) v.findViewById(R.id.fax);
        // A page kept from an earlier product holds that product's arguments, so the product that
        // Info shares is read here, as the other tabs do.
        country = AppState.currentProduct.getSuppCountry();
        supplierName = AppState.currentProduct.getSuppName();
        address = AppState.currentProduct.getSuppAddress();
        phone = AppState.currentProduct.getSuppPhone();
        faxNumber = AppState.currentProduct.getSuppFax();
        // Calling equals here needs a non-null supplier name. The "NONE" marker replaces name,
        // fax, address and phone with the updating text, while the country is still shown.
        if (supplierName.equals("NONE")) {
            supplierName = faxNumber = address = phone = getResources().getString(R.string.updating);
        }
        brandView.setText(country);
        companyView.setText(supplierName);
        addressView.setText(address);
        phoneView.setText(phone);
        faxView.setText(faxNumber);


        return v;
    }
}
