package dev.jalvenix.hud;

import dev.jalvenix.net.LimbPacket;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_332;

/**
 * A 9x9 figure for a break notice, with the broken body region filled in.
 */
@Environment(EnvType.CLIENT)
public enum LimbAnatomyIcon {
    HEAD("...###...", "...###...", "...###..."),
    ARM("", "", "", "#.......#", "#.......#", "#.......#"),
    LEG("", "", "", "", "", "", "..#...#..", "..#...#..", "..#...#.."),
    TORSO("", "", "", "..#####..", "..#####..", "..#####.."),
    WING("", "", "", "##.....##", "###...###", "##.....##"),
    TAIL("", "", "", "", "", "", "....#....", "....#....", ".....#..."),
    OTHER("", "", "", "", "....#....", "...###...", "....#....");

    /**
     * The whole figure, drawn faint under the filled region. Rows run top to bottom, one character
     * per pixel.
     */
    private static final String[] FIGURE = {
            "...###...", "...###...", "...###...",
            "#.#####.#", "#.#####.#", "#.#####.#",
            "..#...#..", "..#...#..", "..#...#.."
    };

    private final String[] region;

    LimbAnatomyIcon(String... region) {
        this.region = region;
    }

    /**
     * Picks the region from the broken part's id, for example left_front_leg reads as a leg.
     */
    public static LimbAnatomyIcon forBreak(LimbPacket packet) {
        String part = packet.brokenPart();
        if (part.contains("head") || part.contains("jaw") || part.contains("neck")) return HEAD;
        if (part.contains("arm") || part.contains("hand")) return ARM;
        if (part.contains("leg") || part.contains("foot")) return LEG;
        if (part.contains("wing") || part.contains("fin")) return WING;
        if (part.contains("tail")) return TAIL;
        if (part.equals("torso") || part.equals("body")) return TORSO;
        return OTHER;
    }

    /**
     * Draws the figure at a quarter of the color's alpha and the region at full alpha; scale is the
     * size of one pixel.
     */
    public void draw(class_332 context, int x, int y, int scale, int argb) {
        int faint = ((argb >>> 24) / 4 << 24) | (argb & 0x00FFFFFF);
        fill(context, FIGURE, x, y, scale, faint);
        fill(context, region, x, y, scale, argb);
    }

    private static void fill(class_332 context, String[] rows, int x, int y, int scale, int argb) {
        for (int row = 0; row < rows.length; row++) {
            for (int column = 0; column < rows[row].length(); column++) {
                if (rows[row].charAt(column) != '#') continue;
                int left = x + column * scale;
                int top = y + row * scale;
                context.method_25294(left, top, left + scale, top + scale, argb);
            }
        }
    }
}
