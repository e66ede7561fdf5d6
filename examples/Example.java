/*
 * A short example of the library: run it against the stand-in in stubs/ or the real service.
 * Arguments: HOST APPKEY APPSECRET.
 */

import cn.zalvavik.models.CategoryValueModel;
import cn.zalvavik.models.TreeModel;
import cn.zalvavik.models.TreeRootModel;
import cn.zalvavik.resource.ResourceServiceClient;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;

public class Example {
    public static void main(String[] args) throws Exception {
        ResourceServiceClient client = new ResourceServiceClient(args[1], args[2]);
        client.setHost(args[0]);

        System.out.println(client.getCategory().createCategory("subject", "Subject", null));
        System.out.println(client.getCategory().createCategoryValue("subject", "Maths", "01", new HashMap<String, String>()));
        System.out.println(client.getCategory().createCategoryValue("subject", "Physics", "02", new HashMap<String, String>()));

        CategoryValueModel maths = new CategoryValueModel();
        maths.setEnabbr("subject");
        maths.setCode("01");
        maths.setName("Maths");
        CategoryValueModel physics = new CategoryValueModel();
        physics.setEnabbr("subject");
        physics.setCode("02");
        physics.setName("Physics");
        TreeRootModel root = new TreeRootModel();
        root.setNodes(new CategoryValueModel[]{maths, physics});
        TreeModel tree = new TreeModel();
        tree.setTreename("subjects");
        tree.setRoot(root);
        System.out.println(client.getTree().createTree(tree));

        File file = File.createTempFile("example", ".txt");
        file.deleteOnExit();
        Files.write(file.toPath(), "Hello, resource service.".getBytes("UTF-8"));
        HashMap<String, String> fileIndex = new HashMap<String, String>();
        fileIndex.put("title", "Hello");
        fileIndex.put("author", "example");
        System.out.println(client.getResource().createResource(file.getPath(), fileIndex));

        HashMap<String, String> condition = new HashMap<String, String>();
        condition.put("title", "Hello");
        System.out.println(client.getResource().getResources(condition, new String[]{"id", "title"}));
    }
}
