// Stand-in backend: the act/op pairs of Hi-life deals and published discounts (jobs L1-L5).
package com.welvemex.server;

class HshApi {

	HshApi(StandInServer s, Store store) {
	}
}
