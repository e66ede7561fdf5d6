/*
 * Entry point that holds the app key, secret, base host and a set of default request headers, and
 * hands out one lazily built API object per area (tree, resource, tags, category, comment, logs,
 * share). Each getter builds its object on first use from the same key, secret and headers map,
 * sets the host, and returns that cached instance on every later call. setHost must therefore run
 * before the first getter call, or that API object gets a null host.
 */
package cn.zalvavik.resource;

import cn.zalvavik.apis.Category;
import cn.zalvavik.apis.Comment;
import cn.zalvavik.apis.Logs;
import cn.zalvavik.apis.Resource;
import cn.zalvavik.apis.Share;
import cn.zalvavik.apis.Tags;
import cn.zalvavik.apis.Tree;

import java.util.HashMap;

public final class ResourceServiceClient {
	private String appkey;
	private String appsecret;
	private String host;
	private HashMap<String,String> headers;
	
	//树管理
	private Tree tree = null;
	//分享管理
	private Share share = null;
	//日志管理
	private Logs logs = null;
	//资源管理
	private Resource resource = null;
	//分类管理
	private Category category = null;
	//标签管理
	private Tags tags = null;
	//评语管理
	private Comment comment = null;
	
	/**
	 * Builds the shared headers once. For mimetype "application/json" the Accept header becomes
	 * "application/json; version=1.1", and APPKEY carries the key on every request.
	 */
	public ResourceServiceClient(String appkey, String appsecret, String mimetype) {
		HashMap<String,String> headers = new HashMap<String,String>();
		headers.put("User-Agent", "iFlyTEK/1.1 (Java)");
		StringBuffer accept = new StringBuffer();
		accept.append(mimetype).append("; version=1.1");
		headers.put("Accept", accept.toString()); 
		headers.put("APPKEY", appkey);
		
		this.appkey = appkey;
		this.appsecret = appsecret;
		this.headers = headers;
	}
	
	/**
	 * Defaults the Accept media type to application/json.
	 */
	public ResourceServiceClient(String appkey, String appsecret) {
		this(appkey, appsecret, "application/json");
		
	}
	
	public void setHost(String host) {
		String lowercaseHost = host.toLowerCase();
		if (!lowercaseHost.startsWith("http://") && !lowercaseHost.startsWith("https://")) {
			host = "http://" + host;
		}
		this.host = host;
	}
	
	/**
	 * 树管理
	 * @return 管理树的API实例
	 */
	public Tree getTree() {
		// The host is copied in only when the instance is first created, so calling setHost
		// afterwards does not change an already returned Tree; the other getters below behave the
		// same way.
		if (tree == null) {
			// The same headers map object goes to every API instance created by this client.
			tree = new Tree(appkey, appsecret, headers);
			tree.setHost(host);
		}
		return tree;
	}
	
	/**
	 * 资源管理
	 * @return 管理资源的API实例
	 */
	public Resource getResource() {
		if (resource == null) {
			resource = new Resource(appkey, appsecret, headers);
			resource.setHost(host);
		}
		return resource;
	}
	
	/**
	 * 标签管理
	 * @return 管理标签的API实例
	 */
	public Tags getTags() {
		if (tags == null) {
			tags = new Tags(appkey, appsecret, headers);
			tags.setHost(host);
		}
		return tags;
	}
	
	/**
	 * 分类管理
	 * @return 管理分类的API实例
	 */
	public Category getCategory() {
		if (category == null) {
			category = new Category(appkey, appsecret, headers);
			category.setHost(host);
		}
		return category;
	}
	
	/**
	 * 评语管理
	 * @return 管理评语的API实例
	 */
	public Comment getComment() {
		if (comment == null) {
			comment = new Comment(appkey, appsecret, headers);
			comment.setHost(host);
		}
		return comment;
	}
	
	/**
	 * 日志管理
	 * @return 管理日志的API实例
	 */
	public Logs getLogs() {
		if (logs == null) {
			logs = new Logs(appkey, appsecret, headers);
			logs.setHost(host);
		}
		return logs;
	}
	/**
	 * 分享管理
	 * @return 管理分享的API实例
	 */
	public Share getShare() {
		if (share == null) {
			share = new Share(appkey, appsecret, headers);
			share.setHost(host);
		}
		return share;
	}
}
