// Stand-in for Minecraft 1.20.1's LivingEntity (class_1309, intermediary name): health, the damage chain
// (damage -> applyDamage -> setHealth, then takeKnockback), healing, attributes, equipment, item use, jumping, travel
// under gravity or climbing, fall damage and suffocation, written from the mod's calls.
package net.minecraft;

import java.util.*;

public abstract class class_1309 extends class_1297 {
    private final Map<class_1320, class_1324> attributes = new HashMap<>();
    private final Map<class_1304, class_1799> equipment = new EnumMap<>(class_1304.class);
    private final class_4095<?> brain = new class_4095<>();
    private final Set<class_1291> effects = new HashSet<>();
    private float health;
    private class_1268 activeHand;
    public int field_6213;
    public float field_6220;
    public float field_6283;
    public class_8080 field_42108 = new class_8080();
    public boolean baby;
    /** Movement input its AI sets, and whether it wants to jump. */
    public float forwardSpeed;
    public float upwardSpeed;
    public boolean jumping;

    protected class_1309(class_1299<? extends class_1309> type, class_1937 world) {
        super(type, world);
        method_5996(class_5134.field_23716).setBaseValue(type.maxHealth());
        this.health = method_6063();
    }

    /** Tick: base tick, then, on the side that moves it, a jump, gravity (none while flying or swimming), climbing,
     *  travel by its movement input (forward is +z) and friction. */
    @Override
    public void tick() {
        super.tick();
        if (method_31481() || !method_5787()) return;
        if (jumping && onGround) method_6043();
        class_243 velocity = method_18798();
        double vy = onGround && velocity.field_1351 <= 0.0 ? 0.0 : noGravity || inWater ? velocity.field_1351 : velocity.field_1351 - 0.08;
        method_18800(velocity.field_1352, method_6101() ? 0.2 : vy, velocity.field_1350);
        method_6091(new class_243(0.0, upwardSpeed, forwardSpeed));
        velocity = method_18798();
        double friction = onGround ? 0.546 : 0.91;
        method_18800(velocity.field_1352 * friction, onGround ? 0.0 : velocity.field_1351 * 0.98, velocity.field_1350 * friction);
    }

    /** Falls of more than 3 blocks hurt: one point a block beyond. */
    @Override
    public boolean method_5747(float fallDistance, float damageMultiplier, class_1282 source) {
        int damage = (int) Math.ceil((fallDistance - 3.0F) * damageMultiplier);
        return damage > 0 && method_5643(source, damage);
    }

    /** getRandom */
    public Random method_6051() {
        return random;
    }

    /** tryAttack: a living entity without a melee attack hits nothing. */
    public boolean method_6121(class_1297 target) {
        return false;
    }

    @Override
    public boolean method_5643(class_1282 source, float amount) {
        if (world.field_9236 || method_29504() || method_5679(source)) return false;
        method_6074(source, amount);
        class_1297 attacker = source.method_5529();
        if (attacker != null) {
            method_6005(0.4, attacker.method_19538().field_1352 - pos.field_1352, attacker.method_19538().field_1350 - pos.field_1350);
        }
        return true;
    }

    protected void method_6074(class_1282 source, float amount) {
        if (method_5679(source)) return;
        method_6033(method_6032() - amount);
    }

    /** Pushes away from the direction (x, z), which points at the attacker. */
    public void method_6005(double strength, double x, double z) {
        if (strength <= 0.0 || x * x + z * z < 1.0E-5) return;
        class_243 away = new class_243(x, 0.0, z).method_1029().method_1021(strength);
        class_243 velocity = method_18798();
        method_18800(velocity.field_1352 / 2 - away.field_1352, onGround ? Math.min(0.4, velocity.field_1351 / 2 + strength) : velocity.field_1351,
                velocity.field_1350 / 2 - away.field_1350);
    }

    public void method_6025(float amount) {
        if (health > 0.0F) method_6033(health + amount);
    }

    /** Base tick: suffocation with the eyes inside a solid block, and removal 20 ticks after death. */
    @Override
    public void method_5670() {
        super.method_5670();
        if (!world.field_9236 && method_5805() && world.method_8320(new class_2338(method_33571())).solid()) {
            method_5643(world.method_48963().inWall(), 1.0F);
        }
        if (method_29504() && ++field_6213 >= 20) discard();
    }

    public float method_6032() {
        return health;
    }

    public void method_6033(float health) {
        this.health = class_3532.method_15363(health, 0.0F, method_6063());
    }

    public float method_6063() {
        return (float) method_26825(class_5134.field_23716);
    }

    @Override
    public boolean method_5805() {
        return super.method_5805() && !method_29504();
    }

    public boolean method_29504() {
        return health <= 0.0F;
    }

    protected void method_6043() {
        class_243 velocity = method_18798();
        method_18800(velocity.field_1352, 0.42, velocity.field_1350);
        onGround = false;
    }

    /** Walks by the movement input, scaled by the movement speed attribute. */
    public void method_6091(class_243 movementInput) {
        method_5784(class_1313.field_6308, movementInput.method_1021(method_26825(class_5134.field_23719)).method_1019(method_18798()));
    }

    /** isClimbing */
    public boolean method_6101() {
        return false;
    }

    public void method_6019(class_1268 hand) {
        if (!method_5998(hand).method_7960()) activeHand = hand;
    }

    @Override
    protected void method_5652(class_2487 nbt) {
        nbt.method_10549("Health", health);
    }

    @Override
    protected void method_5749(class_2487 nbt) {
        if (nbt.method_10573("Health", 99)) health = (float) nbt.method_10574("Health");
    }

    @Override
    public class_4048 method_18377(class_4050 pose) {
        class_4048 size = super.method_18377(pose);
        return baby ? class_4048.method_18384(size.field_18067 / 2, size.field_18068 / 2) : size;
    }

    public class_1324 method_5996(class_1320 attribute) {
        return attributes.computeIfAbsent(attribute, class_1324::new);
    }

    public double method_26825(class_1320 attribute) {
        return method_5996(attribute).getValue();
    }

    public boolean method_6059(class_1291 effect) {
        return effects.contains(effect);
    }

    /** addStatusEffect, without duration or amplifier. */
    public void addStatusEffect(class_1291 effect) {
        effects.add(effect);
    }

    public class_1306 method_6068() {
        return class_1306.field_6183;
    }

    public class_1799 method_5998(class_1268 hand) {
        return method_6118(hand == class_1268.field_5808 ? class_1304.field_6173 : class_1304.field_6171);
    }

    public class_1799 method_6047() {
        return method_6118(class_1304.field_6173);
    }

    public class_1799 method_6079() {
        return method_6118(class_1304.field_6171);
    }

    public class_1799 method_6118(class_1304 slot) {
        return equipment.getOrDefault(slot, class_1799.field_8037);
    }

    @Override
    public void method_5673(class_1304 slot, class_1799 stack) {
        equipment.put(slot, stack);
    }

    /** Equipment updates: the copy holds what this entity holds. */
    @Override
    public void syncTo(class_1297 copy) {
        super.syncTo(copy);
        if (!(copy instanceof class_1309 living)) return;
        living.equipment.clear();
        living.equipment.putAll(equipment);
    }

    public void method_6021() {
        activeHand = null;
    }

    public boolean method_6115() {
        return activeHand != null;
    }

    public class_1268 method_6058() {
        return activeHand == null ? class_1268.field_5808 : activeHand;
    }

    public class_1310 method_6046() {
        return class_1310.field_6290;
    }

    public boolean method_6109() {
        return baby;
    }

    public class_4095<?> method_18868() {
        return brain;
    }
}
