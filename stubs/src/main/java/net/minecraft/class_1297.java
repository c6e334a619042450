// Stand-in for Minecraft 1.20.1's Entity (class_1297, intermediary name): position, size, motion and falls, fire, world,
// NBT and Fabric's data attachments, written from the mod's calls.
package net.minecraft;

import net.fabricmc.fabric.api.attachment.v1.AttachmentTarget;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import java.util.*;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class class_1297 implements AttachmentTarget {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();
    private final Map<AttachmentType<?>, Object> attachments = new HashMap<>();
    private final class_1299<?> type;
    private int id = NEXT_ID.incrementAndGet();
    private UUID uuid = UUID.randomUUID();
    protected class_1937 world;
    protected class_243 pos = class_243.field_1353;
    protected class_243 prevPos = class_243.field_1353;
    private class_243 velocity = class_243.field_1353;
    private class_4048 dimensions;
    protected boolean onGround = true;
    protected boolean removed;
    private int fireTicks;
    private float stepHeight = 0.6F;
    private boolean sprinting;
    public boolean field_5960;
    public int field_6012;
    public float yaw;
    public float pitch;
    public boolean invulnerable;
    public boolean invisible;
    public boolean inWater;
    public float field_6017;
    public boolean noGravity;
    protected final Random random = new Random();

    protected class_1297(class_1299<?> type, class_1937 world) {
        this.type = type;
        this.world = world;
        this.dimensions = type.dimensions();
    }

    /** Stand-in for the tracked data and updates the game sends to clients: carries them onto this entity's copy. */
    public void syncTo(class_1297 copy) {
    }

    /** handleStatus: an entity status the server sent to this client copy. */
    public void method_5711(byte status) {
    }

    /** A client's copy of a server entity takes the server's id and UUID. */
    public void copyIdentity(class_1297 other) {
        this.id = other.id;
        this.uuid = other.uuid;
    }

    public void setPos(double x, double y, double z) {
        // Setting the position here also resets the previous position and the on-ground flag,
        // which Minecraft's Entity.setPos leaves alone.
        prevPos = pos = new class_243(x, y, z);
        onGround = y <= 0.0;
    }

    /** Tick: the stand-in world calls it once per game tick. */
    public void tick() {
        prevPos = pos;
        method_5670();
    }

    public void method_5670() {
        field_6012++;
        if (fireTicks > 0) fireTicks--;
    }

    /** Moves by the given offset; the floor of the stand-in world is y = 0. Landing ends a fall (fall damage). */
    public void method_5784(class_1313 type, class_243 movement) {
        if (field_5960) {
            pos = pos.method_1019(movement);
            return;
        }
        class_243 next = pos.method_1019(movement);
        onGround = next.field_1351 <= 0.0 && movement.field_1351 <= 0.0;
        pos = onGround ? new class_243(next.field_1352, 0.0, next.field_1350) : next;
        if (!onGround && movement.field_1351 < 0.0) field_6017 -= (float) movement.field_1351;
        if (onGround && field_6017 > 0.0F) {
            float distance = field_6017;
            field_6017 = 0.0F;
            method_5747(distance, 1.0F, world.method_48963().fall());
        }
    }

    /** handleFallDamage: an entity without health takes none. */
    public boolean method_5747(float fallDistance, float damageMultiplier, class_1282 source) {
        return false;
    }

    public class_1937 method_37908() {
        return world;
    }

    public int method_5628() {
        return id;
    }

    public UUID method_5667() {
        return uuid;
    }

    public class_243 method_19538() {
        return pos;
    }

    public class_238 method_5829() {
        double half = dimensions.field_18067 / 2.0;
        return new class_238(pos.field_1352 - half, pos.field_1351, pos.field_1350 - half,
                pos.field_1352 + half, pos.field_1351 + dimensions.field_18068, pos.field_1350 + half);
    }

    public class_1299<?> method_5864() {
        return type;
    }

    public float method_17681() {
        return dimensions.field_18067;
    }

    public float method_17682() {
        return dimensions.field_18068;
    }

    public class_243 method_18798() {
        return velocity;
    }

    public void method_18800(double x, double y, double z) {
        velocity = new class_243(x, y, z);
    }

    public boolean method_24828() {
        return onGround;
    }

    public boolean method_5799() {
        return inWater;
    }

    /**
     * Always false in this stub, whereas Minecraft's Entity reports whether it rides a vehicle.
     */
    public boolean method_5765() {
        return false;
    }

    public boolean method_5805() {
        return !removed;
    }

    public boolean method_31481() {
        return removed;
    }

    /**
     * Only flags the entity here, while Minecraft's Entity also takes it out of its world.
     */
    public void discard() {
        removed = true;
    }

    public boolean method_5767() {
        return invisible;
    }

    public boolean method_5756(class_1657 player) {
        return invisible && !player.method_7325();
    }

    public boolean method_7325() {
        return false;
    }

    public boolean method_5863() {
        // Always true here, even once removed, whereas Minecraft's Entity returns false and its
        // LivingEntity returns whether it is not removed.
        return true;
    }

    public boolean method_5732() {
        return !removed;
    }

    public double method_5707(class_243 other) {
        return pos.method_1025(other);
    }

    public class_243 method_30950(float tickDelta) {
        return prevPos.method_35590(pos, tickDelta);
    }

    public float eyeHeight() {
        return dimensions.field_18068 * 0.85F;
    }

    public class_243 method_33571() {
        return pos.method_1031(0.0, eyeHeight(), 0.0);
    }

    public class_243 method_5828(float tickDelta) {
        // The tick delta is ignored here, while Minecraft interpolates pitch and yaw by it.
        return class_243.method_1030(pitch, yaw);
    }

    public float method_5871() {
        return 0.0F;
    }

    public float method_43078() {
        return yaw;
    }

    public boolean method_5753() {
        return false;
    }

    public int method_20802() {
        return fireTicks;
    }

    public boolean method_5655() {
        return invulnerable;
    }

    public class_2338 method_24515() {
        return new class_2338(pos);
    }

    /** Whether this side moves the entity: the server for everything but a client's own player. */
    public boolean method_5787() {
        return !world.field_9236;
    }

    public boolean method_5679(class_1282 source) {
        // Only the invulnerable flag counts here, while Minecraft's Entity also treats a removed
        // entity as invulnerable and lets sources that bypass invulnerability through.
        return invulnerable;
    }

    public boolean method_5637() {
        return inWater;
    }

    public void method_5639(int seconds) {
        fireTicks = Math.max(fireTicks, seconds * 20);
    }

    public class_1542 method_5775(class_1799 stack) {
        if (stack.method_7960() || world.field_9236) return null;
        class_1542 item = new class_1542(world, pos.field_1352, pos.field_1351, pos.field_1350, stack);
        world.spawnEntity(item);
        return item;
    }

    public boolean method_5643(class_1282 source, float amount) {
        return false;
    }

    public void method_5728(boolean sprinting) {
        this.sprinting = sprinting;
    }

    public void method_49477(float stepHeight) {
        this.stepHeight = stepHeight;
    }

    public float stepHeight() {
        return stepHeight;
    }

    public class_4050 getPose() {
        // Always standing in this stub, whereas Minecraft's Entity returns its tracked pose.
        return class_4050.field_18076;
    }

    public class_4048 method_18377(class_4050 pose) {
        return type.dimensions();
    }

    public void method_18382() {
        dimensions = method_18377(getPose());
    }

    public void method_5673(class_1304 slot, class_1799 stack) {
    }

    /** writeNbt: position, then the entity's own data. */
    public class_2487 method_5647(class_2487 nbt) {
        // The position goes under X, Y and Z doubles here, while Minecraft's Entity writes a Pos
        // list along with motion, rotation, UUID and more.
        nbt.method_10549("X", pos.field_1352);
        nbt.method_10549("Y", pos.field_1351);
        nbt.method_10549("Z", pos.field_1350);
        method_5652(nbt);
        return nbt;
    }

    /** readNbt */
    public void method_5651(class_2487 nbt) {
        setPos(nbt.method_10574("X"), nbt.method_10574("Y"), nbt.method_10574("Z"));
        method_5749(nbt);
    }

    protected abstract void method_5652(class_2487 nbt);

    protected abstract void method_5749(class_2487 nbt);

    /** Collision of a movement against the given shapes; the stand-in world has only its floor at y = 0. */
    public static class_243 method_20736(class_1297 entity, class_243 movement, class_238 box, class_1937 world, List<class_265> collisions) {
        double down = box.field_1322 + movement.field_1351 < 0.0 ? -box.field_1322 : movement.field_1351;
        return new class_243(movement.field_1352, down, movement.field_1350);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getAttached(AttachmentType<T> type) {
        return (T) attachments.get(type);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T setAttached(AttachmentType<T> type, T value) {
        return (T) (value == null ? attachments.remove(type) : attachments.put(type, value));
    }

    @Override
    public boolean hasAttached(AttachmentType<?> type) {
        return attachments.containsKey(type);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T removeAttached(AttachmentType<T> type) {
        return (T) attachments.remove(type);
    }
}
