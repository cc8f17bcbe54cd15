// スタンドイン：本物の Minecraft 1.20.1 ではない代用品
package net.minecraft.resources;

public record ResourceLocation(String namespace, String path) {
    /** "名前空間:パス"、名前空間の省略は minecraft */
    public ResourceLocation(String id) {
        // No character check is made; Minecraft throws on invalid ids.
        this(id.contains(":") ? id.substring(0, id.indexOf(':')) : "minecraft", id.substring(id.indexOf(':') + 1));
    }

    public String m_135815_() { return path; }

    @Override
    public String toString() { return namespace + ":" + path; }
}
