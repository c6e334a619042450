/*
 * Draws two HUD panels near the crosshair: one for the limb the player is aiming at, and a
 * short-lived one listing limbs that were just hit. It also provides an assisted entity hit when
 * the aim passes near a limb. The packet handlers onFeedback and onHit write static state: a
 * per-entity table of part health, one focus entry and one Feedback record. render reads this
 * state every frame. render first checks canAim and expires old focus and feedback. It then
 * resolves the aimed part through selectedPart, draws it with drawAim, and stacks drawFeedback
 * below it. The clear methods drop state for one target or for the whole world, and none of the
 * static fields are synchronized.
 */
package dev.jalvenix.client;

import dev.jalvenix.hud.LimbNotices;
import dev.jalvenix.net.LimbFeedbackPacket;
import dev.jalvenix.net.LimbHitPacket;
import dev.jalvenix.net.LimbNetworking;
import dev.jalvenix.profiles.LimbPart;
import dev.jalvenix.profiles.LimbProfile;
import dev.jalvenix.profiles.LimbProfiles;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1508;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_3966;
import net.minecraft.class_4061;
import net.minecraft.class_746;

/** Client-side aim feedback for displayed sub-limbs and legacy-server hit notices. */
@Environment(EnvType.CLIENT)
public final class LimbAim {
    /**
     * Amount by which the eye-to-ray-end box is grown, so that entities whose limbs lie just off
     * the ray are still gathered as candidates.
     */
    private static final double SEARCH_PADDING = 0.52D;
    /**
     * Feedback lifetime of 1100 ms, held in nanoseconds because render compares it with
     * differences of System.nanoTime.
     */
    private static final long HIT_LIFETIME = TimeUnit.MILLISECONDS.toNanos(1_100L);
    private static final int PANEL = 0xE616_1B22;
    private static final int LIMB_COLOR = 0xFFF0_F5FF;
    private static final int VITAL_COLOR = 0xFFFF_B778;
    private static final int HIT_COLOR = 0xFFA7_E1D3;
    private static final int BROKEN_COLOR = 0xFFFF_9B91;
    private static final int TRACK_COLOR = 0xFF36_434B;
    private static final int FOCUS_COLOR = 0xFFE6_B85D;
    private static final int FOCUS_FLASH = 0xFFFF_F7D8;
    /**
     * Its alpha byte is zero; flashLostHealth shifts a computed alpha into the top byte and ORs it
     * with this value.
     */
    private static final int GHOST_COLOR = 0x00EE_DFB3;
    /**
     * Length of the slide-in that raises a multi-hit feedback panel by up to 3 px.
     */
    private static final int ENTRANCE_MS = 140;
    /**
     * Time during which the lost stretch of a health bar is still drawn.
     */
    private static final int METER_FLASH_MS = 280;
    /**
     * Horizontal space kept for the 7 px marker glyph plus a gap before the label.
     */
    private static final int MARKER_WIDTH = 11;
    private static final int PAD = 6;
    /**
     * Most targets whose part health is kept before the least recently used one is dropped.
     */
    private static final int SNAPSHOT_LIMIT = 32;
    /**
     * Access-ordered map (third constructor argument true), so each get in render counts as a use.
     * Eviction in onFeedback therefore removes the target looked at longest ago. Each value maps a
     * part id to its last reported state.
     */
    private static final Map<UUID, Map<String, LimbFeedbackPacket.Part>> SNAPSHOTS =
        new LinkedHashMap<>(16, 0.75F, true);

    /**
     * Only the newest feedback is kept; each packet replaces it whole.
     */
    private static Feedback feedback;
    /**
     * Entity that the focus belongs to, or null; focus is then reset to NONE.
     */
    private static UUID focusTarget;
    private static LimbFeedbackPacket.Focus focus = LimbFeedbackPacket.Focus.NONE;

    private LimbAim() {}

    /**
     * Expiry of focus and feedback only happens on frames that pass the first checks. While aiming
     * is impossible, stale state is kept until a later frame.
     */
    static void render(class_332 context) {
        class_310 client = class_310.method_1551();
        if (client.field_1690.field_1842 || !LimbAimPreference.enabled() || !canAim(client)) return;

        // Focus expiry uses world time, compared with the tick value in focus.expires(), while
        // feedback expiry uses wall-clock nanoseconds.
        if (focusTarget != null && client.field_1687.method_8510() > focus.expires()) clearFocus();
        AimTarget aim = selectedPart(client);
        // With no feedback the age is 0, so the lifetime check below cannot fire on a null record.
        long age = feedback == null ? 0L : System.nanoTime() - feedback.receivedAt();
        if (age >= HIT_LIFETIME) clearFeedback();
        if (aim == null && feedback == null) return;

        int screenWidth = context.method_51421();
        int screenHeight = context.method_51443();
        // A 6 px margin is left on each side; narrower screens than 56 px draw nothing.
        int width = screenWidth - 12;
        if (width < 44) return;
        boolean beneathCrosshair =
            client.field_1690.method_42565().method_41753() == class_4061.field_18152;
        // The panels start 11 px below the screen centre. When the option read through
        // method_42565 equals field_18152, they start 16 px lower.
        int y = screenHeight / 2 + (beneathCrosshair ? 27 : 11);
        class_327 font = client.field_1772;

        if (aim != null) {
            UUID id = aim.entity().method_5667();
            Map<String, LimbFeedbackPacket.Part> snapshot = SNAPSHOTS.get(id);
            // health is null when no snapshot exists for the entity or it has no entry for this
            // part id.
            LimbFeedbackPacket.Part health = snapshot == null ? null : snapshot.get(aim.part().id());
            // The aim panel gets a hit strip only when the current feedback names the same entity
            // and lists the same part id.
            boolean hit = feedback != null && id.equals(feedback.target())
                && feedback.parts().stream().anyMatch(part -> part.id().equals(aim.part().id()));
            // drawAim returns the y just below its panel, so the feedback panel is stacked beneath
            // it.
            y = drawAim(context, font, aim, health, hit, screenWidth / 2, y, width);
        }
        if (feedback == null) return;

        boolean noticesAbove = LimbNotices.hasActiveNotice();
        int tagHeight = font.field_2000 + (noticesAbove ? 5 : 8);
        int feedbackBottom = screenHeight - 48;
        // Estimated height of the feedback panel: rows plus 2 px, plus a header when critical or
        // more than one hit counts, plus a footer when parts are hidden. With 3 parts, a 9 px font
        // and no notice, tagHeight is 17, which gives 53 and then 66 with a header.
        int visualLines = feedback.parts().size() * tagHeight + 2;
        if (feedback.critical() || feedback.parts().size() + feedback.hiddenParts() > 1) visualLines += font.field_2000 + 4;
        if (feedback.hiddenParts() > 0) visualLines += font.field_2000 + 4;
        int placement = screenHeight / 2 - 32;
        // The panel is moved only when no notice is active, it overflows below, and there is more
        // room above than below. With a height of 240, bottom is 192, placement is 88, and y is
        // 131 with the 66 px example. 197 exceeds 192 and 84 exceeds 61, so y becomes max(4, 88 −
        // 66) = 22.
        if (!noticesAbove && y + visualLines > feedbackBottom
            && placement - 4 > feedbackBottom - y) {
            // Without room below, move the feedback above the crosshair unless a notice is shown.
            feedbackBottom = placement;
            y = Math.max(4, feedbackBottom - visualLines);
        }
        // The age in milliseconds drives the entrance slide, the meter flash and the focus tick.
        drawFeedback(
            context, font, feedback, screenWidth / 2, y, width, feedbackBottom, tagHeight,
            TimeUnit.NANOSECONDS.toMillis(age)
        );
    }

    /**
     * A legacy hit becomes a one-row Feedback with no hidden parts that is not critical. It is
     * flagged legacy so that clearLegacyHit can drop it, and it replaces any current feedback.
     */
    static void onHit(LimbHitPacket packet) {
        LimbFeedbackPacket.Part part = new LimbFeedbackPacket.Part(
            packet.partId(), packet.remaining(), packet.maximum(), false, false
        );
        feedback = new Feedback(packet.entityUuid(), List.of(part), 0, false, true, System.nanoTime());
    }

    /**
     * Packets that are not snapshots drive the short-lived feedback panel. Snapshot packets update
     * the stored health table instead, and never touch feedback or focus unless they are empty.
     */
    static void onFeedback(LimbFeedbackPacket packet) {
        if (!packet.snapshot()) {
            // The current focus is only replaced by a packet that carries focused parts.
            if (!packet.focus().parts().isEmpty()) {
                focusTarget = packet.entityUuid();
                focus = packet.focus();
            }
            feedback = new Feedback(
                packet.entityUuid(), packet.parts(), packet.hiddenParts(), packet.critical(),
                false, System.nanoTime()
            );
            return;
        }
        UUID target = packet.entityUuid();
        // An empty snapshot means nothing is known about the target, so its snapshot, focus and
        // feedback are all dropped.
        if (packet.parts().isEmpty()) {
            clearTarget(target);
            return;
        }
        Map<String, LimbFeedbackPacket.Part> parts = new LinkedHashMap<>();
        // When part ids repeat, the later entry wins; lookups are only by id, so order is not
        // needed after copying.
        for (LimbFeedbackPacket.Part part : packet.parts()) parts.put(part.id(), part);
        SNAPSHOTS.put(target, Map.copyOf(parts));
        // Only inserting a new target can grow the map past the limit, and then by exactly one.
        // The first key in access order, the least recently read or written, is removed.
        if (SNAPSHOTS.size() > SNAPSHOT_LIMIT) SNAPSHOTS.keySet().remove(SNAPSHOTS.keySet().iterator().next());
    }

    static void clearFeedback() { feedback = null; }

    static void clearFocus() {
        focusTarget = null;
        focus = LimbFeedbackPacket.Focus.NONE;
    }

    /**
     * Only feedback created by onHit for this target is dropped; feedback from a
     * LimbFeedbackPacket survives.
     */
    static void clearLegacyHit(UUID target) {
        if (feedback != null && feedback.legacy() && feedback.target().equals(target)) clearFeedback();
    }

    /**
     * target must not be null, since equals is called on it.
     */
    static void clearTarget(UUID target) {
        SNAPSHOTS.remove(target);
        if (target.equals(focusTarget)) clearFocus();
        if (feedback != null && feedback.target().equals(target)) clearFeedback();
    }
    static void clearWorld() { SNAPSHOTS.clear(); clearFocus(); clearFeedback(); }

    /** One stable visual vocabulary: anatomical slot, health, state, and optional focus cue. */
    private static int drawAim(
        class_332 context, class_327 font, AimTarget aim, LimbFeedbackPacket.Part health,
        boolean hit, int centerX, int y, int width
    ) {
        LimbPart part = aim.part();
        // vital comes from the entity's profile, while broken is known only from a stored
        // snapshot. A part without a snapshot is never drawn as broken.
        boolean vital = LimbProfiles.get(aim.entity()).isWeakPoint(part);
        Marker marker = Marker.forPart(health != null && health.broken(), vital);
        class_2561 status = partName(part.id());
        // At most one wrapper is applied, in order broken, then vital, then assisted.
        if (marker == Marker.BROKEN) {
            status = class_2561.method_43469("arc_slice_limbs.aim.broken_status", status);
        } else if (vital) {
            status = class_2561.method_43469("arc_slice_limbs.aim.vital", status);
        } else if (aim.assisted()) {
            status = class_2561.method_43469("arc_slice_limbs.aim.assisted", status);
        }
        // The health text may take at most half the width left after padding and marker; the label
        // gets the rest. With width 308, that half is (308 − 12 − 11) / 2 = 142 px.
        String health_text = health == null
            ? ""
            : fit(font, healthText(health), (width - PAD * 2 - MARKER_WIDTH) / 2);
        int value_width = health_text.isEmpty() ? 0 : font.method_1727(health_text) + PAD;
        String label = fit(
            font, status.getString(), width - PAD * 2 - MARKER_WIDTH - value_width
        );
        // The panel is sized to the fitted strings and centred on centerX, so it shrinks with
        // short names.
        int panel_width = font.method_1727(label) + value_width + PAD * 2 + MARKER_WIDTH;
        int bottom = y + font.field_2000 + PAD;
        int left = centerX - panel_width / 2;
        int color = marker.color(LIMB_COLOR);
        context.method_25294(left, y, left + panel_width, bottom, PANEL);
        // A 1 px strip on the left edge, inset 3 px at top and bottom, marks a part that is in the
        // current feedback.
        if (hit) context.method_25294(left, y + 3, left + 1, bottom - 3, HIT_COLOR);
        // The 7 px glyph is centred on the text line and shifted by the 3 px top padding used for
        // the label.
        marker.draw(context, left + PAD, y + (font.field_2000 - 7) / 2 + 3, color);
        // The focus cue is drawn only for a part listed in the focus of this exact entity, and not
        // once the snapshot shows it broken.
        if (aim.entity().method_5667().equals(focusTarget) && focus.parts().containsKey(part.id())
            && (health == null || !health.broken())) {
            // Ticks left until the focus expires, capped at 40. A negative value means it has
            // passed, and nothing is drawn. render clears focus only once world time exceeds
            // expires, so a value of 0 still draws.
            long time = Math.min(40L, focus.expires() - aim.entity().method_37908().method_8510());
            if (time >= 0L) {
                // Bar length runs from 1 to 7 px in proportion to time; 20 ticks gives ceil(3.5) =
                // 4 px, and 0 ticks still gives 1.
                int filled = Math.max(1, (int) Math.ceil(7.0D * time / 40.0D));
                // The bright colour is used while more than 35 ticks remain and the part's flag in
                // the focus map is true.
                int lock_color = focus.parts().get(part.id()) && time > 35L
                    ? FOCUS_FLASH : FOCUS_COLOR;
                context.method_25294(left + 1, y, left + 1 + filled, y + 1, lock_color);
                context.method_25294(left + 1, bottom - 1, left + 1 + filled, bottom, lock_color);
            }
        }
        context.method_25303(font, label, left + PAD + MARKER_WIDTH, y + 3, color);
        if (!health_text.isEmpty()) {
            // health is not null here, because health_text is empty whenever health is null.
            context.method_25303(
                font, health_text, left + panel_width - PAD - font.method_1727(health_text), y + 3,
                health.broken() ? BROKEN_COLOR : LIMB_COLOR
            );
        }
        // The 3 px gap keeps the next panel from touching this one.
        return bottom + 3;
    }

    /**
     * The panel is laid out top-down inside y..bottom as an optional header, as many rows as fit,
     * and an optional footer. Rows that do not fit are folded into the footer's count.
     */
    private static void drawFeedback(
        class_332 context, class_327 font, Feedback recent, int centerX, int y, int maxWidth,
        int bottom, int tagHeight, long ageMs
    ) {
        int headerHeight = font.field_2000 + 4;
        // With no parts, only a lone critical callout can be shown, and only if it fits above
        // bottom.
        if (recent.parts().isEmpty()) {
            if (!recent.critical() || y + headerHeight + 2 > bottom) return;
            String message = fit(
                font, class_2561.method_43471("arc_slice_limbs.aim.critical").getString(),
                maxWidth - PAD * 2
            );
            int panelWidth = font.method_1727(message) + PAD * 2;
            int panelLeft = centerX - panelWidth / 2;
            context.method_25294(panelLeft, y, panelLeft + panelWidth, y + headerHeight + 2, PANEL);
            context.method_25303(font, message, panelLeft + PAD, y + 3, VITAL_COLOR);
            return;
        }
        // Hidden parts from the packet are counted with the listed ones for the title and the
        // footer.
        int totalHits = recent.parts().size() + recent.hiddenParts();
        // The header is shown only if at least one row still fits below it.
        boolean showHeader = (recent.critical() || totalHits > 1)
            && y + headerHeight + tagHeight + 2 <= bottom;
        // Space left for rows and footer after the header and 2 px of padding.
        int contentHeight = bottom - y - (showHeader ? headerHeight : 0) - 2;
        int visibleRows = Math.min(recent.parts().size(), contentHeight / tagHeight);
        if (visibleRows <= 0) return;
        int displayHiddenParts = totalHits - visibleRows;
        // When parts are hidden but no room is left for the footer, one row is given up so the
        // count can show. At least one row is always kept. With 60 px, a 13 px header and 17 px
        // rows, contentHeight is 45 and 2 of 4 rows fit. 11 px is left, so 1 row stays with 3
        // hidden, and 28 px is then enough for the footer.
        if (displayHiddenParts > 0
            && contentHeight - visibleRows * tagHeight < headerHeight && visibleRows > 1) {
            visibleRows -= 1;
            displayHiddenParts += 1;
        }
        boolean showFooter =
            displayHiddenParts > 0 && contentHeight - visibleRows * tagHeight >= headerHeight;
        class_2561 title = totalHits > 1 ? class_2561.method_43469("arc_slice_limbs.aim.hit_many", totalHits) : class_2561.method_43473();
        class_2561 callout = recent.critical()
            ? class_2561.method_43471("arc_slice_limbs.aim.critical") : class_2561.method_43473();
        // The panel must fit the header's title and callout side by side and the widest visible
        // row, each unfitted.
        int contentWidth = font.method_27525(title) + font.method_27525(callout);
        for (int row = 0; row < visibleRows; row++) {
            LimbFeedbackPacket.Part part = recent.parts().get(row);
            int rowWidth = MARKER_WIDTH + font.method_1727(feedbackLabel(part)) + font.method_1727(healthText(part));
            contentWidth = Math.max(contentWidth, rowWidth);
        }
        // The minimum is applied before the maximum, so on narrow screens maxWidth wins over 98
        // px.
        int panelWidth = Math.min(maxWidth, Math.max(98, contentWidth + PAD * 3));
        int left = centerX - panelWidth / 2;
        int right = left + panelWidth;
        int contentWidthInside = panelWidth - PAD * 2;
        // The offset eases from 3 px to 0 quadratically; at 70 ms remaining is 0.5 and the panel
        // is raised round(0.75) = 1 px. It is applied after the fit checks, so it only moves the
        // panel up.
        if (totalHits > 1 && ageMs < ENTRANCE_MS) {
            float remaining = 1.0F - ageMs / (float) ENTRANCE_MS;
            y -= Math.round(3.0F * remaining * remaining);
        }
        int panelBottom = y + (showHeader ? headerHeight : 0) + visibleRows * tagHeight
            + (showFooter ? headerHeight : 0) + 2;
        context.method_25294(left, y, right, panelBottom, PANEL);
        int cursor = y + 2;
        if (showHeader) {
            // With no title, the callout may use the whole width and is left-aligned. Otherwise it
            // gets at most half the width and is right-aligned.
            String visibleCallout = fit(
                font, callout.getString(), title.getString().isEmpty() ? contentWidthInside : contentWidthInside / 2
            );
            int calloutWidth = font.method_1727(visibleCallout);
            if (!visibleCallout.isEmpty()) {
                context.method_25303(
                    font, visibleCallout, title.getString().isEmpty()
                        ? left + PAD : right - PAD - calloutWidth, cursor, VITAL_COLOR
                );
            }
            if (totalHits > 1) {
                // The title takes what the callout leaves, minus a PAD gap when a callout was
                // drawn.
                String visibleTitle = fit(
                    font, title.getString(), contentWidthInside - (calloutWidth == 0 ? 0 : calloutWidth + PAD)
                );
                context.method_25303(font, visibleTitle, left + PAD, cursor, LIMB_COLOR);
            }
            cursor += headerHeight;
        }
        for (int row = 0; row < visibleRows; row++) {
            LimbFeedbackPacket.Part part = recent.parts().get(row);
            String label = feedbackLabel(part);
            int textWidth = contentWidthInside - MARKER_WIDTH;
            // The label's width is reserved only up to half the text width, and health is fitted
            // into the rest. The label is then refitted into what health actually used, so a short
            // health value gives a long label more room.
            int maxLabelWidth = Math.min(font.method_1727(label), textWidth / 2);
            String displayHealth = fit(font, healthText(part), textWidth - maxLabelWidth - PAD);
            int displayHealthWidth = font.method_1727(displayHealth);
            label = fit(font, label, textWidth - displayHealthWidth - PAD);
            Marker marker = Marker.forPart(part.broken(), part.weakPoint());
            int stateColor = marker.color(HIT_COLOR);
            marker.draw(context, left + PAD, cursor + (font.field_2000 - 7) / 2, stateColor);
            context.method_25303(font, label, left + PAD + MARKER_WIDTH, cursor, stateColor);
            context.method_25303(
                font, displayHealth, right - PAD - displayHealthWidth, cursor, LIMB_COLOR
            );
            // The 2 px bar sits under the text line; the remaining tagHeight below it is the row
            // gap.
            cursor += font.field_2000 + 2;
            int barLeft = left + PAD;
            int barRight = right - PAD;
            // The fill is the remaining/maximum ratio clamped to 0..1 and rounded up, so 3 of 8 on
            // a 200 px bar gives 75 px.
            int fillWidth = (int) Math.ceil((barRight - barLeft)
                * class_3532.method_15350(part.remaining() / part.maximum(), 0.0D, 1.0D));
            context.method_25294(barLeft, cursor, barRight, cursor + 2, TRACK_COLOR);
            if (fillWidth > 0) {
                context.method_25294(barLeft, cursor, barLeft + fillWidth, cursor + 2, stateColor);
            }
            flashLostHealth(context, part, barLeft, cursor, barRight - barLeft, fillWidth, ageMs);
            // For 250 ms a small mark flags rows whose part maps to TRUE in this target's focus.
            // Boolean.TRUE.equals also covers a part id that is absent.
            if (recent.target().equals(focusTarget)
                && Boolean.TRUE.equals(focus.parts().get(part.id())) && ageMs < 250L) {
                context.method_25294(left + 1, cursor - font.field_2000 - 2, left + 3, cursor - font.field_2000, FOCUS_FLASH);
            }
            // Together with the earlier advance, each row takes exactly tagHeight pixels.
            cursor += tagHeight - font.field_2000 - 2;
        }
        if (showFooter) {
            String footnote = class_2561.method_43469("arc_slice_limbs.aim.hit_more", displayHiddenParts).getString();
            context.method_25303(
                font, fit(font, footnote, contentWidthInside), left + PAD, cursor, LIMB_COLOR
            );
        }
    }

    /** Briefly highlights the stretch of the health bar lost since the previous amount. */
    private static void flashLostHealth(
        class_332 context, LimbFeedbackPacket.Part part, int barLeft, int barY,
        int barWidth, int fillWidth, long ageMs
    ) {
        // Only loss is shown: when previous is no larger than remaining, or 280 ms have passed,
        // nothing is drawn.
        if (ageMs >= METER_FLASH_MS || part.previous() <= part.remaining()) return;
        // The ghost starts at the current fill end, but at least one pixel inside the bar, so a
        // full bar still has room.
        int start = Math.min(fillWidth, barWidth - 1);
        int previous = (int) Math.ceil(barWidth * class_3532.method_15350(part.previous() / part.maximum(), 0.0D, 1.0D));
        // The ghost is at least 1 px wide even when both fills round to the same pixel.
        int end = Math.max(start + 1, previous);
        // Opacity stays full for the first 70 ms, then fades linearly to zero at 280 ms; at 175 ms
        // it is 255 × 105 / 210 = 127.
        int alpha = (int) (255.0D * Math.min(1.0D, (METER_FLASH_MS - ageMs) / 210.0D));
        context.method_25294(barLeft + start, barY, barLeft + end, barY + 2, alpha << 24 | GHOST_COLOR);
    }

    private static String feedbackLabel(LimbFeedbackPacket.Part part) {
        return class_2561.method_43469(
            part.broken() ? "arc_slice_limbs.aim.broken" : "arc_slice_limbs.aim.hit", partName(part.id())
        ).getString();
    }

    private static String healthText(LimbFeedbackPacket.Part part) {
        return class_2561.method_43469(
            "arc_slice_limbs.aim.health", healthValue(part.remaining()), healthValue(part.maximum())
        ).getString();
    }

    /** Translated part name, falling back to the id with underscores as spaces. */
    private static class_2561 partName(String part_id) {
        // With no translation for the key, the id is shown with its underscores as spaces.
        return class_2561.method_48321(
            "arc_slice_limbs.part." + part_id, part_id.replace('_', ' ')
        );
    }

    /**
     * Strings that fit are returned unchanged. Otherwise the text is cut to the width minus the
     * ellipsis, and the ellipsis is appended. When not even the ellipsis fits, the result is
     * empty.
     */
    private static String fit(class_327 font, String value, int maxWidth) {
        if (font.method_1727(value) <= maxWidth) return value;
        String ellipsis = "…";
        int ellipsisWidth = font.method_1727(ellipsis);
        if (maxWidth < ellipsisWidth) return "";
        return font.method_27523(value, maxWidth - ellipsisWidth) + ellipsis;
    }

    private static String healthValue(double value) {
        // Whole values print without a fraction, so 12.0 gives "12". The bound keeps the long cast
        // in range. Other values get one decimal with a dot under Locale.ROOT, so 3.46 gives
        // "3.5".
        if (value == Math.rint(value) && value < Long.MAX_VALUE) return Long.toString((long) value);
        // Tiny positive values show as "<0.1" instead of rounding down to zero.
        if (value > 0.0D && value < 0.05D) return "<0.1";
        return String.format(Locale.ROOT, "%.1f", value);
    }

    /** Returns the nearest limb contact as an entity hit, or null when there is none. */
    public static class_3966 assistedHit(class_310 client) {
        if (!canAim(client)) return null;
        Contact contact = nearbyContact(client);
        // The sampled limb point, not the entity's box, becomes the hit location.
        return contact == null ? null : new class_3966(contact.target(), contact.hit().point());
    }

    private static boolean canAim(class_310 client) {
        class_746 player = client.field_1724;
        // render, selectedPart and nearbyContact dereference field_1724, field_1687 and field_1765
        // after this check, so its null tests must run first.
        return player != null && client.field_1687 != null && client.field_1765 != null && client.field_1755 == null
            && client.field_1690.method_31044().method_31034() && client.method_1560() == player && player.method_5805()
            && !player.method_7325() && !player.method_3144()
            // Only when the server accepts limb aiming.
            && ClientPlayNetworking.canSend(LimbNetworking.AIM_SUPPORT);
    }

    private static AimTarget selectedPart(class_310 client) {
        class_746 player = client.field_1724;
        // A direct entity hit with a limb profile is final. If no limb is located on it, the
        // result is null and no nearby search is tried. Other hits fall through to nearbyContact,
        // which yields assisted targets.
        if (client.field_1765 instanceof class_3966 native_target) {
            class_1297 native_entity = native_target.method_17782();
            if (native_entity instanceof class_1309 target && attackable(player, target)
                && LimbProfiles.get(target) != null) {
                LimbProfiles.Hit hit = locate(player, target);
                return hit == null ? null : new AimTarget(target, hit.part(), false);
            }
            // A part entity is resolved against its owner's limbs.
            if (native_entity instanceof class_1508 owner_part
                && owner_part.field_7007.method_5805()
                && !owner_part.field_7007.method_5756(player)) {
                class_243 eye = player.method_33571();
                class_243 end = LimbProfiles.playerRayEnd(
                    player, eye, LimbProfiles.playerAttackRange(player)
                );
                // Parts the client has seen lost are excluded from the ray test on the owner.
                Set<String> lost = LimbClient.lostParts(owner_part.field_7007);
                LimbProfiles.Hit owner_hit = LimbProfiles.locate(
                    owner_part, eye, end, part -> !lost.contains(part.id())
                );
                return owner_hit == null ? null
                    : new AimTarget(owner_part.field_7007, owner_hit.part(), false);
            }
        }
        Contact contact = nearbyContact(client);
        return contact == null
            ? null : new AimTarget(contact.target(), contact.hit().part(), true);
    }

    /** Finds the nearest sampled limb point along the player's attack ray. */
    private static Contact nearbyContact(class_310 client) {
        class_239 native_hit = client.field_1765;
        if (native_hit.method_17783() == class_239.class_240.field_1331) return null;
        class_746 player = client.field_1724;
        double range = LimbProfiles.playerAttackRange(player);
        if (range <= 0.0D) return null;
        class_243 eye = player.method_33571();
        class_243 end = LimbProfiles.playerRayEnd(player, eye, range);
        class_238 search = new class_238(eye, end).method_1014(SEARCH_PADDING);
        Contact nearest = null;
        // Behind a blocking hit, only training-dummy profiles are searched, and only contacts
        // closer to the eye than the blocking point can win.
        boolean blocked = native_hit.method_17783() == class_239.class_240.field_1332;
        double nearestDistance = blocked
            ? eye.method_1025(native_hit.method_17784()) : Double.POSITIVE_INFINITY;
        for (class_1309 target : client.field_1687.method_8390(
            class_1309.class, search, candidate -> attackable(player, candidate)
        )) {
            LimbProfile profile = LimbProfiles.get(target);
            if (profile == null || (blocked && !profile.trainingDummy())) continue;
            LimbProfiles.Hit hit = locate(player, target);
            // Parts marked lethal are never offered as assisted targets.
            if (hit == null || hit.part().lethal()) continue;
            double distance = eye.method_1025(hit.point());
            // The comparison is strict, so among equally near contacts the first one listed is
            // kept.
            if (distance < nearestDistance) {
                nearest = new Contact(target, hit);
                nearestDistance = distance;
            }
        }
        return nearest;
    }

    /** Whether the player may aim at this living entity. */
    private static boolean attackable(class_746 player, class_1309 target) {
        return target != player && target.method_5805() && !target.method_7325()
            && !target.method_5756(player) && target.method_5863() && target.method_5732();
    }

    private static LimbProfiles.Hit locate(class_746 player, class_1309 target) {
        Set<String> lost = LimbClient.lostParts(target);
        // Lost parts are filtered out, and the crawling flag is passed so the contact test can
        // account for a crawling pose.
        return LimbProfiles.locatePlayerContact(player, target, part -> !lost.contains(part.id()), LimbClient.isCrawling(target));
    }

    @Environment(EnvType.CLIENT)
    private record Contact(class_1309 target, LimbProfiles.Hit hit) {}

    /**
     * assisted is true only for targets found by nearbyContact rather than by the direct hit.
     */
    @Environment(EnvType.CLIENT)
    private record AimTarget(class_1309 entity, LimbPart part, boolean assisted) {}

    @Environment(EnvType.CLIENT)
    private enum Marker {
        NORMAL, WEAK, BROKEN;

        static Marker forPart(boolean broken, boolean weak) {
            // Broken takes precedence over weak.
            return broken ? BROKEN : weak ? WEAK : NORMAL;
        }

        /**
         * Normal parts use the caller's colour: LIMB_COLOR in the aim panel and HIT_COLOR in
         * feedback rows.
         */
        int color(int normal) {
            return switch (this) {
                case NORMAL -> normal;
                case WEAK -> VITAL_COLOR;
                case BROKEN -> BROKEN_COLOR;
            };
        }

        void draw(class_332 context, int x, int y, int color) {
            if (this == NORMAL) {
                context.method_49601(x + 1, y + 1, 5, 5, color);
                return;
            }
            if (this == BROKEN) {
                // An open, broken outline; weak points get a diamond instead.
                context.method_25294(x + 1, y + 1, x + 4, y + 2, color);
                context.method_25294(x + 1, y + 2, x + 2, y + 5, color);
                context.method_25294(x + 1, y + 5, x + 6, y + 6, color);
                context.method_25294(x + 5, y + 4, x + 6, y + 5, color);
                return;
            }
            // Draws a 7×7 diamond outline one pixel per side per row. Row 0 has left = right = 3
            // and draws one pixel, while row 3 draws columns 0 and 6.
            for (int row = 0; row < 7; row++) {
                int left = Math.abs(3 - row);
                int right = 6 - left;
                context.method_25294(x + left, y + row, x + left + 1, y + row + 1, color);
                if (right != left) context.method_25294(x + right, y + row, x + right + 1, y + row + 1, color);
            }
        }
    }

    /**
     * legacy marks records built by onHit, and receivedAt is a System.nanoTime value used only for
     * age differences.
     */
    @Environment(EnvType.CLIENT)
    private record Feedback(
        UUID target, List<LimbFeedbackPacket.Part> parts, int hiddenParts, boolean critical,
        boolean legacy, long receivedAt
    ) {}
}
