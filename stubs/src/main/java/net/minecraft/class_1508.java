// Stand-in for Minecraft 1.20.1's EnderDragonPart (class_1508, intermediary name): one named, sized part of a dragon;
// damage to it goes to the owner's damagePart.
package net.minecraft;

public class class_1508 extends class_1297 {
    public final class_1510 field_7007;
    public final String field_7006;
    private final class_4048 size;

    public class_1508(class_1510 owner, String name, float width, float height) {
        super(owner.method_5864(), owner.method_37908());
        this.field_7007 = owner;
        this.field_7006 = name;
        this.size = class_4048.method_18384(width, height);
        method_18382();
    }

    @Override
    public class_4048 method_18377(class_4050 pose) {
        return size;
    }

    @Override
    public boolean method_5643(class_1282 source, float amount) {
        return field_7007.method_6816(this, source, amount);
    }

    @Override
    protected void method_5652(class_2487 nbt) {
    }

    @Override
    protected void method_5749(class_2487 nbt) {
    }
}
