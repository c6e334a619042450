// Stand-in for Minecraft 1.20.1's OverlayTexture (class_4608, intermediary name): overlay coordinates packed as u | v << 16;
// u is the white flash strength in 16 steps, v is 10 for no red tint and 3 for a hurt tint.
package net.minecraft;

public class class_4608 {
    public static final int field_21444 = method_23625(0, 10);

    public static int method_23210(float u) {
        return (int) (u * 15.0F);
    }

    public static int method_23212(boolean hurt) {
        return hurt ? 3 : 10;
    }

    public static int method_23625(int u, int v) {
        return u | v << 16;
    }
}
