/*
 * Models a result holding three lists of car types, keyed in the source data by the names "22",
 * "41" and "43". Gson's @SerializedName annotations map those keys onto the fields cars22, cars41
 * and cars43. Gson fills fields directly by default, so the getter and setter names do not affect
 * that mapping. The three car classes and their three ad classes have identical shapes but are
 * distinct types, so their lists cannot be mixed or assigned to one another.
 */
package com.weldelix.beans;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Envelope pairing an int code with one ResultBean; nothing links the code to whether the result
 * is filled.
 */
public class CharterBusResultBean {

    /**
     * Defaults to 0 when absent from the data or never set.
     */
    private int errorCode;
    /**
     * Null until set, for example when the source has no result entry.
     */
    private ResultBean result;

    public int getErrorCode() {
        return errorCode;
    }

    public ResultBean getResult() {
        return result;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    /**
     * Each list stays null when its key is absent, as opposed to an empty list when the key holds
     * an empty array.
     */
    public static class ResultBean {
        /**
         * Gson reads and writes this field under the JSON name "22" instead of the field's own
         * name.
         */
        @SerializedName("22")
        private List<Car22Bean> cars22;
        @SerializedName("41")
        private List<Car41Bean> cars41;
        @SerializedName("43")
        private List<Car43Bean> cars43;

        /**
         * Returns the held list itself, so changes a caller makes to it change this bean's state.
         */
        public List<Car22Bean> get_$22() {
            return cars22;
        }

        public List<Car41Bean> get_$41() {
            return cars41;
        }

        public List<Car43Bean> get_$43() {
            return cars43;
        }

        /**
         * Stores the caller's list reference without copying; null is accepted.
         */
        public void setCars22(List<Car22Bean> cars22) {
            this.cars22 = cars22;
        }

        public void setCars41(List<Car41Bean> cars41) {
            this.cars41 = cars41;
        }

        public void setCars43(List<Car43Bean> cars43) {
            this.cars43 = cars43;
        }

        /**
         * Same five-field shape as Car22Bean and Car41Bean, with its own ad type CarAdBeanXX.
         */
        public static class Car43Bean {

            /**
             * Null when the car entry has no ad object.
             */
            private CarAdBeanXX carAd;
            private String carTypeId;
            private String carTypeName;
            /**
             * Primitive boolean, so an absent value reads as false.
             */
            private boolean partTime;
            /**
             * Int defaulting to 0 when absent; no range is enforced.
             */
            private int seat;

            public CarAdBeanXX getCarAd() {
                return carAd;
            }

            public String getCarTypeId() {
                return carTypeId;
            }

            public String getCarTypeName() {
                return carTypeName;
            }

            public int getSeat() {
                return seat;
            }

            public boolean isPartTime() {
                return partTime;
            }

            public void setCarAd(CarAdBeanXX carAd) {
                this.carAd = carAd;
            }

            public void setCarTypeId(String carTypeId) {
                this.carTypeId = carTypeId;
            }

            public void setCarTypeName(String carTypeName) {
                this.carTypeName = carTypeName;
            }

            public void setPartTime(boolean partTime) {
                this.partTime = partTime;
            }

            public void setSeat(int seat) {
                this.seat = seat;
            }

            /**
             * Text lines plus one image id; the list is returned as the stored reference.
             */
            public static class CarAdBeanXX {

                /**
                 * Null when absent; an empty array in the data gives an empty list instead.
                 */
                private List<String> description;
                private String imgId;

                public List<String> getDescription() {
                    return description;
                }

                public String getImgId() {
                    return imgId;
                }

                public void setDescription(List<String> description) {
                    this.description = description;
                }

                public void setImgId(String imgId) {
                    this.imgId = imgId;
                }
            }
        }

        /**
         * Mirrors Car43Bean field for field, but is a separate type tied to the "41" list.
         */
        public static class Car41Bean {

            private CarAdBeanX carAd;
            private String carTypeId;
            private String carTypeName;
            private boolean partTime;
            private int seat;

            public CarAdBeanX getCarAd() {
                return carAd;
            }

            public String getCarTypeId() {
                return carTypeId;
            }

            public String getCarTypeName() {
                return carTypeName;
            }

            public int getSeat() {
                return seat;
            }

            public boolean isPartTime() {
                return partTime;
            }

            public void setCarAd(CarAdBeanX carAd) {
                this.carAd = carAd;
            }

            public void setCarTypeId(String carTypeId) {
                this.carTypeId = carTypeId;
            }

            public void setCarTypeName(String carTypeName) {
                this.carTypeName = carTypeName;
            }

            public void setPartTime(boolean partTime) {
                this.partTime = partTime;
            }

            public void setSeat(int seat) {
                this.seat = seat;
            }

            /**
             * Same two fields as CarAdBean and CarAdBeanXX, kept as a distinct type.
             */
            public static class CarAdBeanX {

                private List<String> description;
                private String imgId;

                public List<String> getDescription() {
                    return description;
                }

                public String getImgId() {
                    return imgId;
                }

                public void setDescription(List<String> description) {
                    this.description = description;
                }

                public void setImgId(String imgId) {
                    this.imgId = imgId;
                }
            }
        }

        /**
         * Element type of the "22" list, with the same fields as the other two car classes.
         */
        public static class Car22Bean {

            private CarAdBean carAd;
            private String carTypeId;
            private String carTypeName;
            private boolean partTime;
            private int seat;

            public CarAdBean getCarAd() {
                return carAd;
            }

            public String getCarTypeId() {
                return carTypeId;
            }

            public String getCarTypeName() {
                return carTypeName;
            }

            public int getSeat() {
                return seat;
            }

            public boolean isPartTime() {
                return partTime;
            }

            public void setCarAd(CarAdBean carAd) {
                this.carAd = carAd;
            }

            public void setCarTypeId(String carTypeId) {
                this.carTypeId = carTypeId;
            }

            public void setCarTypeName(String carTypeName) {
                this.carTypeName = carTypeName;
            }

            public void setPartTime(boolean partTime) {
                this.partTime = partTime;
            }

            public void setSeat(int seat) {
                this.seat = seat;
            }

            /**
             * Ad data for Car22Bean entries; description lines and imgId are stored independently.
             */
            public static class CarAdBean {

                private List<String> description;
                private String imgId;

                public List<String> getDescription() {
                    return description;
                }

                public String getImgId() {
                    return imgId;
                }

                public void setDescription(List<String> description) {
                    this.description = description;
                }

                public void setImgId(String imgId) {
                    this.imgId = imgId;
                }
            }
        }
    }
}
