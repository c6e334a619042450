// Stand-in for Minecraft 1.20.1's Camera (class_4184, intermediary name): first person, at the eyes of the client's
// camera entity.
package net.minecraft;

public class class_4184 {
    public class_243 method_19326() {
        class_1297 entity = class_310.method_1551().method_1560();
        return entity == null ? class_243.field_1353 : entity.method_33571();
    }
}
