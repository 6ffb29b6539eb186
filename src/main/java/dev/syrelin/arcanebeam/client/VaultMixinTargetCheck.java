/*
 * Checks at client setup that the installed Vault Hunters still has the classes, fields and
 * methods listed in `TARGETS`, and for some methods reads the class bytecode with ASM to count
 * specific calls. Classes are loaded reflectively without initialisation; method bodies are
 * inspected from the raw `.class` resource. Each problem becomes a `Finding` tagged with its
 * feature. The findings are grouped by feature into one warning, or a single debug line is written
 * when nothing is missing. Any failure of the check itself is caught and logged at debug level, so
 * it never interrupts setup.
 */
package dev.syrelin.arcanebeam.client;

import dev.syrelin.arcanebeam.ArcaneBeam;

import java.io.IOException;
import java.io.InputStream;
import java.lang.invoke.MethodType;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

/**
 * Checks whether the installed Vault Hunters still has every class, method, field
 * and method call that Arcane Beam's mixins target, and reports each missing piece.
 */
public final class VaultMixinTargetCheck {
    /**
     * JVM descriptor tail shared by the entity `render` methods: it is appended right after the
     * entity parameter and adds two floats, a PoseStack, a MultiBufferSource and an int, with a
     * void return.
     */
    private static final String RENDER_TAIL =
            "FFLcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;I)V";
    private static final String PARTICLE_ENGINE = "net/minecraft/client/particle/ParticleEngine";
    private static final String LEVEL = "net/minecraft/world/level/Level";
    /**
     * Parameter list shared by the two particle descriptors below: one adds a `Particle` return
     * type, the other adds `V` for void.
     */
    private static final String PARTICLE_ARGS =
            "(Lnet/minecraft/core/particles/ParticleOptions;DDDDDD)";
    private static final String CREATE_PARTICLE_DESC =
            PARTICLE_ARGS + "Lnet/minecraft/client/particle/Particle;";
    private static final String ADD_PARTICLE_DESC = PARTICLE_ARGS + "V";
    /**
     * Slash-separated internal name, because call owners are compared against the owner strings
     * ASM reports.
     */
    private static final String VAULT_MAP_DATA = "iskallia/vault/client/map/VaultMapData";

    /**
     * Class names here are dot-separated for `Class.forName`, and descriptors are JVM descriptors.
     * A name list holds alternatives that all count as a match, such as a readable name plus an
     * `m_…` name. The list order sets the order of findings and the order of features in the
     * summary.
     */
    private static final List<Target> TARGETS = List.of(
            method("ability activity tracking",
                    "iskallia.vault.network.message.AbilityActivityMessage",
                    "(Liskallia/vault/network/message/AbilityActivityMessage;Ljava/util/function/Supplier;)V",
                    "handle"),
            method("known ability tracking",
                    "iskallia.vault.network.message.AbilityKnownOnesMessage",
                    "(Liskallia/vault/network/message/AbilityKnownOnesMessage;Ljava/util/function/Supplier;)V",
                    "handle"),
            method("ability key tracking",
                    "iskallia.vault.network.message.ServerboundAbilityKeyMessage",
                    "(Liskallia/vault/network/message/ServerboundAbilityKeyMessage$Opcode;)V",
                    "send"),
            method("quickselect tracking",
                    "iskallia.vault.network.message.AbilityQuickselectMessage",
                    "(Ljava/lang/String;I)V", "<init>"),
            field("quickselect tracking",
                    "iskallia.vault.network.message.AbilityQuickselectMessage",
                    "PRESSED", "I", true),

            method("arcane particle replacement",
                    "iskallia.vault.client.particles.ArcaneParticle$Factory",
                    "(Lnet/minecraft/core/particles/SimpleParticleType;"
                            + "Lnet/minecraft/client/multiplayer/ClientLevel;DDDDDD)"
                            + "Lnet/minecraft/client/particle/Particle;",
                    "createParticle"),
            field("arcane particle replacement",
                    "iskallia.vault.client.particles.ArcaneParticle$Factory",
                    "isRail", "Z", false),

            method("blast wave particle replacement",
                    "iskallia.vault.network.message.ClientboundBlastWaveParticleMessage",
                    "(Lnet/minecraft/world/phys/Vec3;F[I)V", "spawnParticles"),

            method("chain lightning visuals",
                    "iskallia.vault.skill.ability.effect.ChainLightningAbility$ChainLightningProjectile",
                    "(Lnet/minecraft/world/phys/HitResult;)V", "onHit", "m_6532_"),
            method("chain lightning visuals",
                    "iskallia.vault.skill.ability.effect.ChainLightningAbility$LightningArrowRenderer",
                    "(Liskallia/vault/skill/ability/effect/ChainLightningAbility"
                            + "$ChainLightningProjectile;"
                            + RENDER_TAIL,
                    "render"),

            method("smite visuals",
                    "iskallia.vault.skill.ability.effect.spi.AbstractSmiteAbility$SmiteBoltRenderer",
                    "(Liskallia/vault/skill/ability/effect/spi/AbstractSmiteAbility$SmiteBolt;"
                            + RENDER_TAIL,
                    "render"),
            field("smite visuals",
                    "iskallia.vault.skill.ability.effect.spi.AbstractSmiteAbility$SmiteBolt",
                    "COLOR", "Lnet/minecraft/network/syncher/EntityDataAccessor;", true),

            method("storm arrow visuals",
                    "iskallia.vault.entity.renderer.StormArrowRenderer",
                    "(Liskallia/vault/entity/entity/VaultStormArrow;" + RENDER_TAIL,
                    "render"),
            method("storm arrow visuals",
                    "iskallia.vault.entity.entity.VaultStormArrow",
                    "()V", List.of("tick", "m_8119_"),
                    List.of(call(PARTICLE_ENGINE, CREATE_PARTICLE_DESC, 2,
                            "createParticle", "m_107370_"))),

            method("storm visuals",
                    "iskallia.vault.entity.entity.VaultStormEntity",
                    "()V", List.of("tick", "m_8119_"),
                    List.of(
                            call(PARTICLE_ENGINE, CREATE_PARTICLE_DESC, 1,
                                    "createParticle", "m_107370_"),
                            call(LEVEL, ADD_PARTICLE_DESC, 2,
                                    "addParticle", "m_7106_"))),
            type("storm visuals",
                    "iskallia.vault.entity.entity.VaultStormEntity$SmiteBolt"),
            method("storm visuals",
                    "iskallia.vault.entity.entity.VaultStormEntity$SmiteBoltRenderer",
                    "(Liskallia/vault/entity/entity/VaultStormEntity$SmiteBolt;" + RENDER_TAIL,
                    "render"),
            field("storm visuals",
                    "iskallia.vault.entity.entity.VaultStormEntity",
                    "RADIUS", "Lnet/minecraft/network/syncher/EntityDataAccessor;", true),

            method("dungeon globe map opacity",
                    "iskallia.vault.client.render.hud.module.vault.VaultMapOverlayModule",
                    "(Liskallia/vault/client/render/hud/module/context/ModuleRenderContext;"
                            + "Liskallia/vault/core/vault/Vault;"
                            + "Liskallia/vault/core/vault/player/Listener;)V",
                    List.of("renderVault"),
                    List.of(
                            call(VAULT_MAP_DATA, "()Ljava/util/List;", 1,
                                    "getRooms"),
                            call(VAULT_MAP_DATA + "$Room",
                                    "()Lnet/minecraft/resources/ResourceLocation;", 1,
                                    "getRoomId"),
                            call(VAULT_MAP_DATA, "()Ljava/util/List;", 1,
                                    "getTunnels"))),
            method("dungeon globe map opacity (minimap)",
                    "iskallia.vault.client.render.hud.module.vault.VaultMinimapModule",
                    "(Lnet/minecraft/core/Direction;"
                            + "Lnet/minecraft/client/player/LocalPlayer;"
                            + "Liskallia/vault/core/vault/Vault;"
                            + "Liskallia/vault/client/map/VaultMapData;"
                            + "Lcom/mojang/blaze3d/vertex/PoseStack;)V",
                    List.of("lambda$renderVault$2"),
                    List.of(
                            call(VAULT_MAP_DATA, "()Ljava/util/List;", 1,
                                    "getRooms"),
                            call(VAULT_MAP_DATA + "$Room",
                                    "()Lnet/minecraft/resources/ResourceLocation;", 1,
                                    "getRoomId"),
                            call(VAULT_MAP_DATA, "()Ljava/util/List;", 1,
                                    "getTunnels"))),
            method("dungeon globe map opacity (map screen)",
                    "iskallia.vault.client.gui.screen.map.IngameVaultMapElement",
                    "(Liskallia/vault/client/gui/framework/render/spi/IElementRenderer;"
                            + "Lcom/mojang/blaze3d/vertex/PoseStack;IIF)V",
                    List.of("render"),
                    List.of(
                            call(VAULT_MAP_DATA, "()Ljava/util/List;", 1,
                                    "getRooms"),
                            call(VAULT_MAP_DATA + "$Room",
                                    "()Lnet/minecraft/resources/ResourceLocation;", 1,
                                    "getRoomId"),
                            call(VAULT_MAP_DATA, "()Ljava/util/List;", 1,
                                    "getTunnels"))),

            method("mana stealer visuals",
                    "iskallia.vault.entity.entity.ManaStealerEntity",
                    "()V", "spawnClientParticles"),
            method("mana stealer visuals",
                    "iskallia.vault.entity.entity.ManaStealerEntity",
                    "()F", "getRadius"),
            method("mana stealer visuals",
                    "iskallia.vault.entity.renderer.ManaStealerRenderer",
                    "(Liskallia/vault/entity/entity/ManaStealerEntity;" + RENDER_TAIL,
                    "render"),

            method("vault altar beam",
                    "iskallia.vault.block.entity.VaultAltarTileEntity",
                    "()I", "getInfusionTimer"));

    private VaultMixinTargetCheck() {
    }

    /**
     * Defers the check to `FMLClientSetupEvent` on the mod bus, so it runs once during client
     * setup and not at construction time.
     */
    public static void register(final IEventBus modEventBus) {
        modEventBus.addListener((FMLClientSetupEvent event) -> run());
    }

    private static void run() {
        try {
            final ClassLoader loader = VaultMixinTargetCheck.class.getClassLoader();
            // Passing `false` to `Class.forName` loads the class without running its static
            // initialisers. Any lookup failure yields null, which `findMissing` reports as "class
            // … not found" and does not treat as an error.
            final Function<String, Class<?>> classLookup = name -> {
                // Tries the mod's own loader first, then the thread context loader.
                try {
                    return Class.forName(name, false, loader);
                } catch (Throwable primary) {
                    // The thread context loader is tried only when it exists and differs from the
                    // mod's loader, so the same loader is never asked twice.
                    final ClassLoader tccl = Thread.currentThread().getContextClassLoader();
                    if (tccl != null && tccl != loader) {
                        try {
                            return Class.forName(name, false, tccl);
                        } catch (Throwable fallback) {
                            return null;
                        }
                    }
                    return null;
                }
            };
            // Bytecode is read only through the mod's own loader. A null result makes
            // `findMissing` skip the call checks for that target without recording a finding.
            final Function<String, byte[]> classBytes =
                    name -> readClassBytes(loader, name);

            final List<Finding> findings = findMissing(TARGETS, classLookup, classBytes);
            if (findings.isEmpty()) {
                ArcaneBeam.LOGGER.debug("All Vault mixin targets were found.");
                return;
            }
            // All findings go into a single warning line built by `summarize`.
            ArcaneBeam.LOGGER.warn("{}", summarize(findings));
        } catch (final Throwable throwable) {
            // Logging is wrapped as well, so even a failing logger cannot let an exception escape
            // the setup listener.
            try {
                ArcaneBeam.LOGGER.debug("Vault mixin target check could not run", throwable);
            } catch (final Throwable ignored) {
                // A failing diagnostic is silently ignored.
            }
        }
    }

    /**
     * Turns the dotted name into a resource path; for example `a.b.C$D` becomes `a/b/C$D.class`,
     * and nested classes keep their `$`. Returns null when the resource is absent or reading
     * fails.
     */
    private static byte[] readClassBytes(final ClassLoader loader, final String className) {
        try (InputStream stream = loader.getResourceAsStream(
                className.replace('.', '/') + ".class")) {
            return stream == null ? null : stream.readAllBytes();
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /**
     * The LinkedHashMap keeps features in order of first appearance. For example, findings (storm
     * visuals, A), (smite visuals, B), (storm visuals, C) produce "…: storm visuals (A, C); smite
     * visuals (B)". Calling this with an empty list would leave only the fixed prefix, so `run`
     * calls it only when there are findings.
     */
    static String summarize(final List<Finding> findings) {
        final Map<String, List<String>> byFeature = new LinkedHashMap<>();
        for (final Finding finding : findings) {
            byFeature.computeIfAbsent(finding.feature(), k -> new ArrayList<>())
                    .add(finding.detail());
        }
        final StringBuilder message = new StringBuilder(
                "The installed Vault Hunters differs from the version Arcane Beam was built against. ")
                .append("These features may be inactive: ");
        boolean firstFeature = true;
        for (final Map.Entry<String, List<String>> entry : byFeature.entrySet()) {
            if (!firstFeature) {
                message.append("; ");
            }
            firstFeature = false;
            message.append(entry.getKey()).append(" (")
                    .append(String.join(", ", entry.getValue())).append(')');
        }
        return message.toString();
    }

    /**
     * Checks each target on its own and returns findings in target order. An exception while
     * inspecting one target becomes a finding for that target, and the loop moves on to the rest.
     */
    static List<Finding> findMissing(
            final List<Target> targets,
            final Function<String, Class<?>> classLookup,
            final Function<String, byte[]> classBytes) {
        final List<Finding> missing = new ArrayList<>();
        final Map<String, byte[]> bytesCache = new LinkedHashMap<>();
        for (final Target target : targets) {
            // For example, `iskallia.vault.entity.entity.VaultStormArrow` with names [tick,
            // m_8119_] gives "VaultStormArrow#tick". A TYPE target gives only the short class
            // name. The first name in the list is always the one shown.
            final String label = shortName(target.className())
                    + (target.kind() == Kind.TYPE ? "" : "#" + target.names().get(0));
            try {
                final Class<?> type = classLookup.apply(target.className());
                // A missing class ends the check for this target. For TYPE targets, finding the
                // class is the whole check, so their switch case is empty.
                if (type == null) {
                    missing.add(new Finding(target.feature(),
                            "class " + shortName(target.className()) + " not found"));
                    continue;
                }
                switch (target.kind()) {
                    case FIELD -> {
                        if (!hasField(type, target)) {
                            missing.add(new Finding(target.feature(), "field " + label + " "
                                    + target.descriptor() + (target.staticMember() ? " (static)" : "")
                                    + " not found"));
                        }
                    }
                    case METHOD -> {
                        // Bytecode is only scanned once the method itself is known to exist, and
                        // only when the target lists calls.
                        if (!hasMethod(type, target)) {
                            missing.add(new Finding(target.feature(),
                                    "method " + label + target.descriptor() + " not found"));
                        } else if (!target.calls().isEmpty()) {
                            // Bytes are cached per class name, so several targets on one class
                            // share a single read. `computeIfAbsent` stores no null result, so an
                            // unreadable class is read again for each of its targets.
                            final byte[] bytes = bytesCache.computeIfAbsent(
                                    target.className(), classBytes);
                            if (bytes != null) {
                                checkCalls(target, label, bytes, missing);
                            }
                        }
                    }
                    case TYPE -> { }
                }
            } catch (final Throwable throwable) {
                // The report includes only the exception's simple class name, such as
                // "IllegalStateException", and not its message.
                missing.add(new Finding(target.feature(), label + " could not be inspected ("
                        + throwable.getClass().getSimpleName() + ")"));
            }
        }
        return missing;
    }

    /**
     * A positive `expected` demands an exact count; zero or less only requires at least one
     * occurrence. For example, if `VaultStormEntity#tick` has three `addParticle` calls where two
     * are expected, the detail reads "call Level#addParticle(…)V inside VaultStormEntity#tick
     * found 3x, expected 2x".
     */
    private static void checkCalls(
            final Target target,
            final String label,
            final byte[] classBytes,
            final List<Finding> missing) {
        final Map<Call, Integer> counts = countCalls(classBytes, target);
        for (final Call call : target.calls()) {
            // A call that never occurs is absent from the map and counts as 0.
            final int found = counts.getOrDefault(call, 0);
            final boolean ok = call.expected() > 0 ? found == call.expected() : found > 0;
            if (!ok) {
                missing.add(new Finding(target.feature(), "call "
                        + shortName(call.owner().replace('/', '.')) + "#" + call.names().get(0)
                        + call.descriptor() + " inside " + label + " found " + found + "x"
                        + (call.expected() > 0 ? ", expected " + call.expected() + "x" : "")));
            }
        }
    }

    /**
     * Visits only methods whose name is in the target's names and whose descriptor matches
     * exactly. Counts from every such method add together, so a class declaring both `tick` and
     * `m_8119_` with this descriptor would sum their calls. Debug info and stack frames are
     * skipped because only method instructions are read.
     */
    static Map<Call, Integer> countCalls(final byte[] classBytes, final Target target) {
        final Map<Call, Integer> counts = new LinkedHashMap<>();
        new ClassReader(classBytes).accept(new ClassVisitor(Opcodes.ASM9) {
            @Override
            public MethodVisitor visitMethod(
                    final int access,
                    final String name,
                    final String descriptor,
                    final String signature,
                    final String[] exceptions) {
                if (!target.names().contains(name) || !target.descriptor().equals(descriptor)) {
                    // Returning null makes ASM skip this method's body entirely.
                    return null;
                }
                return new MethodVisitor(Opcodes.ASM9) {
                    @Override
                    public void visitMethodInsn(
                            final int opcode,
                            final String owner,
                            final String callName,
                            final String callDescriptor,
                            final boolean isInterface) {
                        for (final Call call : target.calls()) {
                            // The owner must match exactly, so a call compiled against a different
                            // owner class is not counted even if the name and descriptor agree.
                            if (call.owner().equals(owner)
                                    && call.names().contains(callName)
                                    && call.descriptor().equals(callDescriptor)) {
                                // Call is a record, so entries with the same owner, names,
                                // descriptor and count are equal keys. `getRooms` and `getTunnels`
                                // share an owner and descriptor but differ by name, so they are
                                // counted separately.
                                counts.merge(call, 1, Integer::sum);
                            }
                        }
                    }
                };
            }
        }, ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
        return counts;
    }

    /**
     * Looks only at fields declared by the class itself, not inherited ones. The name, the type
     * descriptor and the static modifier must all match.
     */
    private static boolean hasField(final Class<?> type, final Target target) {
        for (final Field field : type.getDeclaredFields()) {
            if (target.names().contains(field.getName())
                    && field.getType().descriptorString().equals(target.descriptor())
                    && Modifier.isStatic(field.getModifiers()) == target.staticMember()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Constructors are never returned by `getDeclaredMethods`, so `<init>` targets are matched
     * against declared constructors using a void return type. Both branches see only members
     * declared by the class itself.
     */
    private static boolean hasMethod(final Class<?> type, final Target target) {
        if (target.names().contains("<init>")) {
            for (final Constructor<?> constructor : type.getDeclaredConstructors()) {
                if (descriptor(void.class, constructor.getParameterTypes())
                        .equals(target.descriptor())) {
                    return true;
                }
            }
            return false;
        }

        for (final Method method : type.getDeclaredMethods()) {
            if (target.names().contains(method.getName())
                    && descriptor(method.getReturnType(), method.getParameterTypes())
                    .equals(target.descriptor())) {
                return true;
            }
        }
        return false;
    }

    /**
     * For example, a void return with parameters (String, int) gives "(Ljava/lang/String;I)V", the
     * same form used in `TARGETS`.
     */
    static String descriptor(final Class<?> returnType, final Class<?>[] parameterTypes) {
        return MethodType.methodType(returnType, parameterTypes).toMethodDescriptorString();
    }

    /**
     * For example, `iskallia.vault.client.particles.ArcaneParticle$Factory` gives
     * "ArcaneParticle$Factory"; a name with no dot is returned unchanged.
     */
    private static String shortName(final String className) {
        final int dot = className.lastIndexOf('.');
        return dot < 0 ? className : className.substring(dot + 1);
    }

    /**
     * Plain method target with alternative names and no call checks.
     */
    private static Target method(
            final String feature,
            final String className,
            final String descriptor,
            final String... names) {
        return new Target(feature, className, Kind.METHOD, List.of(names), descriptor, false, List.of());
    }

    /**
     * Method target whose body must also contain the listed calls.
     */
    private static Target method(
            final String feature,
            final String className,
            final String descriptor,
            final List<String> names,
            final List<Call> calls) {
        return new Target(feature, className, Kind.METHOD, names, descriptor, false, calls);
    }

    /**
     * Field targets take a single name, and `isStatic` must match the field's actual modifier.
     */
    private static Target field(
            final String feature,
            final String className,
            final String name,
            final String descriptor,
            final boolean isStatic) {
        return new Target(feature, className, Kind.FIELD, List.of(name), descriptor, isStatic, List.of());
    }

    /**
     * The placeholder name and empty descriptor are never compared, because TYPE targets only
     * check that the class loads.
     */
    private static Target type(final String feature, final String className) {
        return new Target(feature, className, Kind.TYPE, List.of(""), "", false, List.of());
    }

    /**
     * The owner uses the slash form because it is compared with ASM owner strings; names are
     * alternatives, like in targets.
     */
    private static Call call(
            final String owner,
            final String descriptor,
            final int expected,
            final String... names) {
        return new Call(owner, List.of(names), descriptor, expected);
    }

    enum Kind { TYPE, FIELD, METHOD }

    /**
     * `staticMember` applies only to FIELD targets, and `calls` is read only for METHOD targets.
     * `names` must be non-empty, because labels use its first entry.
     */
    record Target(
            String feature,
            String className,
            Kind kind,
            List<String> names,
            String descriptor,
            boolean staticMember,
            List<Call> calls) {
    }

    /** A required method call; a positive expected value demands exactly that many occurrences. */
    record Call(String owner, List<String> names, String descriptor, int expected) {
    }

    /**
     * `feature` is the grouping key in `summarize`, and `detail` is the text listed under it.
     */
    record Finding(String feature, String detail) {
    }
}
