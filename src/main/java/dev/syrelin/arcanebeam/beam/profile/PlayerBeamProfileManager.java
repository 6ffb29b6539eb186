/*
 * Turns every JSON file under arcanebeam/beam_profiles in the loaded resource packs into a profile
 * with up to two beam sections and two particle-texture sections, published as an immutable map
 * keyed by the file's resource id. apply parses each file section by section. A broken section is
 * dropped with a warning while the rest of the file still loads, and a file is kept only if at
 * least one section survives. After publishing, apply reloads the player assignment file, so
 * assignments are re-read on each resource reload. The static settings and particleSettings
 * lookups read the published map.
 */
package dev.syrelin.arcanebeam.beam.profile;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import dev.syrelin.arcanebeam.ArcaneBeam;
import dev.syrelin.arcanebeam.beam.BeamKind;
import dev.syrelin.arcanebeam.config.ArcaneBeamConfig;
import dev.syrelin.arcanebeam.config.model.BeamSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.Mth;
import net.minecraft.util.profiling.ProfilerFiller;

/**
 * Loads resource-pack beam overrides from {@code arcanebeam/beam_profiles/*.json}.
 * Files may contain root {@code arcane} and/or {@code rail} beam sections and
 * {@code arcaneParticle}/{@code railParticle} texture sections.
 */
public final class PlayerBeamProfileManager extends SimpleJsonResourceReloadListener {
    private static final Gson GSON = new GsonBuilder().create();
    private static final String PROFILE_DIRECTORY = "arcanebeam/beam_profiles";
    /**
     * Swapped whole on each reload; empty until the first apply, so lookups before then return
     * null.
     */
    private static volatile Map<ResourceLocation, PlayerBeamProfile> profiles = Map.of();

    public PlayerBeamProfileManager() {
        super(GSON, PROFILE_DIRECTORY);
    }

    @Override
    protected void apply(
            Map<ResourceLocation, JsonElement> resources,
            ResourceManager resourceManager,
            ProfilerFiller profiler) {
        Map<ResourceLocation, PlayerBeamProfile> loaded = new HashMap<>();
        resources.forEach((id, json) -> {
            try {
                // Roots that are not objects, such as arrays or primitives, are skipped without a
                // warning.
                if (json == null || !json.isJsonObject()) {
                    return;
                }
                JsonObject object = json.getAsJsonObject();
                PlayerBeamProfile profile = new PlayerBeamProfile();
                profile.arcane = readBeam(object, "arcane", false, id);
                profile.rail = readBeam(object, "rail", true, id);
                profile.arcaneParticle =
                        validateParticleSettings(readParticle(object, "arcaneParticle", id), id, "arcaneParticle");
                profile.railParticle =
                        validateParticleSettings(readParticle(object, "railParticle", id), id, "railParticle");
                if (profile.arcane != null || profile.rail != null
                        || profile.arcaneParticle != null || profile.railParticle != null) {
                    loaded.put(id, profile);
                }
            } catch (RuntimeException exception) {
                ArcaneBeam.LOGGER.warn("Unable to load player beam profile {}", id, exception);
            }
        });
        // An immutable copy is published so readers never see the map while it is being filled.
        profiles = Map.copyOf(loaded);
        PlayerBeamAssignments.load();
        ArcaneBeam.LOGGER.info("Loaded {} remote player beam profile(s)", loaded.size());
    }

    public static BeamSettings settings(ResourceLocation profileId, BeamKind kind) {
        PlayerBeamProfile profile = profileId == null ? null : profiles.get(profileId);
        if (profile == null) {
            return null;
        }
        // Only RAIL selects the rail section; every other kind gets the arcane section, and a
        // missing section yields null just like a missing profile.
        return kind == BeamKind.RAIL ? profile.rail : profile.arcane;
    }

    public static ParticleSettings particleSettings(ResourceLocation profileId, BeamKind kind) {
        PlayerBeamProfile profile = profileId == null ? null : profiles.get(profileId);
        if (profile == null) {
            return null;
        }
        return kind == BeamKind.RAIL ? profile.railParticle : profile.arcaneParticle;
    }

    private static BeamSettings readBeam(
            JsonObject object,
            String field,
            boolean rail,
            ResourceLocation profileId) {
        try {
            return ArcaneBeamConfig.parseExternalBeamSettings(object.get(field), rail);
        } catch (RuntimeException exception) {
            ArcaneBeam.LOGGER.warn("Ignoring invalid {} section in player beam profile {}", field, profileId, exception);
            return null;
        }
    }

    private static ParticleSettings readParticle(
            JsonObject object,
            String field,
            ResourceLocation profileId) {
        try {
            // An absent or non-object section yields null without a warning; only a Gson failure
            // on an object is logged.
            JsonElement element = object.get(field);
            return element == null || !element.isJsonObject()
                    ? null
                    : GSON.fromJson(element, ParticleSettings.class);
        } catch (RuntimeException exception) {
            ArcaneBeam.LOGGER.warn("Ignoring invalid {} section in player beam profile {}", field, profileId, exception);
            return null;
        }
    }

    /**
     * NaN and infinities are swapped for the fallback before the bounds are applied; for example,
     * an infinite size becomes 0.40 and is then passed with the bounds 0.01 and 4.0.
     */
    private static float finiteClamp(float value, float fallback, float min, float max) {
        return Mth.m_14036_(Float.isFinite(value) ? value : fallback, min, max);
    }

    private static ParticleSettings validateParticleSettings(
            ParticleSettings settings,
            ResourceLocation profileId,
            String field) {
        if (settings == null) {
            return null;
        }
        List<ResourceLocation> textures = new ArrayList<>();
        // The single texture comes first and list entries follow in file order; invalid ids are
        // skipped, so a section that names only bad textures ends up empty.
        addTexture(textures, settings.texture, profileId, field);
        if (settings.textures != null) {
            for (String texture : settings.textures) {
                addTexture(textures, texture, profileId, field);
            }
        }
        // A section with no valid texture is discarded entirely, so every settings object returned
        // here has a non-empty texture list for chooseTexture.
        if (textures.isEmpty()) {
            return null;
        }
        settings.resolvedTextures = List.copyOf(textures);
        // lifetimeTicks, size and alpha are bounded here, so the accessors below return
        // already-checked values.
        settings.lifetimeTicks = Mth.m_14045_(settings.lifetimeTicks, 1, 40);
        settings.size = finiteClamp(settings.size, 0.40F, 0.01F, 4.0F);
        settings.alpha = finiteClamp(settings.alpha, 1.0F, 0.0F, 1.0F);
        return settings;
    }

    private static void addTexture(
            List<ResourceLocation> textures,
            String rawTexture,
            ResourceLocation profileId,
            String field) {
        if (rawTexture == null || rawTexture.isBlank()) {
            return;
        }
        ResourceLocation texture = ResourceLocation.m_135820_(rawTexture.trim());
        if (texture == null) {
            ArcaneBeam.LOGGER.warn(
                    "Ignoring invalid {} texture '{}' in player beam profile {}",
                    field,
                    rawTexture,
                    profileId);
            return;
        }
        textures.add(texture);
    }

    /**
     * Gson builds this through its no-arg constructor, so the field initialisers act as defaults
     * for keys the JSON omits; resolvedTextures is transient and set only by
     * validateParticleSettings.
     */
    public static final class ParticleSettings {
        private String texture;
        private List<String> textures;
        private int lifetimeTicks = 5;
        private float size = 0.40F;
        private float alpha = 1.0F;
        private boolean fullbright = true;
        private transient List<ResourceLocation> resolvedTextures = List.of();

        public ResourceLocation chooseTexture(Random random) {
            // Needs a non-empty list because nextInt throws for a bound of zero; this is why
            // validation rejects sections without textures.
            return resolvedTextures.get(random.nextInt(resolvedTextures.size()));
        }

        public int lifetimeTicks() {
            return lifetimeTicks;
        }

        public float size() {
            return size;
        }

        public float alpha() {
            return alpha;
        }

        public boolean fullbright() {
            return fullbright;
        }
    }

    private static final class PlayerBeamProfile {
        private BeamSettings arcane;
        private BeamSettings rail;
        private ParticleSettings arcaneParticle;
        private ParticleSettings railParticle;
    }
}
