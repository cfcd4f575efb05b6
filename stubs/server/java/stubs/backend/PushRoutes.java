/*
 * Stand-in for the GalveDor push servers' "prd" endpoints (https://upns.example and
 * https://gather.example, see com.galvedor.lib.utils.YxUrlUtils): registration, device gathering,
 * the push switch and message receipts, answered by the push stand-in's own logic
 * (com.galvedor.server.PushServerStub) mounted on this HTTPS server.
 */
package stubs.backend;

import com.galvedor.server.PushServerStub;

import static stubs.backend.BackendServer.route;

final class PushRoutes {
    private static final PushServerStub PUSH = PushServerStub.inMemory();

    private PushRoutes() {
    }

    /** The record the push stand-in keeps for a registered token, as JSON ("null" when none). */
    static String received(String token) {
        return BackendServer.GSON.toJson(PUSH.getClient(token));
    }

    static void register() {
        for (String path : new String[]{"/push-upns/client/startup.do", "/gather/device/v2/startup.do",
                "/device/pushSwitch.do", "/push-upns/app/notice.do"}) {
            route(path, false, req -> "POST".equals(req.method) ? PUSH.answer(req.path, req.json) : null);
        }
    }
}
