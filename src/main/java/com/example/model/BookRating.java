/*
 * Holds a product's average vote and its vote count, fixed at construction; nothing checks their
 * ranges.
 */
package com.example.model;

/**
 * The rating summary of one product: the average of the votes and how many there are.
 */
public class BookRating {
	private final float average;
	private final int total;

	public BookRating(float average, int total) {
		this.average = average;
		this.total = total;
	}

	public float getAverage() { return average; }
	public int getTotal() { return total; }
}
