/*
 * A Messenger-based bound service that lets another app ask for the stored phone number. Clients
 * bind, get the Messenger's binder from onBind, and send a message with what 1 and a replyTo
 * Messenger. The handler reads the first stored ThirdBean and replies with what 2 carrying
 * "phone", but only when the bean's click value is "true". After a successful reply, requestAccess
 * posts an access record, built from the Access and Merchant classes and serialized with Gson, to
 * the access server. Any failed check returns without replying.
 */
package com.weldelix.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import batu84.lib.LibApplication;
import batu84.lib.ProgressResponseHandler;
import batu84.lib.util.HttpUtils;

import com.weldelix.IApplication;
import com.weldelix.beans.ThirdBean;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.ByteArrayEntity;

import org.apache.commons.lang3.StringUtils;

import java.io.UnsupportedEncodingException;
import java.text.MessageFormat;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * 供第三方调用的服务
 */
public class ThirdRemoteService extends Service {
    private static final String TAG = "DEBUG";
    private static final int MSG_CLIENT_REQUEST = 1; // 用来接收Client端的请求
    private static final int MSG_REPLY = 2; // 用来向Client端发送回应
    /**
     * Built once at class load. {0} is replaced with the session token by MessageFormat in
     * requestAccess.
     */
    private static String accessUrl = IApplication.accessServerUrl + "/api/app/accesses/{0}";
    /**
     * 实现一个Handler，并将它与接收消息的Messenger绑定
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            Log.v(TAG, "收到客户端发来的消息");
            // Only MSG_CLIENT_REQUEST is acted on. Any other what value falls through to return
            // false with no reply.
            switch (msg.what) {
                case MSG_CLIENT_REQUEST:
                    Bundle clientBundle = msg.getData();// 接收Client端的Bundle
                    // 得到Client端的Messenger，用于回复消息
                    Messenger clientMessenger = msg.replyTo;
                    // Without replyTo there is no channel back to the caller, so the request is
                    // dropped.
                    if (clientMessenger == null) {
                        return false;
                    }
                    // 构造向Client端发送的消息
                    Message replyMsg = Message.obtain(null, MSG_REPLY);
                    // Reads the first stored ThirdBean row. When none exists, the client gets no
                    // reply at all.
                    ThirdBean third = DataSupport.findFirst(ThirdBean.class);
                    if (third == null) {
                        return false;
                    }
                    String click = third.getClick();
                    Log.v(TAG, "收到客户端发来的消息"+third.getPhone()+click);
                    // 只有点击过才发送信息给第三方应用
                    if(StringUtils.isEmpty(click)||!StringUtils.equals("true",click)){
                        return false;
                    }
                    Bundle returnBundle = new Bundle();
                    returnBundle.putString("phone",third.getPhone());
                    replyMsg.setData(returnBundle);
                    try {
                        // The reply is sent before the access upload. If sending throws
                        // RemoteException, the upload is skipped.
                        clientMessenger.send(replyMsg);// 向Client端发消息
                        if(clientBundle!=null){
                            // The client Bundle's "type" and "token" strings are passed on. Either
                            // may be null if the client left it out.
                            String type= clientBundle.getString("type");
                            String authToken = clientBundle.getString("token");
                            requestAccess(type,authToken);
                        }

                    } catch (RemoteException e) {
                        Log.e(TAG, "remoteException!");
                    }
                    break;
            }
            // Returning false lets the Handler's own handleMessage run as well, and this plain
            // Handler does not override it.
            return false;
        }
    });

    /**
     * 上传访问信息到服务器
     * @param authToken 第三方传来的token
     */
    private void requestAccess(String sso,String authToken) {
        // The current city comes from the application object, which is assumed to be a
        // LibApplication.
        LibApplication application = (LibApplication) getApplication();
        AsyncHttpClient httpClient = HttpUtils.newClient();
        // The cookie string is expected to contain '#'. The token used in the URL is the second
        // segment, so "abc#xyz" gives "xyz".
        String token = HttpUtils.getCookieString();
        String toCity = application.city;
        // With no city known, a fixed default city name is sent.
        if (StringUtils.isEmpty(toCity))
            toCity = "上饶市";
        if (!StringUtils.isEmpty(token))
            token = token.split("[#]")[1];

        Access access = new Access();
        access.setCity(toCity);
        Merchant merchant = new Merchant();
        merchant.setToken(authToken);
        // Every access record is sent with accessType "COUPON" and the client's token.
        merchant.setAccessType("COUPON");
        access.setComeFrom(merchant );
        Gson gson = new Gson();
        // Gson skips null fields by default, so the JSON carries only city and comeFrom with its
        // token and accessType.
        String accessJson = gson.toJson(access);
        ByteArrayEntity entity = null;
        try {
            // Sends the JSON as UTF-8 bytes, matching the "application/json" content type given to
            // post.
            entity = new ByteArrayEntity(accessJson.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The token is placed in the URL path through the {0} placeholder of accessUrl.
        httpClient.post(this, MessageFormat.format(accessUrl, token), entity, "application/json", new ProgressResponseHandler(this,true){
            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                super.onFailure(i, headers, bytes, throwable);
                // Failures are only logged. Neither the client nor the user is told.
                Log.v(TAG, "_error");
            }

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                super.onSuccess(i, headers, bytes);
                if(!StringUtils.isEmpty(pCallbackValue)){
                    try {
                        new JSONObject(pCallbackValue);
                    } catch (JSONException e) {
                    }
                }
            }
        });
    }

    /**
     * 访问来源商户信息的实体类
     */
    class Merchant{
        /**
         * Field names become JSON keys under Gson, so renaming them changes what the server
         * receives.
         */
        private String merchantName;
        private String merchantId;
        private String accessType;
        private String token;

        public String getAccessType() {
            return accessType;
        }

        public String getMerchantId() {
            return merchantId;
        }

        public String getMerchantName() {
            return merchantName;
        }

        public String getToken() {
            return token;
        }

        public void setAccessType(String accessType) {
            this.accessType = accessType;
        }

        public void setMerchantId(String merchantId) {
            this.merchantId = merchantId;
        }

        public void setMerchantName(String merchantName) {
            this.merchantName = merchantName;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }

    /**
     * 用于上传到服务端的实体对象
     */
    class Access{
        /**
         * Serialized by Gson, so these field names are the JSON keys. comeFrom nests a Merchant
         * object.
         */
        private String accessId;
        private String city;
        private Merchant comeFrom;
        private String telephone;

        public String getAccessId() {
            return accessId;
        }

        public String getCity() {
            return city;
        }

        public Merchant getComeFrom() {
            return comeFrom;
        }

        public String getTelephone() {
            return telephone;
        }

        public void setAccessId(String accessId) {
            this.accessId = accessId;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public void setComeFrom(Merchant comeFrom) {
            this.comeFrom = comeFrom;
        }

        public void setTelephone(String telephone) {
            this.telephone = telephone;
        }
    }

    /**
     * 实例化Messenger，并传入Handler以便让Client端向该Messenger发送消息
     */
    private Messenger messenger = new Messenger(handler);

    /**
     * 当Client端绑定到该Service的时候，该方法被回调，在此方法中返回了一个Binder，该Binder中持有一个Messenger的引用
     */
    @Override
    public IBinder onBind(Intent intent) {
        // Every bound client gets the same Messenger binder, so all requests land on the handler
        // on the thread that created the service.
        return messenger.getBinder();
    }

}
