package cn.zalvavik.apis;

import java.util.HashMap;

/**
 * Wrapper for audit-log queries.
 */
public class Logs extends BaseAPI {

    public Logs(String appkey, String appsecret, HashMap<String, String> headers) {
        super(appkey, appsecret, headers);
    }

    /**
     * Get audit logs for given resource.
     * Input Parameters:
     * resourceid=None, operation=None, desc=None, page=1, per_page=None
     * @param resourceid
     * @param condition
     * @return
     */
    public String getAuditLogs(String resourceid, HashMap<String, String> condition) {
        // resourceid goes into the path; condition is sent as query data as it stands.
        StringBuffer path = new StringBuffer();
        path.append("logs/audit/").append(resourceid).append("/");
        return this.send("GET", path.toString(), condition);
    }
}
