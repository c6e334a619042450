/*
 * Shows up to three short-lived limb-break cards near the top right of the client HUD. onBreak
 * turns a packet into a Notice holding title text, consequence lines and an icon, and push puts it
 * at the front of a shared deque. Each HUD render drops expired notices, lays out the rest for the
 * current style and width, slides them in, down and out, and draws them. The style is read from a
 * config file at start-up and changed and saved by the /limbnotice client command. The deque is
 * cleared on joining or leaving a server and on each style change.
 */
package dev.jalvenix.hud;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import dev.jalvenix.net.LimbPacket;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_124;
import net.minecraft.class_2477;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_5250;
import net.minecraft.class_5481;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Renders a stack of limb-break notices on the right side of the HUD.
 */
@Environment(EnvType.CLIENT)
public final class LimbNotices implements ClientModInitializer {
    private static final Logger LOGGER = LoggerFactory.getLogger("Arc Slice Limbs");
    /**
     * Set through the JVM system property arc_slice.log_fragments; when it is on, each notice is
     * logged once, the first time it is drawn on screen.
     */
    private static final boolean TRACE = Boolean.getBoolean("arc_slice.log_fragments");
    private static final String PREFIX = "arc_slice_limbs.notice.";
    /**
     * Cap on the deque; push drops the oldest notice as soon as a fourth is added.
     */
    private static final int MAX_NOTICES = 3;
    /**
     * Total lifetime in ms, counted from Notice.started; the last EXIT_MS of it is the slide-out.
     */
    private static final int LIFETIME_MS = 3100;
    private static final int ENTER_MS = 220;
    private static final int EXIT_MS = 260;
    private static final int STRIP_GAP = 10;
    /**
     * Holds one style command word, written by select and read back case-insensitively by
     * loadStyle.
     */
    private static final Path CONFIG = FabricLoader.getInstance()
            .getConfigDir().resolve("arc-slice-limbs-notices.txt");
    /**
     * Mob translation keys whose non-fatal breaks get arm and leg consequence lines.
     */
    private static final Set<String> ZOMBIE_RIGS = Set.of(
            "entity.minecraft.zombie", "entity.minecraft.husk",
            "entity.minecraft.drowned", "entity.minecraft.zombie_villager",
            "entity.minecraft.giant");
    /**
     * Newest notice first, so render stacks the latest at the top and push trims from the back.
     */
    private static final Deque<Notice> ACTIVE = new ArrayDeque<>();
    /**
     * Starts as A until onInitializeClient loads the saved choice.
     */
    private static Style style = Style.A;

    @Override
    public void onInitializeClient() {
        style = loadStyle();
        // Clearing on both join and disconnect keeps cards from one session from showing in the
        // next.
        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> ACTIVE.clear());
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> ACTIVE.clear());
        HudRenderCallback.EVENT.register((context, tickDelta) -> render(context));
        // A bare /limbnotice prints usage, and each Style gets a literal subcommand named by its
        // command word that calls select.
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registry) -> {
            LiteralArgumentBuilder<FabricClientCommandSource> command = ClientCommandManager
                    .literal("limbnotice").executes(context -> {
                        context.getSource().sendFeedback(class_2561.method_43471("arc_slice_limbs.notice.command.usage"));
                        return 1;
                    });
            for (Style choice : Style.values()) {
                command.then(ClientCommandManager.literal(choice.command)
                        .executes(context -> select(choice, context.getSource())));
            }
            dispatcher.register(command);
        });
    }

    /** Queues a notice for a limb-break packet that asks to show one. */
    public static void onBreak(LimbPacket packet) {
        // Nothing is queued when notices are off, when the packet opts out, or when no part is
        // named as broken.
        if (style == Style.OFF || !packet.showNotice() || packet.brokenPart().isEmpty()) return;
        List<Consequence> consequences = new ArrayList<>(2);
        // A fatal break shows only the fatal line. Otherwise only zombie-like mobs get
        // consequences, counted from lost limbs: one arm gives HALF_MELEE and two give NO_MELEE,
        // one leg gives HOP and two give CRAWL. For example, lost parts left_arm, left_leg and
        // right_leg give HALF_MELEE then CRAWL.
        if (packet.fatal()) {
            consequences.add(Consequence.FATAL);
        } else if (ZOMBIE_RIGS.contains(packet.mobKey())) {
            int arms = countLost(packet.lostParts(), "left_arm", "right_arm");
            int legs = countLost(packet.lostParts(), "left_leg", "right_leg");
            if (arms > 0) consequences.add(arms == 1 ? Consequence.HALF_MELEE : Consequence.NO_MELEE);
            if (legs > 0) consequences.add(legs == 1 ? Consequence.HOP : Consequence.CRAWL);
        }
        // The verb picks the title key suffix. It is cut only for a clean cut whose broken part is
        // also among the lost parts; everything else reads break.
        String verb = packet.cleanCut() && packet.lostParts().contains(packet.brokenPart()) ? "cut" : "break";
        push(new Notice(packet.mobKey(), packet.partKey(), packet.brokenPart(), verb, consequences,
                LimbAnatomyIcon.forBreak(packet), false));
    }

    /**
     * Only the front notice is checked; since push always adds the newest at the front, if it has
     * expired, all older ones have too.
     */
    public static boolean hasActiveNotice() {
        Notice latest = ACTIVE.peekFirst();
        return style != Style.OFF && latest != null && now() - latest.started < LIFETIME_MS;
    }

    private static int countLost(List<String> parts, String left, String right) {
        return (parts.contains(left) ? 1 : 0) + (parts.contains(right) ? 1 : 0);
    }

    /**
     * A missing file gives A; an unreadable file, or a word that names no Style constant, is
     * logged and also falls back to A.
     */
    private static Style loadStyle() {
        try {
            if (Files.isRegularFile(CONFIG)) {
                return Style.valueOf(Files.readString(CONFIG).strip().toUpperCase(Locale.ROOT));
            }
        } catch (IOException | IllegalArgumentException error) {
            LOGGER.warn("Could not load the limb notice preference", error);
        }
        return Style.A;
    }

    /**
     * Clearing matters because cached layouts are keyed only by width and language, not by style.
     * A failed save is reported, but the new style still applies for this session. Any style other
     * than off queues a preview card for a zombie's right arm.
     */
    private static int select(Style selected, FabricClientCommandSource source) {
        style = selected;
        ACTIVE.clear();
        try {
            Files.createDirectories(CONFIG.getParent());
            Files.writeString(CONFIG, style.command + System.lineSeparator());
        } catch (IOException error) {
            LOGGER.warn("Could not save the limb notice preference", error);
            source.sendError(class_2561.method_43471("arc_slice_limbs.notice.command.save_failed"));
        }
        if (style == Style.OFF) {
            source.sendFeedback(class_2561.method_43471("arc_slice_limbs.notice.style.off"));
        } else {
            push(new Notice("entity.minecraft.zombie", "arc_slice_limbs.part.right_arm",
                    "right_arm", "break", List.of(Consequence.HALF_MELEE), LimbAnatomyIcon.ARM, true));
        }
        return 1;
    }

    private static void push(Notice notice) {
        ACTIVE.addFirst(notice);
        if (ACTIVE.size() > MAX_NOTICES) ACTIVE.removeLast();
    }

    /**
     * Expired notices are removed before the early return for a missing player or the set options
     * flag, so they still expire while nothing is drawn.
     */
    private static void render(class_332 context) {
        if (style == Style.OFF || ACTIVE.isEmpty()) return;
        long now = now();
        ACTIVE.removeIf(notice -> now - notice.started >= LIFETIME_MS);
        class_310 client = class_310.method_1551();
        if (client.field_1724 == null || client.field_1690.field_1842 || ACTIVE.isEmpty()) return;

        int screenWidth = context.method_51421();
        int screenHeight = context.method_51443();
        // Margin is 14 px, or a twelfth of the screen width on narrow screens. Card width is the
        // style width capped to fit between both margins, and nothing is drawn below 70 px. For
        // example, a 120 px screen gives margin 10, width 100.
        int margin = Math.min(14, screenWidth / 12);
        int width = Math.min(style.width, screenWidth - margin * 2);
        if (width < 70) return;

        // Cards start at 36 px, or at a seventh of the screen height if that is smaller. When
        // ToastClearance reports an occupied area, they start 6 px below it instead, if that is
        // lower.
        int obstructedBottom = ToastClearance.topOccupied(client.method_1566());
        int defaultTop = Math.min(36, screenHeight / 7);
        int top = obstructedBottom == 0 ? defaultTop : Math.max(defaultTop, obstructedBottom + 6);
        int bottomLimit = screenHeight - 24;
        for (Notice notice : ACTIVE) {
            Layout layout = notice.layout(client.field_1772, width);
            // moveTo eases toward the slot, but the max snaps a card down at once when a newer
            // card pushes it lower. Only upward moves, after a card above expires, are eased.
            int visibleTop = Math.max(top, notice.moveTo(top, now));
            // Stops at the first card whose bottom would pass 24 px above the screen bottom; that
            // card and all older ones are skipped this frame.
            if (visibleTop + layout.height > bottomLimit) break;
            long age = now - notice.started;
            // appear rises over the first 220 ms and leave over the final 260 ms, from 2840 ms on,
            // each bounded to 0..1 by method_15363. eased takes the larger of the remaining cubic
            // entry slide and the squared exit progress, and shifts the card right by up to its
            // width plus margin, fully off screen at 1. appear * 3 reaches 1 at about 73 ms, so
            // fade-in is quicker than the slide.
            float appear = class_3532.method_15363(age / (float) ENTER_MS, 0.0F, 1.0F);
            float leave = class_3532.method_15363((age - (LIFETIME_MS - EXIT_MS)) / (float) EXIT_MS, 0.0F, 1.0F);
            float eased = Math.max(1.0F - easeOut(appear), leave * leave);
            int x = screenWidth - margin - layout.cardWidth + Math.round((layout.cardWidth + margin) * eased);
            float alpha = Math.min(appear * 3.0F, 1.0F - leave);
            // Cards that are almost fully transparent are not drawn.
            if (alpha > 0.035F) {
                draw(context, client.field_1772, layout, notice.icon, x, visibleTop, alpha);
                // x < screenWidth - 8 means part of the card is already on screen, so the trace
                // line is written only once the notice is visible.
                if (TRACE && !notice.reported && x < screenWidth - 8) {
                    notice.reported = true;
                    LOGGER.info("Arc Slice Limbs notice rendered style={} sample={} mob={} part={}",
                            style.name(), notice.preview, notice.mobKey, notice.partId);
                }
            }
            // The slot advances by the full height plus 6 px even for a card faded below the draw
            // threshold, so the cards below do not jump.
            top += layout.height + 6;
        }
    }

    /**
     * Cubic ease-out; for example, 0.5 maps to 0.875.
     */
    private static float easeOut(float value) {
        float inverse = 1.0F - value;
        return 1.0F - inverse * inverse * inverse;
    }

    /**
     * Draws a shadow offset by (1, 2), then the background, then decoration by style. A gets a 2
     * px left accent bar. B gets a border, a short top accent and a 24 px badge holding the icon
     * at scale 2. Any other style gets top and bottom rules with a short accent. Text then goes
     * either on one inline row or as wrapped title and impact lines.
     */
    private static void draw(class_332 context, class_327 font, Layout layout,
                             LimbAnatomyIcon icon, int x, int y, float alpha) {
        int width = layout.cardWidth;
        int height = layout.height;
        int right = x + width;
        int bottom = y + height;
        context.method_25294(x + 1, y + 2, right + 1, bottom + 2, fade(0x78000000, alpha));
        context.method_25294(x, y, right, bottom, fade(style.background, alpha));
        if (style == Style.A) {
            context.method_25294(x, y, x + 2, bottom, fade(style.accent, alpha));
        } else if (style == Style.B) {
            context.method_49601(x, y, width, height, fade(0xff88552f, alpha));
            context.method_25294(x + 1, y + 1, x + 1 + Math.min(32, width / 3), y + 2,
                    fade(style.accent, alpha));
            int badgeX = x + 8;
            int badgeY = y + (height - 24) / 2;
            context.method_25294(badgeX, badgeY, badgeX + 24, badgeY + 24, fade(0xffa46433, alpha));
            context.method_49601(badgeX + 1, badgeY + 1, 22, 22, fade(0xffdb9f5f, alpha));
            icon.draw(context, badgeX + 3, badgeY + 3, 2, fade(style.title, alpha));
        } else {
            context.method_25294(x, y, right, y + 1, fade(0xff31545e, alpha));
            context.method_25294(x, y, x + Math.min(22, width / 3), y + 1,
                    fade(style.accent, alpha));
            context.method_25294(x, bottom - 1, right, bottom, fade(0xff31545e, alpha));
        }

        int textX = x + style.textInset;
        int textY = y + layout.topPadding;
        // B already drew its icon inside the badge; the other styles draw it at scale 1, lined up
        // with the first text line using the font's line height.
        if (style != Style.B) {
            icon.draw(context, x + 5, textY + (font.field_2000 - 9) / 2, 1,
                    fade(style.accent, alpha));
        }
        // A positive impactOffset marks the single-row layout: title and joined consequences share
        // one row, with the consequences starting impactOffset px to the right.
        if (layout.impactOffset > 0) {
            context.method_51430(font, layout.title.get(0), textX, textY,
                    fade(style.title, alpha), false);
            context.method_51430(font, layout.impact.get(0), textX + layout.impactOffset, textY,
                    fade(style.impact, alpha), false);
            return;
        }

        for (class_5481 line : layout.title) {
            context.method_51430(font, line, textX, textY, fade(style.title, alpha), false);
            textY += font.field_2000 + 1;
        }
        if (layout.impact.isEmpty()) return;
        // This 3 px gap before the consequences matches the extra 3 px counted in the layout
        // height; style C draws a divider line in it.
        textY += 3;
        if (style == Style.C) {
            context.method_25294(textX, textY - 2, right - 8, textY - 1, fade(0xff284650, alpha));
        }
        for (class_5481 line : layout.impact) {
            context.method_51430(font, line, textX, textY, fade(style.impact, alpha), false);
            textY += font.field_2000 + 1;
        }
    }

    /**
     * Scales only the top alpha byte and keeps the RGB bits; for example, 0xee at alpha 0.5 gives
     * round(119), which is 0x77.
     */
    private static int fade(int color, float alpha) {
        return (Math.round((color >>> 24) * alpha) << 24) | (color & 0x00FFFFFF);
    }

    /**
     * Milliseconds from System.nanoTime, which is monotonic, so card ages are not affected by
     * wall-clock changes.
     */
    private static long now() {
        return System.nanoTime() / 1_000_000L;
    }

    /**
     * Each constant maps to a translation key under impact., or under tactical. while style C is
     * active; the prefix is chosen each time text() is called.
     */
    @Environment(EnvType.CLIENT)
    private enum Consequence {
        HALF_MELEE("half_melee"),
        NO_MELEE("no_melee"),
        HOP("hop"),
        CRAWL("crawl"),
        FATAL("fatal");

        private final String key;

        Consequence(String key) {
            this.key = key;
        }

        class_2561 text() {
            return class_2561.method_43471(PREFIX + (style == Style.C ? "tactical." : "impact.") + key);
        }
    }

    @Environment(EnvType.CLIENT)
    private static final class Notice {
        private final String mobKey;
        private final String partId;
        private final class_2561 title;
        private final List<Consequence> consequences;
        private final LimbAnatomyIcon icon;
        private final boolean preview;
        /**
         * Creation time in ms; drives expiry and the entry and exit animations.
         */
        private final long started = now();
        /**
         * Cached layout, reused while the width and language stay the same.
         */
        private Layout layout;
        /**
         * Last eased vertical position and the time it was set; a moved value of 0 means the card
         * has not been placed yet.
         */
        private float y;
        private long moved;
        /**
         * Set once the trace line has been logged, so it is logged only once.
         */
        private boolean reported;

        Notice(String mobKey, String partKey, String partId, String verb, List<Consequence> consequences,
               LimbAnatomyIcon icon, boolean preview) {
            this.mobKey = mobKey;
            this.partId = partId;
            // The second argument is built from the id, for example zombie_villager becomes zombie
            // villager and right_arm becomes right arm. An empty partKey is replaced by
            // arc_slice_limbs.part.<partId>.
            class_2561 mob = class_2561.method_48321(mobKey,
                    mobKey.substring(mobKey.lastIndexOf('.') + 1).replace('_', ' '));
            String resolvedPartKey = partKey.isEmpty() ? "arc_slice_limbs.part." + partId : partKey;
            class_2561 part = class_2561.method_48321(resolvedPartKey, partId.replace('_', ' '));
            this.title = class_2561.method_43469(PREFIX + "title." + verb, mob, part);
            this.consequences = consequences;
            this.icon = icon;
            this.preview = preview;
        }

        /**
         * With style A and at least one consequence, a single row is tried first: title, a 10 px
         * gap, then the consequences joined by a middle dot. If that fits, the card shrinks to the
         * larger of 210 px and the needed width, capped at width. Otherwise, and always for B and
         * C, the title and each consequence are wrapped to contentWidth.
         */
        Layout layout(class_327 font, int width) {
            class_2477 language = class_2477.method_10517();
            if (layout != null && layout.width == width && layout.language == language) return layout;
            // Leaves the style's text inset on the left and 8 px on the right; style A at 252
            // gives 226.
            int contentWidth = width - style.textInset - 8;
            if (style == Style.A && !consequences.isEmpty()) {
                class_5250 impact = class_2561.method_43473();
                for (Consequence consequence : consequences) {
                    // A separator is added only once the accumulated text already has a part, so
                    // none comes before the first item.
                    if (!impact.method_10855().isEmpty()) impact.method_27693("  ·  ");
                    impact.method_10852(consequence.text());
                }
                int titleWidth = font.method_27525(title);
                int offset = titleWidth + 10;
                int inlineWidth = offset + font.method_27525(impact);
                if (inlineWidth <= contentWidth) {
                    int cardWidth = Math.min(width, Math.max(210, inlineWidth + style.textInset + 8));
                    int height = Math.max(22, font.field_2000 + 12);
                    layout = new Layout(List.of(title.method_30937()), List.of(impact.method_30937()),
                            width, cardWidth, height, (height - font.field_2000) / 2, offset, language);
                    return layout;
                }
            }
            // B wraps a copy of the title with class_124.field_1067 formatting applied.
            class_2561 displayTitle = style == Style.B
                    ? title.method_27661().method_27692(class_124.field_1067) : title;
            List<class_5481> titleLines = font.method_1728(displayTitle, contentWidth);
            List<class_5481> impactLines = new ArrayList<>(consequences.size());
            for (Consequence consequence : consequences) {
                impactLines.addAll(font.method_1728(consequence.text(), contentWidth));
            }
            // Each line takes the font height plus 1 px, plus 3 px before any consequences. The
            // card is at least 28 px high, or 38 px for B, whose 24 px badge is drawn inside it,
            // and text is centred vertically. For example, with a font height of 9 and one title
            // and one impact line: 20 + 3 = 23, height 35, top padding 6.
            int textHeight = (titleLines.size() + impactLines.size()) * (font.field_2000 + 1)
                    + (impactLines.isEmpty() ? 0 : 3);
            int minimum = style == Style.B ? 38 : 28;
            int height = Math.max(minimum, textHeight + 12);
            int top = (height - textHeight) / 2;
            layout = new Layout(titleLines, impactLines, width, width, height, top, 0, language);
            return layout;
        }

        /**
         * The first call places the card at the target directly. Later calls use step, the time
         * since the last call over 72 ms capped at 1; for example, 36 ms gives 0.5. Step, the
         * current y and the target are passed to method_16439.
         */
        int moveTo(int target, long now) {
            if (moved == 0L) {
                y = target;
            } else {
                float step = Math.min(1.0F, (now - moved) / 72.0F);
                y = class_3532.method_16439(step, y, target);
            }
            moved = now;
            return Math.round(y);
        }
    }

    /**
     * width and language act as cache keys. cardWidth is narrower than width, and impactOffset is
     * above 0, only in the single-row layout.
     */
    @Environment(EnvType.CLIENT)
    private record Layout(
            List<class_5481> title,
            List<class_5481> impact,
            int width,
            int cardWidth,
            int height,
            int topPadding,
            int impactOffset,
            class_2477 language
    ) {
    }

    /**
     * Each constant holds its command word, target width, text inset, and ARGB background, accent,
     * title and impact colours. OFF's zeros are never drawn, because render returns early when OFF
     * is selected.
     */
    @Environment(EnvType.CLIENT)
    private enum Style {
        OFF("off", 0, 0, 0, 0, 0, 0),
        A("a", 252, 18, 0xee141414, 0xffe6ac57, 0xfff6eee1, 0xffd8c9b0),
        B("b", 244, 40, 0xf2261c15, 0xffd99a58, 0xfffae8c7, 0xffdec199),
        C("c", 225, 18, 0xee101e24, 0xff57c1cd, 0xffe8f4f4, 0xff94e3e4);

        private final String command;
        private final int width;
        private final int textInset;
        private final int background;
        private final int accent;
        private final int title;
        private final int impact;

        Style(String command, int width, int textInset, int background, int accent, int title, int impact) {
            this.command = command;
            this.width = width;
            this.textInset = textInset;
            this.background = background;
            this.accent = accent;
            this.title = title;
            this.impact = impact;
        }
    }
}
