// Stand-in for Minecraft 1.20.1's ClientPlayNetworkHandler (class_634, intermediary name): one connection of the
// client to a server; class_310 makes a new one at each join.
package net.minecraft;

public class class_634 {
}
