/*
 * Models a response as a tree of mutable beans. The top level holds an integer error code and a
 * result. The result holds an order and an untyped recommendation. The order nests a fee breakdown
 * and the goods details, which in turn hold a car type and start and destination coordinates. No
 * class here computes, validates or cross-checks anything: each getter returns exactly what its
 * setter last stored. Every nested class is static, so a filler can build the inner beans on their
 * own and attach them bottom-up through the setters. Unset numbers read as zero and unset objects
 * as null.
 */
package com.weldelix.beans;

/**
 * 功能描述：传入选车结果后返回的订单对象<br>
 */

public class ChooseCarResultBean {

    /**
     * Primitive int, so an instance whose code was never set reports 0, and a caller cannot tell
     * an unset code from a received 0.
     */
    private int errorCode;
    /**
     * Null until setResult is called. No getter creates missing children, so code reaching the
     * order or its nested beans must null-check each level on the way down.
     */
    private ResultBean result;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    /**
     * Static nested, so it can be created as new ChooseCarResultBean.ResultBean() without any
     * outer instance and then handed to setResult.
     */
    public static class ResultBean {

        private OrderBean order;
        /**
         * Declared as Object, so it accepts any value. A reader has to test its runtime type with
         * instanceof before casting, because a wrong cast throws ClassCastException.
         */
        private Object recommend;

        public OrderBean getOrder() {
            return order;
        }

        public void setOrder(OrderBean order) {
            this.order = order;
        }

        public Object getRecommend() {
            return recommend;
        }

        public void setRecommend(Object recommend) {
            this.recommend = recommend;
        }

        /**
         * Groups the order number, car count and total fee with two nested beans. Nothing here
         * ties totalFee to the amounts held in expenseDetail or goodsVo.
         */
        public static class OrderBean {

            /**
             * Reads 0 when never set, the same as a real value of 0.
             */
            private int carCount;
            private ExpenseDetailBean expenseDetail;
            private GoodsVoBean goodsVo;
            private String orderNo;
            /**
             * Only holds whatever was set; the class never derives it. A startPrice of 10 and an
             * overDistancePrice of 5 in expenseDetail still leave totalFee at 0.0 unless
             * setTotalFee is called.
             */
            private double totalFee;

            public int getCarCount() {
                return carCount;
            }

            public void setCarCount(int carCount) {
                this.carCount = carCount;
            }

            public ExpenseDetailBean getExpenseDetail() {
                return expenseDetail;
            }

            public void setExpenseDetail(ExpenseDetailBean expenseDetail) {
                this.expenseDetail = expenseDetail;
            }

            public GoodsVoBean getGoodsVo() {
                return goodsVo;
            }

            public void setGoodsVo(GoodsVoBean goodsVo) {
                this.goodsVo = goodsVo;
            }

            public String getOrderNo() {
                return orderNo;
            }

            public void setOrderNo(String orderNo) {
                this.orderNo = orderNo;
            }

            public double getTotalFee() {
                return totalFee;
            }

            public void setTotalFee(double totalFee) {
                this.totalFee = totalFee;
            }

            /**
             * Seven independent doubles with no method combining them. No setter updates another
             * field, so setting distance to 12 leaves overDistance, startDistance and all prices
             * unchanged.
             */
            public static class ExpenseDetailBean {

                private double distance;
                private double holidayPrice;
                private double overDistance;
                private double overDistancePrice;
                private double startDistance;
                private double startPrice;
                private double unitPrice;

                public double getDistance() {
                    return distance;
                }

                public void setDistance(double distance) {
                    this.distance = distance;
                }

                public double getHolidayPrice() {
                    return holidayPrice;
                }

                public void setHolidayPrice(double holidayPrice) {
                    this.holidayPrice = holidayPrice;
                }

                public double getOverDistance() {
                    return overDistance;
                }

                public void setOverDistance(double overDistance) {
                    this.overDistance = overDistance;
                }

                public double getOverDistancePrice() {
                    return overDistancePrice;
                }

                public void setOverDistancePrice(double overDistancePrice) {
                    this.overDistancePrice = overDistancePrice;
                }

                public double getStartDistance() {
                    return startDistance;
                }

                public void setStartDistance(double startDistance) {
                    this.startDistance = startDistance;
                }

                public double getStartPrice() {
                    return startPrice;
                }

                public void setStartPrice(double startPrice) {
                    this.startPrice = startPrice;
                }

                public double getUnitPrice() {
                    return unitPrice;
                }

                public void setUnitPrice(double unitPrice) {
                    this.unitPrice = unitPrice;
                }
            }

            /**
             * Holds trip details: addresses, times and type as strings, coordinates as nested
             * beans, and price doubles. Some prices share names with ExpenseDetailBean fields, but
             * they are separate fields and the two sets can hold different values.
             */
            public static class GoodsVoBean {

                private String attachDemand;
                /**
                 * Times are plain strings. This bean neither parses their format nor checks that
                 * backTime falls after startTime.
                 */
                private String backTime;
                /**
                 * Null unless set; reading the car type id or name needs a null check first.
                 */
                private CarTypeVoBean carTypeVo;
                private String distAddress;
                /**
                 * DistLocationBean and StartLocationBean have the same lat and lng fields but are
                 * unrelated types. One cannot be assigned to the other, so moving a point between
                 * them means copying both values.
                 */
                private DistLocationBean distLocation;
                private double distance;
                private double holidayPrice;
                private double overDistancePrice;
                private double regulatePrice;
                /**
                 * Primitive int with no lower bound enforced; it reads 0 when unset.
                 */
                private int seatCount;
                private String startAddress;
                private StartLocationBean startLocation;
                private double startPrice;
                private String startTime;
                private String type;

                public String getAttachDemand() {
                    return attachDemand;
                }

                public void setAttachDemand(String attachDemand) {
                    this.attachDemand = attachDemand;
                }

                public String getBackTime() {
                    return backTime;
                }

                public void setBackTime(String backTime) {
                    this.backTime = backTime;
                }

                public CarTypeVoBean getCarTypeVo() {
                    return carTypeVo;
                }

                public void setCarTypeVo(CarTypeVoBean carTypeVo) {
                    this.carTypeVo = carTypeVo;
                }

                public String getDistAddress() {
                    return distAddress;
                }

                public void setDistAddress(String distAddress) {
                    this.distAddress = distAddress;
                }

                public DistLocationBean getDistLocation() {
                    return distLocation;
                }

                public void setDistLocation(DistLocationBean distLocation) {
                    this.distLocation = distLocation;
                }

                public double getDistance() {
                    return distance;
                }

                public void setDistance(double distance) {
                    this.distance = distance;
                }

                public double getHolidayPrice() {
                    return holidayPrice;
                }

                public void setHolidayPrice(double holidayPrice) {
                    this.holidayPrice = holidayPrice;
                }

                public double getOverDistancePrice() {
                    return overDistancePrice;
                }

                public void setOverDistancePrice(double overDistancePrice) {
                    this.overDistancePrice = overDistancePrice;
                }

                public double getRegulatePrice() {
                    return regulatePrice;
                }

                public void setRegulatePrice(double regulatePrice) {
                    this.regulatePrice = regulatePrice;
                }

                public int getSeatCount() {
                    return seatCount;
                }

                public void setSeatCount(int seatCount) {
                    this.seatCount = seatCount;
                }

                public String getStartAddress() {
                    return startAddress;
                }

                public void setStartAddress(String startAddress) {
                    this.startAddress = startAddress;
                }

                public StartLocationBean getStartLocation() {
                    return startLocation;
                }

                public void setStartLocation(StartLocationBean startLocation) {
                    this.startLocation = startLocation;
                }

                public double getStartPrice() {
                    return startPrice;
                }

                public void setStartPrice(double startPrice) {
                    this.startPrice = startPrice;
                }

                public String getStartTime() {
                    return startTime;
                }

                public void setStartTime(String startTime) {
                    this.startTime = startTime;
                }

                public String getType() {
                    return type;
                }

                public void setType(String type) {
                    this.type = type;
                }

                /**
                 * Both id and name are strings. Nothing links them or checks that the id matches
                 * the name.
                 */
                public static class CarTypeVoBean {

                    private String carTypeId;
                    private String carTypeName;

                    public String getCarTypeId() {
                        return carTypeId;
                    }

                    public void setCarTypeId(String carTypeId) {
                        this.carTypeId = carTypeId;
                    }

                    public String getCarTypeName() {
                        return carTypeName;
                    }

                    public void setCarTypeName(String carTypeName) {
                        this.carTypeName = carTypeName;
                    }
                }

                /**
                 * Doubles default to 0.0, so an unset point reads as latitude 0, longitude 0
                 * rather than null. Check the parent field for null to know whether a location was
                 * given at all.
                 */
                public static class DistLocationBean {

                    private double lat;
                    private double lng;

                    public double getLat() {
                        return lat;
                    }

                    public void setLat(double lat) {
                        this.lat = lat;
                    }

                    public double getLng() {
                        return lng;
                    }

                    public void setLng(double lng) {
                        this.lng = lng;
                    }
                }

                /**
                 * Same shape as DistLocationBean. It is also a different type from
                 * ConfirmOrderBean's StartLocationBean, so values must be copied field by field
                 * between the two.
                 */
                public static class StartLocationBean {

                    private double lat;
                    private double lng;

                    public double getLat() {
                        return lat;
                    }

                    public void setLat(double lat) {
                        this.lat = lat;
                    }

                    public double getLng() {
                        return lng;
                    }

                    public void setLng(double lng) {
                        this.lng = lng;
                    }
                }
            }
        }
    }
}
