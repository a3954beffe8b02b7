/*
 * Stand-in for the host platform (kd.bos), which can't be had here: one in-memory database that
 * every stand-in reads and writes. Objects are kept as copies by entity name and id; a table is
 * kept by its name only.
 */
package kd.bos.db;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public class DB {
    private static final Map<String, Map<Object, DynamicObject>> ENTITIES = new HashMap<>();
    private static final Set<String> TABLES = new HashSet<>();
    private static long lastId = 100000L;

    public static boolean exitsTable(String route, String table) {
        return TABLES.contains(route + "." + table);
    }

    /** Creates a table, for the host's part. */
    public static void createTable(String route, String table) {
        TABLES.add(route + "." + table);
    }

    /** Empties the database, for the host's part. */
    public static void clear() {
        ENTITIES.clear();
        TABLES.clear();
    }

    /** Writes each object under its entity; an object with no id is given a new one. */
    public static void save(DynamicObject... objects) {
        for (DynamicObject object : objects) {
            if (object.getLong("id") == 0L) {
                object.set("id", ++lastId);
            }
            ENTITIES.computeIfAbsent(object.getDataEntityType().getName(), k -> new LinkedHashMap<>())
                    .put(object.getPkValue(), object.copy(null));
        }
    }

    /** Copies of the entity's objects that pass every filter; the objects they hold are read anew. */
    public static DynamicObject[] query(String entityName, QFilter[] filters) {
        return rows(entityName, filters).map(row -> row.copy(DB::latest)).toArray(DynamicObject[]::new);
    }

    public static void delete(String entityName, QFilter[] filters) {
        rows(entityName, filters).collect(Collectors.toList())
                .forEach(row -> ENTITIES.get(entityName).remove(row.getPkValue()));
    }

    private static Stream<DynamicObject> rows(String entityName, QFilter[] filters) {
        return ENTITIES.getOrDefault(entityName, Collections.emptyMap()).values().stream()
                .filter(row -> Arrays.stream(filters).allMatch(filter -> filter.test(row)));
    }

    private static DynamicObject latest(DynamicObject held) {
        DynamicObject stored = ENTITIES.getOrDefault(held.getDataEntityType().getName(), Collections.emptyMap())
                .get(held.getPkValue());
        return (stored == null ? held : stored).copy(null);
    }
}
