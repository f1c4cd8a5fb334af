package com.welvemex.movie.city;

import com.welvemex.city.CharacterParser;

/**
 * Pinyin of city names for the movie city filter: the app city screen's CharacterParser.
 */
public class MovieCharacterParser extends CharacterParser {

	private static volatile MovieCharacterParser sInstance;

	public static MovieCharacterParser getInstance() {
		if (sInstance == null) {
			synchronized (MovieCharacterParser.class) {
				if (sInstance == null) {
					sInstance = new MovieCharacterParser();
				}
			}
		}
		return sInstance;
	}
}
