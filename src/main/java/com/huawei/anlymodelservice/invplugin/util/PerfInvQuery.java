package com.huawei.anlymodelservice.invplugin.util;

import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Reads the perf inventory database. The connection settings come from perfinv.properties; a
 * system property of the same name overrides each.
 */
public final class PerfInvQuery {
    private static final Logger LOGGER = OssLogFactory.getLogger(PerfInvQuery.class);

    private static final String DM_SCHEMA = "DM";

    private static final Properties SETTINGS = new Properties();

    static {
        try (InputStream settings = PerfInvQuery.class.getResourceAsStream("/perfinv.properties")) {
            SETTINGS.load(settings);
        } catch (IOException e) {
            LOGGER.error("load perfinv.properties failed", e);
        }
    }

    private PerfInvQuery() {
    }

    /**
     * Same as queryInventory, for a set of ids.
     */
    public static Map<String, Map<String, Object>> queryByIds(String resType, Set<String> ids, String idName,
        List<String> properties) {
        return queryInventory(resType, new ArrayList<>(ids), idName, properties);
    }

    /**
     * Reads the properties of the DM rows of resType whose idName is one of the ids. The rows are
     * keyed by their rssUuid where that property is asked for, else by their res_ins_id. No ids
     * give an empty map without a query, and so does a failed query, after it is logged.
     */
    public static Map<String, Map<String, Object>> queryInventory(String resType, List<String> ids, String idName,
        List<String> properties) {
        Map<String, Map<String, Object>> rows = new HashMap<>();
        if (AnlyCollectionUtils.isEmpty(ids)) {
            return rows;
        }
        String keyName = properties.contains(DmConstants.RSSUUID) ? DmConstants.RSSUUID : DmConstants.RES_INS_ID;
        String sql = "SELECT " + properties.stream().map(PerfInvQuery::quote).collect(Collectors.joining(", "))
            + " FROM " + quote(DM_SCHEMA) + "." + quote(resType) + " WHERE " + quote(idName) + " IN ("
            + String.join(", ", Collections.nCopies(ids.size(), "?")) + ")";
        try (Connection connection = connect(); PreparedStatement statement = connection.prepareStatement(sql)) {
            for (int i = 0; i < ids.size(); i++) {
                statement.setString(i + 1, ids.get(i));
            }
            try (ResultSet resultSet = statement.executeQuery()) {
                while (resultSet.next()) {
                    Map<String, Object> row = new HashMap<>();
                    for (int i = 0; i < properties.size(); i++) {
                        row.put(properties.get(i), resultSet.getObject(i + 1));
                    }
                    rows.put(AnlyStringUtils.valueOf(row.get(keyName)), row);
                }
            }
        } catch (SQLException e) {
            LOGGER.error("query {} by {} failed: {}", resType, idName, e.getMessage());
        }
        return rows;
    }

    static Connection connect() throws SQLException {
        return DriverManager.getConnection(setting("perfinv.url"), setting("perfinv.user"),
            setting("perfinv.password"));
    }

    /**
     * A table or column name as a quoted SQL identifier.
     */
    static String quote(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    private static String setting(String name) {
        return System.getProperty(name, SETTINGS.getProperty(name));
    }
}
