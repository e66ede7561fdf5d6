package cn.zalvavik.apis;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.net.URISyntaxException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

/**
 * Wrapper for resource files, metadata, properties and statistics endpoints.
 */
public class Resource extends BaseAPI {

    public Resource(String appkey, String appsecret, HashMap<String, String> headers) {
        super(appkey, appsecret, headers);
    }

    /**
     * Get resources.
     * Input Parameters:
     * id=None, category=None, item=None, title=None, summary=None,
     * tag=None, viewlevel=None, author=None, start_time=None, end_time=None,
     * aware_level=None, learned_level=None, doc_format=None, file_sha256=None,
     * page=1, per_page=10
     * @param condition
     * @param fields
     * @return
     */
    public String getResources(HashMap<String, String> condition, String[] fields){
        // Changes the caller's map: with_url is always forced to true.
        condition.put("with_url", "true");
        // An empty fields array is skipped here because join throws on an empty array.
        if(fields.length>0){
            condition.put("fields",this.join(fields,","));
        }
        return this.send("GET","resource/", condition);
    }

    /**
     * Create a resource.
     * Input Parameters:
     * file=None, file_index=None
     * @param filepath
     * @param fileIndex
     * @return
     * @throws NoSuchAlgorithmException
     * @throws IOException
     * @throws URISyntaxException
     */
    public String createResource(String filepath,HashMap<String,String> fileIndex)
            throws NoSuchAlgorithmException,IOException,URISyntaxException{
        // fileIndex is sent as one JSON string; the file path goes in the separate files map under
        // "file".
        HashMap<String,String> params=new HashMap<String, String>();
        params.put("file_index", JSON.toJSONString(fileIndex));
        HashMap<String,String> files=new HashMap<String, String>();
        files.put("file", filepath);
        return this.send("PUT", "resource/",params,files);
    }

    /**
     * Update thumbnail for a resource.
     * Input Parameters:
     * id=None, file_type=None, file=None, without_index=False, size=None
     * @param resourceid
     * @param filepath
     * @param size
     * @return
     */
    public String updateResourceThumbnail(String resourceid, String filepath, String size){
        // without_index true tells the server to replace only the thumbnail file of resource id.
        HashMap<String,String> params=new HashMap<String, String>();
        params.put("file_type","thumbnail");
        params.put("size",size);
        params.put("without_index","true");
        params.put("id", resourceid);
        HashMap<String,String> files=new HashMap<String, String>();
        files.put("file", filepath);
        return this.send("PUT", "resource/",params,files);
    }

    /**
     * Update preview for a resource.
     * Input Parameters:
     * id=None, file_type=None, file=None, without_index=False
     * @param resourceid
     * @param filepath
     * @return
     */
    public String updateResourcePreview(String resourceid, String filepath){
        // Same as the thumbnail update but with file_type preview and no size.
        HashMap<String,String> params=new HashMap<String, String>();
        params.put("file_type","preview");
        params.put("without_index","true");
        params.put("id", resourceid);
        HashMap<String,String> files=new HashMap<String, String>();
        files.put("file", filepath);
        return this.send("PUT", "resource/",params,files);
    }


    /**
     * Update file for a resource.
     * Input Parameters:
     * id=None, file_type=None, file=None, without_index=False
     * @param resourceid
     * @param filepath
     * @return
     */
    public String updateResourceFile(String resourceid,String filepath){

        // Same as the preview update but with file_type file, replacing the main file.
        HashMap<String,String> params=new HashMap<String, String>();
        params.put("file_type","file");
        params.put("without_index","true");
        params.put("id", resourceid);
        HashMap<String,String> files=new HashMap<String, String>();
        files.put("file", filepath);
        return this.send("PUT", "resource/",params,files);
    }

    /**
     * Update infos for resources. `id` can be a list.
     * @param resourcesid
     * @param document
     * @return
     */
    public String updateResourceIndex(String[] resourcesid, HashMap<String,String> document){
        // Wraps document as {"$set": document}, so only the listed fields are set on each
        // resource.
        HashMap<String,HashMap<String,String>> docs=new HashMap<String, HashMap<String, String>>();
        docs.put("$set",document);
        HashMap<String,String> params=new HashMap<String, String>();
        params.put("document", JSON.toJSONString(docs));
        // Several ids go out as one comma-joined string; an empty array throws in join.
        params.put("id",this.join(resourcesid,","));
        return this.send("POST","resource/",params);
    }

    /**
     * Delete  resources. `id` can be a list.
     * @param resourceid
     * @param author
     * @return
     */
    public String deleteResource(String resourceid, String author){
        // resourceid may already hold several ids joined by commas; it is sent as given.
        HashMap<String,String> params=new HashMap<String, String>();
        params.put("author", author);
        params.put("id",resourceid);
        return this.send("DELETE","resource/",params);
    }

    /**
     * Download file of a resource.
     * Input Parameters:
     * id=None, get_type=None
     * @param resourceid
     * @return
     */
    public String downloadResourceFile(String resourceid){
        // All metadata downloads share one path and differ only by get_type.
        HashMap<String,String> params=new HashMap<String, String>();
        params.put("get_type","file");
        StringBuffer path = new StringBuffer();
        path.append("resource/metadata/").append(resourceid).append("/");
        return this.send("GET",path.toString(),params);
    }

    /**
     * Download thumbnails of a resource.
     * Input Parameters:
     * id=None, get_type=None, size=None
     * @param resourceid
     * @param size
     * @return
     */
    public String downloadResourceThumbnail(String resourceid, String size){
        HashMap<String,String> params=new HashMap<String, String>();
        params.put("get_type","thumbnail");
        params.put("size",size);
        StringBuffer path = new StringBuffer();
        path.append("resource/metadata/").append(resourceid).append("/");
        return this.send("GET",path.toString(),params);
    }

    /**
     * Download previews of a resource.
     * Input Parameters:
     * id=None, get_type=None
     * @param resourceid
     * @return
     */
    public String downloadResourcePreview(String resourceid){
        HashMap<String,String> params=new HashMap<String, String>();
        params.put("get_type","preview");
        StringBuffer path = new StringBuffer();
        path.append("resource/metadata/").append(resourceid).append("/");
        return this.send("GET",path.toString(),params);
    }

    /**
     * Download search indexes of a resource.
     * Input Parameters:
     * id=None, get_type=None
     * @param resourceid
     * @return
     */
    public String getResourceIndex(String resourceid){
        HashMap<String,String> params=new HashMap<String, String>();
        params.put("get_type","index");
        StringBuffer path = new StringBuffer();
        path.append("resource/metadata/").append(resourceid).append("/");
        return this.send("GET",path.toString(),params);
    }

    /**
     * Create properties for given resource-id.
     * Input Parameters:
     * enabbr=None, values=None
     * @param resourceid
     * @param enabbr
     * @param code
     * @return
     */
    public String createResourceProperties(String resourceid,String enabbr,String[] code){
        HashMap<String,String> params=new HashMap<String, String>();
        params.put("enabbr",enabbr);
        // codes are comma-joined; an empty array throws in join.
        params.put("values",this.join(code,","));
        StringBuffer path = new StringBuffer();
        path.append("resource/properties/").append(resourceid).append("/");
        return this.send("PUT",path.toString(),params);
    }

    /**
     * Get properties of given resource-id.
     * Input Parameters:
     * fields=None
     * @param resourceid
     * @param fields
     * @return
     */
    public String getResourceProperties(String resourceid,String[] fields){
        HashMap<String,String> params=new HashMap<String, String>();
        // Unlike getResources, fields is joined without a length check, so an empty array throws.
        params.put("fields",this.join(fields,","));
        StringBuffer path = new StringBuffer();
        path.append("resource/properties/").append(resourceid).append("/");
        return this.send("GET",path.toString(),params);
    }

    /**
     * Delete properties of given resource-id.
     * Input Parameters:
     * enabbr=None, values=None
     * @param resourceid
     * @param enabbr
     * @param value
     * @return
     */
    public String deleteResourceProperties(String resourceid,String enabbr,String value){
        HashMap<String,String> params=new HashMap<String, String>();
        params.put("enabbr",enabbr);
        // A single value string is sent as it stands, with no join.
        params.put("values",value);
        StringBuffer path = new StringBuffer();
        path.append("resource/properties/").append(resourceid).append("/");
        return this.send("DELETE",path.toString(),params);
    }

    /**
     * Get statics of a resource.
     * Input Parameters:
     * resourceid=None, staname=None
     * @param resourceid
     * @param staname
     * @return
     */
    public String getResourceStatistics(String resourceid,String staname){
        HashMap<String,String> params=new HashMap<String, String>();
        params.put("resourceid",resourceid);
        params.put("staname",staname);
        return this.send("GET","resource/statistics/",params);
    }

    /**
     * Add recommended to a resource.
     * Input Parameters:
     * resourceid=None, action=None
     * @param resourceid
     * @return
     */
    public String addEditorateRecommended(String resourceid) {
        // editorate and userate endpoints take a resourceid and an action keyword.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("resourceid", resourceid);
        params.put("action", "recommended");
        return this.send("POST", "resource/statistics/editorate/", params);
    }

    /**
     * Delete recommended from a resource.
     * Input Parameters:
     * resourceid=None, action=None
     * @param resourceid
     * @return
     */
    public String deleteEditorateRecommended(String resourceid) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("resourceid", resourceid);
        params.put("action", "recommended");
        return this.send("DELETE", "resource/statistics/editorate/", params);
    }

    /**
     * Update scores of a resource.
     * Input Parameters:
     * resourceid=None, action=None, scores=0
     * @param resourceid
     * @param scores
     * @return
     */
    public String updateEditorateScores(String resourceid,int scores){
        // scores is sent as decimal text, e.g. 5 becomes "5".
        HashMap<String,String> params=new HashMap<String, String>();
        params.put("resourceid",resourceid);
        params.put("action","score");
        params.put("scores",Integer.toString(scores));
        return this.send("POST","resource/statistics/editorate/",params);
    }

    /**
     * Update scores of a resource.
     * Input Parameters:
     * resourceid=None, action=None, scores=0
     * @param resourceid
     * @param scores
     * @return
     */
    public String updateUserateScores(String resourceid,int scores){
        HashMap<String,String> params=new HashMap<String, String>();
        params.put("resourceid",resourceid);
        params.put("action","score");
        params.put("scores",Integer.toString(scores));
        return this.send("POST","resource/statistics/userate/",params);
    }

    /**
     * Add `up` of a resource.
     * Input Parameters:
     * resourceid=None, action=None
     * @param resourceid
     * @return
     */
    public String updateUserateUp(String resourceid){
        HashMap<String,String> params=new HashMap<String, String>();
        params.put("resourceid",resourceid);
        params.put("action","up");
        return this.send("POST","resource/statistics/userate/",params);
    }

    /**
     * Add `down` of a resource.
     * Input Parameters:
     * resourceid=None, action=None
     * @param resourceid
     * @return
     */
    public String updateUserateDown(String resourceid){
        HashMap<String,String> params=new HashMap<String, String>();
        params.put("resourceid",resourceid);
        params.put("action","down");
        return this.send("POST","resource/statistics/userate/",params);
    }

    /**
     * Add `favorate` of a resource.
     * Input Parameters:
     * resourceid=None, action=None
     * @param resourceid
     * @return
     */
    public String addUserateFavorate(String resourceid){
        HashMap<String,String> params=new HashMap<String, String>();
        params.put("resourceid",resourceid);
        params.put("action","favorate");
        return this.send("POST","resource/statistics/userate/",params);
    }

    /**
     * Delete `favorate` of a resource.
     * Input Parameters:
     * resourceid=None, action=None
     * @param resourceid
     * @return
     */
    public String deleteUserateFavorate(String resourceid){
        HashMap<String,String> params=new HashMap<String, String>();
        params.put("resourceid",resourceid);
        params.put("action","favorate");
        return this.send("DELETE","resource/statistics/userate/",params);
    }

    /**
     * Add `recommended` of a resource.
     * Input Parameters:
     * resourceid=None, action=None
     * @param resourceid
     * @return
     */
    public String addUserateRecommended(String resourceid){
        // The action sent here is "recommend", while the editorate endpoint uses "recommended".
        HashMap<String,String> params=new HashMap<String, String>();
        params.put("resourceid",resourceid);
        params.put("action","recommend");
        return this.send("POST","resource/statistics/userate/",params);
    }

    /**
     * Delete `recommended` of a resource.
     * Input Parameters:
     * resourceid=None, action=None
     * @param resourceid
     * @return
     */
    public String deleteUserateRecommended(String resourceid){
        HashMap<String,String> params=new HashMap<String, String>();
        params.put("resourceid",resourceid);
        params.put("action","recommend");
        return this.send("DELETE","resource/statistics/userate/",params);
    }

    /**
     * Get pending-audit resources.
     * Input Parameters:
     * begin_date=None, end_date=None, file_ext=None, category=None,
     * item=None, page=1, per_page=10
     * @param condition
     * @param fields
     * @return
     */
    public String getResourcePendingaudit(HashMap<String,String> condition,String[] fields){
        // Changes the caller's map; unlike getResources, no with_url is added.
        if(fields.length>0){
            condition.put("fields",this.join(fields,","));
        }
        return this.send("GET","resource/pendingaudit/",condition);
    }

    /**
     * Get limit number of recommend-resources  of a resource.
     * Input Parameters:
     * id=None, limit=None
     * @param resourceid
     * @param limit
     * @return
     */
    public String getRecommendResources(String resourceid,int limit){
        // limit is sent as decimal text.
        HashMap<String,String> params=new HashMap<String, String>();
        params.put("id",resourceid);
        params.put("limit",Integer.toString(limit));
        return this.send("GET","resource/recommend/",params);
    }

    /**
     * Get hot resources.
     * Input Parameters:
     * start_time=None, end_time=None, limit_num=10
     * @param condition
     * @param fields
     * @return
     */
    public String getHotResources(HashMap<String,String> condition,String[] fields){
        // Changes the caller's map when fields is not empty.
        if(fields.length>0){
            condition.put("fields",this.join(fields,","));
        }
        return this.send("GET","resource/hot/",condition);
    }

    /**
     * Gets the book index of one resource; the id goes in the path.
     */
    public String getResourceBookindex(String resourceid){
        StringBuffer path = new StringBuffer();
        path.append("resource/bookindex/").append(resourceid).append("/");
        return this.send("GET",path.toString(),new HashMap<String, String>());
    }

    /**
     *
     * @param condition  category="教学学段"
     * @return
     */
    public String getResourceCounts(HashMap<String,String> condition){
        // condition is sent as given.
        return this.send("GET","resource/count/",condition);
    }


    /**
     * Get total file-size of given month.
     * @param pattern (yyyy.mm)
     * @return
     */
    public String getResourceSpace(String pattern){
        // pattern goes in the path as given, in the form yyyy.mm, e.g. "2020.03".
        StringBuffer path = new StringBuffer();
        path.append("resource/statistics/space/").append(pattern).append("/");
        return this.send("GET", path.toString(), new HashMap<String, String>());
    }


    /**
     * update audit status of resource with auditstatus and optional comment.
     * if add comment , please add author and comment.
     * @param resourceid
     * @param auditstatus
     * @param author
     * @param comment
     * @return
     */
    public String updateResourceAuditstatus(String resourceid,
                                            String auditstatus,
                                            String author,
                                            String comment){
        HashMap<String,String> params=new HashMap<String, String>();
        params.put("resourceid",resourceid);
        params.put("auditstatus",auditstatus);
        params.put("author",author);
        params.put("comment",comment);
        return this.send("POST","resource/auditstatus/",params);
    }

    /**
     * Sends empty author and comment, so only the audit status changes.
     */
    public String updateResourceAuditstatus(String resourceid,
                                            String auditstatus){
        return this.updateResourceAuditstatus(resourceid,auditstatus,"","");
    }
}
