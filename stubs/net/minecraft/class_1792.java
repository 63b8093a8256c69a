// Stand-in for Minecraft's Item: a name, a maximum stack count and the item's tags.
package net.minecraft;

import java.util.List;

public record class_1792(String name, int maxCount, List<class_6862> tags) {
}
