// Stand-in backend: the act/op pairs of hotels (jobs H1-H8).
package com.welvemex.server;

class HotelApi {

	HotelApi(StandInServer s, Store store) {
	}
}
