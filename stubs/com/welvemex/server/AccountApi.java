// Stand-in backend: the act/op pairs of account and settings (jobs A1-A14).
package com.welvemex.server;

class AccountApi {

	AccountApi(StandInServer s, Store store) {
	}
}
