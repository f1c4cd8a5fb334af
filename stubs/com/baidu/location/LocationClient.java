// Stand-in for the Baidu location SDK's LocationClient: hands on to Android's LocationManager.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * start() delivers the newest last known location at once and then the updates of the GPS (when
 * setOpenGps) and network providers, every scanSpan ms. With no provider to use, or without the
 * location permission, it delivers a failure (TypeServerError). With addrType "all", the city and
 * address come from Android's Geocoder (looked up off the main thread), else they stay empty.
 * Listeners are called on the main thread.
 */
public class LocationClient {

	private final Context mContext;
	private final LocationManager mLocationManager;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private LocationClientOption mOption = new LocationClientOption();
	private boolean mStarted;

	private final LocationListener mAndroidListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			if (!mStarted) {
				return;
			}
			if (mOption.getScanSpan() < 1000) {
				removeUpdates();
			}
			deliver(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	public LocationClient(Context context) {
		mContext = context;
		mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public void setLocOption(LocationClientOption option) {
		mOption = option == null ? new LocationClientOption() : option;
	}

	public boolean isStarted() {
		return mStarted;
	}

	public void start() {
		if (mStarted) {
			return;
		}
		mStarted = true;
		List<String> providers = usableProviders();
		boolean requested = false;
		for (String provider : providers) {
			try {
				mLocationManager.requestLocationUpdates(provider, Math.max(mOption.getScanSpan(), 0), 0,
						mAndroidListener, Looper.getMainLooper());
				requested = true;
			} catch (SecurityException e) {
				// no permission for this provider
			} catch (IllegalArgumentException e) {
				// provider unknown on this device
			}
		}
		Location last = lastKnownLocation(providers);
		if (last != null) {
			if (mOption.getScanSpan() < 1000) {
				removeUpdates();
			}
			deliver(last);
		} else if (!requested) {
			deliverFailure();
		}
	}

	public void stop() {
		mStarted = false;
		removeUpdates();
	}

	/** Asks for a fix now: the newest last known location, or the next update of the providers. */
	public int requestLocation() {
		if (!mStarted) {
			return 1;
		}
		List<String> providers = usableProviders();
		Location last = lastKnownLocation(providers);
		if (last != null) {
			deliver(last);
			return 0;
		}
		boolean requested = false;
		for (String provider : providers) {
			try {
				mLocationManager.requestSingleUpdate(provider, mAndroidListener, Looper.getMainLooper());
				requested = true;
			} catch (SecurityException e) {
				// no permission for this provider
			} catch (IllegalArgumentException e) {
				// provider unknown on this device
			}
		}
		if (!requested) {
			deliverFailure();
		}
		return 0;
	}

	private List<String> usableProviders() {
		List<String> providers = new ArrayList<String>();
		if (mLocationManager == null) {
			return providers;
		}
		if (mOption.isOpenGps() && isEnabled(LocationManager.GPS_PROVIDER)) {
			providers.add(LocationManager.GPS_PROVIDER);
		}
		if (isEnabled(LocationManager.NETWORK_PROVIDER)) {
			providers.add(LocationManager.NETWORK_PROVIDER);
		}
		return providers;
	}

	private boolean isEnabled(String provider) {
		try {
			return mLocationManager.isProviderEnabled(provider);
		} catch (Exception e) {
			return false;
		}
	}

	private Location lastKnownLocation(List<String> providers) {
		Location best = null;
		for (String provider : providers) {
			try {
				Location location = mLocationManager.getLastKnownLocation(provider);
				if (location != null && (best == null || location.getTime() > best.getTime())) {
					best = location;
				}
			} catch (SecurityException e) {
				// no permission for this provider
			} catch (IllegalArgumentException e) {
				// provider unknown on this device
			}
		}
		return best;
	}

	private void removeUpdates() {
		if (mLocationManager != null) {
			try {
				mLocationManager.removeUpdates(mAndroidListener);
			} catch (SecurityException e) {
				// nothing was registered
			}
		}
	}

	private void deliver(Location location) {
		final BDLocation result = new BDLocation();
		result.setLocType(LocationManager.GPS_PROVIDER.equals(location.getProvider())
				? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation);
		result.setLatitude(location.getLatitude());
		result.setLongitude(location.getLongitude());
		if (!"all".equals(mOption.getAddrType())) {
			post(result);
			return;
		}
		// Asked for: empty unless the Geocoder resolves them.
		result.setCity("");
		result.setAddrStr("");
		if (!Geocoder.isPresent()) {
			post(result);
			return;
		}
		final Geocoder geocoder = new Geocoder(mContext, Locale.getDefault());
		if (Build.VERSION.SDK_INT >= 33) {
			// The listener form does the lookup off the main thread by itself.
			try {
				geocoder.getFromLocation(result.getLatitude(), result.getLongitude(), 1, new Geocoder.GeocodeListener() {
					@Override
					public void onGeocode(List<Address> addresses) {
						fillAddress(result, addresses);
						post(result);
					}

					@Override
					public void onError(String errorMessage) {
						post(result);
					}
				});
			} catch (Exception e) {
				post(result);
			}
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					fillAddress(result, geocoder.getFromLocation(result.getLatitude(), result.getLongitude(), 1));
				} catch (Exception e) {
					// no address: city and address stay empty
				}
				post(result);
			}
		}, "LocationClient-geocode").start();
	}

	private static void fillAddress(BDLocation result, List<Address> addresses) {
		if (addresses == null || addresses.isEmpty()) {
			return;
		}
		Address address = addresses.get(0);
		String city = address.getLocality() != null ? address.getLocality() : address.getAdminArea();
		result.setCity(city == null ? "" : city);
		StringBuilder line = new StringBuilder();
		for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
			if (address.getAddressLine(i) != null) {
				line.append(address.getAddressLine(i));
			}
		}
		result.setAddrStr(line.toString());
	}

	private void deliverFailure() {
		BDLocation result = new BDLocation();
		result.setLocType(BDLocation.TypeServerError);
		post(result);
	}

	private void post(final BDLocation result) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!mStarted) {
					return;
				}
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
					listener.onReceiveLocation(result);
				}
			}
		});
	}
}
