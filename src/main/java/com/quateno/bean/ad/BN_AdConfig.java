/*
 * Read-only mapping with private fields and no setters, so values come only from deserialization;
 * callers walk getParams(), then getF3() or getF4(), then getN(), and any step may return null
 * when the JSON lacks that key.
 */
package com.quateno.bean.ad;

/**
 * Ad switch configuration kept as JSON in SP Constants.SP_AD_CONFIG / KEY_AD_CONFIG.
 * params.f3.n is the spacing of list ads and full-screen ads in the detail pager, params.f4.n the
 * number of free uses.
 */
public class BN_AdConfig {
    private ParamsBean params;

    public ParamsBean getParams() {
        return params;
    }

    public static class ParamsBean {
        private F2Bean f3;
        private F2Bean f4;

        public F2Bean getF3() {
            return f3;
        }

        public F2Bean getF4() {
            return f4;
        }

        /**
         * Shared by both f3 and f4; n stays a string, so parsing it to a number is up to the
         * caller.
         */
        public static class F2Bean {
            private String n;

            public String getN() {
                return n;
            }
        }
    }
}
