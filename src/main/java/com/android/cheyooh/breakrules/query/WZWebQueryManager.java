/*
 * Runs a scripted chain of HTTP requests for a violation query. query() fetches the step list from
 * wz_web_query through NetTask, and onTaskRunSuccessful stores the list and starts a background
 * thread. runQueries sends the steps in order on one shared HttpClient. Values pulled from each
 * page by XPath are saved under that step's 1-based number, so that later steps can send them. A
 * captcha step pauses the chain, shows the image through the callback and records where to resume;
 * submitCaptcha saves the user's answer and continues. Failures, captchas and results reach the
 * callback through a Handler.
 */
package com.android.cheyooh.breakrules.query;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;

import com.android.cheyooh.breakrules.query.WZWebQueryRequestModel.WZWebQueryRequestParam;
import com.android.cheyooh.breakrules.query.WZWebQueryRequestModel.WZWebQuerySaveParam;
import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.task.NetTask;
import com.android.cheyooh.util.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.message.BasicNameValuePair;
import org.htmlcleaner.HtmlCleaner;
import org.htmlcleaner.TagNode;
import org.htmlcleaner.XPatherException;

public class WZWebQueryManager implements NetTask.TaskListener {
	
	private Context context;
	
	private ArrayList<WZWebQueryRequestModel> models;
	
	private WZWebQueryCallback callback;
	
	/**
	 * Next step to run. It is set just past a captcha step so that submitCaptcha and runQueries
	 * resume there, and it is reset to 0 when a new chain starts.
	 */
	private int stepIndex = 0;
	
	/**
	 * Captured values, keyed first by the producing step's 1-based number as a string and then by
	 * parameter key. fillParamValue looks them up by a param's reqSort.
	 */
	private Map<String, Map<String, WZWebQueryRequestParam>> savedParams;
	
	/**
	 * Created in startQuerying. It is shut down and nulled after the last step or by cancel, so
	 * each chain starts with a fresh client.
	 */
	private DefaultHttpClient httpClient;
	
	/**
	 * Bound to the looper of the thread that builds the manager, so that thread must have a
	 * Looper.
	 */
	private Handler handler = new Handler();
	
	/**
	 * onCaptcha, onFailure and onResult arrive through the handler. onNoData is called directly on
	 * the thread that delivers the NetTask result.
	 */
	public interface WZWebQueryCallback {
		
		public void onCaptcha(Bitmap bitmap);
		
		public void onNoData();
		
		public void onFailure(int code, String msg);
		
		public void onResult(String pageData);
	}
	
	public WZWebQueryManager(Context context) {
		super();
		this.context = context;
	}
	
	/**
	 * For a param that is not text and has a reqSort other than 0, copies in the value saved by
	 * step reqSort under the same key. For example, reqSort 2 with key "token" reads
	 * savedParams["2"]["token"]. The param object is changed in place and returned.
	 */
	private WZWebQueryRequestParam fillParamValue(WZWebQueryRequestParam params) {
		if (!params.getType().equalsIgnoreCase("text")
				&& params.getReqSort() != 0 ) {
			Map<String, WZWebQueryRequestParam> savedStepParams = 
				savedParams.get((params.getReqSort() + ""));
			if (savedStepParams != null && savedStepParams.size() > 0) {
				WZWebQueryRequestParam savedp = savedStepParams.get(params.getKey());
				if (savedp != null) params.setValue(savedp.getValue());
			}
		}
		return params;
	}
	
	/**
	 * Sends one step with its headers and returns the body stream. The stream is wrapped in a
	 * GZIPInputStream when the entity declares gzip. Any method other than "get" goes out as POST.
	 * A step lacking a URL or method gives null.
	 */
	private synchronized InputStream openStream(WZWebQueryRequestModel rmodel) throws IOException {
		
		InputStream inputStream = null;
		
		if (rmodel == null || TextUtils.isEmpty(rmodel.getUrl())
				|| TextUtils.isEmpty(rmodel.getMethod())) {
			return null;
		}
		
		HttpResponse response = null;
		
		if (rmodel.getMethod().equalsIgnoreCase("get")) {
			String url = rmodel.getUrl();
			if (rmodel.getRequestParam() != null
					&& rmodel.getRequestParam().size() > 0 ) {
				for (WZWebQueryRequestParam p : rmodel.getRequestParam()) {
					if (!TextUtils.isEmpty(p.getKey())) {
						
						p = fillParamValue(p);
						String value = TextUtils.isEmpty(p.getValue()) ?
								"" : URLEncoder.encode(p.getValue(), "UTF-8");
						
						url = url.indexOf("?") > 0 ? (url + "&" + p.getKey() + "=" + value) :
									(url + "?" + p.getKey() + "=" + value);
					}
				}
			}
			HttpGet get = new HttpGet(url);
			if (rmodel.getHeader() != null) {
				addHeaders(get, rmodel.getHeader());
			}
			response = httpClient.execute(get);
		} else {
			HttpPost post = new HttpPost(rmodel.getUrl());
			if (rmodel.getRequestParam() != null
					&& rmodel.getRequestParam().size() > 0) {
				// With no params the POST carries no entity.
				List<NameValuePair> list = buildPostParams(rmodel.getRequestParam());
				post.setEntity(new UrlEncodedFormEntity(list, "UTF-8"));
			}
			if (rmodel.getHeader() != null) {
				addHeaders(post, rmodel.getHeader());
			}
			response = httpClient.execute(post);
		}
		
		// The caller reads and closes this stream, either through readText or in the captcha
		// branch, before the next request goes out on the shared client.
		inputStream = response.getEntity().getContent();
		Header header = response.getEntity().getContentEncoding();
		if (header != null && !TextUtils.isEmpty(header.getValue())) {
			if ("gzip".equals(header.getValue())) {
				inputStream = new GZIPInputStream(inputStream);
			}
		}
		
		return inputStream;
	}
	
	/**
	 * Joins the lines with "\n" after each one, using the platform default charset, and closes the
	 * stream. On a read error it returns the text read so far.
	 */
	private String readText(InputStream in) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(in));
		StringBuilder sb = new StringBuilder();
		String line;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line+"\n");
			}
		} catch(IOException e) {
			e.printStackTrace();
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}
	
	/**
	 * Only params with a non-empty key are sent. Each one is first filled from saved values.
	 */
	private List<NameValuePair> buildPostParams(ArrayList<WZWebQueryRequestParam> requestParams) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		for (WZWebQueryRequestParam p : requestParams) {
			if (!TextUtils.isEmpty(p.getKey())) {
				p = fillParamValue(p);
				params.add(new BasicNameValuePair(p.getKey(), p.getValue()));
				LogUtil.info("WZWebQueryTask", "post data-->key:"+p.getKey()
						+"-->value:"+p.getValue());
			}
		}
		return params;
	}
	
	/**
	 * Codes: -1 and -2 come from the NetTask fetch of the step list. -4 means a step could not be
	 * sent, read or decoded, or failed in some other way. -5 means the server sent an error reply
	 * or an XPath evaluation failed.
	 */
	private void notifyError(final int code, final String msg) {
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				if (callback != null) {
					callback.onFailure(code, msg);
				}
			}
		});
	}
	
	private void addHeaders(HttpRequestBase requestBase, Map<String, String> headers) {
		for (String k : headers.keySet()) {
			requestBase.addHeader(k, headers.get(k));
		}
	}
	
	/**
	 * Creates the client once per chain, with 30-second connect and read timeouts, and runs the
	 * steps on a new thread so that network work stays off the caller's thread.
	 */
	private void startQuerying() {
		stepIndex = 0;
		if (httpClient == null) {
			httpClient = new DefaultHttpClient();
			httpClient.getParams().setParameter("http.connection.timeout", 30000);
			httpClient.getParams().setParameter("http.socket.timeout", 30000);
			httpClient.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler());
		}
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				runQueries();
			}
		}).start();
	}
	
	/**
	 * Runs steps from stepIndex until the end, a captcha step or a failure. It is synchronized on
	 * the manager, so a captcha resume cannot overlap a chain that is still running.
	 */
	private synchronized void runQueries(){
		try {
			int index = stepIndex;
			int size = models.size();
			while (index < size) {
				
				WZWebQueryRequestModel rmodel = models.get(index);
				
				InputStream in = openStream(rmodel);
				// Null means the step has no URL or method, and the chain stops.
				if (in == null) {
					notifyError(-4, "");
					return;
				}
				
				if (rmodel.getType().equalsIgnoreCase("captcha")) {
					//image type
					BitmapFactory.Options opts = new BitmapFactory.Options();
					final Bitmap bmp = BitmapFactory.decodeStream(in, null, opts);
					// Closing the image stream hands the connection back for the next step.
					in.close();
					if (bmp != null) {
						handler.post(new Runnable() {
							
							@Override
							public void run() {
								if (callback != null) {
									callback.onCaptcha(bmp);
								}
							}
						});
					} else {
						notifyError(-4,
								"验证码获取出错...");
					}
					// Stores the captcha step's 1-based number. For example, a captcha at index 2
					// sets 3. submitCaptcha then saves the answer under "3", reads the save params
					// of models.get(2), and runQueries resumes at index 3.
					stepIndex = index + 1;
					return;
				}
				
				final String pageData = readText(in);
				
				if (!TextUtils.isEmpty(pageData)) {
					if (rmodel.getSaveParam() != null
							&& rmodel.getSaveParam().size() > 0) {
						if (savedParams == null) {
							savedParams = new HashMap<String, Map<String,WZWebQueryRequestParam>>();
						}
						// Values from step index i go under the string i+1, so values from index 0
						// land under "1". This matches the reqSort that later params use to
						// request them.
						Map<String, WZWebQueryRequestParam> savedpList = savedParams.get(((index + 1) + ""));
						if (savedpList == null) {
							savedpList = new HashMap<String, WZWebQueryRequestParam>();
							savedParams.put((index+1) + "", savedpList);
						}
						
						HtmlCleaner cleaner = new HtmlCleaner();
						TagNode node = cleaner.clean(pageData);
						
						for (WZWebQuerySaveParam p : rmodel.getSaveParam()) {
							if (p.getType().equals("html")) {
								// Each html save param carries an XPath. Only the first match is
								// kept, and only when it is text, so element nodes are skipped.
								Object[] saved = node.evaluateXPath(p.getValue().getAndroid());
								if (saved != null && saved.length > 0) {
									if (saved[0] instanceof CharSequence) {
										WZWebQueryRequestParam rp = new WZWebQueryRequestParam();
										rp.setKey(p.getKey());
										rp.setValue(saved[0].toString());
										rp.setReqSort(index + 1);
										savedpList.put(p.getKey(), rp);
									}
								}
							} else if (p.getType().equals("captcha")) {
								// captcha values are filled in by submitCaptcha
							}
						}
					}
				}
				
				// Only query steps hand their page to onResult; the other steps only feed saved
				// values.
				if (rmodel.getType().equalsIgnoreCase("query")) {
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							if (callback != null) {
								callback.onResult(pageData);
							}
						}
					});
				}
				
				// After the last step the client is released, so the next startQuerying builds a
				// new one.
				if (index == (size - 1)) {
					if (httpClient != null) {
						httpClient.getConnectionManager().shutdown();
						httpClient = null;
					}
				}
				
				index++;
			}
		} catch (XPatherException e) {
			e.printStackTrace();
			notifyError(-5, "");
		} catch (Exception e) {
			e.printStackTrace();
			notifyError(-4, "");
		}
	}
	
	/**
	 * Releases the shared client. It does not reset stepIndex or the saved values.
	 */
	public void cancel() {
		if (httpClient != null) {
			httpClient.getConnectionManager().shutdown();
			httpClient = null;
		}
	}
	
	public void setCallback(WZWebQueryCallback callback) {
		this.callback = callback;
	}
	
	/**
	 * On a new thread, stores a non-empty answer under the paused step's number for each captcha
	 * save param of that step, then resumes runQueries. An empty answer, or a submit with no pause
	 * to resume, is dropped without any callback.
	 */
	public synchronized void submitCaptcha(final String captchaValue) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				if (!TextUtils.isEmpty(captchaValue)) {
					// stepIndex stays 0 until a captcha pause, so a submit before any captcha is
					// rejected here.
					if (stepIndex > 0 && stepIndex <= models.size()) {
						if (savedParams == null) {
							savedParams = new HashMap<String, Map<String,WZWebQueryRequestParam>>();
						}
						Map<String, WZWebQueryRequestParam> savedpList = savedParams.get(stepIndex + "");
						if (savedpList == null) {
							savedpList = new HashMap<String, WZWebQueryRequestParam>();
							savedParams.put(stepIndex + "", savedpList);
						}
						
						WZWebQueryRequestModel rmodel = models.get(stepIndex - 1);
						for (WZWebQuerySaveParam p : rmodel.getSaveParam()) {
							if (p.getType().equals("captcha")) {
								WZWebQueryRequestParam rp = new WZWebQueryRequestParam();
								rp.setType("captcha");
								rp.setKey(p.getKey());
								rp.setValue(captchaValue);
								rp.setReqSort(stepIndex);
								savedpList.put(p.getKey(), rp);
							}
						}
						runQueries();
					}
				}
				
			}
		}).start();
	}
	
	/**
	 * Task id 1 is the one that onTaskRunSuccessful checks when it picks up the step list.
	 */
	public void query(String city, String plateNumber, String vin, String frameNumber) {
		NetTask task = new NetTask(context, new WZWebQueryUrlRequest(city, plateNumber,
				vin, frameNumber), 1);
		task.setCallback(this);
		new Thread(task).start();
	}

	@Override
	public void onTaskRunCanceled(int taskid) {
		notifyError(-2, "");
	}

	@Override
	public void onTaskRunError(int taskid) {
		notifyError(-1, "");
	}

	@Override
	public void onTaskRunSuccessful(int taskid, BaseNetEngine result) {
		// An error of -1 becomes onFailure(-5, msg). A step list starts the chain. Any other reply
		// is reported as no data.
		if (1 == taskid) {
			WZWebQueryParser parser = (WZWebQueryParser)result.getResultData();
			WZWebQueryModel rdata = parser.getResult();
			if (rdata != null) {
				if (rdata.getError() == -1) {
					notifyError(-5, rdata.getMsg());
				} else if (rdata.getData() != null
						&& rdata.getData().getRequest() != null) {
					this.models = rdata.getData().getRequest();
					startQuerying();
				} else if (callback != null) {
					callback.onNoData();
				}
			} else {
				if (callback != null) {
					callback.onNoData();
				}
			}
		}
	}
	
}
