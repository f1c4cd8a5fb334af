// Stand-in backend: the act/op pairs of bookings, orders and payment, api/pay for every part (jobs B1-B9).
package com.welvemex.server;

class OrderApi {

	OrderApi(StandInServer s, Store store) {
	}
}
