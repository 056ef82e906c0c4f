/*
 * Holds the place-suggestion answer: a status code and a list of places, each with name, city,
 * district and a latitude/longitude pair.
 */
package com.weldelix.beans;

import java.util.List;

/**
 * Answer of the Baidu place-suggestion API (status 0 = ok).
 */
public class SearchStationFromBaiDuBean {
    private int status;
    /**
     * Nothing here checks for null, so callers must handle a missing list or location.
     */
    private List<ResultBean> result;

    public int getStatus() {
        return status;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    /**
     * Each entry is read-only here; no setters exist.
     */
    public static class ResultBean {
        private String name;
        private String city;
        private String district;
        private LocationBean location;

        public String getName() {
            return name;
        }

        public String getCity() {
            return city;
        }

        public String getDistrict() {
            return district;
        }

        public LocationBean getLocation() {
            return location;
        }

        public static class LocationBean {
            private double lat;
            private double lng;

            public double getLat() {
                return lat;
            }

            public double getLng() {
                return lng;
            }
        }
    }
}
