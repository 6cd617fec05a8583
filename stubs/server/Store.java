/*
 * Part of the stand-in for the trade portal's web service (see PortalServer.java): the in-memory
 * tables, seeded from the plain data file (portal-data.txt). A section starts with [name]; its first
 * line is the header; each further line is a row, fields separated by '|'. Lines starting with '#'
 * and blank lines are skipped. Rows are kept as maps in file order; nothing is written back.
 */

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Store {

    public static class Table {
        public final String name;
        public final List<String> columns = new ArrayList<>();
        public final List<Map<String, String>> rows = new ArrayList<>();

        Table(String name) {
            this.name = name;
        }

        /** The first row whose column equals value, or null. */
        public Map<String, String> find(String column, String value) {
            for (Map<String, String> row : rows) {
                if (value != null && value.equals(row.get(column))) {
                    return row;
                }
            }
            return null;
        }

        /** Every row whose column equals value. */
        public List<Map<String, String>> where(String column, String value) {
            List<Map<String, String>> out = new ArrayList<>();
            for (Map<String, String> row : rows) {
                if (value != null && value.equals(row.get(column))) {
                    out.add(row);
                }
            }
            return out;
        }

        /** Adds a row: unknown columns become "", a missing "id" gets the next number. */
        public Map<String, String> insert(Map<String, String> values) {
            Map<String, String> row = new LinkedHashMap<>();
            for (String c : columns) {
                row.put(c, values.containsKey(c) ? values.get(c) : "");
            }
            if (columns.contains("id") && row.get("id").isEmpty()) {
                row.put("id", String.valueOf(nextId()));
            }
            rows.add(row);
            return row;
        }

        public boolean remove(String column, String value) {
            return rows.removeIf(row -> value != null && value.equals(row.get(column)));
        }

        int nextId() {
            int max = 0;
            for (Map<String, String> row : rows) {
                try {
                    max = Math.max(max, Integer.parseInt(row.get("id")));
                } catch (NumberFormatException ignored) {
                    // non-numeric ids do not count
                }
            }
            return max + 1;
        }
    }

    final Map<String, Table> tables = new LinkedHashMap<>();

    public Table table(String name) {
        Table t = tables.get(name);
        if (t == null) {
            throw new IllegalArgumentException("no section [" + name + "] in the data file");
        }
        return t;
    }

    static Store load(String file) throws Exception {
        Store store = new Store();
        Table current = null;
        int n = 0;
        for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
            n++;
            String trimmed = line.trim();
            if (trimmed.isEmpty() || trimmed.startsWith("#")) {
                continue;
            }
            if (trimmed.startsWith("[") && trimmed.endsWith("]")) {
                current = new Table(trimmed.substring(1, trimmed.length() - 1).trim());
                store.tables.put(current.name, current);
                continue;
            }
            if (current == null) {
                throw new IllegalArgumentException(file + ":" + n + ": row before any [section]");
            }
            String[] fields = line.split("\\|", -1);
            if (current.columns.isEmpty()) {
                for (String f : fields) {
                    current.columns.add(f.trim());
                }
                continue;
            }
            if (fields.length != current.columns.size()) {
                throw new IllegalArgumentException(file + ":" + n + ": " + fields.length + " fields, ["
                        + current.name + "] has " + current.columns.size());
            }
            Map<String, String> row = new LinkedHashMap<>();
            for (int i = 0; i < fields.length; i++) {
                row.put(current.columns.get(i), fields[i].trim());
            }
            current.rows.add(row);
        }
        return store;
    }
}
