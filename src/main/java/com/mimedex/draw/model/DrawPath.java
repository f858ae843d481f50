/*
 * Models one drawn stroke-like record: a color, a radius and two lists of Double values named arrx
 * and arry, with color defaulting to Color.BLACK and radius to 5 when a constructor does not set
 * them.
 */
package com.mimedex.draw.model;

import android.graphics.Color;

import java.util.ArrayList;

public class DrawPath {
	public ArrayList<Double> arrx;
	public ArrayList<Double> arry;
	public int color = Color.BLACK;
	public int radi = 5;
	/**
	 * Leaves arrx and arry null, so their getters return null until the setters or the fields are
	 * assigned.
	 */
	public DrawPath(){
		
	}

	

	/**
	 * Stores the given lists by reference, so later changes the caller makes to them show through
	 * this object.
	 */
	public DrawPath(int color, ArrayList<Double> arrx, ArrayList<Double> arry) {
		this.color = color;
		this.arrx = arrx;
		this.arry = arry;
	}
	public DrawPath(int color,int radi, ArrayList<Double> arrx, ArrayList<Double> arry) {
		this.color = color;
		this.radi = radi;
		this.arrx = arrx;
		this.arry = arry;
	}



	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public ArrayList<Double> getArrx() {
		return arrx;
	}

	public void setArrx(ArrayList<Double> arrx) {
		this.arrx = arrx;
	}

	public ArrayList<Double> getArry() {
		return arry;
	}

	public void setArry(ArrayList<Double> arry) {
		this.arry = arry;
	}



	public int getRadi() {
		return radi;
	}



	public void setRadi(int radi) {
		this.radi = radi;
	}
	
	
}
