/*
 * Part of the backend stand-in (see BackendServer): its in-memory store. Each table is a list of
 * JSON records, seeded from hyq-seed.json on the class path; records are answered in the field
 * names of the app's model classes.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Store {

    private final Map<String, List<JsonObject>> tables = new HashMap<String, List<JsonObject>>();
    /** Verification codes sent by SMS, by phone number. */
    public final Map<String, String> smsCodes = new HashMap<String, String>();
    /** Files the stand-in serves as they are (uploaded portraits, the app's versions), by path. */
    public final Map<String, byte[]> files = new HashMap<String, byte[]>();

    static Store seeded() {
        Store store = new Store();
        try (Reader in = new InputStreamReader(Store.class.getResourceAsStream("/hyq-seed.json"), StandardCharsets.UTF_8)) {
            for (Map.Entry<String, JsonElement> table : JsonParser.parseReader(in).getAsJsonObject().entrySet()) {
                for (JsonElement record : table.getValue().getAsJsonArray()) {
                    store.table(table.getKey()).add(record.getAsJsonObject());
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("seed data unreadable", e);
        }
        return store;
    }

    public List<JsonObject> table(String name) {
        List<JsonObject> table = tables.get(name);
        if (table == null) {
            table = new ArrayList<JsonObject>();
            tables.put(name, table);
        }
        return table;
    }

    /** Keeps the Base64 fileData of the table's records as files, each under the path in its pathField. */
    void keepFiles(String table, String pathField) {
        for (JsonObject record : table(table)) {
            if (record.has("fileData")) {
                files.put(text(record, pathField), Base64.getDecoder().decode(text(record, "fileData")));
            }
        }
    }

    /** The first record whose field, as text, equals value; null if none. */
    public JsonObject find(String table, String field, String value) {
        for (JsonObject record : table(table)) {
            if (record.has(field) && !record.get(field).isJsonNull() && record.get(field).getAsString().equals(value)) {
                return record;
            }
        }
        return null;
    }

    /** The records of the table whose field, as text, equals value, in the order stored. */
    public List<JsonObject> rows(String table, String field, String value) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject record : table(table)) {
            if (text(record, field).equals(String.valueOf(value))) {
                found.add(record);
            }
        }
        return found;
    }

    /** The field of the record as text; "" for no record, no field or null. */
    public static String text(JsonObject record, String field) {
        JsonElement value = record == null ? null : record.get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /** The time now, as the app's createTime fields give it. */
    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** One more than the largest id in the table. */
    public int nextId(String table, String idField) {
        int max = 0;
        for (JsonObject record : table(table)) {
            max = Math.max(max, record.get(idField).getAsInt());
        }
        return max + 1;
    }
}
