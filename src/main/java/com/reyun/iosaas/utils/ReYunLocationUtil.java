/*
 * Keeps the last known latitude and longitude in one process-wide instance. Both values are read
 * from a Mysp store when it is built and written back whenever a fix arrives. The provider is
 * chosen by permission: fine gives GPS, coarse only gives network, and with neither it stays null
 * and requestUpdateLocationOnce just logs. A request first tries a last known fix and otherwise
 * registers a listener that stores one fix and then unregisters. toString gives "lat|lon", or the
 * unknown constant when both values are 0.
 */
package com.reyun.iosaas.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.reyun.iosaas.common.CommonUtil;
import com.reyun.iosaas.common.ReYunConst;

/**
 * Android手机的地理位置定位
 * 
 */
public class ReYunLocationUtil {

	private Context mContext;
	private LocationManager mLocationManager;
	/**
	 * Built on the first getInstance call; the context from that call is kept for later preference
	 * writes.
	 */
	private static ReYunLocationUtil sInstance;
	/**
	 * Null when neither location permission is granted, which makes every update request a logged
	 * no-op.
	 */
	private String mProvider;
	private double mLatitude; // 纬度
	private double mLongitude; // 经度
	
	/**
	 * Store name and keys shared by the constructor read and every write below, so they must stay
	 * the same.
	 */
	private final String XML_NAME = "gpsxml";
	private final String KEY_LAT = "lat";
	private final String KEY_LON = "lon";

	private ReYunLocationUtil(Context context) {
		mContext = context;
		mLocationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		if (CommonUtil.checkPermissions(context,
				"android.permission.ACCESS_FINE_LOCATION")) {
			mProvider = LocationManager.GPS_PROVIDER;
		} else if (CommonUtil.checkPermissions(context,
				"android.permission.ACCESS_COARSE_LOCATION")) {
			mProvider = LocationManager.NETWORK_PROVIDER;
		}
		//KeepGPS Location
		String lat = Mysp.GetString(context, XML_NAME, KEY_LAT);
		// A stored "_default_" or a value that will not parse leaves the coordinate at 0, which
		// toString reports as unknown.
		if ("_default_".equals(lat)) {
			mLatitude = 0;
		} else {
			try {
				mLatitude = Double.parseDouble(lat);
			} catch (NumberFormatException e) {
				mLatitude = 0;
			}
		}
		String lon = Mysp.GetString(context, XML_NAME, KEY_LON);
		if ("_default_".equals(lon)) {
			mLongitude = 0;
		} else {
			try {
				mLongitude = Double.parseDouble(lon);
			} catch (NumberFormatException e) {
				mLongitude = 0;
			}
		}
	}

	/**
	 * LocationManager can make singleton mode!
	 * 
	 * @param context
	 * @return ReYunLocationUtil instance
	 */
	public static ReYunLocationUtil getInstance(Context context) {
		// Later calls return the same instance whatever context they pass.
		if (sInstance == null) {
			sInstance = new ReYunLocationUtil(context);
		}
		return sInstance;
	}

	/*
	 * 仅用于更新一次地址，如需继续获取请设置间隔时间和较小的距离： 如minTime=1000,minDistance=8
	 */
	public void requestUpdateLocationOnce() {
		if (mProvider == null) {
			CommonUtil.printLog(ReYunLocationUtil.class.getSimpleName(),
					"Need gps permission!");
		} else {
			try {
				// GPS is tried first only with the fine permission; with the coarse one alone the
				// network provider is asked.
				Location gpsLocation = LocationManager.GPS_PROVIDER.equals(mProvider)
						? mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER) : null;
                Location location;

                if (gpsLocation != null)
                {
                    location = gpsLocation;
                } else
                {
                	// Used when GPS has no fix or was not tried, so with fine permission a network
                	// fix can still be picked up.
                	location = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                }
                if (location != null)
				{
                	mLatitude = location.getLatitude();
  				 	mLongitude = location.getLongitude();
  				 	// Saved with String.valueOf, so 31.2 is stored as "31.2" and parsed back by
  				 	// the constructor on the next start.
  				 	Mysp.AddString(mContext, XML_NAME, KEY_LAT, String.valueOf(mLatitude));
					Mysp.AddString(mContext, XML_NAME, KEY_LON, String.valueOf(mLongitude));
				} else {
					//注册位置监听器，监听地理属性变化
					CommonUtil.printLog(ReYunLocationUtil.class.getSimpleName(),
							"Get deivce gps failed!" );
					// Asks for updates every 100 ms with no minimum distance; the listener removes
					// itself after the first non-null fix.
					mLocationManager.requestLocationUpdates(mProvider, 100,
							(float) 0.0, locationListener);
				}
			} catch (Exception e) {
				// On any exception the coordinates keep their earlier values and only a log line
				// is written.
				CommonUtil.printLog(ReYunLocationUtil.class.getSimpleName(),
						"Get deivce gps failed!" + e.getMessage());
			}

		}
	}

	private LocationListener locationListener = new LocationListener() {
        public void onLocationChanged(Location location) {
        	if (location != null) {
				mLatitude = location.getLatitude();
				mLongitude = location.getLongitude();
				Mysp.AddString(mContext, XML_NAME, KEY_LAT, String.valueOf(mLatitude));
				Mysp.AddString(mContext, XML_NAME, KEY_LON, String.valueOf(mLongitude));
				CommonUtil.printLog(ReYunLocationUtil.class.getSimpleName(),
						"get gps location!" + mLatitude + "," + mLongitude);
				// Unregistering after one fix keeps this a single update, as the method name says.
				if (mLocationManager != null)  mLocationManager.removeUpdates(this);
			}
        }
        public void onProviderDisabled(String provider){
        }
        
        public void onProviderEnabled(String provider){
        	// When a provider comes back, the whole request runs again: a last known fix first,
        	// then registering this listener if there is none.
        	requestUpdateLocationOnce();
        }
        public void onStatusChanged(String provider, int status, Bundle extras){
        	
        } 
    };

	public double getmLatitude() {
		return mLatitude;
	}

	public double getmLongitude() {
		return mLongitude;
	}

	@Override
	public String toString() {
		// A fix at exactly 0,0 cannot be told apart from having no fix, so it also reports
		// unknown.
		if (mLatitude == 0 && mLongitude == 0) {
			return ReYunConst.STR_UNKNOWN;
		} else {
			// Example: latitude 31.2 and longitude 121.5 give "31.2|121.5".
			return mLatitude + "|" + mLongitude;
		}
	}
}
