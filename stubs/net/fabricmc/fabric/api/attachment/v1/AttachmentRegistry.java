// Stand-in for Fabric API's AttachmentRegistry. Nothing is saved to disk or respawned here, so the
// builder's persistence and copy-on-death settings have nothing to act on.
package net.fabricmc.fabric.api.attachment.v1;

import com.mojang.serialization.Codec;
import java.util.function.Consumer;
import net.minecraft.class_2960;

public final class AttachmentRegistry {
    public static <A> AttachmentType<A> create(class_2960 id, Consumer<Builder<A>> initializer) {
        initializer.accept(new Builder<>());
        return new AttachmentType<>(id);
    }

    public static final class Builder<A> {
        public Builder<A> persistent(Codec<A> codec) {
            return this;
        }

        public Builder<A> copyOnDeath() {
            return this;
        }
    }
}
