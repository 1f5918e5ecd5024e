/*
 * Public-field holder with no logic; any field may be null.
 */
package com.quateno.bean.find;

/**
 * An operation entry (banner/link) of the find page.
 */
public class BN_Operate {
    public String id;
    public String title;
    public String imageUrl;
    public String linkUrl;
}
