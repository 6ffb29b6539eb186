// Stand-in for Forge's net.minecraftforge.fml.loading.FMLPaths, written for Arcane Beam's build and tests; not the real
// class.
package net.minecraftforge.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    /** The game's config folder; here under the temp dir until a test or run sets it. */
    CONFIGDIR(Path.of(System.getProperty("java.io.tmpdir"), "arcanebeam-run", "config"));

    private Path path;

    FMLPaths(Path path) {
        this.path = path;
    }

    public Path get() {
        return path;
    }

    public void set(Path path) {
        this.path = path;
    }
}
