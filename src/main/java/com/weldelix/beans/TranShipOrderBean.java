/*
 * Models the response to placing an order: an int errorCode, a message and a ResultBean. The
 * ResultBean holds whether payment is needed, a uri, and an OrderBean with ids, creation time,
 * status, pay model and two prices. Callers walk getResult then getOrder, and each step returns
 * null unless it was set, so both must be checked before order fields are read. None of these
 * types implements Serializable.
 */
package com.weldelix.beans;

public class TranShipOrderBean {

    private int errorCode;
    private String message;
    private ResultBean result;

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    public ResultBean getResult() {
        return result;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public static class ResultBean {

        private OrderBean order;
        /**
         * needPay reads false when never set.
         */
        private boolean needPay;
        private String uri;

        public OrderBean getOrder() {
            return order;
        }

        public String getUri() {
            return uri;
        }

        public boolean isNeedPay() {
            return needPay;
        }

        public void setNeedPay(boolean needPay) {
            this.needPay = needPay;
        }

        public void setOrder(OrderBean order) {
            this.order = order;
        }

        public void setUri(String uri) {
            this.uri = uri;
        }

        public static class OrderBean {

            private String createTime;
            private String lineId;
            private String orderId;
            /**
             * payModel and status read 0 when never set, which cannot be told apart from a real 0
             * code.
             */
            private int payModel;
            /**
             * realPrice and totalPrice are binary doubles, so a sum such as 0.1 + 0.2 gives
             * 0.30000000000000004. Round before display or comparison.
             */
            private double realPrice;
            /**
             * Typed as Object, so it holds whatever was assigned, including null; cast only after
             * an instanceof check.
             */
            private Object source;
            private int status;
            private double totalPrice;
            private String userId;

            public String getCreateTime() {
                return createTime;
            }

            public String getLineId() {
                return lineId;
            }

            public String getOrderId() {
                return orderId;
            }

            public int getPayModel() {
                return payModel;
            }

            public double getRealPrice() {
                return realPrice;
            }

            public Object getSource() {
                return source;
            }

            public int getStatus() {
                return status;
            }

            public double getTotalPrice() {
                return totalPrice;
            }

            public String getUserId() {
                return userId;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public void setLineId(String lineId) {
                this.lineId = lineId;
            }

            public void setOrderId(String orderId) {
                this.orderId = orderId;
            }

            public void setPayModel(int payModel) {
                this.payModel = payModel;
            }

            public void setRealPrice(double realPrice) {
                this.realPrice = realPrice;
            }

            public void setSource(Object source) {
                this.source = source;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public void setTotalPrice(double totalPrice) {
                this.totalPrice = totalPrice;
            }

            public void setUserId(String userId) {
                this.userId = userId;
            }
        }
    }
}
