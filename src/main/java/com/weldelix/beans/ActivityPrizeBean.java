/*
 * Holds prize results as lineId, prjType, orderId and proId strings plus a list of PrizeBean
 * entries, each with a pid, a name and a win flag. It has no logic: each getter returns the stored
 * value or reference, which stays null until set.
 */
package com.weldelix.beans;

import java.util.List;

public class ActivityPrizeBean {

    private String lineId;
    private String prjType;
    private String orderId;
    private String proId;
    /**
     * Returned by reference, so changes made to the list through getPrizes show up in this bean.
     */
    private List<PrizeBean> prizes;

    public String getLineId() {
        return lineId;
    }

    public void setLineId(String lineId) {
        this.lineId = lineId;
    }

    public String getPrjType() {
        return prjType;
    }

    public void setPrjType(String prjType) {
        this.prjType = prjType;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getProId() {
        return proId;
    }

    public void setProId(String proId) {
        this.proId = proId;
    }

    public List<PrizeBean> getPrizes() {
        return prizes;
    }

    public void setPrizes(List<PrizeBean> prizes) {
        this.prizes = prizes;
    }

    public static class PrizeBean {

        private String pid;
        private String priName;
        /**
         * The field is isWin but the accessors are isWin() and setWin(), so JavaBeans-style tools
         * see a boolean property named win that defaults to false.
         */
        private boolean isWin;

        public String getPid() {
            return pid;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }

        public String getPriName() {
            return priName;
        }

        public void setPriName(String priName) {
            this.priName = priName;
        }

        public boolean isWin() {
            return isWin;
        }

        public void setWin(boolean win) {
            isWin = win;
        }
    }
}
