/*
 * Sends signed HTTP requests to a resource service on a configurable host and returns the raw JSON
 * reply text; subclasses build paths and parameter maps and call send. Before the first request,
 * setAccesstoken makes two calls: it fetches a code, then trades the MD5 of appkey&appsecret&code
 * for a token that is stored in a static field. Each request prefixes its path with
 * /resourceservice/ and writes Authorization and NONCE headers into the shared headers map, then
 * Network dispatches it by method. If the reply has a detail key or statuscode 403, the token is
 * fetched again and the request is sent once more. Any exception becomes a JSON reply with
 * statuscode 500.
 */
package cn.zalvavik.apis;

import cn.zalvavik.resource.Network;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

public class BaseAPI {

    protected String appkey = "";
    private String appsecret = "";
    /**
     * Static, so every instance reads and replaces one token whatever its host or appkey; empty
     * means none has been obtained, and only a successful setAccesstoken assigns it.
     */
    private static String accesstoken = "";
    private String host = "http://127.0.0.1";
    /**
     * Holds the caller's map itself; send writes Authorization and NONCE into it, so the caller's
     * map and later token requests carry the last values written.
     */
    private HashMap<String, String> headers = new HashMap<String, String>();

    public BaseAPI(String appkey, String appsecret, HashMap<String, String> headers) {
        this.appkey = appkey;
        this.appsecret = appsecret;
        this.headers = headers;
    }

    public void setHost(String host) {
        this.host = host;
    }

    protected String send(String method, String path, HashMap<String, String> params, HashMap<String, String> files) {
        String result = "";
        try {
            // The token is fetched lazily; if fetching fails quietly the token stays empty and the
            // request is still signed with it.
            if (this.accesstoken.isEmpty()) {
                this.setAccesstoken();
            }
            path = "/resourceservice/".concat(path);
            String uri = this.host.concat(path);
            long nonce = System.currentTimeMillis();
            StringBuffer sb = new StringBuffer();
            sb.append(path)
                    .append("?accesstoken=").append(this.accesstoken)
                    .append("&nonce=").append(nonce);
            // The signature covers path, token and nonce but not the query parameters; for path
            // category/ it is the MD5 of /resourceservice/category/?accesstoken=T&nonce=N.
            headers.put("Authorization", "Basic ".concat(md5(sb.toString())));
            headers.put("NONCE", Long.toString(nonce));

            // Uppercasing lets lowercase names match; a method outside the four below sends
            // nothing and leaves result as the empty string.
            method = method.toUpperCase();
            //send request
            if (method.equals("GET")) {
                result = Network.get(uri, params, this.headers, new HashMap<>());
            } else if (method.equals("POST")) {
                result = Network.post(uri, params, files, this.headers, new HashMap<>());
            } else if (method.equals("PUT")) {
                result = Network.put(uri, params, files, this.headers, new HashMap<>());
            } else if (method.equals("DELETE")) {
                result = Network.delete(uri, params, this.headers, new HashMap<>());
            }
            // getIntValue yields 0 when statuscode is absent, so here only a detail key or an
            // explicit 403 triggers the single retry.
            JSONObject jsonObject = JSON.parseObject(result);
            //re-request for invalidate accesstoken
            if (!jsonObject.isEmpty()
                    && (jsonObject.containsKey("detail") || jsonObject.getIntValue("statuscode") == 403)) {
                // The retry keeps the original nonce and changes only the token in the signature.
                this.setAccesstoken();
                StringBuffer sb2 = new StringBuffer();
                sb2.append(path)
                        .append("?accesstoken=").append(this.accesstoken)
                        .append("&nonce=").append(nonce);
                headers.put("Authorization", "Basic ".concat(md5(sb2.toString())));
                headers.put("NONCE", Long.toString(nonce));

                if (method.equals("GET")) {
                    result = Network.get(uri, params, this.headers, new HashMap<>());
                } else if (method.equals("POST")) {
                    result = Network.post(uri, params, files, this.headers, new HashMap<>());
                } else if (method.equals("PUT")) {
                    result = Network.put(uri, params, files, this.headers, new HashMap<>());
                } else if (method.equals("DELETE")) {
                    result = Network.delete(uri, params, this.headers, new HashMap<>());
                }
            }

        } catch (Exception e) {
            // fastjson escapes the message, so the reply is valid JSON for any message; a null
            // message shows up as the text null.
            JSONObject message = new JSONObject(true);
            message.put("statuscode", 500);
            message.put("data", String.valueOf(e.getMessage()));
            message.put("total", -1);
            return message.toJSONString();
        }
        return result;
    }

    /**
     * Overload for requests without uploads, passing an empty files map.
     */
    protected String send(String method, String path, HashMap<String, String> params) {
        HashMap<String, String> files = new HashMap<String, String>();
        return this.send(method, path, params, files);
    }

    /**
     * The token changes only when both replies are non-empty with statuscode 200; otherwise it
     * keeps its old value.
     */
    private void setAccesstoken() throws IOException, URISyntaxException, NoSuchAlgorithmException {
        String uri = this.host.concat("/resourceservice/security/code/");
        String retJson = Network.get(uri, new HashMap<String, String>(), this.headers, new HashMap<>());
        if (!retJson.isEmpty()) {
            JSONObject result = JSON.parseObject(retJson);
            if (!result.isEmpty() && (Integer) result.get("statuscode") == 200) {
                StringBuffer sb = new StringBuffer();
                sb.append(this.appkey)
                        .append("&")
                        .append(this.appsecret)
                        .append("&")
                        .append(result.get("data"));

                String md5 = this.md5(sb.toString());
                uri = this.host.concat("/resourceservice/security/token/");
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("token", md5);
                retJson = Network.get(uri, params, this.headers, new HashMap<>());
                if (!retJson.isEmpty()) {
                    result = JSON.parseObject(retJson);
                    if (!result.isEmpty() && (Integer) result.get("statuscode") == 200) {
                        this.accesstoken = (String) result.get("data");
                    }
                }
            }
        }
    }

    /**
     * Returns 32 lowercase hex digits; a byte below 16, such as 0x0a, gets a leading zero, giving
     * 0a rather than a.
     */
    private String md5(String str) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        MessageDigest messageDigest = MessageDigest.getInstance("MD5");
        messageDigest.reset();
        messageDigest.update(str.getBytes("UTF-8"));
        byte[] bytes = messageDigest.digest();
        StringBuffer md5StrBuff = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            if (Integer.toHexString(0xFF & bytes[i]).length() == 1) {
                md5StrBuff.append("0").append(Integer.toHexString(0xFF & bytes[i]));
            } else {
                md5StrBuff.append(Integer.toHexString(0xFF & bytes[i]));
            }
        }
        return md5StrBuff.toString();
    }

    protected String join(String[] strs, String separator) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < strs.length; i++) {
            buffer.append(strs[i]).append(separator);
        }
        // Dropping exactly one trailing character assumes a one-character separator: a and b
        // joined by a comma build a,b, and return a,b. An empty array makes the end index -1, so
        // substring throws.
        return buffer.substring(0, buffer.length() - 1);
    }
}
