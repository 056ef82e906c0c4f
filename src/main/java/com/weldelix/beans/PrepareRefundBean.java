/*
 * Models a nested response: an int errorCode and a ResultBean carrying order numbers, fees, times
 * and statuses, an InvoiceBean with an optional CompanyBean, and a GoodsVoBean with start and
 * destination coordinates and a CarTypeVoBean. Every class is a mutable holder with getters and
 * setters and no logic, so nothing here checks one value against another. Object references start
 * null and primitives start at zero, so a reader walking down from getResult must check each level
 * for null before going deeper.
 */
package com.weldelix.beans;

public class PrepareRefundBean {

    /**
     * Defaults to 0 when never set; no value is interpreted in this class.
     */
    private int errorCode;
    /**
     * Null until setResult is called, so getResult().getInvoice() on a fresh bean throws
     * NullPointerException.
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
     * Fees are doubles and times are Strings; totalFee, realFee, refundFee and refundCommission
     * are stored side by side with no derived total.
     */
    public static class ResultBean {

        /**
         * handleTime, payTime and createTime are plain strings with no format parsed or enforced,
         * so ordering them by time needs parsing by the caller.
         */
        private String handleTime;
        private InvoiceBean invoice;
        private String payTime;
        /**
         * Binary doubles do not hold most decimal fractions exactly: adding two fee values 0.1 and
         * 0.2 evaluates to 0.30000000000000004, so any arithmetic on these amounts carries that
         * rounding.
         */
        private double totalFee;
        /**
         * payModel and carCount are ints and read 0 when absent, the same as an explicit zero.
         */
        private int payModel;
        private String orderNo;
        private int carCount;
        private GoodsVoBean goodsVo;
        /**
         * orderNo and realOrderNo are two separate strings; neither is derived from the other
         * here.
         */
        private String realOrderNo;
        private double realFee;
        /**
         * manageStatus and status are independent strings; this class keeps no mapping between
         * them.
         */
        private String manageStatus;
        private double refundFee;
        private String createTime;
        private double refundCommission;
        /**
         * couponId and refundTime are typed Object, so whatever was stored comes back as Object; a
         * caller must test its runtime type with instanceof before casting, or a wrong cast throws
         * ClassCastException.
         */
        private Object couponId;
        private String status;
        private Object refundTime;

        public String getHandleTime() {
            return handleTime;
        }

        public void setHandleTime(String handleTime) {
            this.handleTime = handleTime;
        }

        public InvoiceBean getInvoice() {
            return invoice;
        }

        public void setInvoice(InvoiceBean invoice) {
            this.invoice = invoice;
        }

        public String getPayTime() {
            return payTime;
        }

        public void setPayTime(String payTime) {
            this.payTime = payTime;
        }

        public double getTotalFee() {
            return totalFee;
        }

        public void setTotalFee(double totalFee) {
            this.totalFee = totalFee;
        }

        public int getPayModel() {
            return payModel;
        }

        public void setPayModel(int payModel) {
            this.payModel = payModel;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public int getCarCount() {
            return carCount;
        }

        public void setCarCount(int carCount) {
            this.carCount = carCount;
        }

        public GoodsVoBean getGoodsVo() {
            return goodsVo;
        }

        public void setGoodsVo(GoodsVoBean goodsVo) {
            this.goodsVo = goodsVo;
        }

        public String getRealOrderNo() {
            return realOrderNo;
        }

        public void setRealOrderNo(String realOrderNo) {
            this.realOrderNo = realOrderNo;
        }

        public double getRealFee() {
            return realFee;
        }

        public void setRealFee(double realFee) {
            this.realFee = realFee;
        }

        public String getManageStatus() {
            return manageStatus;
        }

        public void setManageStatus(String manageStatus) {
            this.manageStatus = manageStatus;
        }

        public double getRefundFee() {
            return refundFee;
        }

        public void setRefundFee(double refundFee) {
            this.refundFee = refundFee;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public double getRefundCommission() {
            return refundCommission;
        }

        public void setRefundCommission(double refundCommission) {
            this.refundCommission = refundCommission;
        }

        /**
         * Returns the stored reference unchanged, possibly null.
         */
        public Object getCouponId() {
            return couponId;
        }

        public void setCouponId(Object couponId) {
            this.couponId = couponId;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        /**
         * Same contract as getCouponId: a raw Object, null when never set.
         */
        public Object getRefundTime() {
            return refundTime;
        }

        public void setRefundTime(Object refundTime) {
            this.refundTime = refundTime;
        }

        /**
         * Invoice details; company is a separate nested object and may be null even when the other
         * invoice fields are filled.
         */
        public static class InvoiceBean {

            /**
             * InvoiceBean and CompanyBean each have their own address field; setting one does not
             * change the other.
             */
            private String address;
            private String telephone;
            private String type;
            /**
             * Null until setCompany, so reading any company field needs a null check first.
             */
            private CompanyBean company;
            private String addressee;

            public String getAddress() {
                return address;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public String getTelephone() {
                return telephone;
            }

            public void setTelephone(String telephone) {
                this.telephone = telephone;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public CompanyBean getCompany() {
                return company;
            }

            public void setCompany(CompanyBean company) {
                this.company = company;
            }

            public String getAddressee() {
                return addressee;
            }

            public void setAddressee(String addressee) {
                this.addressee = addressee;
            }

            /**
             * Six String fields and nothing else; bankCarNumber and taxpayerId are kept as text,
             * so leading zeros are preserved.
             */
            public static class CompanyBean {

                private String phoneNumber;
                private String bank;
                private String name;
                private String bankCarNumber;
                private String address;
                private String taxpayerId;

                public String getPhoneNumber() {
                    return phoneNumber;
                }

                public void setPhoneNumber(String phoneNumber) {
                    this.phoneNumber = phoneNumber;
                }

                public String getBank() {
                    return bank;
                }

                public void setBank(String bank) {
                    this.bank = bank;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getBankCarNumber() {
                    return bankCarNumber;
                }

                public void setBankCarNumber(String bankCarNumber) {
                    this.bankCarNumber = bankCarNumber;
                }

                public String getAddress() {
                    return address;
                }

                public void setAddress(String address) {
                    this.address = address;
                }

                public String getTaxpayerId() {
                    return taxpayerId;
                }

                public void setTaxpayerId(String taxpayerId) {
                    this.taxpayerId = taxpayerId;
                }
            }
        }

        /**
         * Holds addresses as text, two coordinate objects, a car type, prices as doubles and times
         * as a String and an Object.
         */
        public static class GoodsVoBean {

            private String distAddress;
            /**
             * seatCount is an int and reads 0 when unset.
             */
            private int seatCount;
            /**
             * distLocation and startLocation use different classes with identical lat and lng
             * fields, so a StartLocationBean cannot be passed to setDistLocation; values must be
             * copied field by field.
             */
            private DistLocationBean distLocation;
            private StartLocationBean startLocation;
            private CarTypeVoBean carTypeVo;
            private String type;
            /**
             * backTime is typed Object like couponId, so its runtime type must be checked before
             * use.
             */
            private Object backTime;
            /**
             * regulatePrice, holidayPrice and startPrice are stored separately; no final price is
             * computed from them in this class.
             */
            private double regulatePrice;
            private double holidayPrice;
            /**
             * distance is a bare double; no unit is attached or converted here.
             */
            private double distance;
            private double startPrice;
            private String startTime;
            /**
             * attachDemand is free text with no parsing here.
             */
            private String attachDemand;
            /**
             * startAddress and distAddress sit alongside the startLocation and distLocation
             * coordinates, but the class does not keep the text and the coordinates in step.
             */
            private String startAddress;

            public String getDistAddress() {
                return distAddress;
            }

            public void setDistAddress(String distAddress) {
                this.distAddress = distAddress;
            }

            public int getSeatCount() {
                return seatCount;
            }

            public void setSeatCount(int seatCount) {
                this.seatCount = seatCount;
            }

            public DistLocationBean getDistLocation() {
                return distLocation;
            }

            public void setDistLocation(DistLocationBean distLocation) {
                this.distLocation = distLocation;
            }

            public StartLocationBean getStartLocation() {
                return startLocation;
            }

            public void setStartLocation(StartLocationBean startLocation) {
                this.startLocation = startLocation;
            }

            public CarTypeVoBean getCarTypeVo() {
                return carTypeVo;
            }

            public void setCarTypeVo(CarTypeVoBean carTypeVo) {
                this.carTypeVo = carTypeVo;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public Object getBackTime() {
                return backTime;
            }

            public void setBackTime(Object backTime) {
                this.backTime = backTime;
            }

            public double getRegulatePrice() {
                return regulatePrice;
            }

            public void setRegulatePrice(double regulatePrice) {
                this.regulatePrice = regulatePrice;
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

            public String getAttachDemand() {
                return attachDemand;
            }

            public void setAttachDemand(String attachDemand) {
                this.attachDemand = attachDemand;
            }

            public String getStartAddress() {
                return startAddress;
            }

            public void setStartAddress(String startAddress) {
                this.startAddress = startAddress;
            }

            /**
             * lat and lng default to 0.0, so a location whose setters were never called reads as
             * the point (0.0, 0.0) and cannot be told apart from a real position there.
             */
            public static class DistLocationBean {

                /**
                 * No range check is made, so a value such as 200.0 is stored as given.
                 */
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
             * Same shape and defaults as DistLocationBean, but a distinct type.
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

            /**
             * carTypeId is a String, not a number, so comparing two ids needs equals rather than
             * ==.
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
        }
    }
}
