// Stand-in for Minecraft's Formatting: only the three the mod formats its labels with.
package net.minecraft;

public enum class_124 {
    field_1061, field_1060, field_1067
}
