/*
 * Holds one public mutable static string, null until something assigns it.
 */
package com.dorrevex.facecollect.utils;

public class CacheKey {

	public static String CHCHE_PERSON_LIST;
}
