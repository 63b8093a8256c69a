// Stand-in for Minecraft's Entity, an attachment target as Fabric API makes it.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import net.fabricmc.fabric.api.attachment.v1.AttachmentTarget;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;

public class class_1297 implements AttachmentTarget {
    public class_1937 world;
    private final String name;
    private final UUID uuid;
    private final Map<AttachmentType<?>, Object> attachments = new HashMap<>();

    protected class_1297(class_1937 world, String name, UUID uuid) {
        this.world = world;
        this.name = name;
        this.uuid = uuid;
    }

    /**
     * Always gives the literal name, unlike Minecraft's Entity, which gives its custom name or
     * else the default name.
     */
    public class_2561 method_5477() {
        return class_2561.method_43470(name);
    }

    public class_1937 method_37908() {
        return world;
    }

    public UUID method_5667() {
        return uuid;
    }

    @Override
    public Map<AttachmentType<?>, Object> attachments() {
        return attachments;
    }
}
