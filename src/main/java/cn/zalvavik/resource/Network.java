/*
 * Sends one HTTP request per call with Apache HttpClient and returns the response body as a
 * String. get and delete put their params into the query string, while post and put send params
 * and files as a multipart body. All four follow the same path: rebuild the URL, add each header,
 * join the cookies into one Cookie header, then open a new client, execute, read the entity, and
 * close the response and the client. No state is shared between calls, and none of the methods
 * looks at the status code, so an error response's body is returned like any other.
 */
package cn.zalvavik.resource;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

/**
 * HTTP请求的类
 *
 */
public final class Network {
	
	/**
	 * GET 方式请求
	 * @param uri 请求地址 
	 * @param params Get 方式的参数列表
	 * @param headers 头信息
	 * @param cookies cookie信息
	 */
	public static String get(String uri, HashMap<String,String> params, HashMap<String,String> headers, HashMap<String,String> cookies) throws IOException, URISyntaxException {
		// Stays "" when the response carries no entity.
		String result = "";
		try {
			//设置URL
			URI netUri = new URI(uri);
			URIBuilder uriBuilder = new URIBuilder();
	        uriBuilder.setScheme(netUri.getScheme());
	        uriBuilder.setHost(netUri.getHost());
	        uriBuilder.setPort(netUri.getPort());
	        uriBuilder.setPath(netUri.getPath());
	        //设置参数列表
	        for(String key: params.keySet()){
	        	// URIBuilder encodes each key and value when build() runs, so callers pass raw
	        	// text.
	        	uriBuilder.addParameter(key, params.get(key));
	        }
			HttpGet method = new HttpGet(uriBuilder.build());
			
			//设置头信息
			for(String key: headers.keySet()) {
				// addHeader appends rather than replaces, so the same name given twice is sent
				// twice.
				method.addHeader(key, headers.get(key));
			}
			
			//设置cookie信息
			StringBuilder buffer = new StringBuilder(128);
			// With cookies {a=1, b=2} the value becomes "a=1; b=2; ", in HashMap order, which is
			// not fixed, and with a trailing separator; an empty map still sends a Cookie header
			// with an empty value.
			for(String key: cookies.keySet()) {
				buffer.append(key).append("=").append(cookies.get(key)).append("; ");
			}
			method.addHeader("Cookie", buffer.toString());
			
			// A new cookie store and client are built for every call, so cookies the server sets
			// are never carried into a later request.
			BasicCookieStore cookieStore = new BasicCookieStore();
			CloseableHttpClient client = HttpClients.custom().setDefaultCookieStore(cookieStore).build();
			try {
			    CloseableHttpResponse response = client.execute(method);
			    try {
			        HttpEntity entity = response.getEntity();
			        if(entity != null) {
			        	// EntityUtils.toString decodes using the charset in the response
			        	// Content-Type and falls back to ISO-8859-1 when none is given.
			        	result = EntityUtils.toString(entity); 
			        }
			    } finally {
			        response.close();
			    }
			} finally {
			    client.close();
			}
		} catch(Exception e) {	
			throw e;
		}
		
		return result; 
	}
	
	/**
	 * POST 方式请求，上传文件
	 * @param uri 请求地址
	 * @param params POST 方式的参数列表
	 * @param files 文件列表
	 * @param headers 头信息
	 * @param cookies cookie信息
	 */
	public static String post(String uri, HashMap<String,String> params, HashMap<String,String> files, HashMap<String,String> headers, HashMap<String,String> cookies) throws IOException, URISyntaxException {
		String result = "";
		try {	
			//设置URL
			URI netUri = new URI(uri);
			URIBuilder uriBuilder = new URIBuilder();
	        uriBuilder.setScheme(netUri.getScheme());
	        uriBuilder.setHost(netUri.getHost());
	        uriBuilder.setPort(netUri.getPort());
	        uriBuilder.setPath(netUri.getPath());
			// Unlike get, no parameters go into the URL; they all travel in the multipart body
			// built below.
			HttpPost method = new HttpPost(uriBuilder.build());
			
			//设置头信息
			for(String key: headers.keySet()) {
				method.addHeader(key, headers.get(key));
			}
			
			//设置cookie信息
			StringBuilder buffer = new StringBuilder(128);
			for(String key: cookies.keySet()) {
				buffer.append(key).append("=").append(cookies.get(key)).append("; ");
			}
			method.addHeader("Cookie", buffer.toString());
			
			//设置参数列表
			MultipartEntityBuilder multipartEntity = MultipartEntityBuilder.create();
			for(String key: params.keySet()){
				// Each param becomes its own text/plain part with the utf8 charset, so non-ASCII
				// values keep their characters.
				multipartEntity.addPart(key, new StringBody(params.get(key), ContentType.create("text/plain", "utf8")));
			}
			//设置文件列表
			for(String key: files.keySet()) {
				String filePath = files.get(key);
				// FileBody uses the file's own name as the part filename and
				// application/octet-stream as its type; the path is not checked here, so a missing
				// file only fails once the body is written during execute.
				FileBody fileBody = new FileBody(new File(filePath));
				multipartEntity.addPart(key, fileBody);
			}
			
			// The built entity supplies the multipart Content-Type with its boundary, so the body
			// must be set before execute.
			method.setEntity(multipartEntity.build());
			
			BasicCookieStore cookieStore = new BasicCookieStore();
			CloseableHttpClient client = HttpClients.custom().setDefaultCookieStore(cookieStore).build();
			try {
			    CloseableHttpResponse response = client.execute(method);
			    try {
			        HttpEntity entity = response.getEntity();
			        if(entity != null) {
			        	result = EntityUtils.toString(entity); 
			        }
			    } finally {
			        response.close();
			    }
			} finally {
			    client.close();
			}
			
		} catch(Exception e) {		
			throw e;
		}
		
		return result;
	}
	
	/**
	 * 使用PUT方式请求，上传文件
	 * @param uri 请求地址
	 * @param params PUT 方式的参数列表
	 * @param files 文件列表
	 * @param headers 头信息
	 * @param cookies cookie信息
	 */
	public static String put(String uri, HashMap<String,String> params, HashMap<String,String> files, HashMap<String,String> headers, HashMap<String,String> cookies) throws IOException, URISyntaxException {
		String result = "";
		try {
			//设置URL
			URI netUri = new URI(uri);
			URIBuilder uriBuilder = new URIBuilder();
	        uriBuilder.setScheme(netUri.getScheme());
	        uriBuilder.setHost(netUri.getHost());
	        uriBuilder.setPort(netUri.getPort());
	        uriBuilder.setPath(netUri.getPath());
			// Same flow as post, differing only in the HTTP method, with params and files sent as
			// multipart parts.
			HttpPut method = new HttpPut(uriBuilder.build());
			
			//设置头信息
			for(String key: headers.keySet()) {
				method.addHeader(key, headers.get(key));
			}
			
			//设置cookie信息
			StringBuilder buffer = new StringBuilder(128);
			for(String key: cookies.keySet()) {
				buffer.append(key).append("=").append(cookies.get(key)).append("; ");
			}
			method.addHeader("Cookie", buffer.toString());
			
			//设置参数列表
			MultipartEntityBuilder multipartEntity = MultipartEntityBuilder.create();
			for(String key: params.keySet()){
				multipartEntity.addPart(key, new StringBody(params.get(key), ContentType.create("text/plain", "utf8")));
			}
			//设置文件列表
			for(String key: files.keySet()) {
				String filePath = files.get(key);
				FileBody fileBody = new FileBody(new File(filePath));
				multipartEntity.addPart(key, fileBody);
			}
			
			method.setEntity(multipartEntity.build());
			
			BasicCookieStore cookieStore = new BasicCookieStore();
			CloseableHttpClient client = HttpClients.custom().setDefaultCookieStore(cookieStore).build();
			try {
			    CloseableHttpResponse response = client.execute(method);
			    try {
			        HttpEntity entity = response.getEntity();
			        if(entity != null) {
			        	result = EntityUtils.toString(entity); 
			        }
			    } finally {
			        response.close();
			    }
			} finally {
			    client.close();
			}
		} catch(Exception e) {	
			throw e;
		}
		
		return result;
	}
	
	/**
	 * DELETE 方式请求
	 * @param uri 请求地址 
	 * @param params DELETE 方式的参数列表
	 * @param headers 头信息
	 * @param cookies cookie信息
	 */
	public static String delete(String uri, HashMap<String,String> params, HashMap<String,String> headers, HashMap<String,String> cookies) throws IOException, URISyntaxException {
		String result = "";
		try {
			//设置URL
			URI netUri = new URI(uri);
			URIBuilder uriBuilder = new URIBuilder();
	        uriBuilder.setScheme(netUri.getScheme());
	        uriBuilder.setHost(netUri.getHost());
	        uriBuilder.setPort(netUri.getPort());
	        uriBuilder.setPath(netUri.getPath());
	        //设置参数列表
	        for(String key: params.keySet()){
	        	uriBuilder.addParameter(key, params.get(key));
	        }
			// As in get, params are carried in the query string and no body is sent.
			HttpDelete method = new HttpDelete(uriBuilder.build());
			
			//设置头信息
			for(String key: headers.keySet()) {
				method.addHeader(key, headers.get(key));
			}
			
			//设置cookie信息
			StringBuilder buffer = new StringBuilder(128);
			for(String key: cookies.keySet()) {
				buffer.append(key).append("=").append(cookies.get(key)).append("; ");
			}
			method.addHeader("Cookie", buffer.toString());
			
			BasicCookieStore cookieStore = new BasicCookieStore();
			CloseableHttpClient client = HttpClients.custom().setDefaultCookieStore(cookieStore).build();
			try {
			    CloseableHttpResponse response = client.execute(method);
			    try {
			        HttpEntity entity = response.getEntity();
			        if(entity != null) {
			        	result = EntityUtils.toString(entity); 
			        }
			    } finally {
			        response.close();
			    }
			} finally {
			    client.close();
			}
		} catch(Exception e) {	
			throw e;
		}
		
		return result; 
	}
}
