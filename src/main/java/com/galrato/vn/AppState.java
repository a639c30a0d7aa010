/*
 * Holds process-wide mutable state as public static fields shared by the activities. Scan fills
 * the network flag, location, device id, user id and session key at startup, SearchResult builds
 * request URLs from baseUrl, and Supplier_Fragment reads currentProduct.
 */
package com.galrato.vn;

import com.example.model.Product;

import java.text.DecimalFormatSymbols;

public final class AppState {

	public static Product currentProduct;
	public static boolean isReady = true;

	public static String userToken = "";
	public static String sessionKey = "";
	public static String deviceId = "";
	public static double latitude = 0;
	public static int userId = 1;
	public static int counter = 0;
	public static double longitude = 0;
	public static String currentQuery = "";
	public static String region ="";
	public static Boolean hasNetwork=false;
	public static String baseUrl="http://pricecheck.example/";
	/**
	 * Accepts an optional leading locale minus sign, then digits and at most one locale decimal
	 * separator. With '.' as separator, "-3.5" passes and "1.2.3" fails at the second dot. An
	 * empty string makes charAt(0) throw.
	 */
	public static boolean isNumeric(String str)
	{
	  DecimalFormatSymbols currentLocaleSymbols = DecimalFormatSymbols.getInstance();
	  char localeMinusSign = currentLocaleSymbols.getMinusSign();

	  if ( !Character.isDigit( str.charAt( 0 ) ) && str.charAt( 0 ) != localeMinusSign ) return false;

	  boolean isDecimalSeparatorFound = false;
	  char localeDecimalSeparator = currentLocaleSymbols.getDecimalSeparator();

	  for ( char c : str.substring( 1 ).toCharArray() )
	  {
	    if ( !Character.isDigit( c ) )
	    {
	      if ( c == localeDecimalSeparator && !isDecimalSeparatorFound )
	      {
	        isDecimalSeparatorFound = true;
	        continue;
	      }
	      return false;
	    }
	  }
	  return true;
	}
	
}
