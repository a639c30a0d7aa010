/*
 * Builds a table of text cells from the current product's detail string: rows are split on "|" and
 * the cells within each row on ":".
 */
package com.galrato.vn;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

public class Detail_Product extends Fragment{

	String detail;
	String[] rows;
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);	
		// getArguments() must be non-null here; onCreateView then replaces this value with
		// AppState.currentProduct's detail.
		detail=this.getArguments().getString("detail");
	}
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState){
		
		View rootView = inflater.inflate(R.layout.detail, container, false);
		TableLayout tb=(TableLayout)rootView.findViewById(R.id.table1);
		// Clears any rows the inflated layout holds before the table is filled.
		tb.removeAllViewsInLayout();

		//chi tiet kho
		detail=AppState.currentProduct.getDetail();
		if(detail!=null&&!detail.isEmpty())
		{
			rows=detail.split("\\|");
					
			if(rows.length>0)
			{
					for(int i=0;i<rows.length;i++)
					{
						TableRow tr1=new TableRow(getActivity());
						tr1.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
						 	
						String[] cols=rows[i].split("\\:");   //chia theo cot		
						for(int j=0;j<cols.length;j++)
						{
							TextView textView1=new TextView(getActivity());
							textView1.setText(cols[j]); 
							textView1.setTextSize(12);
							textView1.setPadding(4, 4, 4, 4); 
							tr1.addView(textView1);	
						}
						// Example: a row ":" splits into no cells and is skipped, while an empty
						// row between two bars splits into one empty cell and still gets a line.
						if(cols.length>0)
							tb.addView(tr1,new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));	
						
					}	
			}
		}
		
		return rootView;
	}
}
