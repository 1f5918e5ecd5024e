/*
 * Public-field holder; follow is false until deserialized or assigned.
 */
package com.quateno.bean.find;

/**
 * A followed content element (user/getFollowList).
 */
public class ContentElementResponseListBean {
    public String id;
    public String name;
    public String coverUrl;
    public boolean follow;
}
