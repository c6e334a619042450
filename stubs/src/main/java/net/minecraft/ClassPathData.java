// Stand-in for the game's data pack loading: data files (data/<ns>/<kind>/<path>.json) and tags
// (data/<ns>/tags/<registry dir>/<path>.json, merged over every copy on the class path, "#" entries expanded).
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class ClassPathData {
    private static final Map<class_6862<?>, Set<class_2960>> TAGS = new ConcurrentHashMap<>();

    private ClassPathData() {
    }

    /** The file data/<ns>/<kind>/<path>.json for the id, or null when no data pack holds it. */
    public static JsonObject file(String kind, class_2960 id) {
        URL url = ClassLoader.getSystemResource("data/" + id.method_12836() + "/" + kind + "/" + id.method_12832() + ".json");
        return url == null ? null : read(url);
    }

    /** The ids a tag holds. */
    public static Set<class_2960> tag(class_6862<?> tag) {
        Set<class_2960> values = TAGS.get(tag);
        if (values == null) {
            values = load(tag, new HashSet<>());
            TAGS.put(tag, values);
        }
        return values;
    }

    private static Set<class_2960> load(class_6862<?> tag, Set<class_2960> seen) {
        Set<class_2960> values = new HashSet<>();
        if (!seen.add(tag.id())) return values;
        String registry = tag.registry().method_12832();
        String dir = switch (registry) {
            case "entity_type", "item", "block", "fluid", "game_event" -> registry + "s";
            default -> registry;
        };
        try {
            Enumeration<URL> files = ClassLoader.getSystemResources(
                    "data/" + tag.id().method_12836() + "/tags/" + dir + "/" + tag.id().method_12832() + ".json");
            while (files.hasMoreElements()) {
                JsonObject json = read(files.nextElement());
                if (json.has("replace") && json.get("replace").getAsBoolean()) values.clear();
                for (JsonElement element : json.getAsJsonArray("values")) {
                    // The required flag of an object entry is not read, so every id is kept,
                    // unchecked against any registry.
                    String entry = element.isJsonObject() ? element.getAsJsonObject().get("id").getAsString() : element.getAsString();
                    // A referenced tag with no file adds nothing and a reference cycle is cut
                    // silently, while the game refuses to load a tag whose required reference is
                    // missing.
                    if (entry.startsWith("#")) values.addAll(load(new class_6862<>(tag.registry(), new class_2960(entry.substring(1))), seen));
                    else values.add(new class_2960(entry));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return values;
    }

    private static JsonObject read(URL url) {
        try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
