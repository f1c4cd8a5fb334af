// Stand-in backend: the act/op pairs of shops and discounts (jobs D1-D16).
package com.welvemex.server;

class ShopApi {

	ShopApi(StandInServer s, Store store) {
	}
}
