// Stand-in for Fabric Loader's semantic version and version predicate implementation.
package net.fabricmc.loader.impl;

import net.fabricmc.loader.api.Version;
import net.fabricmc.loader.api.VersionParsingException;
import net.fabricmc.loader.api.metadata.version.VersionPredicate;

/** "1.11.6", "1.5.0-beta.2", "1.0.0+build": dot parts compare as numbers, a pre-release sorts before its release. */
public final class SemanticVersion implements Version {
    private final String text;
    private final int[] parts;
    private final String pre;

    private SemanticVersion(String text, int[] parts, String pre) {
        this.text = text;
        this.parts = parts;
        this.pre = pre;
    }

    public static SemanticVersion parse(String text) throws VersionParsingException {
        String core = text.strip();
        int plus = core.indexOf('+');
        if (plus >= 0) core = core.substring(0, plus);
        int dash = core.indexOf('-');
        String pre = dash < 0 ? null : core.substring(dash + 1);
        if (dash >= 0) core = core.substring(0, dash);
        String[] bits = core.split("\\.", -1);
        int[] parts = new int[bits.length];
        for (int i = 0; i < bits.length; i++) {
            if (!bits[i].matches("\\d{1,9}")) throw new VersionParsingException("Invalid version: \"" + text + "\"");
            parts[i] = Integer.parseInt(bits[i]);
        }
        if (pre != null && pre.isEmpty()) throw new VersionParsingException("Empty pre-release in \"" + text + "\"");
        return new SemanticVersion(text.strip(), parts, pre);
    }

    public static VersionPredicate predicate(String text) throws VersionParsingException {
        String t = text.strip();
        if (t.equals("*")) return version -> true;
        for (String op : new String[] {">=", "<=", ">", "<", "="}) {
            if (!t.startsWith(op)) continue;
            SemanticVersion bound = parse(t.substring(op.length()));
            return version -> {
                int c = version.compareTo(bound);
                return switch (op) {
                    case ">=" -> c >= 0;
                    case "<=" -> c <= 0;
                    case ">" -> c > 0;
                    case "<" -> c < 0;
                    default -> c == 0;
                };
            };
        }
        // Range forms such as ^1.2 or ~1.2, and space-joined bounds, which Fabric Loader accepts,
        // fail to parse here.
        SemanticVersion exact = parse(t);
        return version -> version.compareTo(exact) == 0;
    }

    @Override
    public int compareTo(Version other) {
        SemanticVersion o = (SemanticVersion) other;
        for (int i = 0; i < Math.max(parts.length, o.parts.length); i++) {
            int c = Integer.compare(i < parts.length ? parts[i] : 0, i < o.parts.length ? o.parts[i] : 0);
            if (c != 0) return c;
        }
        if (pre == null || o.pre == null) return pre == null ? (o.pre == null ? 0 : 1) : -1;
        // Pre-release text compares as one string, so beta.10 sorts before beta.2; Fabric Loader
        // compares dot parts one by one.
        return pre.compareTo(o.pre);
    }

    @Override
    public String toString() {
        return text;
    }
}
