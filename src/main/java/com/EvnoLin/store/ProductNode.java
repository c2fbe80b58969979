package com.EvnoLin.store;

//used to track product information from catalog, ex. product id and refresh status...
class ProductNode
{
    //Enumeration of product types
    static final int CONSUMABLE = 0;
    /**
     * Type codes are plain ints, not an enum, so 0 and 1 are the only defined values.
     */
    static final int PERMANENT  = 1;

    public String  productId;

    /**
     * Cleared and set per refresh pass to track which products have been processed.
     */
    public boolean isRefreshed = false; //Used by refresh purchases to determine if a product is refreshed
}
