package com.daltafen.utils;

import java.util.UUID;

/**
 * This is a utility class for generating unique identifiers.
 */
public class UidGenerator {
	
	/**
	 * Random version 4 UUID as a 36-character hyphenated string.
	 */
	public static String generateUID(){
		return UUID.randomUUID().toString();
	}
	

}
