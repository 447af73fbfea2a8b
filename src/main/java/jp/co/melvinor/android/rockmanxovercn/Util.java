/*
 * Static helpers for form-encoded HTTP POST, device and locale strings, expression evaluation,
 * key=value serialization and signing, and parsing of bridge argument strings. Avatar recoloring
 * runs through fetchAvator, which parses a query-like string, then avator. avator loads the
 * texture through getResource, either from a local cache file or via JsBridge, and lets PNG8
 * rewrite its palette. Results come back as Base64 text. md5 and exit are native.
 */
package jp.co.melvinor.android.rockmanxovercn;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.SortedMap;

import jp.co.melvinor.android.rockmanxovercn.eval.ExpressionUtil;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class Util {
    private static final String TAG = "Util"; 
    public static native String md5(String input);
    public static native void exit(int status);

    /**
     * Sends the map as a URL-encoded form body and returns the response body as a string. An
     * unknown host yields a fixed message; any other encoding or I/O error returns null after
     * printing the stack trace.
     */
    public static String post(String URL, HashMap<String, String> map) {
    	String ret = null;
    	try {

			DefaultHttpClient httpclient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(URL);
			httpPost.setEntity(new UrlEncodedFormEntity(mapToNameValuePair(map)));
			HttpResponse response = httpclient.execute(httpPost);
			HttpEntity resEntity = response.getEntity();
			ret = EntityUtils.toString(resEntity);
		} catch (UnknownHostException e){
			ret = "Can't find the server.";
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
    	return ret;
    }

    /**
     * Copies into a HashMap, so the sorted key order is not kept in the request body.
     */
    public static String post(String URL, SortedMap<String, String> map) {
    	HashMap<String, String> src = new HashMap<String, String>();
    	for (Map.Entry<String, String> entry : map.entrySet()) {
    		src.put(entry.getKey(), entry.getValue());
    	}

    	return post(URL, src);
    }

    public static List<NameValuePair> mapToNameValuePair(HashMap<String, String> map) {
    	List<NameValuePair> list = new ArrayList<NameValuePair>();
    	for (Map.Entry<String, String> entry : map.entrySet()) {
    		list.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
    	}
    	return list;
    }

	public static String systemVersion() {
		return android.os.Build.VERSION.RELEASE;
	}

	public static String deviceModel() {
		return android.os.Build.MODEL;
	}

	public static String language() {
		return Locale.getDefault().toString();
	}

	/**
	 * Returns "0.0" if evaluation throws.
	 */
	public static String eval(String source) {
		ExpressionUtil eu = ExpressionUtil.getInstance();
		String ret = "0.0";
		try {
			ret = eu.eval(source);
		} catch (Exception e) {
			e.printStackTrace();
		}
        return ret;
	}
	
	/**
	 * Writes key=value pairs joined by & in the map's iteration order, without URL-encoding; an
	 * empty map gives an empty string.
	 */
	public static String serialize(Map<String, String> src) {
		if (! src.isEmpty()) {
            String[] kvs = new String[src.size()];
            int i = 0;
            for (Map.Entry<String, String> entry : src.entrySet()) {
                kvs[i] = entry.getKey() + "=" + entry.getValue();
                i++;
            }
            return join(kvs, "&");
        }
        
        return "";
	}

	/**
	 * Same format, chosen for SortedMap arguments, so pairs follow the map's sort order; with
	 * natural ordering, {b=2, a=1} gives a=1&b=2.
	 */
	public static String serialize(SortedMap<String, String> map) {
		String ret = "";
		if (! map.isEmpty()) {
	        String[] kvs = new String[map.size()];
	        int i = 0;
	        for (Map.Entry<String, String> entry : map.entrySet()) {
	            kvs[i] = entry.getKey() + "=" + entry.getValue();
	            i++;
	        }
	        ret = join(kvs, "&");
	    }
	    
	    return ret;
	}

	/**
	 * Empty params give an empty signature, and a non-empty "sig" entry is returned unchanged.
	 * Otherwise the signature is the native md5 of the serialized params with a fixed suffix
	 * appended.
	 */
	public static String signature(SortedMap<String, String> param) {
        String sig = "";
        if (param.isEmpty()) {
            return sig;
        }
        if (param.get("sig") != null && param.get("sig").length() != 0) {
            return param.get("sig");
        }
        // param is declared as a SortedMap, so the SortedMap overload of serialize is picked and
        // the hashed text follows key order.
        String src = serialize(param);
        src += "SIGNATURE_SECRET_PLACEHOLDER";
        sig = md5(src);

        return sig;
	}

    /**
     * Puts the separator only between items: {"a","b","c"} with "&" gives a&b&c, and a single item
     * is returned alone.
     */
    public static String join(String[] seq, String separator) {
        if (seq.length == 0) 
            return "";
        StringBuilder builder = new StringBuilder();
        int i = 0;
        for (i = 0; i < seq.length - 1; i++) {
            builder.append(seq[i] + separator);
        }
        builder.append(seq[i]);
        
        return builder.toString();
    }
    
    /**
     * Text before the first '?' becomes "function", and the rest is split on '&' into pairs. For
     * example, fetchAvator?offset=2&colors=1,2 gives function=fetchAvator, offset=2 and
     * colors=1,2. A later duplicate key overwrites an earlier one.
     */
    public static HashMap<String, String> parseJsInterfaceArgument(String argument) {
        HashMap<String, String> map = new HashMap<String, String>();
        
        if (argument.equals(""))
            return map;
        
        int index = argument.indexOf('?');
        if (index == -1) {
            map.put("function", argument.substring(0, argument.length()));
            return map;
        } else {
            map.put("function", argument.substring(0, index));
        }
        String kv[] = argument.substring(index + 1, argument.length()).split("&");
        
        for (String item : kv) {
            if (item.length() == 0)
                continue;
            // Limit -1 keeps trailing empty fields, so "k=" maps k to "". A key without '=' also
            // maps to "", and for "a=b=c" everything after the first '=' becomes the value.
            String[] fields = item.split("=", -1);
            if (fields.length == 1)
                map.put(fields[0], "");
            else if (fields.length == 2)
                map.put(fields[0], fields[1]);
            else
                map.put(fields[0], item.substring(fields[0].length() + 1));
        }
        
        return map;
    }
    
    /**
     * Decodes the Base64 texture, turns the comma-separated decimal colors into ints and recolors
     * palette entries from index onward, then returns Base64 again. An empty colors string returns
     * the image unchanged, and a non-number makes parseInt throw.
     */
    public static String avator(String textureURL, int index, String colors) {
        String avatarResource = "";
        byte[] image = android.util.Base64.decode(getResource(textureURL), android.util.Base64.NO_WRAP);
        String[] rgb = colors.split(",");
        if (colors.equals("")) {
            avatarResource = android.util.Base64.encodeToString(image, android.util.Base64.NO_WRAP);
            Log.e(TAG, "Illegal colors argument for avator: " + colors);
        } else {
            int[] code = new int[rgb.length];
            for (int i = 0; i < rgb.length; i++) {
                code[i] = Integer.parseInt(rgb[i]);
            }
            image = PNG8.updatePaletteColors(image, index, code);
            avatarResource = android.util.Base64.encodeToString(image, android.util.Base64.NO_WRAP);
        }
        return avatarResource;
    }

    /**
     * The four required entries include "function". offset, textureURL, version and colors are
     * then read, and a missing offset makes parseInt throw.
     */
    public static String fetchAvator(String url) {
        String avatar = "";
        HashMap<String, String> argument = parseJsInterfaceArgument(url);
        if (argument.size() < 4) {
            Log.e(TAG, "Bad arguments for fetchAvator, 4 is required at least: " + url);
            return avatar;
        }
        int index = Integer.parseInt(argument.get("offset"));
        avatar = avator(argument.get("textureURL") + "?v=" + argument.get("version"), index, argument.get("colors"));
        return avatar;
    }

    public static String getResource(String url) {
        String origin_url = new String(url);
        String resource = "";
        JsBridge me = new JsBridge(SceneActivity.getContext());
        // drop the trailing 13-character version query before hashing the cache name
        if (url.contains("?"))
            url = url.substring(0,(url.length() - 13));
        // The cache check uses the full URL, while the cache file name is the native md5 of the
        // URL with its suffix removed.
        if (me.cached(origin_url)) {
            String filepath = md5(url);
            File file = new File(SceneActivity.getCacheDirectory(), filepath);
            byte[] bytes = new byte[(int)file.length()];
            try {
                FileInputStream fileInputStream = new FileInputStream(file);
                fileInputStream.read(bytes);
                fileInputStream.close();
                resource = android.util.Base64.encodeToString(bytes, android.util.Base64.NO_WRAP);
            } catch (FileNotFoundException e) {
                Log.e(TAG, "FileNotFoundException: " + url);
            } catch (IOException e) {
                Log.e(TAG, "IOException: " + url);
            }
        } else {
            // On a cache miss, JsBridge.cache_resource is called with a CacheResource request and
            // its string is returned as is.
            resource = me.cache_resource("CacheResource?url=" + origin_url);
        }
        return resource;
    }

    /**
     * Reads to the end of the stream in 1 KB chunks and returns everything read; the stream is
     * left open for the caller.
     */
    public static byte[] getBytes(InputStream inputStream) throws IOException {

        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
        int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];

        int len = 0;
        while ((len = inputStream.read(buffer)) != -1) {
            byteBuffer.write(buffer, 0, len);
        }

        return byteBuffer.toByteArray();
    }
    
    /**
     * Each byte becomes two uppercase hex digits, high nibble first: 0x3F gives "3F".
     */
    public static String bytesToHex(byte[] bytes) {
        final char[] hexArray = {'0','1','2','3','4','5','6','7','8','9','A','B','C','D','E','F'};
        char[] hexChars = new char[bytes.length * 2];
        int v;
        for ( int j = 0; j < bytes.length; j++ ) {
            v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }
 
    /**
     * Big-endian: 0x01020304 gives {1, 2, 3, 4}. PNG8 uses it to store CRCs.
     */
    public static byte[] intToByteArray(int value) {
        byte[] b = new byte[4];
        b[3] = (byte) (value & 0xFF);
        b[2] = (byte) ((value >> 8) & 0xFF);
        b[1] = (byte) ((value >> 16) & 0xFF);
        b[0] = (byte) ((value >> 24) & 0xFF);
        return b;
    }
}
