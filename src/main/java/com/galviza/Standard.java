/*
 * Holds one directory entry's company and contact details as eight public strings. They are set
 * one by one after the empty constructor, or all at once by the second constructor.
 */
package com.galviza;

public class Standard {
	
	public String companyname;
	public String location;
	public String emailid;
	public String call;
	public String productname;
	public String contact;
	public String category;
	public String city;
	public Standard() {
		
	}
	public Standard(String companyname,String location,String emailid,String call,String productname,String contact,String category,String city) {
		this.companyname=companyname;
		this.location=location;
		this.emailid=emailid;
		this.call=call;
		this.productname=productname;
		this.contact=contact;
		this.category=category;
		this.city=city;
	}
}
