package cn.zalvavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.zalvavik.resource.ResourceServiceClient;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.net.ServerSocket;
import java.util.HashMap;

import org.junit.Test;

/**
 * The rules every call rests on: the token handshake, the shared token's replacement, the one
 * retry, and the status-500 reply.
 */
public class BaseAPITest {

    private static ResourceServiceClient client(Stub stub, String appsecret) {
        ResourceServiceClient client = new ResourceServiceClient("key", appsecret);
        client.setHost(stub.host);
        return client;
    }

    @Test
    public void signsInAndReplacesATokenTheServiceNoLongerKnows() throws Exception {
        Stub first = new Stub("key", "secret");
        Stub second = new Stub("key", "secret");
        try {
            String reply = client(first, "secret").getCategory().getCategoryValue("subject");
            assertEquals(reply, 200, JSON.parseObject(reply).getIntValue("statuscode"));
            // The token fetched from the first stand-in is shared by every wrapper; the second
            // rejects it, and the call is retried once with a new token.
            reply = client(second, "secret").getTags().getTag("r1");
            assertEquals(reply, 200, JSON.parseObject(reply).getIntValue("statuscode"));
        } finally {
            first.process.destroy();
            second.process.destroy();
        }
    }

    @Test
    public void wrongAppsecretEndsInTheRejectionAfterOneRetry() throws Exception {
        Stub stub = new Stub("key", "secret");
        try {
            String reply = client(stub, "wrong").getShare().getAccessProducts();
            JSONObject json = JSON.parseObject(reply);
            assertEquals(reply, 403, json.getIntValue("statuscode"));
            assertEquals(reply, true, json.containsKey("detail"));
        } finally {
            stub.process.destroy();
        }
    }

    @Test
    public void failedCallGivesAValidStatus500Reply() throws Exception {
        ServerSocket socket = new ServerSocket(0);
        int port = socket.getLocalPort();
        socket.close();
        ResourceServiceClient client = new ResourceServiceClient("key", "secret");
        client.setHost("127.0.0.1:" + port);
        String reply = client.getCategory().getCategory(new HashMap<String, String>());
        JSONObject json = JSON.parseObject(reply);
        assertEquals(reply, 500, json.getIntValue("statuscode"));
        assertEquals(reply, -1, json.getIntValue("total"));
        // The cause of the failure reaches the reply.
        assertTrue(reply, json.getString("data").contains("127.0.0.1:" + port));
    }
}
