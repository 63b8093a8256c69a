// Stand-in for Fabric API's AttachmentType: a named kind of value stored on a target.
package net.fabricmc.fabric.api.attachment.v1;

import net.minecraft.class_2960;

public record AttachmentType<A>(class_2960 id) {
}
