// Stand-in for Minecraft 1.20.1's SpiderEntity (class_1628, intermediary name): it climbs while a solid block touches
// its side.
package net.minecraft;

public class class_1628 extends class_1308 implements class_1569 {
    private boolean climbingWall;

    public class_1628(class_1299<? extends class_1628> type, class_1937 world) {
        super(type, world);
    }

    /** Tick; then, on the server, it climbs when a block at its feet' height touches its box. */
    @Override
    public void tick() {
        super.tick();
        if (world.field_9236) return;
        class_238 box = method_5829().method_1009(0.05, 0.0, 0.05);
        boolean wall = false;
        for (int x = (int) Math.floor(box.field_1323); x <= (int) Math.floor(box.field_1320); x++) {
            for (int z = (int) Math.floor(box.field_1321); z <= (int) Math.floor(box.field_1324); z++) {
                wall |= world.method_8320(new class_2338(x, (int) Math.floor(pos.field_1351), z)).solid();
            }
        }
        method_7166(wall);
    }

    /** setClimbingWall */
    public void method_7166(boolean climbing) {
        climbingWall = climbing;
    }

    /** isClimbing */
    @Override
    public boolean method_6101() {
        return climbingWall;
    }
}
