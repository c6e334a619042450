// Stand-in for Minecraft 1.20.1's PlayerEntity (class_1657, intermediary name): a player's melee attack, abilities
// and game mode, written from the mod's calls.
package net.minecraft;

public abstract class class_1657 extends class_1309 {
    private final class_1656 abilities = new class_1656();
    public boolean creative;
    public boolean spectator;
    public float attackDamage = 1.0F;

    protected class_1657(class_1299<? extends class_1657> type, class_1937 world) {
        super(type, world);
    }

    /** Melee attack: damages the target as a player attack, then knocks it back along the player's yaw. */
    public void method_7324(class_1297 target) {
        if (!target.method_5732()) return;
        if (target.method_5643(world.method_48963().playerAttack(this), attackDamage) && target instanceof class_1309 living) {
            double yaw = Math.toRadians(this.yaw);
            living.method_6005(0.5, Math.sin(yaw), -Math.cos(yaw));
        }
    }

    @Override
    public boolean method_7325() {
        return spectator;
    }

    public boolean method_7337() {
        return creative;
    }

    public class_1656 method_31549() {
        abilities.field_7480 = creative || spectator;
        return abilities;
    }
}
