// Stand-in for Minecraft 1.20.1's MobEntity (class_1308, intermediary name): handedness, AI switch, melee attack,
// picking up items and conversion into another type.
package net.minecraft;

public abstract class class_1308 extends class_1309 {
    private boolean leftHanded;
    private boolean aiDisabled;
    private boolean canPickUpLoot;

    protected class_1308(class_1299<? extends class_1308> type, class_1937 world) {
        super(type, world);
    }

    /** setLeftHanded */
    public void method_5937(boolean leftHanded) {
        this.leftHanded = leftHanded;
    }

    @Override
    public class_1306 method_6068() {
        return leftHanded ? class_1306.field_6182 : class_1306.field_6183;
    }

    /** The main arm is tracked data. */
    @Override
    public void syncTo(class_1297 copy) {
        super.syncTo(copy);
        if (copy instanceof class_1308 mob) mob.leftHanded = leftHanded;
    }

    /** setAiDisabled */
    public void method_5977(boolean aiDisabled) {
        this.aiDisabled = aiDisabled;
    }

    /** A mob without AI is not moved by this side. */
    @Override
    public boolean method_5787() {
        return !aiDisabled && super.method_5787();
    }

    /** Tick, then, on the server, it picks up the stacks it touches into an empty main hand. */
    @Override
    public void tick() {
        super.tick();
        if (world.field_9236 || !method_5805() || !method_5936()) return;
        for (class_1542 item : world.method_8390(class_1542.class, method_5829().method_1009(1.0, 0.0, 1.0), item -> !item.method_31481())) {
            if (method_6047().method_7960() && method_5939(item.stack)) {
                method_5673(class_1304.field_6173, item.stack);
                item.discard();
            }
        }
    }

    /** setCanPickUpLoot */
    public void method_5952(boolean canPickUpLoot) {
        this.canPickUpLoot = canPickUpLoot;
    }

    /** canPickUpLoot */
    public boolean method_5936() {
        return canPickUpLoot;
    }

    /** canPickupItem */
    public boolean method_5939(class_1799 stack) {
        return true;
    }

    /** tryAttack: a melee hit for the attack damage attribute. */
    @Override
    public boolean method_6121(class_1297 target) {
        return target.method_5643(world.method_48963().mobAttack(this), (float) method_26825(class_5134.field_23721));
    }

    /** convertTo: a mob of the other type takes this one's place, position and look; this one is gone. */
    public <T extends class_1308> T method_29243(class_1299<T> type, boolean keepEquipment) {
        if (method_31481()) return null;
        T mob = type.create(world);
        mob.setPos(pos.field_1352, pos.field_1351, pos.field_1350);
        mob.yaw = yaw;
        mob.pitch = pitch;
        mob.baby = baby;
        mob.method_5977(aiDisabled);
        if (keepEquipment) {
            for (class_1304 slot : class_1304.values()) mob.method_5673(slot, method_6118(slot));
        }
        world.spawnEntity(mob);
        discard();
        return mob;
    }
}
