// Stand-in for Minecraft's TagKey; comp_327 is its id.
package net.minecraft;

public record class_6862(class_2960 comp_327) {
}
