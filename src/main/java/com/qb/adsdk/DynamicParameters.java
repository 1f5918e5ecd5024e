/*
 * Holder for three app ids and two bottom unit ids. Both constructors are private, so instances
 * come only from DynamicParametersBuilder. Each with* method sets one field and returns the
 * builder. build copies all five values in one step, and any value never set stays null. toString
 * lists all five for logging.
 */
package com.qb.adsdk;

/**
 * 动态参数
 */
public class DynamicParameters {
    private String qbAppId;
    private String ttAppId;
    private String gdtAppId;
    private String gromoreBottomUnitId;
    private String gromoreBottomUnitId2;

    public String getGdtAppId() {
        return gdtAppId;
    }

    public String getGromoreBottomUnitId() {
        return gromoreBottomUnitId;
    }

    public String getGromoreBottomUnitId2() {
        return gromoreBottomUnitId2;
    }

    public String getQbAppId() {
        return qbAppId;
    }

    public String getTtAppId() {
        return ttAppId;
    }

    @Override
    public String toString() {
        return "DynamicParameters{" +
                "qbAppId='" + qbAppId + '\'' +
                ", ttAppId='" + ttAppId + '\'' +
                ", gdtAppId='" + gdtAppId + '\'' +
                ", gromoreBottomUnitId='" + gromoreBottomUnitId + '\'' +
                ", gromoreBottomUnitId2='" + gromoreBottomUnitId2 + '\'' +
                '}';
    }

    /**
     * The no-argument constructor leaves all five fields null.
     */
    private DynamicParameters() {
    }

    private DynamicParameters(DynamicParametersBuilder builder) {
        qbAppId = builder.qbAppId;
        ttAppId = builder.ttAppId;
        gdtAppId = builder.gdtAppId;
        gromoreBottomUnitId = builder.gromoreBottomUnitId;
        gromoreBottomUnitId2 = builder.gromoreBottomUnitId2;
    }

    /**
     * Mutable builder that can be reused. Each build copies the current values into a new
     * instance, so later with* calls do not change objects already built. Calling build before any
     * with* call gives an instance whose getters all return null.
     */
    public static final class DynamicParametersBuilder {
        private String qbAppId;
        private String ttAppId;
        private String gdtAppId;
        private String gromoreBottomUnitId;
        private String gromoreBottomUnitId2;

        public DynamicParametersBuilder() {
        }

        public DynamicParametersBuilder withGdtAppId(String val) {
            gdtAppId = val;
            return this;
        }

        public DynamicParametersBuilder withGromoreBottomUnitId(String val) {
            gromoreBottomUnitId = val;
            return this;
        }

        public DynamicParametersBuilder withGromoreBottomUnitId2(String val) {
            gromoreBottomUnitId2 = val;
            return this;
        }

        public DynamicParametersBuilder withQbAppId(String val) {
            qbAppId = val;
            return this;
        }

        public DynamicParametersBuilder withTtAppId(String val) {
            ttAppId = val;
            return this;
        }

        public DynamicParameters build() {
            return new DynamicParameters(this);
        }
    }
}
