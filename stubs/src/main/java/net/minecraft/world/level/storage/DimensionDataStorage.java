// スタンドイン：本物の Minecraft 1.20.1 ではない代用品
package net.minecraft.world.level.storage;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

/** SavedData を <ワールド>/data/<名前>.dat に置く */
public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();
    private final Path dataDir;

    public DimensionDataStorage(Path dataDir) { this.dataDir = dataDir; }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String name) {
        return (T) cache.computeIfAbsent(name, n -> {
            Path file = dataDir.resolve(n + ".dat");
            if (!Files.exists(file)) return create.get();
            try (ObjectInputStream in = new ObjectInputStream(Files.newInputStream(file))) {
                // Reads a Java-serialized tag; Minecraft stores compressed NBT, so the files are
                // not interchangeable.
                return load.apply((CompoundTag) in.readObject());
            } catch (IOException | ClassNotFoundException e) {
                throw new IllegalStateException("cannot read " + file, e);
            }
        });
    }

    /** 変更のあったものを書き出す */
    public void save() throws IOException {
        Files.createDirectories(dataDir);
        for (var entry : cache.entrySet()) {
            if (!entry.getValue().isDirty()) continue;
            try (ObjectOutputStream out = new ObjectOutputStream(Files.newOutputStream(dataDir.resolve(entry.getKey() + ".dat")))) {
                out.writeObject(entry.getValue().m_7176_(new CompoundTag()));
            }
        }
    }
}
