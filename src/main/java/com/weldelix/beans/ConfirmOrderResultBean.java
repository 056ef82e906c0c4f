/*
 * Holds the outcome of confirming an order as a tree of plain data holders. The outer object
 * carries an int error code and a ResultBean. ResultBean carries fees, status strings, time values
 * and a GoodsVoBean. GoodsVoBean carries the trip details plus a car type and two coordinate
 * holders. No method does more than read or store one field, so nothing is validated or computed
 * here and every value is exactly what a caller set. All nested types are static, so each can be
 * built and filled on its own without an enclosing instance.
 */
package com.weldelix.beans;

public class ConfirmOrderResultBean {

    /**
     * Starts at 0 until set. Nothing here links its value to whether result is null, so callers
     * must check both.
     */
    private int errorCode;
    /**
     * Stays null until setResult is called. getResult returns the same instance that was stored,
     * so changes made through it show up in this object.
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
     * Order record nested under result. Its fields start at Java defaults (0, 0.0 or null) and the
     * getters return them unchanged.
     */
    public static class ResultBean {

        /**
         * Plain int with no range check, so zero or negative counts are stored as given.
         */
        private int carCount;
        /**
         * couponId, handleTime, invoice, payModel, payTime, realOrderNo, refundCommission and
         * refundTime are all typed Object. They accept any value, so callers must check the
         * runtime type before casting, and each stays null unless set.
         */
        private Object couponId;
        /**
         * Kept as raw text. No parsing or format check happens in this class.
         */
        private String createTime;
        private GoodsVoBean goodsVo;
        private Object handleTime;
        private Object invoice;
        /**
         * manageStatus and status are two separate strings, and no setter here keeps them
         * consistent with each other.
         */
        private String manageStatus;
        private String orderNo;
        private Object payModel;
        private Object payTime;
        /**
         * realFee and totalFee are double while refundFee is int, so arithmetic mixing them is
         * done in double. For example, realFee 12.5 minus refundFee 5 gives 7.5.
         */
        private double realFee;
        private Object realOrderNo;
        private Object refundCommission;
        /**
         * Whole numbers only. A caller holding a fractional amount must cast, and (int) 12.9
         * stores 12.
         */
        private int refundFee;
        private Object refundTime;
        private String status;
        private double totalFee;

        public int getCarCount() {
            return carCount;
        }

        public Object getCouponId() {
            return couponId;
        }

        public String getCreateTime() {
            return createTime;
        }

        public GoodsVoBean getGoodsVo() {
            return goodsVo;
        }

        public Object getHandleTime() {
            return handleTime;
        }

        public Object getInvoice() {
            return invoice;
        }

        public String getManageStatus() {
            return manageStatus;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public Object getPayModel() {
            return payModel;
        }

        public Object getPayTime() {
            return payTime;
        }

        public double getRealFee() {
            return realFee;
        }

        public Object getRealOrderNo() {
            return realOrderNo;
        }

        public Object getRefundCommission() {
            return refundCommission;
        }

        public int getRefundFee() {
            return refundFee;
        }

        public Object getRefundTime() {
            return refundTime;
        }

        public String getStatus() {
            return status;
        }

        public double getTotalFee() {
            return totalFee;
        }

        /**
         * Setters assign directly with no checks, so out-of-range or inconsistent values are kept
         * exactly as passed.
         */
        public void setCarCount(int carCount) {
            this.carCount = carCount;
        }

        public void setCouponId(Object couponId) {
            this.couponId = couponId;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        /**
         * Stores the caller's GoodsVoBean reference itself rather than a copy.
         */
        public void setGoodsVo(GoodsVoBean goodsVo) {
            this.goodsVo = goodsVo;
        }

        public void setHandleTime(Object handleTime) {
            this.handleTime = handleTime;
        }

        public void setInvoice(Object invoice) {
            this.invoice = invoice;
        }

        public void setManageStatus(String manageStatus) {
            this.manageStatus = manageStatus;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public void setPayModel(Object payModel) {
            this.payModel = payModel;
        }

        public void setPayTime(Object payTime) {
            this.payTime = payTime;
        }

        public void setRealFee(double realFee) {
            this.realFee = realFee;
        }

        public void setRealOrderNo(Object realOrderNo) {
            this.realOrderNo = realOrderNo;
        }

        public void setRefundCommission(Object refundCommission) {
            this.refundCommission = refundCommission;
        }

        public void setRefundFee(int refundFee) {
            this.refundFee = refundFee;
        }

        public void setRefundTime(Object refundTime) {
            this.refundTime = refundTime;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setTotalFee(double totalFee) {
            this.totalFee = totalFee;
        }

        /**
         * Trip details reached through ResultBean.goodsVo. Like the other holders, it only stores
         * what is set.
         */
        public static class GoodsVoBean {

            private String attachDemand;
            /**
             * Typed Object like the loose fields of ResultBean, so it needs a type check before
             * use and is null by default.
             */
            private Object backTime;
            private CarTypeVoBean carTypeVo;
            private String distAddress;
            private DistLocationBean distLocation;
            /**
             * The price parts use mixed types: startPrice and overDistancePrice are double, while
             * holidayPrice and regulatePrice are int. No method here sums them or relates them to
             * distance.
             */
            private double distance;
            private int holidayPrice;
            private double overDistancePrice;
            private int regulatePrice;
            /**
             * Defaults to 0 when never set, which cannot be told apart from an explicit zero.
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

            public Object getBackTime() {
                return backTime;
            }

            public CarTypeVoBean getCarTypeVo() {
                return carTypeVo;
            }

            public String getDistAddress() {
                return distAddress;
            }

            public DistLocationBean getDistLocation() {
                return distLocation;
            }

            public double getDistance() {
                return distance;
            }

            public int getHolidayPrice() {
                return holidayPrice;
            }

            public double getOverDistancePrice() {
                return overDistancePrice;
            }

            public int getRegulatePrice() {
                return regulatePrice;
            }

            public int getSeatCount() {
                return seatCount;
            }

            public String getStartAddress() {
                return startAddress;
            }

            public StartLocationBean getStartLocation() {
                return startLocation;
            }

            public double getStartPrice() {
                return startPrice;
            }

            public String getStartTime() {
                return startTime;
            }

            public String getType() {
                return type;
            }

            public void setAttachDemand(String attachDemand) {
                this.attachDemand = attachDemand;
            }

            public void setBackTime(Object backTime) {
                this.backTime = backTime;
            }

            public void setCarTypeVo(CarTypeVoBean carTypeVo) {
                this.carTypeVo = carTypeVo;
            }

            public void setDistAddress(String distAddress) {
                this.distAddress = distAddress;
            }

            public void setDistLocation(DistLocationBean distLocation) {
                this.distLocation = distLocation;
            }

            public void setDistance(double distance) {
                this.distance = distance;
            }

            public void setHolidayPrice(int holidayPrice) {
                this.holidayPrice = holidayPrice;
            }

            public void setOverDistancePrice(double overDistancePrice) {
                this.overDistancePrice = overDistancePrice;
            }

            public void setRegulatePrice(int regulatePrice) {
                this.regulatePrice = regulatePrice;
            }

            public void setSeatCount(int seatCount) {
                this.seatCount = seatCount;
            }

            public void setStartAddress(String startAddress) {
                this.startAddress = startAddress;
            }

            public void setStartLocation(StartLocationBean startLocation) {
                this.startLocation = startLocation;
            }

            public void setStartPrice(double startPrice) {
                this.startPrice = startPrice;
            }

            public void setStartTime(String startTime) {
                this.startTime = startTime;
            }

            public void setType(String type) {
                this.type = type;
            }

            /**
             * Pairs a string id with a string name, so ids must be compared with equals rather
             * than ==.
             */
            public static class CarTypeVoBean {

                private String carTypeId;
                private String carTypeName;

                public String getCarTypeId() {
                    return carTypeId;
                }

                public String getCarTypeName() {
                    return carTypeName;
                }

                public void setCarTypeId(String carTypeId) {
                    this.carTypeId = carTypeId;
                }

                public void setCarTypeName(String carTypeName) {
                    this.carTypeName = carTypeName;
                }
            }

            /**
             * Has the same shape as StartLocationBean, but the two are separate types. A value of
             * one cannot be assigned to a field of the other, so copying means passing getLat and
             * getLng across by hand.
             */
            public static class DistLocationBean {

                /**
                 * Both coordinates default to 0.0. That reads the same as a real point at lat 0,
                 * lng 0, so an unset location cannot be detected from these fields alone.
                 */
                private double lat;
                private double lng;

                public double getLat() {
                    return lat;
                }

                public double getLng() {
                    return lng;
                }

                public void setLat(double lat) {
                    this.lat = lat;
                }

                public void setLng(double lng) {
                    this.lng = lng;
                }
            }

            /**
             * Start-point coordinates. Each defaults to 0.0, just like the destination holder.
             */
            public static class StartLocationBean {

                private double lat;
                private double lng;

                public double getLat() {
                    return lat;
                }

                public double getLng() {
                    return lng;
                }

                public void setLat(double lat) {
                    this.lat = lat;
                }

                public void setLng(double lng) {
                    this.lng = lng;
                }
            }
        }
    }
}
