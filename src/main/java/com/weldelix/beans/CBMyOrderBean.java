package com.weldelix.beans;

import java.util.List;

/**
 * My chartered-bus orders (POST /api/v1_2/order/list).
 */
public class CBMyOrderBean {
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    /**
     * An order of the list: the order fields of the detail answer, plus who drives it once dispatched.
     */
    public static class ResultBean extends CBRefundBean.ResultBean {
        private DispatchInfoBean dispatchInfo;

        public DispatchInfoBean getDispatchInfo() {
            return dispatchInfo;
        }
    }

    public static class DispatchInfoBean {
        private List<CarsBean> cars;

        public List<CarsBean> getCars() {
            return cars;
        }

        public static class CarsBean {
            private String driver;
            private String telephone;
            private String licencePlate;

            public String getDriver() {
                return driver;
            }

            public String getTelephone() {
                return telephone;
            }

            public String getLicencePlate() {
                return licencePlate;
            }
        }
    }
}
