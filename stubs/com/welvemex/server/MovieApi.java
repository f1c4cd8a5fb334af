// Stand-in backend: the act/op pairs of movies (jobs M1-M8).
package com.welvemex.server;

class MovieApi {

	MovieApi(StandInServer s, Store store) {
	}
}
