// Stand-in backend: the act/op pairs of the mall, store orders, points shop and addresses (jobs R1-R10).
package com.welvemex.server;

class MallApi {

	MallApi(StandInServer s, Store store) {
	}
}
