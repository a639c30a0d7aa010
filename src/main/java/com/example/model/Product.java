/*
 * A mutable holder that ApiClient.parseProduct fills field by field from the server's JSON, and
 * that screens read back through the getters. Every setter is a plain assignment with no checks,
 * so a string stays null and a price stays 0 until it is set.
 */
package com.example.model;

/**
 * One product as the server lists it: prices2 is the price, prices1 the price before the sale
 * (0 when there is none).
 */
public class Product {
	/**
	 * The fields match the JSON keys in parseProduct, mostly by lowercasing: suppCountry comes
	 * from "suppcountry", lastUpdate from "lastupdate".
	 */
	private String isbn, name, pid, image, unit, supplier, information, detail;
	private String suppCountry, suppName, suppAddress, suppPhone, suppFax, lastUpdate;
	/**
	 * Filled from "priceSup" and "price". ProductListAdapter shows prices2 as a whole number with
	 * grouping, so 65000.0 reads "65,000".
	 */
	private float prices1, prices2;

	public String getIsbn() { return isbn; }
	public void setIsbn(String isbn) { this.isbn = isbn; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getPid() { return pid; }
	public void setPid(String pid) { this.pid = pid; }
	public String getImage() { return image; }
	public void setImage(String image) { this.image = image; }
	public String getUnit() { return unit; }
	public void setUnit(String unit) { this.unit = unit; }
	public String getSupplier() { return supplier; }
	public void setSupplier(String supplier) { this.supplier = supplier; }
	public String getInformation() { return information; }
	public void setInformation(String information) { this.information = information; }
	public String getDetail() { return detail; }
	public void setDetail(String detail) { this.detail = detail; }
	public String getSuppCountry() { return suppCountry; }
	public void setSuppCountry(String suppCountry) { this.suppCountry = suppCountry; }
	public String getSuppName() { return suppName; }
	public void setSuppName(String suppName) { this.suppName = suppName; }
	public String getSuppAddress() { return suppAddress; }
	public void setSuppAddress(String suppAddress) { this.suppAddress = suppAddress; }
	public String getSuppPhone() { return suppPhone; }
	public void setSuppPhone(String suppPhone) { this.suppPhone = suppPhone; }
	public String getSuppFax() { return suppFax; }
	public void setSuppFax(String suppFax) { this.suppFax = suppFax; }
	public String getLastUpdate() { return lastUpdate; }
	public void setLastUpdate(String lastUpdate) { this.lastUpdate = lastUpdate; }
	public float getPrices1() { return prices1; }
	public void setPrices1(float prices1) { this.prices1 = prices1; }
	public float getPrices2() { return prices2; }
	public void setPrices2(float prices2) { this.prices2 = prices2; }
}
