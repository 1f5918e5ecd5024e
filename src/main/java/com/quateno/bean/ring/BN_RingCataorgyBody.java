/*
 * Public-field holder that pairs a category id with its name.
 */
package com.quateno.bean.ring;

/**
 * A ring category (ring/listCategories).
 */
public class BN_RingCataorgyBody {
    public String id;
    public String name;
}
