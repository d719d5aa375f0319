package dalberia.testautomation.commons.aquila.model.data.utils;

public class URLUtil {

	public static String parseReplaceURL(String urlParam,String url,String replaceValue)
	{
		String completeUrl=null;
		completeUrl = url.replace("${"+urlParam+"}", replaceValue);
		return completeUrl;		
	}
}
