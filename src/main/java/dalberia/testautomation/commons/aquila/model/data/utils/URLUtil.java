/*
 * Substitutes every ${name} placeholder for one parameter, e.g. ${id} becomes 7.
 */
package dalberia.testautomation.commons.aquila.model.data.utils;

public class URLUtil {

	public static String parseReplaceURL(String urlParam,String url,String replaceValue)
	{
		return url.replace("${"+urlParam+"}", replaceValue);
	}
}
