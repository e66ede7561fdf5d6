package cn.zalvavik.apis;

import cn.zalvavik.models.CategoryValueModel;
import cn.zalvavik.models.TreeModel;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;

/**
 * Wrapper for tree and tree-node endpoints.
 */
public class Tree extends BaseAPI {

    public Tree(String appkey, String appsecret, HashMap<String, String> headers) {
        super(appkey, appsecret, headers);
    }

    /**
     * Get a tree.
     * Input Parameters:
     * treename=None, productid=None
     * @param treename
     * @param productid if not assigned, the appkey will be default.
     * @return
     */
    public String getTree(String treename, String productid) {
        // Null or empty productid falls back to this client's appkey.
        if (productid == null || productid.isEmpty()) {
            productid = this.appkey;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("treename", treename);
        params.put("productid", productid);
        return this.send("GET", "tree/", params);
    }


    /**
     * Create a tree.
     * Input Parameters:
     * tree=None
     * @param tree
     * @return
     */
    public String createTree(TreeModel tree){
        // Writes appkey into the caller's model when productid is missing, so the model is
        // changed.
        String productid=tree.getProductid();
        if(productid==null || productid.isEmpty()){
            tree.setProductid(this.appkey);
        }
        HashMap<String,String> params=new HashMap<String, String>();
        params.put("tree", JSON.toJSONString(tree));
        return this.send("PUT","tree/",params);
    }

    /**
     * Delete a tree.
     * Input Parameters:
     * treename=None, productid=None
     * @param treename
     * @param productid
     * @return
     */
    public String deleteTree(String treename,String productid){
        // Unlike getTree, productid gets no appkey fallback and is sent as given.
        HashMap<String,String> params=new HashMap<String, String>();
        params.put("treename",treename);
        params.put("productid",productid);
        return this.send("DELETE","tree/",params);
    }

    /**
     * Get children of a node of a tree.
     * Input Parameters:
     * treename=None, path=None, productid=None
     * @param treename
     * @param path
     * @param productid
     * @return
     */
    public String getTreeChildren(String treename, String path, String productid){
        // The tree name goes in the path; the node path and productid go as parameters.
        HashMap<String,String> params=new HashMap<String, String>();
        params.put("path",path);
        params.put("productid",productid);
        StringBuffer sb=new StringBuffer();
        sb.append("tree/").append(treename).append("/children/");
        return this.send("GET",sb.toString(),params);
    }

    /**
     * Create children for a node of a tree.
     * Input Parameters:
     * treename=None, categoryvalues=None, productid=None, path=None
     * @param treename
     * @param categoryvalue
     * @param path
     * @param productid
     * @return
     */
    public String createTreeChildren(String treename, CategoryValueModel categoryvalue, String path, String productid) {
        HashMap<String, String> params = new HashMap<String, String>();
        // The category value model is sent as one JSON string.
        params.put("categoryvalues", JSON.toJSONString(categoryvalue));
        params.put("productid", productid);
        params.put("path", path);
        StringBuffer sb = new StringBuffer();
        sb.append("tree/").append(treename).append("/children/");
        return this.send("PUT", sb.toString(), params);
    }

    /**
     * Update childrens of a node of tree.
     * Input Parameters:
     * treename=None, modify_key=None, modify_value=None, productid=None, path=None
     * @param treename
     * @param modify_key
     * @param modify_value
     * @param path
     * @param productid
     * @return
     */
    public String updateTreeChildren(String treename,String modify_key,String modify_value,String path,String productid){
        HashMap<String,String> params=new HashMap<String, String>();
        params.put("modify_key",modify_key);
        params.put("modify_value",modify_value);
        params.put("productid",productid);
        params.put("path",path);
        StringBuffer sb=new StringBuffer();
        sb.append("tree/").append(treename).append("/children/");
        return this.send("POST",sb.toString(),params);
    }

    /**
     * Delete children of a node for a tree.
     * Input Parameters:
     * treename=None, productid=None, path=None
     * @param treename
     * @param path
     * @param productid
     * @return
     */
    public String deleteTreeChildren(String treename,String path,String productid){
        HashMap<String,String> params=new HashMap<String, String>();
        params.put("productid",productid);
        params.put("path",path);
        StringBuffer sb=new StringBuffer();
        sb.append("tree/").append(treename).append("/children/");
        return this.send("DELETE",sb.toString(),params);
    }

    /**
     * Get nodes for given query-condition with productid, treename, target and so on.
     * Input Parameters:
     * category=None, sort_field=None, sort_order=None, productid=None,
     * treename=None, mode=None, target=None, filter_condition=None
     * @param treename
     * @param node
     * @param condition
     * @return
     */
    public String getTreeNodes(String treename, String node, HashMap<String, String> condition){
        // Changes the caller's map: the target key is set to node.
        condition.put("target",node);
        StringBuffer sb=new StringBuffer();
        sb.append("tree/").append(treename).append("/");
        return this.send("GET", sb.toString(), condition);
    }


    /**
     * Get rescount of nodes for a tree.
     * Input Parameters:
     * treename=None, productid=None, nodes=None
     * @param treename
     * @param nodes
     * @param productid
     * @return
     */
    public String getTreeRescount(String treename,HashMap<String,String> nodes,String productid){
        HashMap<String,String> params=new HashMap<String, String>();
        params.put("productid",productid);
        // nodes is sent as one JSON string in a GET parameter.
        params.put("nodes", JSON.toJSONString(nodes));
        StringBuffer sb=new StringBuffer();
        sb.append("tree/").append(treename).append("/rescount/");
        return this.send("GET",sb.toString(),params);
    }

}
