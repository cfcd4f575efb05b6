/*
 * Runs the system ping binary against a host and returns its stdout followed by its stderr as
 * text. A failure line is prefixed when ping exits nonzero, and exceptions become a short failure
 * message. The readers are closed and the process destroyed in the finally block.
 */
package app.netcheck.probe;

import com.alibaba.android.arouter.utils.MapUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.UnknownHostException;

public final class PingChecker {

    public static PingChecker instance;

    public String ping(String host) {
        StringBuilder pingBuilder = new StringBuilder();

        Process p = null;
        BufferedReader input = null;
        BufferedReader error = null;
        try {
            // Sends five echo requests; the host string is appended to the command unchanged.
            String command = "/system/bin/ping -c 5 " + host;
            p = Runtime.getRuntime().exec(command);
            // Blocks until ping finishes; the output streams are read only afterwards.
            int status = p.waitFor();

            if (status != 0) {
                pingBuilder.append("Ping Fail: Host unreachable").append("\n");
            }

            input = new BufferedReader(new InputStreamReader(p.getInputStream()));
            error = new BufferedReader(new InputStreamReader(p.getErrorStream()));

            String line = null;
            while ((line = input.readLine()) != null) {
                pingBuilder.append(line).append("\n");
            }
            while ((line = error.readLine()) != null) {
                pingBuilder.append(line).append("\n");
            }
        } catch (UnknownHostException e) {
            // This handler must come before the IOException one because UnknownHostException is a
            // subclass of it.
            pingBuilder.append("Ping Fail: Unknown Host");
        } catch (IOException e) {
            pingBuilder.append("Ping Fail: IOException");
        } catch (InterruptedException e) {
            pingBuilder.append("Ping Fail: InterruptedException");
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
                if (error != null) {
                    error.close();
                }
            } catch (IOException e) {
                MapUtils.reportError("netcheck ping close reader failure, ", e, false);
            }
            if (p != null) {
                // Kills the process if it is still running and frees its resources.
                p.destroy();
            }
        }
        return pingBuilder.toString();
    }
}
