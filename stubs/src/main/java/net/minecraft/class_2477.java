// Stand-in for Minecraft 1.20.1's Language (class_2477, intermediary name): the English strings of every
// assets/<namespace>/lang/en_us.json on the class path.
package net.minecraft;

import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

public class class_2477 {
    private static final Pattern ARGUMENT = Pattern.compile("%(?:(\\d+)\\$)?([s%])");
    private static class_2477 instance;
    private final Map<String, String> strings = new HashMap<>();

    private class_2477() {
        ClassLoader loader = ClassLoader.getSystemClassLoader();
        try {
            TreeSet<String> namespaces = new TreeSet<>();
            for (URL assets : Collections.list(loader.getResources("assets"))) namespaces.addAll(children(assets));
            for (String namespace : namespaces) {
                for (URL file : Collections.list(loader.getResources("assets/" + namespace + "/lang/en_us.json"))) {
                    try (Reader in = new InputStreamReader(file.openStream(), StandardCharsets.UTF_8)) {
                        JsonParser.parseReader(in).getAsJsonObject().entrySet()
                                .forEach(entry -> strings.put(entry.getKey(), entry.getValue().getAsString()));
                    }
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Cannot read the language files", e);
        }
    }

    /** The namespaces in a class path root's assets folder, in a directory or a jar. */
    private static List<String> children(URL assets) throws IOException, URISyntaxException {
        try (Stream<String> names = assets.getProtocol().equals("jar")
                ? ((JarURLConnection) assets.openConnection()).getJarFile().stream().map(entry -> entry.getName().split("/"))
                        .filter(path -> path.length > 2 && path[0].equals("assets")).map(path -> path[1])
                : Files.list(Path.of(assets.toURI())).map(path -> path.getFileName().toString())) {
            return names.toList();
        }
    }

    public static class_2477 method_10517() {
        if (instance == null) instance = new class_2477();
        return instance;
    }

    /** Stand-in: the string for a key (else the fallback, else the key), with %s and %n$s filled from the arguments. */
    public String translate(String key, String fallback, Object... args) {
        String pattern = strings.getOrDefault(key, fallback == null ? key : fallback);
        Matcher matcher = ARGUMENT.matcher(pattern);
        StringBuilder out = new StringBuilder();
        int next = 0;
        // A specifier other than %s or %% (such as %d) does not match here and stays in the output
        // as written; the game rejects it and shows the whole pattern untranslated.
        while (matcher.find()) {
            String value = "%";
            if (matcher.group(2).equals("s")) {
                // An index past the arguments throws ArrayIndexOutOfBoundsException here, while
                // the game shows the pattern unformatted instead.
                Object arg = args[matcher.group(1) == null ? next++ : Integer.parseInt(matcher.group(1)) - 1];
                value = arg instanceof class_2561 text ? text.getString() : String.valueOf(arg);
            }
            matcher.appendReplacement(out, Matcher.quoteReplacement(value));
        }
        return matcher.appendTail(out).toString();
    }
}
