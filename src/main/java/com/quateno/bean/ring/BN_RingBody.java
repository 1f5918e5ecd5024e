/*
 * Public-field holders; Ring keeps duration as a string, so callers parse it themselves, and list
 * may be null.
 */
package com.quateno.bean.ring;

import java.util.List;

/**
 * A page of rings (ring/listRings, ring collections).
 */
public class BN_RingBody {
    public String nextId;
    public List<Ring> list;

    public static class Ring {
        public String id;
        public String title;
        public String url;
        public String duration;
    }
}
