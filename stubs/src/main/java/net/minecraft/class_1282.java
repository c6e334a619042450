// Stand-in for Minecraft 1.20.1's DamageSource (class_1282, intermediary name): a damage type with the entities and
// position behind it.
package net.minecraft;

public class class_1282 {
    private final class_6880<class_8110> type;
    private final class_1297 source;
    private final class_1297 attacker;
    private final class_243 position;

    public class_1282(class_6880<class_8110> type) {
        this(type, null, null, null);
    }

    public class_1282(class_6880<class_8110> type, class_1297 source, class_1297 attacker, class_243 position) {
        this.type = type;
        this.source = source;
        this.attacker = attacker;
        this.position = position;
    }

    public class_1297 method_5526() {
        return source;
    }

    public class_1297 method_5529() {
        return attacker;
    }

    public boolean method_49708(class_5321<class_8110> key) {
        return type.key().equals(key);
    }

    public boolean method_48789(class_6862<class_8110> tag) {
        return type.method_40220(tag);
    }

    public String method_5525() {
        return type.value().messageId();
    }

    public class_243 method_5510() {
        return position != null ? position : source != null ? source.method_19538() : null;
    }
}
