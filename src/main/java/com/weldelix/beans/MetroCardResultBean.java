/*
 * Holds a card-list result: a String return code, a message and a list of CardListBean entries,
 * each holding a number, a type, a type name and an id as Strings. All accessors pass values and
 * the list reference through unchanged, and nothing checks returnCode against the list.
 */
package com.weldelix.beans;

import java.util.List;

public class MetroCardResultBean {

    /**
     * A String, so success checks must compare text; the class does not tie it to whether cardList
     * is null or empty.
     */
    private String returnCode;
    private String ret_msg;
    private List<CardListBean> cardList;



    public List<CardListBean> getCardList() {
        return cardList;
    }

    public String getRet_msg() {
        return ret_msg;
    }

    public String getReturnCode() {
        return returnCode;
    }

    public void setCardList(List<CardListBean> cardList) {
        this.cardList = cardList;
    }

    public void setRet_msg(String ret_msg) {
        this.ret_msg = ret_msg;
    }

    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }

    /**
     * Static nested, so entries exist without a parent result; cardType and cardTypeName are
     * separate fields and are not kept in step.
     */
    public static class CardListBean {
        private String cardNo;
        private String cardType;
        private String cardTypeName;
        private String id;

        public String getCardNo() {
            return cardNo;
        }

        public String getCardType() {
            return cardType;
        }

        public String getCardTypeName() {
            return cardTypeName;
        }

        public String getId() {
            return id;
        }

        public void setCardNo(String cardNo) {
            this.cardNo = cardNo;
        }

        public void setCardType(String cardType) {
            this.cardType = cardType;
        }

        public void setCardTypeName(String cardTypeName) {
            this.cardTypeName = cardTypeName;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
