package cn.zalvavik.apis;

import java.util.HashMap;

/**
 * Wrapper for tag endpoints.
 */
public class Tags extends BaseAPI {

    public Tags(String appkey, String appsecret, HashMap<String, String> headers) {
        super(appkey, appsecret, headers);
    }

    /**
     * Get hotest tags with given limit-num
     * Input Parameters:
     * limit=10
     * @param limit
     * @return
     */
    public String getTags(int limit){
        HashMap<String,String> params=new HashMap<String, String>();
        // limit is sent as decimal text.
        params.put("limit",Integer.toString(limit));
        return this.send("GET","resource/tags/",params);
    }

    /**
     * Get tags of a resource.
     * @param resourceid
     * @return
     */
    public String getTag(String resourceid){
        StringBuffer path = new StringBuffer();
        path.append("resource/tags/").append(resourceid).append("/");
        return this.send("GET", path.toString(), new HashMap<String, String>());
    }


    /**
     * create tags to a resource with given resource-id and values of tag
     * Input Parameters:
     * tag_values=None
     * @param resourceid
     * @param tag_values
     * @return
     */
    public String createTag(String resourceid, String[] tag_values){
        // Tag values are comma-joined; an empty array throws in join.
        HashMap<String,String> params=new HashMap<String, String>();
        params.put("tag_values",this.join(tag_values,","));
        StringBuffer path = new StringBuffer();
        path.append("resource/tags/").append(resourceid).append("/");
        return this.send("PUT",path.toString(),params);
    }

    /**
     * Delete tags of a resource. If excluding tags, delete all tags of this resource.
     * Input Parameters:
     * tag_values=None
     * @param resourceid
     * @param tag_values
     * @return
     */
    public String deleteTag(String resourceid, String[] tag_values){
        HashMap<String,String> params=new HashMap<String, String>();
        // With no tag values the parameter is left out, which deletes every tag of the resource;
        // the check also keeps join from throwing.
        if(tag_values.length>0){
            params.put("tag_values",this.join(tag_values,","));
        }
        StringBuffer path = new StringBuffer();
        path.append("resource/tags/").append(resourceid).append("/");
        return this.send("DELETE",path.toString(),params);
    }
}
