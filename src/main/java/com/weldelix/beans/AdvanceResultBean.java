/*
 * Holds a response made of an int errorCode and a ResultBean. ResultBean nests the goods details
 * (GoodsVoBean, with start and destination coordinates and a car type) and an invoice
 * (InvoiceBean, with a CompanyBean). The classes carry no logic: each field has a plain getter and
 * setter, object fields start null and numeric ones start at 0. Nested beans are returned by
 * reference, so editing one through a getter changes the response it came from. Several fields are
 * typed Object, so callers check the runtime type before using them.
 */
package com.weldelix.beans;

public class AdvanceResultBean {

    /**
     * Null until set, so check it before reaching into the nested order.
     */
    private ResultBean result;
    /**
     * Starts at 0, so a value that was never set reads the same as an explicit 0.
     */
    private int errorCode;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * The fee fields here are ints, while the prices in GoodsVoBean are doubles, so combining the
     * two needs an explicit conversion.
     */
    public static class ResultBean {

        private String orderNo;
        /**
         * status and manageStatus are plain strings, and nothing here limits their values.
         */
        private String status;
        private GoodsVoBean goodsVo;
        /**
         * realFee, totalFee and refundFee have no unit or range check here, and a missing value
         * reads as 0.
         */
        private int realFee;
        private int totalFee;
        private String manageStatus;
        /**
         * Typed Object: whatever is stored is returned unchanged, so a caller needs an instanceof
         * check or a cast. The same holds for handleTime, refundCommission, refundTime,
         * realOrderNo, couponId and payTime.
         */
        private Object payModel;
        private Object handleTime;
        private Object refundCommission;
        private int refundFee;
        /**
         * Defaults to 0, which cannot be told apart from an explicit zero.
         */
        private int carCount;
        private Object refundTime;
        private InvoiceBean invoice;
        private Object realOrderNo;
        private Object couponId;
        /**
         * Kept as text and never parsed here, while the related payTime is an Object.
         */
        private String createTime;
        private Object payTime;

        public String getOrderNo() {
            return orderNo;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public GoodsVoBean getGoodsVo() {
            return goodsVo;
        }

        public void setGoodsVo(GoodsVoBean goodsVo) {
            this.goodsVo = goodsVo;
        }

        public int getRealFee() {
            return realFee;
        }

        public void setRealFee(int realFee) {
            this.realFee = realFee;
        }

        public int getTotalFee() {
            return totalFee;
        }

        public void setTotalFee(int totalFee) {
            this.totalFee = totalFee;
        }

        public String getManageStatus() {
            return manageStatus;
        }

        public void setManageStatus(String manageStatus) {
            this.manageStatus = manageStatus;
        }

        /**
         * Returns the stored reference as is, with null meaning it was never set.
         */
        public Object getPayModel() {
            return payModel;
        }

        public void setPayModel(Object payModel) {
            this.payModel = payModel;
        }

        public Object getHandleTime() {
            return handleTime;
        }

        public void setHandleTime(Object handleTime) {
            this.handleTime = handleTime;
        }

        public Object getRefundCommission() {
            return refundCommission;
        }

        public void setRefundCommission(Object refundCommission) {
            this.refundCommission = refundCommission;
        }

        public int getRefundFee() {
            return refundFee;
        }

        public void setRefundFee(int refundFee) {
            this.refundFee = refundFee;
        }

        public int getCarCount() {
            return carCount;
        }

        public void setCarCount(int carCount) {
            this.carCount = carCount;
        }

        public Object getRefundTime() {
            return refundTime;
        }

        public void setRefundTime(Object refundTime) {
            this.refundTime = refundTime;
        }

        public InvoiceBean getInvoice() {
            return invoice;
        }

        public void setInvoice(InvoiceBean invoice) {
            this.invoice = invoice;
        }

        public Object getRealOrderNo() {
            return realOrderNo;
        }

        public void setRealOrderNo(Object realOrderNo) {
            this.realOrderNo = realOrderNo;
        }

        public Object getCouponId() {
            return couponId;
        }

        public void setCouponId(Object couponId) {
            this.couponId = couponId;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public Object getPayTime() {
            return payTime;
        }

        public void setPayTime(Object payTime) {
            this.payTime = payTime;
        }

        /**
         * startPrice, overDistancePrice, regulatePrice and holidayPrice are separate doubles, and
         * nothing here combines them into a total.
         */
        public static class GoodsVoBean {

            /**
             * backTime and startTime are plain strings, and no format is enforced or parsed in
             * this class.
             */
            private String backTime;
            /**
             * startLocation and distLocation use two separate classes with identical lng/lat
             * fields, so one cannot be passed where the other is expected.
             */
            private StartLocationBean startLocation;
            private double overDistancePrice;
            private String type;
            private double regulatePrice;
            private String attachDemand;
            private CarTypeVoBean carTypeVo;
            private String distAddress;
            private double startPrice;
            private String startTime;
            private String startAddress;
            private DistLocationBean distLocation;
            private double holidayPrice;
            /**
             * A double with no unit fixed here, and 0.0 when unset.
             */
            private double distance;
            /**
             * Defaults to 0 when unset.
             */
            private int seatCount;

            public String getBackTime() {
                return backTime;
            }

            public void setBackTime(String backTime) {
                this.backTime = backTime;
            }

            public StartLocationBean getStartLocation() {
                return startLocation;
            }

            public void setStartLocation(StartLocationBean startLocation) {
                this.startLocation = startLocation;
            }

            public double getOverDistancePrice() {
                return overDistancePrice;
            }

            public void setOverDistancePrice(double overDistancePrice) {
                this.overDistancePrice = overDistancePrice;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public double getRegulatePrice() {
                return regulatePrice;
            }

            public void setRegulatePrice(double regulatePrice) {
                this.regulatePrice = regulatePrice;
            }

            public String getAttachDemand() {
                return attachDemand;
            }

            public void setAttachDemand(String attachDemand) {
                this.attachDemand = attachDemand;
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

            public String getStartAddress() {
                return startAddress;
            }

            public void setStartAddress(String startAddress) {
                this.startAddress = startAddress;
            }

            public DistLocationBean getDistLocation() {
                return distLocation;
            }

            public void setDistLocation(DistLocationBean distLocation) {
                this.distLocation = distLocation;
            }

            public double getHolidayPrice() {
                return holidayPrice;
            }

            public void setHolidayPrice(double holidayPrice) {
                this.holidayPrice = holidayPrice;
            }

            public double getDistance() {
                return distance;
            }

            public void setDistance(double distance) {
                this.distance = distance;
            }

            public int getSeatCount() {
                return seatCount;
            }

            public void setSeatCount(int seatCount) {
                this.seatCount = seatCount;
            }

            /**
             * lng and lat default to 0.0, so an unset location reads as the point 0,0 rather than
             * as missing.
             */
            public static class StartLocationBean {

                private double lng;
                private double lat;

                public double getLng() {
                    return lng;
                }

                public void setLng(double lng) {
                    this.lng = lng;
                }

                public double getLat() {
                    return lat;
                }

                public void setLat(double lat) {
                    this.lat = lat;
                }
            }

            /**
             * carTypeId is a String, so ids are compared as text, not as numbers.
             */
            public static class CarTypeVoBean {

                private String carTypeName;
                private String carTypeId;

                public String getCarTypeName() {
                    return carTypeName;
                }

                public void setCarTypeName(String carTypeName) {
                    this.carTypeName = carTypeName;
                }

                public String getCarTypeId() {
                    return carTypeId;
                }

                public void setCarTypeId(String carTypeId) {
                    this.carTypeId = carTypeId;
                }
            }

            /**
             * Same shape and defaults as StartLocationBean, so an unset destination also reads as
             * 0,0.
             */
            public static class DistLocationBean {

                private double lng;
                private double lat;

                public double getLng() {
                    return lng;
                }

                public void setLng(double lng) {
                    this.lng = lng;
                }

                public double getLat() {
                    return lat;
                }

                public void setLat(double lat) {
                    this.lat = lat;
                }
            }
        }

        /**
         * type is a plain string. company stays null until set, and address here is separate from
         * CompanyBean's own address.
         */
        public static class InvoiceBean {

            private CompanyBean company;
            private String type;
            private String telephone;
            private String addressee;
            private String address;

            public CompanyBean getCompany() {
                return company;
            }

            public void setCompany(CompanyBean company) {
                this.company = company;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getTelephone() {
                return telephone;
            }

            public void setTelephone(String telephone) {
                this.telephone = telephone;
            }

            public String getAddressee() {
                return addressee;
            }

            public void setAddressee(String addressee) {
                this.addressee = addressee;
            }

            public String getAddress() {
                return address;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            /**
             * Every field is a String, including taxpayerId, bankCarNumber and phoneNumber, so
             * leading zeros and formatting are kept as given.
             */
            public static class CompanyBean {

                private String taxpayerId;
                private String bankCarNumber;
                private String bank;
                private String address;
                private String name;
                private String phoneNumber;

                public String getTaxpayerId() {
                    return taxpayerId;
                }

                public void setTaxpayerId(String taxpayerId) {
                    this.taxpayerId = taxpayerId;
                }

                public String getBankCarNumber() {
                    return bankCarNumber;
                }

                public void setBankCarNumber(String bankCarNumber) {
                    this.bankCarNumber = bankCarNumber;
                }

                public String getBank() {
                    return bank;
                }

                public void setBank(String bank) {
                    this.bank = bank;
                }

                public String getAddress() {
                    return address;
                }

                public void setAddress(String address) {
                    this.address = address;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getPhoneNumber() {
                    return phoneNumber;
                }

                public void setPhoneNumber(String phoneNumber) {
                    this.phoneNumber = phoneNumber;
                }
            }
        }
    }
}
