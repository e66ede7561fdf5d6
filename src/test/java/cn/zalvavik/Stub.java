package cn.zalvavik;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Runs stubs/ResourceServiceStub.java on a free port with the running JDK, and reads its host
 * from the line it prints once it listens.
 */
final class Stub {
    final Process process;
    final String host;

    Stub(String appkey, String appsecret) throws IOException {
        process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "stubs/ResourceServiceStub.java", "0", appkey, appsecret).redirectErrorStream(true).start();
        String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
        if (line == null || !line.startsWith("listening on ")) {
            process.destroy();
            throw new IOException("the stand-in did not start: " + line);
        }
        host = line.substring("listening on ".length());
    }
}
