// Stand-in for Minecraft 1.20.1's ReentrantThreadExecutor (class_1255, intermediary name), written from the mod's calls.
package net.minecraft;

public abstract class class_1255<R extends Runnable> implements java.util.concurrent.Executor {
}
