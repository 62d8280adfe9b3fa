/*
 * Builds Runnables that perform a blocking HTTP POST or GET when run, read the body as JSON and
 * report the outcome to an IReYunHttpListener. The factory methods only construct the Runnable;
 * the caller chooses the thread that runs it. A request counts as a success only with HTTP 200 and
 * a JSON "status" of 0; everything else reaches onFailure with an exception and a message or
 * "response Code=N" string.
 */
package com.reyun.iosaas.utils;

import android.content.Context;

import com.reyun.iosaas.common.CommonUtil;
import com.reyun.iosaas.common.ReYunConst;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

public class ReYunHttp
{
	private ReYunHttp()
	{
	}
	
	public static Runnable postJson(Context context, String strUrl,JSONObject json, IReYunHttpListener callback)
	{
		// The JSON object is serialized to text here and sent by the String overload.
		return postJson(context, strUrl, json.toString(), callback);
	}
	
	public static Runnable postJson(Context context, String strUrl,String json, IReYunHttpListener callback)
	{
		return new PostRunnable(strUrl, json, callback);
	}
	
	public static Runnable get(String strUrl, IReYunHttpListener callback)
	{
		return new GetRunnable(strUrl, callback);
	}

	private static class PostRunnable implements Runnable
	{
		private String mUrl;
		private String mData;
		private IReYunHttpListener mResponseHandler;

		public PostRunnable(String strUrl, String data, IReYunHttpListener callback)
		{
			mUrl = strUrl;
			mData = data;
			mResponseHandler = callback;
		}

		@Override
		public void run()
		{
			// MalformedURLException is caught before IOException because it is a subclass; the
			// reverse order would not compile.
			try
			{
				CommonUtil.logi("IOSaas","========== POST Request Begin ==========");
				CommonUtil.logi("IOSaas","Request url:" + mUrl);

				URL url = new URL(mUrl);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();

				conn.addRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				conn.addRequestProperty("Accept-Charset", "UTF-8");
				// Connecting and reading each time out after 5000 ms, and a timeout reaches the
				// IOException branch (-3).
				conn.setConnectTimeout(5000);
				conn.setReadTimeout(5000);
				conn.setRequestMethod("POST");

              // Enable https with the platform's default trust managers
                if (conn instanceof  HttpsURLConnection)
                {
                  SSLContext sc = SSLContext.getInstance("TLS");
                  // Null arguments make the context use the platform's default key managers and
                  // random source as well.
                  sc.init(null, null, null);
                  ((HttpsURLConnection) conn).setSSLSocketFactory(sc.getSocketFactory());
                }

				// With no data nothing is written, but the method stays POST.
				if (mData != null)
				{
					CommonUtil.logi("IOSaas","Request data:\n" + mData);
					conn.setDoOutput(true);
					DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
					wr.write(mData.getBytes("UTF-8"));
					wr.flush();
					wr.close();
				}

				// HttpURLConnection throws IOException here for error statuses such as 404 or 500,
				// so those reach the -3 branch rather than the non-200 branch below.
				BufferedReader sr = new BufferedReader(new InputStreamReader(conn.getInputStream()));

				// obtain http status and response
				int rc = conn.getResponseCode();
				// Only 200 counts; a 204, for example, reaches onFailure with "response Code=204".
				if (HttpURLConnection.HTTP_OK == rc) {
					String responseData = null;
					StringBuilder sb = new StringBuilder();
					// readLine drops line breaks, so a multi-line body is joined into one string
					// before parsing.
					while ((responseData = sr.readLine()) != null) {
						sb.append(responseData);
					}
					JSONObject resultJson = new JSONObject(sb.toString());
					CommonUtil.logi("IOSaas","response json:" + resultJson.toString());
					// A missing "status" becomes -1 and is treated as a server failure.
					int resultCode = resultJson.optInt("status", -1);
					if (resultCode == 0) {
						mResponseHandler.onSuccess(rc, resultJson);
					} else {
						// optString yields an empty string when the response has no "message".
						mResponseHandler.onFailure(new Exception("Request server failed! response Code=" + resultCode), resultJson.optString("message"));
					}
				} else {
					mResponseHandler.onFailure(new Exception("Request http server failed!"), "response Code=" + rc);
				}

			}
			catch (MalformedURLException e)
			{
				if (ReYunConst.DebugMode) { e.printStackTrace(); }
				mResponseHandler.onFailure(e, "response Code=-2");
			}
			catch (IOException e)
			{
				if (ReYunConst.DebugMode) { e.printStackTrace(); }
				mResponseHandler.onFailure(e, "response Code=-3");
			}
			catch (NoSuchAlgorithmException e)
			{
				if (ReYunConst.DebugMode) { e.printStackTrace(); }
				mResponseHandler.onFailure(e, "response Code=-4");
			}
			catch (KeyManagementException e)
			{
				if (ReYunConst.DebugMode) { e.printStackTrace(); }
				mResponseHandler.onFailure(e, "response Code=-5");
			}
			catch (JSONException e)
			{
				if (ReYunConst.DebugMode) { e.printStackTrace(); }
				mResponseHandler.onFailure(e, "response Code=-6");
			}
		    catch (Exception e)
		    {
				if (ReYunConst.DebugMode) { e.printStackTrace(); }
				// Any other exception, including one thrown from onSuccess, is reported with -500.
				mResponseHandler.onFailure(e, "response Code=-500");
			}
			
			// Logged after the try or a catch finishes, since no catch rethrows.
			CommonUtil.logi("IOSaas","********** Request End **********");
		}
	}

	private static class GetRunnable implements Runnable
	{
		private String mUrl;
		private IReYunHttpListener mResponseHandler;

		public GetRunnable(String strUrl, IReYunHttpListener callback)
		{
			mUrl = strUrl;
			mResponseHandler = callback;
		}

		@Override
		public void run()
		{
			// These logs sit outside the try, unlike the POST version.
			CommonUtil.logi("IOSaas","========== GET Request Begin ==========");
			CommonUtil.logi("IOSaas","Request url:" + mUrl);

			try
			{
				URL url = new URL(mUrl);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();

				conn.setConnectTimeout(5000);
				conn.setReadTimeout(5000);
				conn.setRequestMethod("GET");

                // Enable https with the platform's default trust managers
                if (conn instanceof  HttpsURLConnection)
                {
				  SSLContext sc = SSLContext.getInstance("TLS");
				  sc.init(null, null, null);
				  ((HttpsURLConnection) conn).setSSLSocketFactory(sc.getSocketFactory());
                }
				
				BufferedReader sr = new BufferedReader(new InputStreamReader(conn.getInputStream()));

				// obtain http status and response
				int rc = conn.getResponseCode();
				if (HttpURLConnection.HTTP_OK == rc)
				{
					String responseData = null;
					StringBuilder sb = new StringBuilder();
					while ((responseData = sr.readLine()) != null)
					{
						sb.append(responseData);
					}
					JSONObject resultJson = new JSONObject(sb.toString());
					CommonUtil.logi("IOSaas","response json:" + resultJson.toString());
					// Here a missing "status" defaults to 1, which is still a failure.
					int resultCode = resultJson.optInt("status", 1);
					if (resultCode == 0)
					{
						mResponseHandler.onSuccess(rc, resultJson);
					}
					else
					{
						mResponseHandler.onFailure(new Exception("Request server failed! response Code=" + resultCode), resultJson.optString("message"));	
					}	
				}
				else
				{
					mResponseHandler.onFailure(new Exception("Request http server failed!"), "response Code=" + rc);	
				}
			}
			catch (MalformedURLException e)
			{
				mResponseHandler.onFailure(e, "response Code=-2");
			}
			catch (IOException e)
			{
				mResponseHandler.onFailure(e, "response Code=-3");
			}
			catch (NoSuchAlgorithmException e)
			{
				mResponseHandler.onFailure(e, "response Code=-4");
			}
			catch (KeyManagementException e)
			{
				mResponseHandler.onFailure(e, "response Code=-5");
			}
			catch (JSONException e)
			{
				mResponseHandler.onFailure(e, "response Code=-6");
			}
	        catch (Exception e)
	        {
	            // The catch-all code is -999 here, not the -500 used by POST.
	            mResponseHandler.onFailure(e, "response Code=-999");
	        }
	    }
	}

	/**
	 * Callbacks run on whichever thread runs the Runnable.
	 */
	public interface IReYunHttpListener
	{
		/**
		 * httpStatusCode is always 200 from these Runnables.
		 */
		public void onSuccess(int httpStatusCode, JSONObject response);

		/**
		 * The second argument is either the server's "message" text or a "response Code=N" string.
		 */
		public void onFailure(Throwable errorMsg, String response);
	}

}
