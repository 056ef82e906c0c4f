package com.weldelix.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * The raw result of an Alipay payment, "resultStatus={9000};memo={...};result={...}".
 * resultStatus "9000" means paid; the messages below describe the other codes.
 */
public class PayResult {
    public static Map<String, String> resultMessages = new HashMap<String, String>();
    public static Map<String, String> statusMessages = resultMessages;

    static {
        resultMessages.put("9000", "订单支付成功");
        resultMessages.put("8000", "正在处理中");
        resultMessages.put("4000", "订单支付失败");
        resultMessages.put("5000", "重复请求");
        resultMessages.put("6001", "用户中途取消");
        resultMessages.put("6002", "网络连接出错");
        resultMessages.put("6004", "支付结果未知");
    }

    private String rawResult;
    private String resultStatus;

    public PayResult(String rawResult) {
        this.rawResult = rawResult;
    }

    /**
     * Reads resultStatus out of the raw result; it stays null when the raw result has none.
     */
    public void parse() {
        for (String part : rawResult.split(";")) {
            if (part.startsWith("resultStatus={") && part.endsWith("}")) {
                resultStatus = part.substring("resultStatus={".length(), part.length() - 1);
            }
        }
    }

    public void parseResult() {
        parse();
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
