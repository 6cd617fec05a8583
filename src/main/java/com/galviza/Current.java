/*
 * Holds one listing's eight text values in public fields. As a HashMap<String, String> it can also
 * hold key-value pairs, which are separate from those fields.
 */
package com.galviza;

import java.util.HashMap;

public class Current extends HashMap<String, String> {

    public String productname;
    public String qty;
    public String rate;
    public String location;
    public String postedby;
    public String call;
    public String category;
    public String image;

    /**
     * Sets the fields only and adds nothing to the map, so get("rate") returns null.
     */
    public Current(String productname, String qty,String rate, String location, String postedby, String call,String category, String image) {
        this.productname = productname;
        this.qty = qty;
        this.rate = rate;
        this.location=location;
        this.postedby=postedby;
        this.call=call;
        this.category=category;
        this.image=image;

    }

    /**
     * Leaves all eight fields null.
     */
    public Current() {

    }
}
