/*
 * Robolectric shadow of Geocoder: isPresent reports true, and both forms of getFromLocation give
 * back the same static list, the listener form calling back at once. Every Geocoder instance
 * therefore sees one shared set of addresses.
 */
package com.welvemex.hotel;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/** Android's Geocoder giving one address to every instance (the location stand-in makes its own Geocoder). */
@Implements(Geocoder.class)
public class FixedGeocoder {
	/**
	 * Static, so whatever is put in this list is returned by every instance.
	 */
	static List<Address> addresses = new ArrayList<Address>();

	@Implementation
	protected static boolean isPresent() {
		return true;
	}

	@Implementation
	protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
		return addresses;
	}

	@Implementation
	protected void getFromLocation(double latitude, double longitude, int maxResults, Geocoder.GeocodeListener listener) {
		listener.onGeocode(addresses);
	}
}
