/*
 * Writes changed column values back to rows of the ANLY or DM schema of the perf inventory
 * database, running one UPDATE per input row and matching each target row by its rssUuid column.
 * updateAnly and updateDm only choose the schema and hand off to update. That method opens one
 * connection per batch through PerfInvQuery.connect and quotes every schema, table and column name
 * with PerfInvQuery.quote while it builds each statement.
 */
package com.huawei.anlymodelservice.invplugin.util;

import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Writes rows back to the perf inventory database.
 */
public class InvUtils {
    private static final Logger LOGGER = OssLogFactory.getLogger(InvUtils.class);

    /**
     * Rows are keyed by bare column names. The row's rssUuid value selects the target row, and
     * each of its other keys becomes a SET column.
     */
    public void updateAnly(String resType, List<Map<String, Object>> rows) {
        update("ANLY", resType, rows);
    }

    public void updateDm(String resType, List<Map<String, Object>> rows) {
        update("DM", resType, rows);
    }

    /**
     * Sets each row's other keys on the row of schema.resType with the same rssUuid. A failure is
     * logged and ends the batch.
     */
    private void update(String schema, String resType, List<Map<String, Object>> rows) {
        // One connection serves the whole batch, and try-with-resources closes it even when a
        // statement throws.
        try (Connection connection = PerfInvQuery.connect()) {
            for (Map<String, Object> row : rows) {
                // The rssUuid key is only the match key, so it is left out of the SET list. The
                // order of this list fixes the parameter indexes bound below.
                List<String> columns = row.keySet().stream().filter(key -> !DmConstants.RSSUUID.equals(key))
                    .collect(Collectors.toList());
                // A row that holds only rssUuid has nothing to set and would give an empty SET
                // clause, so it is skipped.
                if (columns.isEmpty()) {
                    continue;
                }
                // For schema DM, resType Node and a row {rssUuid, name}, this builds UPDATE
                // "DM"."Node" SET "name" = ? WHERE "rssUuid" = ?.
                String sql = "UPDATE " + PerfInvQuery.quote(schema) + "." + PerfInvQuery.quote(resType) + " SET "
                    + columns.stream().map(column -> PerfInvQuery.quote(column) + " = ?")
                        .collect(Collectors.joining(", "))
                    + " WHERE " + PerfInvQuery.quote(DmConstants.RSSUUID) + " = ?";
                try (PreparedStatement statement = connection.prepareStatement(sql)) {
                    for (int i = 0; i < columns.size(); i++) {
                        statement.setString(i + 1, AnlyStringUtils.valueOf(row.get(columns.get(i))));
                    }
                    // With n SET parameters, the rssUuid is bound last at index n + 1.
                    statement.setString(columns.size() + 1, AnlyStringUtils.valueOf(row.get(DmConstants.RSSUUID)));
                    statement.executeUpdate();
                }
            }
        } catch (SQLException e) {
            // The exception is logged and not rethrown, so no later row in the batch is written
            // and the caller gets no signal.
            LOGGER.error("update {}.{} failed: {}", schema, resType, e.getMessage());
        }
    }
}
