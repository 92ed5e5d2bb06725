/*
 * Each insert builds a parameterised INSERT from the row's keys, runs it on a new connection from
 * PerfInvQuery.connect, and records the table and the row's rssUuid. On close, each recorded row
 * is deleted by rssUuid, in insert order. Every table and column name passes through
 * PerfInvQuery.quote. Every value is bound with setString as its toString text, or as SQL NULL.
 */
package com.huawei.anlymodelservice.invplugin.util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Loads a test's rows into the perf inventory database and removes them again on close. Tables are
 * named "SCHEMA.Table", such as "DM.Interface".
 */
public final class PerfInvRows implements AutoCloseable {
    /**
     * Holds one pair {table, rssUuid} per successful insert. A row without an rssUuid is recorded
     * as the text "null".
     */
    private final List<String[]> loaded = new ArrayList<>();

    public PerfInvRows insert(String table, Map<String, Object> row) throws SQLException {
        List<String> columns = new ArrayList<>(row.keySet());
        // Take the row {rssUuid, name} and the table "DM.Interface". This gives INSERT INTO quoted
        // DM.quoted Interface with the two quoted columns and VALUES (?, ?). The values are bound
        // in the same column order because both come from the same list.
        String sql = "INSERT INTO " + qualified(table) + " ("
            + columns.stream().map(PerfInvQuery::quote).collect(Collectors.joining(", ")) + ") VALUES ("
            + String.join(", ", Collections.nCopies(columns.size(), "?")) + ")";
        try (Connection connection = PerfInvQuery.connect(); PreparedStatement statement = prepare(connection, sql,
            columns.stream().map(row::get).toArray())) {
            statement.executeUpdate();
        }
        // The row is recorded only after executeUpdate succeeds, so a failed insert leaves nothing
        // for close to delete.
        loaded.add(new String[] {table, String.valueOf(row.get("rssUuid"))});
        return this;
    }

    /**
     * The columns of the row with that rssUuid, or null where there is none.
     */
    public static Map<String, Object> read(String table, String rssUuid, String... columns) throws SQLException {
        // Values are read back by position, in the order the columns were asked for. Only the
        // first matching row is used.
        String sql = "SELECT " + Stream.of(columns).map(PerfInvQuery::quote).collect(Collectors.joining(", "))
            + " FROM " + qualified(table) + " WHERE \"rssUuid\" = ?";
        try (Connection connection = PerfInvQuery.connect(); PreparedStatement statement = prepare(connection, sql,
            rssUuid); ResultSet resultSet = statement.executeQuery()) {
            if (!resultSet.next()) {
                return null;
            }
            Map<String, Object> row = new HashMap<>();
            for (int i = 0; i < columns.length; i++) {
                row.put(columns[i], resultSet.getObject(i + 1));
            }
            return row;
        }
    }

    @Override
    public void close() throws SQLException {
        // A delete that throws stops the loop, so the rows recorded after it stay in the database.
        for (String[] row : loaded) {
            try (Connection connection = PerfInvQuery.connect(); PreparedStatement statement = prepare(connection,
                "DELETE FROM " + qualified(row[0]) + " WHERE \"rssUuid\" = ?", row[1])) {
                statement.executeUpdate();
            }
        }
    }

    private static String qualified(String table) {
        // The table name must contain a dot. A name without one fails with
        // ArrayIndexOutOfBoundsException, and any part after a second dot is ignored.
        String[] names = table.split("\\.");
        return PerfInvQuery.quote(names[0]) + "." + PerfInvQuery.quote(names[1]);
    }

    private static PreparedStatement prepare(Connection connection, String sql, Object... values)
        throws SQLException {
        PreparedStatement statement = connection.prepareStatement(sql);
        for (int i = 0; i < values.length; i++) {
            // JDBC parameters are 1-based, hence i + 1. A number such as an int portIndex is bound
            // as its decimal text.
            statement.setString(i + 1, values[i] == null ? null : values[i].toString());
        }
        return statement;
    }
}
