// Stand-in for Fabric Loader's loader implementation: mods read from every fabric.mod.json on the class path.
package net.fabricmc.loader.impl;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.MappingResolver;
import net.fabricmc.loader.api.ModContainer;
import net.fabricmc.loader.api.Version;
import net.fabricmc.loader.api.VersionParsingException;
import net.fabricmc.loader.api.metadata.ModMetadata;
import net.fabricmc.loader.impl.launch.MixinAgent;
import net.minecraft.class_310;

public final class FabricLoaderImpl implements FabricLoader, MappingResolver {
    private static FabricLoaderImpl instance;
    private static boolean mainDone, clientDone;
    private final ClassLoader loader = ClassLoader.getSystemClassLoader();
    private final Map<String, Mod> mods = new LinkedHashMap<>();

    /** One fabric.mod.json: its container and metadata at once. */
    record Mod(String id, Version version, List<String> main, List<String> client, List<String> mixins)
            implements ModContainer, ModMetadata {
        @Override public ModMetadata getMetadata() { return this; }
        @Override public Version getVersion() { return version; }
    }

    private FabricLoaderImpl() {
        try {
            for (Enumeration<URL> e = loader.getResources("fabric.mod.json"); e.hasMoreElements(); ) read(e.nextElement());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static synchronized FabricLoaderImpl get() {
        if (instance == null) instance = new FabricLoaderImpl();
        return instance;
    }

    private void read(URL url) throws IOException {
        JsonObject json;
        try (Reader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            json = JsonParser.parseReader(in).getAsJsonObject();
        }
        if (json.has("id") && !mods.containsKey(json.get("id").getAsString())) {
            String id = json.get("id").getAsString();
            JsonObject entry = json.has("entrypoints") ? json.getAsJsonObject("entrypoints") : new JsonObject();
            try {
                // The version must parse as a semantic version, or loading stops with
                // IllegalStateException; Fabric Loader instead keeps a version such as beta as a
                // plain string version.
                mods.put(id, new Mod(id, SemanticVersion.parse(json.get("version").getAsString()),
                        names(entry.get("main"), "value"), names(entry.get("client"), "value"), names(json.get("mixins"), "config")));
            } catch (VersionParsingException e) {
                throw new IllegalStateException(url + ": " + e.getMessage(), e);
            }
        }
        for (String file : names(json.get("jars"), "file")) read(new URL(url, file));
    }

    /** Plain strings or objects holding the name under {@code key}; entries meant for the server side only are left out. */
    private static List<String> names(JsonElement list, String key) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : list == null ? new JsonArray() : list.getAsJsonArray()) {
            if (e.isJsonPrimitive()) {
                out.add(e.getAsString());
            } else {
                JsonObject o = e.getAsJsonObject();
                if (!o.has("environment") || !o.get("environment").getAsString().equals("server")) out.add(o.get(key).getAsString());
            }
        }
        return out;
    }

    /** Every mixin config of every mod, in class path order. */
    public Set<String> mixinConfigs() {
        Set<String> out = new LinkedHashSet<>();
        mods.values().forEach(mod -> out.addAll(mod.mixins()));
        return out;
    }

    /** Runs each mod's "main" entrypoints once per JVM; throws if a mixin failed. */
    public static synchronized void runMain() {
        if (mainDone) return;
        mainDone = true;
        checkMixins();
        for (Mod mod : get().mods.values()) for (String name : mod.main()) ((ModInitializer) create(name)).onInitialize();
        checkMixins();
    }

    /** Runs the "main" entrypoints if not yet done, then each mod's "client" entrypoints, once per JVM; then the
     *  client loads its resources. */
    public static synchronized void runClient() {
        runMain();
        if (clientDone) return;
        clientDone = true;
        for (Mod mod : get().mods.values()) for (String name : mod.client()) ((ClientModInitializer) create(name)).onInitializeClient();
        class_310.method_1551().method_1521();
        checkMixins();
    }

    private static Object create(String name) {
        try {
            // Each entrypoint is built through its no-argument constructor; the Class::member
            // form, which Fabric Loader's default adapter resolves to a static field or method,
            // fails here with IllegalStateException.
            return Class.forName(name, true, get().loader).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create entrypoint " + name, e);
        }
    }

    private static void checkMixins() {
        List<Throwable> errors = MixinAgent.errors();
        if (!errors.isEmpty()) throw new IllegalStateException(errors.size() + " mixin error(s), first: " + errors.get(0), errors.get(0));
    }

    @Override
    public Path getConfigDir() {
        // The directory comes from the fabric.configDir property or is config relative to the
        // working directory, whereas Fabric Loader places it under the game directory.
        Path dir = Path.of(System.getProperty("fabric.configDir", "config"));
        try {
            return Files.createDirectories(dir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public Optional<ModContainer> getModContainer(String id) {
        return Optional.ofNullable(mods.get(id));
    }

    @Override
    public MappingResolver getMappingResolver() {
        return this;
    }

    // Classes here already carry intermediary names, so that namespace maps to itself.
    private static String intermediary(String namespace, String name) {
        if (!"intermediary".equals(namespace)) throw new IllegalArgumentException("Unknown namespace " + namespace);
        return name;
    }

    @Override
    public String mapClassName(String namespace, String className) {
        return intermediary(namespace, className);
    }

    @Override
    public String mapFieldName(String namespace, String owner, String name, String descriptor) {
        return intermediary(namespace, name);
    }

    @Override
    public String mapMethodName(String namespace, String owner, String name, String descriptor) {
        return intermediary(namespace, name);
    }
}
