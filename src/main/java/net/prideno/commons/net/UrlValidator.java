/*
 * Checks whether a string parses as a URL and then as a URI, reporting any parse failure as false.
 */
package net.prideno.commons.net;

import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;

/**
 * Provides methods to validate URLs
 *
 */
public final class UrlValidator {
	private static boolean isValidUrl(String url) {
		boolean valid;
		try {
			// URI syntax rules are applied on top of URL parsing.
			new URL(url).toURI();
			valid = true;
		} catch (MalformedURLException | URISyntaxException e) {
			valid = false;
		}
		return valid;
	}
}
