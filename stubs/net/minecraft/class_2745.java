// Stand-in for Minecraft's ChestType; field_12569 is SINGLE.
package net.minecraft;

public enum class_2745 {
    field_12569, LEFT, RIGHT
}
