// Stand-in for Minecraft's block state Property.
package net.minecraft;

public record Property<T>(String name) {
}
