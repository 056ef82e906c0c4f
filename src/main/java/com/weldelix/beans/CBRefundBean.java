/*
 * Holds refund details as a tree of plain mutable objects: a top-level error code next to one
 * ResultBean, which carries order-level fields plus a GoodsVoBean for the trip and an InvoiceBean
 * with its CompanyBean. Every type here is a static nested class with private fields and matching
 * getters and setters, and none of them computes, validates or cross-checks values. State lives
 * only in the fields. Until a setter runs, numbers read as 0 or 0.0 and object references read as
 * null. Callers walking the tree, for example getResult().getGoodsVo().getStartLocation(), must
 * null-check each level themselves.
 */
package com.weldelix.beans;

/**
 * Top-level envelope pairing an int code with one ResultBean; the two are set independently, so a
 * non-zero code can coexist with a filled result.
 */
public class CBRefundBean {

    /**
     * Defaults to 0 when never set, and nothing in this class tells that apart from an explicit 0.
     */
    private int errorCode;
    /**
     * Stays null until setResult is called, so reading through getResult() needs a null check
     * first.
     */
    private ResultBean result;

    public int getErrorCode() {
        return errorCode;
    }

    public ResultBean getResult() {
        return result;
    }

    /**
     * Accepts any int without a range check.
     */
    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * Stores the given reference itself, so changes made later through the caller's reference
     * appear here too; passing null clears the result.
     */
    public void setResult(ResultBean result) {
        this.result = result;
    }

    /**
     * Flat order record plus two sub-records; being a static nested class, it can be created and
     * filled without any enclosing CBRefundBean instance.
     */
    public static class ResultBean {

        /**
         * Plain int with no bounds, so negative or zero counts are stored as given.
         */
        private int carCount;
        /**
         * Typed as Object, so any value type is accepted; callers must test with instanceof before
         * casting, and the default is null.
         */
        private Object couponId;
        /**
         * Time values are kept as raw text, and no format is parsed or checked here, so ordering
         * two of them requires parsing by the caller.
         */
        private String createTime;
        private GoodsVoBean goodsVo;
        private String handleTime;
        private InvoiceBean invoice;
        /**
         * Both this and status are free text compared as strings; no allowed set of values is
         * enforced in this class.
         */
        private String manageStatus;
        private String orderNo;
        /**
         * Int with default 0 and no mapping to meanings defined in this file.
         */
        private int payModel;
        private String payTime;
        /**
         * The four amount fields are independent doubles defaulting to 0.0; no relation between
         * them is computed or enforced here, so totalFee 100.0 with refundFee 150.0 is stored as
         * is.
         */
        private double realFee;
        private String realOrderNo;
        private double refundCommission;
        private double refundFee;
        private String refundTime;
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

        /**
         * Returns the held GoodsVoBean reference, which is null until setGoodsVo runs.
         */
        public GoodsVoBean getGoodsVo() {
            return goodsVo;
        }

        public String getHandleTime() {
            return handleTime;
        }

        /**
         * Returns the held InvoiceBean reference, which is null until setInvoice runs.
         */
        public InvoiceBean getInvoice() {
            return invoice;
        }

        public String getManageStatus() {
            return manageStatus;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public int getPayModel() {
            return payModel;
        }

        public String getPayTime() {
            return payTime;
        }

        public double getRealFee() {
            return realFee;
        }

        public String getRealOrderNo() {
            return realOrderNo;
        }

        public double getRefundCommission() {
            return refundCommission;
        }

        public double getRefundFee() {
            return refundFee;
        }

        public String getRefundTime() {
            return refundTime;
        }

        public String getStatus() {
            return status;
        }

        public double getTotalFee() {
            return totalFee;
        }

        /**
         * No range check, so a negative count is accepted.
         */
        public void setCarCount(int carCount) {
            this.carCount = carCount;
        }

        /**
         * Any object, including null, is stored unchanged.
         */
        public void setCouponId(Object couponId) {
            this.couponId = couponId;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setGoodsVo(GoodsVoBean goodsVo) {
            this.goodsVo = goodsVo;
        }

        public void setHandleTime(String handleTime) {
            this.handleTime = handleTime;
        }

        /**
         * Keeps the caller's InvoiceBean reference rather than a copy, so later edits to that
         * object show through getInvoice.
         */
        public void setInvoice(InvoiceBean invoice) {
            this.invoice = invoice;
        }

        public void setManageStatus(String manageStatus) {
            this.manageStatus = manageStatus;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public void setPayModel(int payModel) {
            this.payModel = payModel;
        }

        public void setPayTime(String payTime) {
            this.payTime = payTime;
        }

        public void setRealFee(double realFee) {
            this.realFee = realFee;
        }

        public void setRealOrderNo(String realOrderNo) {
            this.realOrderNo = realOrderNo;
        }

        public void setRefundCommission(double refundCommission) {
            this.refundCommission = refundCommission;
        }

        /**
         * Stored independently of totalFee and realFee; nothing here keeps them consistent.
         */
        public void setRefundFee(double refundFee) {
            this.refundFee = refundFee;
        }

        public void setRefundTime(String refundTime) {
            this.refundTime = refundTime;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setTotalFee(double totalFee) {
            this.totalFee = totalFee;
        }

        /**
         * Postal and contact text plus an optional nested CompanyBean; all five fields are
         * independent and unchecked.
         */
        public static class InvoiceBean {

            private String address;
            private String addressee;
            /**
             * Null until setCompany runs, so getCompany().getName() needs a null check first.
             */
            private CompanyBean company;
            private String telephone;
            /**
             * Free text with no allowed values enforced in this class.
             */
            private String type;

            public String getAddress() {
                return address;
            }

            public String getAddressee() {
                return addressee;
            }

            public CompanyBean getCompany() {
                return company;
            }

            public String getTelephone() {
                return telephone;
            }

            public String getType() {
                return type;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public void setAddressee(String addressee) {
                this.addressee = addressee;
            }

            public void setCompany(CompanyBean company) {
                this.company = company;
            }

            public void setTelephone(String telephone) {
                this.telephone = telephone;
            }

            public void setType(String type) {
                this.type = type;
            }

            /**
             * Six independent text fields with no format checks on any of them.
             */
            public static class CompanyBean {

                private String address;
                private String bank;
                /**
                 * Held as text, so leading zeros or separators in the value are kept exactly as
                 * given.
                 */
                private String bankCarNumber;
                private String name;
                private String phoneNumber;
                /**
                 * Kept as a String like the other identifiers here, so no numeric conversion or
                 * length check takes place.
                 */
                private String taxpayerId;

                public String getAddress() {
                    return address;
                }

                public String getBank() {
                    return bank;
                }

                public String getBankCarNumber() {
                    return bankCarNumber;
                }

                public String getName() {
                    return name;
                }

                public String getPhoneNumber() {
                    return phoneNumber;
                }

                public String getTaxpayerId() {
                    return taxpayerId;
                }

                public void setAddress(String address) {
                    this.address = address;
                }

                public void setBank(String bank) {
                    this.bank = bank;
                }

                public void setBankCarNumber(String bankCarNumber) {
                    this.bankCarNumber = bankCarNumber;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public void setPhoneNumber(String phoneNumber) {
                    this.phoneNumber = phoneNumber;
                }

                public void setTaxpayerId(String taxpayerId) {
                    this.taxpayerId = taxpayerId;
                }
            }
        }

        /**
         * Trip details: start and end addresses with separate location objects, a car type, seat
         * count and several price components, all settable independently.
         */
        public static class GoodsVoBean {

            private String attachDemand;
            /**
             * Typed as Object while startTime is a String, so callers must check the runtime type
             * before using it.
             */
            private Object backTime;
            private CarTypeVoBean carTypeVo;
            private String distAddress;
            private DistLocationBean distLocation;
            /**
             * A double with no unit fixed by this code; it is not derived from the two location
             * objects.
             */
            private double distance;
            /**
             * Price parts are stored separately and never summed here; ResultBean.totalFee is set
             * on its own rather than computed from them.
             */
            private double holidayPrice;
            private double overDistancePrice;
            private double regulatePrice;
            /**
             * Int defaulting to 0, with no lower or upper bound.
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

            public double getHolidayPrice() {
                return holidayPrice;
            }

            public double getOverDistancePrice() {
                return overDistancePrice;
            }

            public double getRegulatePrice() {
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

            /**
             * Stores the caller's reference; null is accepted and leaves getCarTypeVo returning
             * null.
             */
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

            public void setHolidayPrice(double holidayPrice) {
                this.holidayPrice = holidayPrice;
            }

            public void setOverDistancePrice(double overDistancePrice) {
                this.overDistancePrice = overDistancePrice;
            }

            public void setRegulatePrice(double regulatePrice) {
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
             * Id and display name stored as two unrelated strings; nothing checks that they belong
             * together.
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
             * Coordinates default to 0.0, so an unset location reads as 0.0,0.0 and cannot be told
             * apart from a real point there.
             */
            public static class DistLocationBean {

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
             * Same shape as DistLocationBean but a separate type, so one cannot be assigned where
             * the other is expected without copying lat and lng.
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
