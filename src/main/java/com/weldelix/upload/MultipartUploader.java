/*
 * Posts text fields and bitmaps to a URL as a multipart/form-data request on a background thread,
 * then reports the outcome through an UploadListener on the handler's thread. upload maps a fresh
 * local request number to the caller's entrustId, schedules a timeout message for that number, and
 * starts a thread that writes the body and posts a success or failure message. The handler acts on
 * whichever message arrives first for a request number and then removes the mapping, so later
 * messages for it are dropped. clear removes all pending mappings, so no further callbacks fire.
 */
package com.weldelix.upload;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import batu84.lib.util.HttpUtils;

import org.apache.commons.lang3.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 以multipart/form-data方式提交表单（文本参数和图片），结果通过UploadListener回调
 */
public class MultipartUploader {

	/**
	 * Message what codes; each message's arg2 carries the request number.
	 */
	private final int msgSuccess = 0;
	private final int msgFailure = 1;
	private final int msgTimeout = 2;
	/**
	 * Delay of the timeout message, 90 seconds; the connection's own read and connect timeouts are
	 * set separately below.
	 */
	private int timeoutMillis = 1000 * 90;
	/**
	 * Goes up by one per upload and is never reset, so request numbers stay distinct within one
	 * uploader.
	 */
	private int requestCounter = 0;
	private String errorMessage = "服务器连接异常，请稍候重试";

	// 请求序号 -> 调用方传入的entrustId
	private HashMap<Integer, Integer> entrustIds;
	private UploadListener listener;

	public MultipartUploader() {
		entrustIds = new HashMap<Integer, Integer>();
	}

	public void setListener(UploadListener listener) {
		this.listener = listener;
	}

	/**
	 * Created without a Looper argument, so it binds to the thread that constructs the uploader,
	 * which must have a Looper; all callbacks run there.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// An unknown request number was already answered or cleared; returning here stops a
			// late timeout or response from reporting a second time.
			if (!entrustIds.containsKey(msg.arg2)) {
				return;
			}
			int entrustId = entrustIds.get(msg.arg2);
			switch (msg.what) {
			case msgSuccess:
				if (null != listener) {
					listener.onSuccess(entrustId, (String) msg.obj);
				}
				break;
			case msgFailure:
				if (null != listener) {
					listener.onFailure(entrustId, msg.arg1, (String) msg.obj);
				}
				break;
			case msgTimeout:
				if (null != listener) {
					listener.onTimeout(entrustId);
				}
				break;
			default:
				break;
			}
			entrustIds.remove(msg.arg2);
		}
	};


	/**
	 * 提交表单到服务器
	 */
	public void upload(final int entrustId, final String url, final Map<String, String> textParams, final Map<String, Bitmap> images) {

		entrustIds.put(requestCounter, entrustId);
		final int requestId = requestCounter;
		requestCounter++;

		// The timeout is queued before the worker starts. For example, if the reply arrives after
		// 5 s, its message triggers onSuccess and removes the mapping, and the timeout message at
		// 90 s finds no entry.
		handler.sendMessageDelayed(handler.obtainMessage(msgTimeout, 0, requestId), timeoutMillis);

		new Thread(new Runnable() {
			@Override
			public void run() {

				DataOutputStream outStream = null;
				HttpURLConnection httpconn = null;
				// A random UUID serves as the part boundary for this request.
				String BOUNDARY = UUID.randomUUID().toString();
				StringBuilder sb = new StringBuilder();
				
				try {
					URL realUrl = new URL(url);
					URLConnection conn = realUrl.openConnection();
					conn.setReadTimeout(90000);
					conn.setConnectTimeout(90000);
					conn.setDoOutput(true);
					conn.setUseCaches(false);
					conn.setRequestProperty("connection", "keep-alive");
					conn.setRequestProperty("Charsert", "UTF-8");
					conn.setRequestProperty("Content-Type", "multipart/form-data;" + "boundary=" + BOUNDARY);

					StringBuilder sb1 = new StringBuilder();
					httpconn = (HttpURLConnection) conn;
					httpconn.setRequestMethod("POST");
					//在cookie中添加sid
					String sid = HttpUtils.getCookieString();			
					httpconn.setRequestProperty("Cookie", "sid="+sid);
					// Null or empty values are skipped entirely. Each part is a boundary line,
					// headers, a blank line, the value and a CRLF.
					for (Map.Entry<String, String> entry : textParams.entrySet()) {
						if (StringUtils.isEmpty(entry.getValue())) {
							continue;
						}
						sb1.append("--");
						sb1.append(BOUNDARY);
						sb1.append("\r\n");
						sb1.append("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + "\r\n");
						sb1.append("Content-Type: text/plain; charset=" + "UTF-8" + "\r\n");
						sb1.append("Content-Transfer-Encoding: 8bit" + "\r\n");
						sb1.append("\r\n");
						sb1.append(entry.getValue());
						sb1.append("\r\n");
					}
					outStream = new DataOutputStream(httpconn.getOutputStream());
					if (StringUtils.isNotEmpty(sb1)) {
						// getBytes() encodes with the platform default charset.
						outStream.write(sb1.toString().getBytes());
					}

					if (images != null) {
						List<Map.Entry<String, Bitmap>> imgList = new ArrayList<Map.Entry<String, Bitmap>>(images.entrySet());
						for (int i = 0; i < imgList.size(); i++) {
							if (imgList.get(i).getValue() == null) {
								continue;
							}
							// Every image goes in a part named "images" with its map key as the
							// filename; null bitmaps were skipped above.
							String s1 = "Content-Disposition: form-data; name=\"images\"; filename=\"" + imgList.get(i).getKey() + "\"" + "\r\n";
							String parame = "--" + BOUNDARY + "\r\n" + s1 + "Content-Type: application/octet-stream" + "\r\n";
							parame = parame + "\r\n";

							outStream.write(parame.getBytes());

							Bitmap bm = imgList.get(i).getValue();
							ByteArrayOutputStream outimage = new ByteArrayOutputStream();
							// Each bitmap is sent as JPEG at quality 100, whatever its filename
							// says.
							bm.compress(Bitmap.CompressFormat.JPEG, 100, outimage);
							byte[] imageBytes = outimage.toByteArray();

							InputStream in = new ByteArrayInputStream(imageBytes);

							byte[] buf = new byte[1024];
							int len = 0;

							while ((len = in.read(buf)) != -1) {
								outStream.write(buf, 0, len);
								outStream.flush();
							}
							in.close();
							outStream.write("\r\n".getBytes());
						}
					}

					// The closing boundary carries a trailing "--" to mark the last part.
					String filedata = "--" + BOUNDARY + "--\r\n";
					outStream.write(filedata.getBytes());
					outStream.flush();

					int res = httpconn.getResponseCode();
					// Only status 200 counts as success; any other code, such as 500, is passed as
					// httpCode together with the fixed error message.
					if (res == 200) {
						InputStream in = httpconn.getInputStream();
						ByteArrayOutputStream body = new ByteArrayOutputStream();
						byte[] getb = new byte[1024];
						int count = 0;
						while ((count = in.read(getb)) != -1) {
							body.write(getb, 0, count);
						}
						// The whole response body is buffered and then decoded as UTF-8.
						sb.append(new String(body.toByteArray(), "UTF-8"));
						handler.obtainMessage(msgSuccess, 0, requestId, sb.toString()).sendToTarget();
					} else {
						handler.obtainMessage(msgFailure, res, requestId, errorMessage).sendToTarget();
					}

					outStream.close();

					httpconn.disconnect();

					Log.i("submit result", "result:" + sb.toString());

				} catch (MalformedURLException e) {
					e.printStackTrace();
					handler.obtainMessage(msgFailure, 0, requestId, errorMessage).sendToTarget();
				} catch (IOException e) {
					e.printStackTrace();
					// On an I/O error the stream and connection are released before failure is
					// reported; a MalformedURLException comes from new URL, before either is
					// opened.
					release(outStream, httpconn);
					handler.obtainMessage(msgFailure, 0, requestId, errorMessage).sendToTarget();
				}
			}
		}).start();
	}

	/**
	 * Requests already running keep going, but their messages find no mapping and produce no
	 * callback.
	 */
	public void clear() {
		entrustIds.clear();
	}

	private static void release(DataOutputStream outStream, HttpURLConnection httpconn) {
		if (outStream != null) {
			try {
				outStream.close();
			} catch (IOException ignored) {
			}
		}
		if (httpconn != null) {
			httpconn.disconnect();
		}
	}
        
	/**
	 * Callbacks run on the handler's thread, and at most one fires per request.
	 */
	public interface UploadListener {
		void onSuccess(int entrustId, String data);

		void onFailure(int entrustId, int httpCode, String errorMsg);

		void onTimeout(int entrustId);
	}

}
