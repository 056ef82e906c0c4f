/*
 * Downloads the app's metadata JSON, caches it in the 'check' shared preferences under
 * MetaDataJson, and parses the cached copy into a MetaDataBean. Both fetch methods write the cache
 * before notifying a listener, so a listener may call readCachedMetaData and get the new value. A
 * failed or empty response leaves the earlier cache untouched.
 */
package com.weldelix.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.weldelix.IApplication;
import com.weldelix.beans.MetaDataBean;

import batu84.lib.ProgressResponseHandler;
import batu84.lib.util.HttpUtils;
import batu84.lib.util.JsonUtils;
import batu84.lib.util.PrefsUtils;
import cz.msebera.android.httpclient.Header;

public class MetaDataManager {

	/**
	 * fetchMetaData reads this at callback time, so whichever listener was set last before the
	 * response arrives is the one notified; fetchMetaDataWithListener also stores its argument
	 * here.
	 */
	private MetaDataListener listener;

	/**
	 * 通过HTTP方式远程获取META_DATA，成功则缓存到本地
	 */
	public void fetchMetaData(final Context context, final boolean isRemind)
	{
		String url = IApplication.appBaseUrl + "/sysCommon/getMetaData.action";

		HttpUtils.newClient().get(url, new ProgressResponseHandler(context, isRemind)
		{
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2)
			{
				// The superclass call runs first, and pCallbackValue is read only after it.
				super.onSuccess(arg0, arg1, arg2);
				// Only a value accepted by org.apache.commons.lang3.StringUtils.isNotEmpty is cached and passed on; otherwise neither
				// listener method is called.
				if (org.apache.commons.lang3.StringUtils.isNotEmpty(this.pCallbackValue))
				{
					// Mode 0 is MODE_PRIVATE; this file name and key must match the ones
					// readCachedMetaData uses.
					final SharedPreferences settings = context.getSharedPreferences("check", 0);
					PrefsUtils.putString(settings, "MetaDataJson", this.pCallbackValue);
					if (listener != null)
						listener.onLoaded(this.pCallbackValue);
				}
			}

			@Override
			public void onFailure(int pFailCode, Header[] pHeaders, byte[] pErrorResponse, Throwable pCause)
			{
				super.onFailure(pFailCode, pHeaders, pErrorResponse, pCause);

				if(null != listener)
				{
					listener.onFailed();
				}
			}
		});
	}

	/**
	 * 此方法是获取metaData，如果成功则持久化储存到本地
	 */
	public void fetchMetaDataWithListener(final Context context, final boolean isRemind, final MetaDataListener metaDataListener)
	{
		this.listener = metaDataListener;
		String url = IApplication.appBaseUrl + "/sysCommon/getMetaData.action";

		HttpUtils.newClient().get(url, new ProgressResponseHandler(context, isRemind)
		{
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2)
			{
				super.onSuccess(arg0, arg1, arg2);
				if (org.apache.commons.lang3.StringUtils.isNotEmpty(this.pCallbackValue))
				{
					final SharedPreferences settings = context.getSharedPreferences("check", 0);
					PrefsUtils.putString(settings, "MetaDataJson", this.pCallbackValue);

					if (null != metaDataListener) {
						metaDataListener.onLoaded(this.pCallbackValue);
					}
				}
			}

			@Override
			public void onFailure(int pFailCode, Header[] pHeaders, byte[] pErrorResponse, Throwable pCause) {
				super.onFailure(pFailCode, pHeaders, pErrorResponse, pCause);

				// This variant notifies the listener passed in, not the field, so a later
				// setListener does not redirect its callbacks.
				if(null != metaDataListener)
				{
					metaDataListener.onFailed();
				}
			}
		});
	}

	/**
	 * 解析元数据
	 */
	public MetaDataBean parseMetaData(String metaDataString) {
		// Returns null for input rejected by org.apache.commons.lang3.StringUtils.isNotEmpty or when fromJson2 gives null.
		if (org.apache.commons.lang3.StringUtils.isNotEmpty(metaDataString))
		{
			MetaDataBean metaData = JsonUtils.fromJson2(metaDataString, MetaDataBean.class);
			if (metaData != null)
				return metaData;
		}
		return null;
	}

	/**
	 * 读取本地缓存的元数据
	 */
	public MetaDataBean readCachedMetaData(Context context)
	{
		// Reads the value the fetch methods stored and hands it to parseMetaData, so the same null
		// cases apply.
		final SharedPreferences settings = context.getSharedPreferences("check", 0);
		String metaDataStr = PrefsUtils.getString(settings, "MetaDataJson");
		return parseMetaData(metaDataStr);
	}

	public void setListener(MetaDataListener listener) {
		this.listener = listener;
	}

	public interface MetaDataListener {
		/**
		 * Receives the raw JSON string; pass it to parseMetaData to get a bean.
		 */
		void onLoaded(String metaDataString);
		void onFailed();
	}

}
