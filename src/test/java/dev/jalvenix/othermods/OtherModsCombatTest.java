package dev.jalvenix.othermods;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.faboslav.friendsandfoes.common.client.render.entity.model.WildfireEntityModel;
import com.faboslav.friendsandfoes.common.entity.WildfireEntity;
import com.jamieswhiteshirt.reachentityattributes.ReachEntityAttributes;
import com.simibubi.create.content.kinetics.deployer.DeployerFakePlayer;
import dev.arcslice.SliceCombat;
import dev.jalvenix.combat.Arena;
import dev.jalvenix.net.LimbCutPlane;
import dev.jalvenix.net.LimbFeedbackPacket;
import dev.jalvenix.net.LimbPacket;
import dev.jalvenix.profiles.LimbProfile;
import dev.jalvenix.profiles.LimbProfiles;
import dev.jalvenix.wildfire.WildfireShields;
import java.util.List;
import java.util.Map;
import mods.flammpfeil.slashblade.entity.EntityAbstractSummonedSword;
import mods.flammpfeil.slashblade.util.AttackHelper;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.PlainMob;
import net.minecraft.class_1282;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_243;
import net.minecraft.class_2338;
import net.minecraft.class_2540;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3244;
import net.minecraft.class_638;
import org.junit.jupiter.api.Test;

/** The other mods' server side. */
class OtherModsCombatTest {
    private final Arena arena = new Arena();
    private final PlainMob zombie = arena.spawn(class_1299.field_6051, 0, 0, 4);

    /** The player looks at a point of the mob's own frame. */
    static class_243 aim(class_1657 player, class_1309 mob, double x, double y, double z) {
        class_243 point = LimbProfiles.worldPosition(mob, new class_243(x, y, z), false);
        class_243 look = point.method_1020(player.method_33571());
        player.yaw = (float) Math.toDegrees(Math.atan2(-look.field_1352, look.field_1350));
        player.pitch = (float) Math.toDegrees(-Math.atan2(look.field_1351, Math.hypot(look.field_1352, look.field_1350)));
        return point;
    }

    /** The last payload sent to the player on the channel. */
    static class_2540 last(class_2960 channel, class_1657 player) {
        ServerPlayNetworking.Sent sent = ServerPlayNetworking.SENT.stream()
                .filter(packet -> packet.channel().equals(channel) && packet.player() == player).reduce((a, b) -> b).orElseThrow();
        return (class_2540) new class_2540().writeBytes(sent.bytes());
    }

    /** Slices through the slicing mod's SliceCombat land on limbs. */
    @Test
    void slicesLandOnLimbs() {
        arena.player.field_13987 = new class_3244();
        class_1282 source = arena.world.method_48963().playerAttack(arena.player);
        // A level slash at the zombie's arms gives both arms and the torso the full 4 each.
        class_243 arm = aim(arena.player, zombie, 0.6, 0.55, 0);
        SliceCombat.applySlashPathDamage(zombie, source, arm, new class_243(0, 1, 0), 0, 0, () -> false);
        assertEquals(List.of(16.0, 16.0, 26.0, 20.0), List.of(Arena.left(zombie, "left_arm"), Arena.left(zombie, "right_arm"),
                Arena.left(zombie, "torso"), Arena.left(zombie, "head")));
        // With 2 health left a slice of 4 takes 2 health, yet it shows the 4 its arm took.
        zombie.method_6033(2);
        assertEquals(4, SliceCombat.applyDamage(zombie, source, 4));

        // On a training dummy the slice meets the limb the player looks at; a cleaving slice cuts it off along its plane.
        class_1309 dummy = (class_1309) arena.spawn(class_1299.method_5898("dummmmmmy:target_dummy").orElseThrow(), 0, 0, 0);
        arena.cleaver();
        arm = aim(arena.player, dummy, 0.6, 0.55, 0);
        assertEquals(LimbProfiles.locatePlayerContact(arena.player, dummy, part -> true, false).point(),
                SliceCombat.resolveTrainingContact(arena.player, dummy));
        SliceCombat.applySlicingDamage(dummy, source, arm, new class_243(0, 2, 0), 0, 0, () -> false);
        assertEquals(Map.of("left_arm", new LimbCutPlane(new class_243(0, 1, 0), arm.field_1351)),
                LimbPacket.readWithCuts(last(LimbPacket.CUT_ID, arena.player)).cuts());
    }

    /** A blade's melee without part contact lands on a managed target; a summoned sword hits where its tip went in. */
    @Test
    void bladeMeleeAndSummonedSwords() {
        // A sword flying at the zombie's left arm: its tip goes in a block ahead of where the sword is.
        EntityAbstractSummonedSword sword = EntityAbstractSummonedSword.TYPE.create(arena.world);
        sword.setPos(0.28, 1.1, 1);
        sword.method_18800(0, 0, 0.5);
        sword.method_7432(arena.player);
        arena.world.spawnEntity(sword);
        arena.tick(4);
        assertEquals(18, Arena.left(zombie, "left_arm"));
        // The player faces away from the zombie.
        arena.player.yaw = 180;
        AttackHelper.attack(arena.player, zombie, 1);
        assertEquals(26, Arena.left(zombie, "torso"));
    }

    /** A deployer's hit, wherever it faces, lands on a managed target. */
    @Test
    void deployerHitsLandOnAManagedTarget() {
        DeployerFakePlayer deployer = new DeployerFakePlayer(arena.world);
        deployer.attackDamage = 4;
        deployer.method_7324(zombie);
        assertEquals(26, Arena.left(zombie, "torso"));
    }

    /** The reach attributes lengthen the limb ray, in survival and in creative. */
    @Test
    void reachAttributesLengthenTheLimbRay() {
        zombie.setPos(0, 0, -2.5);
        class_243 arm = LimbProfiles.worldPosition(zombie, new class_243(0.6, 0.55, 0), false);
        arena.strike(zombie, arm.field_1352, arm.field_1351, arm.field_1350);
        assertEquals(20, zombie.method_6032(), "4.5 blocks is beyond the vanilla 3");
        arena.player.method_5996(ReachEntityAttributes.ATTACK_RANGE).setBaseValue(2);
        arena.strike(zombie, arm.field_1352, arm.field_1351, arm.field_1350);
        assertEquals(16, Arena.left(zombie, "left_arm"));
        arena.player.creative = true;
        arena.player.setPos(0, 0, 6);
        arena.player.method_5996(ReachEntityAttributes.REACH).setBaseValue(3);
        arena.strike(zombie, arm.field_1352, arm.field_1351, arm.field_1350);
        assertEquals(12, Arena.left(zombie, "left_arm"));
    }

    /** A player's hit that breaks a Wildfire's shield sends shield feedback; its model records the shield pose. */
    @Test
    void wildfireShields() {
        arena.player.field_13987 = new class_3244();
        WildfireEntity wildfire = WildfireEntity.TYPE.create(arena.world);
        arena.world.spawnEntity(wildfire);
        arena.player.attackDamage = 13;
        arena.strike(wildfire, 0, 1, 0);
        assertEquals(List.of(new LimbFeedbackPacket.Part("shield_4", 0, 12.5, true, false, 12.5)),
                LimbFeedbackPacket.read(last(LimbFeedbackPacket.DETAILS_ID, arena.player), true).parts());
        // A client's Wildfire posed by its model: each of the three shields left gives five strips; the broken one none.
        class_638 client = new class_638(arena.world);
        client.sync();
        WildfireEntity seen = (WildfireEntity) client.method_8469(wildfire.method_5628());
        new WildfireEntityModel<>().method_2819(seen, 0, 0, 10, 0, 0);
        LimbProfile profile = LimbProfiles.get(seen);
        assertEquals(List.of(5, 5, 5, 0), List.of("shield_1", "shield_2", "shield_3", "shield_4").stream()
                .map(id -> WildfireShields.regions(seen, profile.part(id)).size()).toList());
    }

    /** The target dummy is a training dummy and never catches fire. */
    @Test
    void targetDummyNeverBurns() {
        PlainMob dummy = (PlainMob) arena.spawn(class_1299.method_5898("dummmmmmy:target_dummy").orElseThrow(), 0, 0, 0);
        arena.world.setBlockState(new class_2338(0, 0, 0), class_2680.FIRE);
        dummy.method_5977(true);
        arena.tick(1);
        assertEquals(0, dummy.method_20802());
    }
}
