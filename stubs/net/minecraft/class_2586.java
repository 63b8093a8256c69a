// Stand-in for Minecraft's BlockEntity, an attachment target as Fabric API makes it.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import net.fabricmc.fabric.api.attachment.v1.AttachmentTarget;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;

public class class_2586 implements AttachmentTarget {
    private final class_2591 type;
    private final Map<AttachmentType<?>, Object> attachments = new HashMap<>();

    /**
     * Takes only the type, whereas Minecraft's BlockEntity also takes a position and a block
     * state.
     */
    public class_2586(class_2591 type) {
        this.type = type;
    }

    public class_2591 method_11017() {
        return type;
    }

    @Override
    public Map<AttachmentType<?>, Object> attachments() {
        return attachments;
    }
}
