/*
 * Wraps a list of DrawPath objects; al stays null unless given to the constructor or setAl.
 */
package com.mimedex.draw.model;

import java.util.ArrayList;

public class DrawPathList {

	public ArrayList<DrawPath> al;

	public DrawPathList(){
		
	}
	public DrawPathList(ArrayList<DrawPath> al) {
		this.al = al;
	}

	public ArrayList<DrawPath> getAl() {
		return al;
	}

	public void setAl(ArrayList<DrawPath> al) {
		this.al = al;
	}

}
