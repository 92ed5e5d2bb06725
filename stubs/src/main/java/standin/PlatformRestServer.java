// Stand-in for an outside program, not part of the plug-in; see README, Stand-ins.
package standin;

import com.fasterxml.jackson.core.type.TypeReference;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.utraffic.cbb.common.util.JsonUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Stand-in for the three platform REST services the handlers call (outside servers), on loopback.
 * Every answer is computed from one JSON data file:
 * {"neInfos":[{"devID":N,"realProductVersion":"..."}], "instances":{"FixedNetworkLTP":[{...}]},
 * "nodeSettings":[{"nodeId":"...","domainType":"ptn","deployState":"SUCCESS"}]}.
 * Start it with: java standin.PlatformRestServer DATA_FILE [PORT]; it prints its base URL.
 */
public final class PlatformRestServer {
    private static final String GROUP_STATISTICS = "/action/group-statistics";

    private static final TypeReference<Map<String, Object>> JSON_OBJECT = new TypeReference<>() {
    };

    private final HttpServer server;

    private final Map<String, Object> data;

    private PlatformRestServer(HttpServer server, Map<String, Object> data) {
        this.server = server;
        this.data = data;
    }

    public static void main(String[] args) throws IOException {
        PlatformRestServer server = start(Path.of(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println(server.url());
    }

    /**
     * Serves the data file on the loopback port given, or on any free one for 0.
     */
    public static PlatformRestServer start(Path dataFile, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        PlatformRestServer rest = new PlatformRestServer(server, JsonUtil.fromJson(Files.readString(dataFile),
            JSON_OBJECT));
        server.createContext("/rest/nemgr_vmf/inventory/neinfo", exchange -> rest.answer(exchange, rest::neInfos));
        server.createContext("/rest/resource/v3/instances/objects/",
            exchange -> rest.answer(exchange, rest::groupStatistics));
        server.createContext("/rest/sqmipranservice/v1/ifit/querynodestate",
            exchange -> rest.answer(exchange, rest::nodeStates));
        server.start();
        return rest;
    }

    public String url() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private interface Service {
        Map<String, Object> answer(String path, Map<String, Object> body);
    }

    private void answer(HttpExchange exchange, Service service) throws IOException {
        int status = 200;
        String answer;
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                throw new UnsupportedOperationException("only POST is served");
            }
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            answer = JsonUtil.toJson(service.answer(exchange.getRequestURI().getPath(),
                JsonUtil.fromJson(body, JSON_OBJECT)));
        } catch (RuntimeException e) {
            status = 400;
            answer = JsonUtil.toJson(Map.of("error", String.valueOf(e.getMessage())));
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * {"neids":[{"neid":N}]} gives the held {"devID","realProductVersion"} of those ids.
     */
    private Map<String, Object> neInfos(String path, Map<String, Object> body) {
        List<String> neids = list(body.get("neids")).stream().map(neid -> String.valueOf(neid.get("neid")))
            .collect(Collectors.toList());
        return Map.of("neInfos", list(data.get("neInfos")).stream()
            .filter(neInfo -> neids.contains(String.valueOf(neInfo.get("devID")))).collect(Collectors.toList()));
    }

    /**
     * The rows of the type in the path that pass rowFilter (predicates "in" or "equal", joined with
     * "and"), counted by the values of groupProperties, at most limit groups a page; queryId names
     * the next page while groups remain.
     */
    private Map<String, Object> groupStatistics(String path, Map<String, Object> body) {
        if (!path.endsWith(GROUP_STATISTICS)) {
            throw new IllegalArgumentException("unknown path " + path);
        }
        String type = path.substring(path.lastIndexOf('/', path.length() - GROUP_STATISTICS.length() - 1) + 1,
            path.length() - GROUP_STATISTICS.length());
        List<String> groupProperties = strings(body.get("groupProperties"));
        Map<String, Object> filter = map(body.get("rowFilter"));
        Map<List<Object>, Integer> counts = new LinkedHashMap<>();
        list(map(data.get("instances")).get(type)).stream().filter(rowFilter(filter)).forEach(row -> counts.merge(
            groupProperties.stream().map(row::get).collect(Collectors.toList()), 1, Integer::sum));
        List<Map<String, Object>> groups = new ArrayList<>();
        counts.forEach((values, count) -> {
            Map<String, Object> properties = new LinkedHashMap<>();
            for (int i = 0; i < values.size(); i++) {
                properties.put(groupProperties.get(i), values.get(i));
            }
            groups.add(Map.of("properties", properties, "count", count));
        });
        int offset = body.get("queryId") == null ? 0 : Integer.parseInt(body.get("queryId").toString());
        int end = Math.min(groups.size(), offset + ((Number) body.get("limit")).intValue());
        Map<String, Object> answer = new HashMap<>();
        answer.put("groupResults", groups.subList(Math.min(offset, end), end));
        answer.put("queryId", end < groups.size() ? String.valueOf(end) : null);
        return answer;
    }

    private static Predicate<Map<String, Object>> rowFilter(Map<String, Object> filter) {
        if (filter == null) {
            return row -> true;
        }
        List<Predicate<Map<String, Object>>> tests = new ArrayList<>();
        for (Map<String, Object> predicate : list(filter.get("predicates"))) {
            String operator = String.valueOf(predicate.get("operator"));
            if (!"in".equals(operator) && !"equal".equals(operator)) {
                throw new IllegalArgumentException("operator not served: " + operator);
            }
            List<String> values = strings(predicate.get("values"));
            tests.add(row -> values.contains(String.valueOf(row.get(predicate.get("name")))));
        }
        if (!"and".equals(filter.get("logicOperator"))) {
            throw new IllegalArgumentException("logic operator not served: " + filter.get("logicOperator"));
        }
        return row -> tests.stream().allMatch(test -> test.test(row));
    }

    /**
     * The node settings of the domain type that pass every EQUAL expression, joined with "AND":
     * the page asked for, counted from 1, and the count of all that pass.
     */
    private Map<String, Object> nodeStates(String path, Map<String, Object> body) {
        Map<String, Object> inventoryFilter = map(body.get("inventoryFilter"));
        List<Predicate<Map<String, Object>>> tests = new ArrayList<>();
        for (Map<String, Object> expression : list(inventoryFilter.get("filterExpressions"))) {
            if (!"EQUAL".equals(expression.get("expressionOp"))) {
                throw new IllegalArgumentException("expression not served: " + expression.get("expressionOp"));
            }
            tests.add(setting -> Objects.equals(setting.get(expression.get("propertyName")), expression.get("value")));
        }
        if (!"AND".equals(inventoryFilter.get("op"))) {
            throw new IllegalArgumentException("op not served: " + inventoryFilter.get("op"));
        }
        List<Map<String, Object>> passed = list(data.get("nodeSettings")).stream()
            .filter(setting -> Objects.equals(setting.get("domainType"), body.get("domainType")))
            .filter(setting -> tests.stream().allMatch(test -> test.test(setting)))
            .collect(Collectors.toList());
        Map<String, Object> page = map(body.get("page"));
        int size = ((Number) page.get("size")).intValue();
        int index = ((Number) page.get("index")).intValue();
        return Map.of("items", passed.stream().skip((long) (index - 1) * size).limit(size).collect(Collectors.toList()),
            "totalNum", passed.size());
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Object value) {
        return (Map<String, Object>) value;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> list(Object value) {
        return value == null ? Collections.emptyList() : (List<Map<String, Object>>) value;
    }

    private static List<String> strings(Object value) {
        return ((List<?>) value).stream().map(String::valueOf).collect(Collectors.toList());
    }
}
