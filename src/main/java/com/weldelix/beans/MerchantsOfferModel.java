/*
 * Holds one offer as a flat set of String fields, each with one getter and one setter and no other
 * logic. The charge items, the total, the trip details and the merchant contact are independent
 * fields, so the class never checks that the parts add up to offer_total. Callers that show, sum
 * or compare amounts must parse the Strings themselves. Every field starts null and stays null
 * until its setter is called.
 */
package com.weldelix.beans;

/**
 * No constructor and no validation, so this class accepts a partly filled offer; missing fields
 * simply read null.
 */
public class MerchantsOfferModel {

    /**
     * A String rather than an enum, so an unexpected status value is stored unchanged, and the
     * reader must handle it.
     */
    private String state;                // 订单状态
    /**
     * Field names mix snake_case and camelCase, and each getter and setter copies its field's form
     * (getOffer_id, getDepartureTime), so renaming a field means renaming its accessors to match.
     */
    private String offer_id;             // 报价ID
    /**
     * Each charge below is its own String. No method here sums them or checks them against
     * offer_total, so any such comparison needs each value parsed first.
     */
    private String basic_pay;            // 基础费用
    private String parking_fees;         // 停车费
    private String tolls;                // 过路费
    private String fuel_bills;           // 油费
    private String driver_food_costs;    // 司机餐费
    private String driver_accommodation; // 司机住宿费
    private String additional_service;   // 增值服务
    /**
     * Free text with no structure imposed here; refund_rule and business_notes below are likewise
     * stored verbatim.
     */
    private String bus_information;      // 客车信息
    private String refund_rule;          // 退票规则
    private String business_notes;       // 商家备注
    private String offer_total;       // 报价总计
    private String charterType; // 包车类型
    private String startStation; // 出发地
    private String endStation; // 目的地
    private String departure_city; // 出发城市
    /**
     * No time format is enforced here, so comparing departureTime with returnTime, or checking
     * that one comes before the other, must be done after parsing.
     */
    private String departureTime; // 出发时间
    private String returnTime; // 返回时间
    private String merchant_id; // 商家ID
    private String merchant_name; // 商家名称
    private String merchant_phone; // 商家联系电话
    private String line_id;
    /**
     * A String, so checking a price against this threshold means parsing both values; when this is
     * null, that check is left entirely to the caller.
     */
    private String useCouponMinPrice; // 可使用优惠券最小价格


    public String getState() {
        return state;
    }

    public String getOffer_id() {
        return offer_id;
    }

    public String getBasic_pay() {
        return basic_pay;
    }

    public String getParking_fees() {
        return parking_fees;
    }

    public String getTolls() {
        return tolls;
    }

    public String getFuel_bills() {
        return fuel_bills;
    }

    public String getDriver_food_costs() {
        return driver_food_costs;
    }

    public String getDriver_accommodation() {
        return driver_accommodation;
    }

    public String getAdditional_service() {
        return additional_service;
    }

    public String getBus_information() {
        return bus_information;
    }

    public String getRefund_rule() {
        return refund_rule;
    }

    public String getBusiness_notes() {
        return business_notes;
    }

    public String getOffer_total() {
        return offer_total;
    }

    public String getCharterType() {
        return charterType;
    }

    public String getStartStation() {
        return startStation;
    }

    public String getEndStation() {
        return endStation;
    }

    public String getDeparture_city() {
        return departure_city;
    }

    public String getDepartureTime() {
        return departureTime;
    }

    public String getReturnTime() {
        return returnTime;
    }

    public String getMerchant_id() {
        return merchant_id;
    }

    public String getMerchant_name() {
        return merchant_name;
    }

    public String getMerchant_phone() {
        return merchant_phone;
    }

    public String getLine_id() {
        return line_id;
    }

    public String getUseCouponMinPrice() {
        return useCouponMinPrice;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setOffer_id(String offer_id) {
        this.offer_id = offer_id;
    }

    public void setBasic_pay(String basic_pay) {
        this.basic_pay = basic_pay;
    }

    public void setParking_fees(String parking_fees) {
        this.parking_fees = parking_fees;
    }

    public void setTolls(String tolls) {
        this.tolls = tolls;
    }

    public void setFuel_bills(String fuel_bills) {
        this.fuel_bills = fuel_bills;
    }

    public void setDriver_food_costs(String driver_food_costs) {
        this.driver_food_costs = driver_food_costs;
    }

    public void setDriver_accommodation(String driver_accommodation) {
        this.driver_accommodation = driver_accommodation;
    }

    public void setAdditional_service(String additional_service) {
        this.additional_service = additional_service;
    }

    public void setBus_information(String bus_information) {
        this.bus_information = bus_information;
    }

    public void setRefund_rule(String refund_rule) {
        this.refund_rule = refund_rule;
    }

    public void setBusiness_notes(String business_notes) {
        this.business_notes = business_notes;
    }

    public void setOffer_total(String offer_total) {
        this.offer_total = offer_total;
    }

    public void setCharterType(String charterType) {
        this.charterType = charterType;
    }

    public void setStartStation(String startStation) {
        this.startStation = startStation;
    }

    public void setEndStation(String endStation) {
        this.endStation = endStation;
    }

    public void setDeparture_city(String departure_city) {
        this.departure_city = departure_city;
    }

    public void setDepartureTime(String departureTime) {
        this.departureTime = departureTime;
    }

    public void setReturnTime(String returnTime) {
        this.returnTime = returnTime;
    }

    public void setMerchant_id(String merchant_id) {
        this.merchant_id = merchant_id;
    }

    public void setMerchant_name(String merchant_name) {
        this.merchant_name = merchant_name;
    }

    public void setMerchant_phone(String merchant_phone) {
        this.merchant_phone = merchant_phone;
    }

    public void setLine_id(String line_id) {
        this.line_id = line_id;
    }

    /**
     * Like every setter in this class, it replaces the reference and accepts null.
     */
    public void setUseCouponMinPrice(String useCouponMinPrice) {
        this.useCouponMinPrice = useCouponMinPrice;
    }

}
