package cn.zalvavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.zalvavik.apis.Category;
import cn.zalvavik.apis.Comment;
import cn.zalvavik.apis.Resource;
import cn.zalvavik.apis.Share;
import cn.zalvavik.apis.Tags;
import cn.zalvavik.apis.Tree;
import cn.zalvavik.models.CategoryValueModel;
import cn.zalvavik.models.TreeModel;
import cn.zalvavik.models.TreeRootModel;
import cn.zalvavik.resource.ResourceServiceClient;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Each test calls a group of related methods once through ResourceServiceClient, and the
 * stand-in's echo shows the method, path and parameters that reached it.
 */
public class ResourceServiceClientTest {
    private static final String KEY = "key";
    private static final String USERATE = "resource/statistics/userate/";
    private static Stub stub;
    private ResourceServiceClient client;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void startStub() throws Exception {
        stub = new Stub(KEY, "secret");
    }

    @AfterClass
    public static void stopStub() {
        stub.process.destroy();
    }

    @Before
    public void createClient() {
        client = new ResourceServiceClient(KEY, "secret");
        client.setHost(stub.host);
    }

    /**
     * Asserts a 200 reply to METHOD /resourceservice/PATH that received exactly the given
     * parameters (name, value, ...); a value starting with "{" is compared as JSON. Returns data.
     */
    private static JSONObject check(String reply, String method, String path, String... params) {
        JSONObject json = JSON.parseObject(reply);
        assertEquals(reply, 200, json.getIntValue("statuscode"));
        JSONObject data = json.getJSONObject("data");
        assertEquals(method + " /resourceservice/" + path, data.getString("method") + " " + data.getString("path"));
        JSONObject received = data.getJSONObject("params");
        assertEquals(reply, params.length / 2, received.size());
        for (int i = 0; i < params.length; i += 2) {
            String value = received.getString(params[i]);
            if (params[i + 1].startsWith("{")) {
                assertEquals(reply, JSON.parse(params[i + 1]), JSON.parse(value));
            } else {
                assertEquals(reply, params[i + 1], value);
            }
        }
        return data;
    }

    private static HashMap<String, String> map(String... entries) {
        HashMap<String, String> map = new HashMap<String, String>();
        for (int i = 0; i < entries.length; i += 2) {
            map.put(entries[i], entries[i + 1]);
        }
        return map;
    }

    private static CategoryValueModel node(String code, String name) {
        CategoryValueModel node = new CategoryValueModel();
        node.setEnabbr("subject");
        node.setCode(code);
        node.setName(name);
        return node;
    }

    @Test
    public void trees() {
        TreeRootModel root = new TreeRootModel();
        root.setNodes(new CategoryValueModel[]{node("01", "Maths"), node("02", "Physics")});
        TreeModel model = new TreeModel();
        model.setTreename("subjects");
        model.setRoot(root);
        Tree tree = client.getTree();
        check(tree.getTree("subjects", null), "GET", "tree/", "treename", "subjects", "productid", KEY);
        check(tree.createTree(model), "PUT", "tree/", "tree", "{'treename':'subjects','productid':'key','root':{'level':0,"
                + "'nodes':[{'enabbr':'subject','code':'01','name':'Maths'},{'enabbr':'subject','code':'02','name':'Physics'}]}}");
        check(tree.deleteTree("subjects", "p1"), "DELETE", "tree/", "treename", "subjects", "productid", "p1");
    }

    @Test
    public void treeNodes() {
        Tree tree = client.getTree();
        check(tree.getTreeChildren("t", "/a", "p1"), "GET", "tree/t/children/", "path", "/a", "productid", "p1");
        check(tree.createTreeChildren("t", node("01", "Maths"), "/a", "p1"), "PUT", "tree/t/children/",
                "categoryvalues", "{'enabbr':'subject','code':'01','name':'Maths'}", "productid", "p1", "path", "/a");
        check(tree.updateTreeChildren("t", "name", "Algebra", "/a", "p1"), "POST", "tree/t/children/",
                "modify_key", "name", "modify_value", "Algebra", "productid", "p1", "path", "/a");
        check(tree.deleteTreeChildren("t", "/a", "p1"), "DELETE", "tree/t/children/", "productid", "p1", "path", "/a");
        check(tree.getTreeNodes("t", "/a", map("productid", "p1")), "GET", "tree/t/", "productid", "p1", "target", "/a");
        check(tree.getTreeRescount("t", map("subject", "01"), "p1"), "GET", "tree/t/rescount/",
                "productid", "p1", "nodes", "{'subject':'01'}");
    }

    @Test
    public void categories() {
        Category category = client.getCategory();
        check(category.getCategory(map("name", "Subject")), "GET", "category/", "name", "Subject", "productid", KEY);
        check(category.createCategory("subject", "Subject", ""), "PUT", "category/",
                "category", "{'enabbr':'subject','name':'Subject','productid':'key'}");
        check(category.deleteCategory("subject", null), "DELETE", "category/", "enabbr", "subject", "productid", KEY);
    }

    @Test
    public void categoryValues() {
        Category category = client.getCategory();
        check(category.getCategoryValue("subject"), "GET", "category/subject/");
        check(category.createCategoryValue("subject", "Maths", "01", map("productid", "p1")), "POST", "category/subject/",
                "category_value", "{'productid':'p1','code':'01','name':'Maths'}");
        check(category.deleteCategoryValue("subject", "01"), "DELETE", "category/subject/01/");
    }

    @Test
    public void comments() {
        Comment comment = client.getComment();
        check(comment.getComments(map("resourceid", "r1"), 2, map("page", "1")), "GET", "comments/",
                "resourceid", "r1", "level", "2", "page", "1");
        check(comment.getComment("c1"), "GET", "comments/c1/");
        check(comment.createComment("r1", "Nice", "c0", "u1", "Ann", "extra"), "PUT", "comments/", "resourceid", "r1",
                "comment", "Nice", "pcid", "c0", "uid", "u1", "username", "Ann", "data", "extra");
        check(comment.updateComment("c1", "Fine"), "POST", "comments/c1/", "comment", "Fine");
        check(comment.deleteComment("c1"), "DELETE", "comments/c1/");
    }

    @Test
    public void auditLogs() {
        check(client.getLogs().getAuditLogs("r1", map("operation", "audit")), "GET", "logs/audit/r1/", "operation", "audit");
    }

    @Test
    public void resourceQueries() {
        Resource resource = client.getResource();
        check(resource.getResources(map("title", "Hello"), new String[]{"id", "title"}), "GET", "resource/",
                "title", "Hello", "with_url", "true", "fields", "id,title");
        check(resource.getResourcePendingaudit(map("page", "1"), new String[]{"id"}), "GET", "resource/pendingaudit/",
                "page", "1", "fields", "id");
        check(resource.getRecommendResources("r1", 5), "GET", "resource/recommend/", "id", "r1", "limit", "5");
        check(resource.getHotResources(map("limit_num", "3"), new String[0]), "GET", "resource/hot/", "limit_num", "3");
        check(resource.getResourceCounts(map("category", "subject")), "GET", "resource/count/", "category", "subject");
        check(resource.getResourceBookindex("r1"), "GET", "resource/bookindex/r1/");
    }

    @Test
    public void resourceUploads() throws Exception {
        File file = folder.newFile("lesson.txt");
        Files.write(file.toPath(), "12345".getBytes("UTF-8"));
        String path = file.getPath();
        Resource resource = client.getResource();
        JSONObject[] uploads = {
                check(resource.createResource(path, map("title", "Hello")), "PUT", "resource/", "file_index", "{'title':'Hello'}"),
                check(resource.updateResourceThumbnail("r1", path, "small"), "PUT", "resource/",
                        "file_type", "thumbnail", "size", "small", "without_index", "true", "id", "r1"),
                check(resource.updateResourcePreview("r1", path), "PUT", "resource/",
                        "file_type", "preview", "without_index", "true", "id", "r1"),
                check(resource.updateResourceFile("r1", path), "PUT", "resource/",
                        "file_type", "file", "without_index", "true", "id", "r1")};
        for (JSONObject upload : uploads) {
            assertEquals(JSON.parse("{'file':{'filename':'lesson.txt','size':5}}"), upload.getJSONObject("files"));
        }
        // A file that is not there fails the upload, and the reply names it.
        JSONObject failed = JSON.parseObject(resource.updateResourceFile("r1", path + ".missing"));
        assertEquals(failed.toJSONString(), 500, failed.getIntValue("statuscode"));
        assertTrue(failed.toJSONString(), failed.getString("data").contains("lesson.txt.missing"));
    }

    @Test
    public void resourceIndexAndAudit() {
        Resource resource = client.getResource();
        check(resource.updateResourceIndex(new String[]{"r1", "r2"}, map("title", "New")), "POST", "resource/",
                "document", "{'$set':{'title':'New'}}", "id", "r1,r2");
        check(resource.deleteResource("r1,r2", "Ann"), "DELETE", "resource/", "author", "Ann", "id", "r1,r2");
        check(resource.updateResourceAuditstatus("r1", "passed", "Ann", "Good"), "POST", "resource/auditstatus/",
                "resourceid", "r1", "auditstatus", "passed", "author", "Ann", "comment", "Good");
        check(resource.updateResourceAuditstatus("r1", "failed"), "POST", "resource/auditstatus/",
                "resourceid", "r1", "auditstatus", "failed", "author", "", "comment", "");
    }

    @Test
    public void resourceDownloads() {
        Resource resource = client.getResource();
        check(resource.downloadResourceFile("r1"), "GET", "resource/metadata/r1/", "get_type", "file");
        check(resource.downloadResourceThumbnail("r1", "small"), "GET", "resource/metadata/r1/",
                "get_type", "thumbnail", "size", "small");
        check(resource.downloadResourcePreview("r1"), "GET", "resource/metadata/r1/", "get_type", "preview");
        check(resource.getResourceIndex("r1"), "GET", "resource/metadata/r1/", "get_type", "index");
    }

    @Test
    public void resourceProperties() {
        Resource resource = client.getResource();
        check(resource.createResourceProperties("r1", "subject", new String[]{"01", "02"}), "PUT",
                "resource/properties/r1/", "enabbr", "subject", "values", "01,02");
        check(resource.getResourceProperties("r1", new String[]{"subject", "grade"}), "GET",
                "resource/properties/r1/", "fields", "subject,grade");
        check(resource.deleteResourceProperties("r1", "subject", "01"), "DELETE",
                "resource/properties/r1/", "enabbr", "subject", "values", "01");
    }

    @Test
    public void statisticsAndRatings() {
        Resource resource = client.getResource();
        String editorate = "resource/statistics/editorate/";
        check(resource.getResourceStatistics("r1", "views"), "GET", "resource/statistics/",
                "resourceid", "r1", "staname", "views");
        check(resource.addEditorateRecommended("r1"), "POST", editorate, "resourceid", "r1", "action", "recommended");
        check(resource.deleteEditorateRecommended("r1"), "DELETE", editorate, "resourceid", "r1", "action", "recommended");
        check(resource.updateEditorateScores("r1", 5), "POST", editorate, "resourceid", "r1", "action", "score", "scores", "5");
        check(resource.updateUserateScores("r1", 4), "POST", USERATE, "resourceid", "r1", "action", "score", "scores", "4");
        check(resource.updateUserateUp("r1"), "POST", USERATE, "resourceid", "r1", "action", "up");
        check(resource.updateUserateDown("r1"), "POST", USERATE, "resourceid", "r1", "action", "down");
        check(resource.addUserateFavorate("r1"), "POST", USERATE, "resourceid", "r1", "action", "favorate");
        check(resource.deleteUserateFavorate("r1"), "DELETE", USERATE, "resourceid", "r1", "action", "favorate");
        check(resource.addUserateRecommended("r1"), "POST", USERATE, "resourceid", "r1", "action", "recommend");
        check(resource.deleteUserateRecommended("r1"), "DELETE", USERATE, "resourceid", "r1", "action", "recommend");
        check(resource.getResourceSpace("2020.03"), "GET", "resource/statistics/space/2020.03/");
    }

    @Test
    public void tags() {
        Tags tags = client.getTags();
        check(tags.getTags(10), "GET", "resource/tags/", "limit", "10");
        check(tags.getTag("r1"), "GET", "resource/tags/r1/");
        check(tags.createTag("r1", new String[]{"maths", "algebra"}), "PUT", "resource/tags/r1/", "tag_values", "maths,algebra");
        check(tags.deleteTag("r1", new String[]{"maths"}), "DELETE", "resource/tags/r1/", "tag_values", "maths");
        check(tags.deleteTag("r1", new String[0]), "DELETE", "resource/tags/r1/");
    }

    @Test
    public void sharing() {
        Share share = client.getShare();
        check(share.getAccessProducts(), "GET", "share/");
        check(share.share(new String[]{"p1", "p2"}), "POST", "share/", "productid", "p1,p2");
        check(share.forbid(new String[]{"p1"}), "DELETE", "share/", "productid", "p1");
    }
}
