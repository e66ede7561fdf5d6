package cn.zalvavik.apis;

import java.util.HashMap;

/**
 * Wrapper for comment endpoints.
 */
public class Comment extends BaseAPI {

    public Comment(String appkey, String appsecret, HashMap<String, String> headers) {
        super(appkey, appsecret, headers);
    }

    /**
     * Get comments.
     * Input Parameters:
     * resourceid=None, fileindex=None, productid=None, uid=None, username=None, 
     * level=None, page=1, per_page=None
     * @param condition is a HashMap
     * @return
     */
    public String getComments(HashMap<String, String> target, int level, HashMap<String, String> condition) {
        // level and then the target entries are written into the caller's map; target keys win
        // over any same key in condition, level included.
        condition.put("level", Integer.toString(level));
        condition.putAll(target);
        return this.send("GET", "comments/", condition);
    }

    /**
     * Get comment for given comment-id.
     * @param commentid
     * @return
     */
    public String getComment(String commentid){
        StringBuffer path=new StringBuffer();
        path.append("comments/").append(commentid).append("/");
        return  this.send("GET",path.toString(),new HashMap<String, String>());
    }

    /**
     * Create a comment
     * @param resourceid
     * @param comment
     * @param pcid
     * @param uid
     * @param username
     * @param data
     * @return
     */
    public String createComment(String resourceid,String comment,String pcid,String uid,String username,String data){
        // Every field is sent as given, nulls included; pcid, data and the other optional fields
        // are not filtered out.
        HashMap<String, String> params= new HashMap<String, String>();
        params.put("resourceid",resourceid);
        params.put("comment",comment);
        params.put("pcid",pcid);
        params.put("uid",uid);
        params.put("username",username);
        params.put("data",data);
        return this.send("PUT","comments/",params);
    }

    /**
     * Delete comment for given id.
     * @param commentid
     * @return
     */
    public String deleteComment(String commentid){
        StringBuffer path=new StringBuffer();
        path.append("comments/").append(commentid).append("/");
        return this.send("DELETE",path.toString(),new HashMap<String, String>());
    }

    /**
     * Update comment for given comment-id.
     * @param commentid
     * @param comment
     * @return
     */
    public String updateComment(String commentid,String comment){
        // Only the comment text is sent; the id goes in the path.
        HashMap<String, String> params= new HashMap<String, String>();
        params.put("comment",comment);
        StringBuffer path=new StringBuffer();
        path.append("comments/").append(commentid).append("/");
        return this.send("POST",path.toString(),params);
    }
}
