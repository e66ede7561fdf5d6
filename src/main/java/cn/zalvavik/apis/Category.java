package cn.zalvavik.apis;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;

/**
 * Wrapper for category and category-value endpoints.
 */
public class Category extends BaseAPI {

    public Category(String appkey, String appsecret, HashMap<String, String> headers) {
        super(appkey, appsecret, headers);
    }

    /**
     * Input Parameters:
     * productid=None, enabbr=None, name=None, page=1, per_page=None
     *
     * @param condition is a HashMap with enabbr, name, page and per_page. If productid is not assigned, the zalvavik_appkey will be default.
     * @return
     */
    public String getCategory(HashMap<String, String> condition) {
        // Writes the default productid into the caller's map, so the map is changed after the
        // call.
        if (!condition.containsKey("productid")) {
            condition.put("productid", this.appkey);
        }
        return this.send("GET", "category/", condition);
    }

    /**
     * Create a new category.
     * Input Parameters:
     * productid=None, enabbr=None, name=None
     *
     * @param enabbr
     * @param name
     * @param productid
     * @return
     */
    public String createCategory(String enabbr, String name, String productid) {
        // Null or empty productid falls back to this client's appkey.
        if (productid == null || productid.length() <= 0) {
            productid = this.appkey;
        }
        // The server takes the category as one JSON string under the "category" parameter.
        HashMap<String, String> category = new HashMap<String, String>();
        category.put("enabbr", enabbr);
        category.put("name", name);
        category.put("productid", productid);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("category", JSON.toJSONString(category));
        return this.send("PUT", "category/", params);
    }

    /**
     * Delete a category
     *
     * @param enabbr
     * @param productid
     * @return
     */
    public String deleteCategory(String enabbr, String productid) {
        // Same fallback to appkey as createCategory.
        if (productid == null || productid.length() <= 0) {
            productid = this.appkey;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("enabbr", enabbr);
        params.put("productid", productid);
        return this.send("DELETE", "category/", params);
    }

    /**
     * Get values of a category
     *
     * @param enabbr
     * @return
     */
    public String getCategoryValue(String enabbr) {
        StringBuffer path = new StringBuffer();
        path.append("category/").append(enabbr).append("/");
        return this.send("GET", path.toString(), new HashMap<String, String>());
    }

    /**
     * Create a category value
     *
     * @param enabbr
     * @param name
     * @param code
     * @param other  Dict with keys: productid=None, enabbr=None, name=None
     * @return
     */
    public String createCategoryValue(String enabbr, String name, String code, HashMap<String, String> other) {
        // Changes the caller's map; code and name replace any values already held under those
        // keys.
        other.put("code", code);
        other.put("name", name);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("category_value", JSON.toJSONString(other));
        StringBuffer path = new StringBuffer();
        path.append("category/").append(enabbr).append("/");
        return this.send("POST", path.toString(), params);
    }

    /**
     * Delete a category by `code`
     *
     * @param enabbr
     * @param code
     * @return
     */
    public String deleteCategoryValue(String enabbr, String code) {
        // Both enabbr and code go into the path unescaped.
        StringBuffer path = new StringBuffer();
        path.append("category/").append(enabbr).append("/").append(code).append("/");
        return this.send("DELETE", path.toString(), new HashMap<String, String>());
    }
}
