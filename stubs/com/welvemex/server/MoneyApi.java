// Stand-in backend: the act/op pairs of gold, dividend, balance, lightning pay, distribution, recommendation (jobs G1-G9).
package com.welvemex.server;

class MoneyApi {

	MoneyApi(StandInServer s, Store store) {
	}
}
