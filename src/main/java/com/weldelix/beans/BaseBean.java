/*
 * Base for beans that both persist through LitePal, via DataSupport, and can be passed as
 * Java-serialized objects. It holds cmd, orderId, status, msgTime, groupID, msgType, source and
 * destination user ids, content and belongId, each behind a plain getter and setter.
 */
package com.weldelix.beans;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * <p/>
 * Description :bean的基类
 */
public class BaseBean extends DataSupport implements Serializable {


    /**
     * Fixed so serialized instances stay readable across compatible changes to the class. Changing
     * it makes earlier serialized data fail to deserialize.
     */
    private static final long serialVersionUID = 84789828934829L;
    /**
     * Defaults to -1, unlike the other ints, which start at 0, so an unset cmd can be told apart
     * from a cmd of 0.
     */
    private int cmd = -1;
    private String orderId;

    private int status;

    private String msgTime;
    private int groupID;

    /**
     * 信息分类类型
     */
    private int msgType;
    private int desUserID;
    private int srcUserID;
    private String content;
    private int belongId;

    public int getBelongId() {
        return belongId;
    }

    public void setBelongId(int belongId) {
        this.belongId = belongId;
    }

    public int getCmd() {
        return cmd;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }


    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(String msgTime) {
        this.msgTime = msgTime;
    }

    public int getGroupID() {
        return groupID;
    }

    public void setGroupID(int groupID) {
        this.groupID = groupID;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getDesUserID() {
        return desUserID;
    }

    public void setDesUserID(int desUserID) {
        this.desUserID = desUserID;
    }

    public int getSrcUserID() {
        return srcUserID;
    }

    public void setSrcUserID(int srcUserID) {
        this.srcUserID = srcUserID;
    }
}
