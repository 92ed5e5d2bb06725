// Stand-in for an outside program, not part of the plug-in; see README, Stand-ins.
package standin;

import com.fasterxml.jackson.core.type.TypeReference;
import com.huawei.nce.anly.inv.cbb.InvModelSource;
import com.huawei.nce.anly.inv.cbb.InvRelationModel;
import com.huawei.nce.anly.inv.cbb.InvRelationType;
import com.huawei.nce.anly.inv.cbb.InvResType;
import com.huawei.nce.anly.inv.cbb.handler.IResChgHandler;
import com.huawei.nce.anly.inv.cbb.handler.ResChgResult;
import com.utraffic.cbb.common.util.JsonUtil;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.stream.Collectors;

/**
 * Stand-in for the host inventory framework (outside program), doing only its part towards the
 * plug-in: loads the handlers with ServiceLoader, reads a JSON list of events, hands each event to
 * the handler whose type it names and prints each result as one JSON line. An event is
 * {"handler":"DM.Node","action":"add|update|delete","resType":"RSS.FixedNetworkElement","datas":[...]}
 * or {"handler":"DM.Evpl","action":"relationAdd|relationDelete|relationUpdate","relationType":"...",
 * "relations":[{"srcResType":"RSS.EVPN","srcResId":"...","dstResType":"RSS.EVPL","dstResId":"..."}]}.
 * Start it with: java standin.InvHost EVENTS_FILE
 */
public final class InvHost {
    private InvHost() {
    }

    public static void main(String[] args) throws IOException {
        Map<String, IResChgHandler> handlers = new HashMap<>();
        ServiceLoader.load(IResChgHandler.class).forEach(handler -> handlers.put(handler.getResType().toString(),
            handler));
        List<Map<String, Object>> events = JsonUtil.fromJson(Files.readString(Path.of(args[0])),
            new TypeReference<List<Map<String, Object>>>() {
            });
        for (Map<String, Object> event : events) {
            IResChgHandler handler = handlers.get(String.valueOf(event.get("handler")));
            if (handler == null) {
                throw new IllegalArgumentException("no handler for " + event.get("handler"));
            }
            Map<String, Object> line = new LinkedHashMap<>();
            line.put("handler", event.get("handler"));
            line.put("action", event.get("action"));
            line.put("resType", event.containsKey("resType") ? event.get("resType") : event.get("relationType"));
            line.put("result", handle(handler, event));
            System.out.println(JsonUtil.toJson(line));
        }
    }

    @SuppressWarnings("unchecked")
    private static ResChgResult handle(IResChgHandler handler, Map<String, Object> event) {
        String action = String.valueOf(event.get("action"));
        if (action.startsWith("relation")) {
            InvRelationType relationType = new InvRelationType(String.valueOf(event.get("relationType")));
            List<InvRelationModel> relations = ((List<Map<String, String>>) event.get("relations")).stream()
                .map(relation -> new InvRelationModel(resType(relation.get("srcResType")), relation.get("srcResId"),
                    resType(relation.get("dstResType")), relation.get("dstResId")))
                .collect(Collectors.toList());
            switch (action) {
                case "relationAdd":
                    return handler.handleRelationAdd(relationType, relations);
                case "relationDelete":
                    return handler.handleRelationDelete(relationType, relations);
                case "relationUpdate":
                    return handler.handleRelationUpdate(relationType, relations);
                default:
                    throw new IllegalArgumentException("unknown action " + action);
            }
        }
        InvResType resType = resType(String.valueOf(event.get("resType")));
        List<Map<String, Object>> datas = (List<Map<String, Object>>) event.get("datas");
        switch (action) {
            case "add":
                return handler.handleResAdd(resType, datas);
            case "update":
                return handler.handleResUpdate(resType, datas);
            case "delete":
                return handler.handleResDelete(resType, datas);
            default:
                throw new IllegalArgumentException("unknown action " + action);
        }
    }

    /**
     * "RSS.FixedNetworkElement" as a resource type.
     */
    private static InvResType resType(String name) {
        int dot = name.indexOf('.');
        return new InvResType(InvModelSource.valueOf(name.substring(0, dot)), name.substring(dot + 1));
    }
}
