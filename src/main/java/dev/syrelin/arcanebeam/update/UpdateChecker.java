package dev.syrelin.arcanebeam.update;

import dev.syrelin.arcanebeam.config.ArcaneBeamConfig;
import dev.syrelin.arcanebeam.util.Gsons;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.CompletableFuture;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.TextComponent;
import net.minecraftforge.event.TickEvent;

/**
 * Once per session, when the client is in a level and checks are on, asks the update source
 * ({@code updates.sourceUrl}, a JSON document {@code {"version": "1.2.0", "critical": true}}) off the client
 * thread and shows one chat notice when its version is newer than the mod's and passes the notice filter.
 * Failed checks are retried on {@link UpdateRetryPolicy}'s cadence, counted in client ticks.
 */
public final class UpdateChecker {
    /** The mod's own version, as in pom.xml. */
    static final String MOD_VERSION = "1.0.0";
    /**
     * One client serves every check. It allows 10 s to connect, and each request adds its own 20 s
     * timeout.
     */
    private static final HttpClient HTTP = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(10)).build();
    /**
     * This field is not final, so another UpdateChecker can take the place of this one.
     */
    static UpdateChecker instance = new UpdateChecker();

    final UpdateRetryPolicy retry = new UpdateRetryPolicy();
    CompletableFuture<Release> pending;
    /**
     * Set after a successful check or once retries run out. After that, tick does nothing for the
     * rest of the session.
     */
    boolean finished;

    record Release(String version, boolean critical) {
    }

    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase counts, so the check advances once per client tick.
        if (event.phase == TickEvent.Phase.END) instance.tick();
    }

    void tick() {
        String url = ArcaneBeamConfig.INSTANCE.updates.sourceUrl;
        // Leaving the level or turning checks off only pauses the check. A fetch in flight is kept
        // and looked at again once these conditions pass.
        if (finished || Minecraft.m_91087_().f_91073_ == null || !ArcaneBeamConfig.updateChecksEnabled()
                || url == null || url.isBlank()) return;
        if (pending == null) {
            // The first fetch starts at once. After a failure, the next fetch starts only on the
            // tick when retry.tick() returns true.
            if (!retry.isPending() || retry.tick()) pending = fetch(url);
            return;
        }
        // The future is polled without blocking, and pending is cleared before handling so a
        // failure leaves room for the next fetch.
        if (!pending.isDone()) return;
        CompletableFuture<Release> done = pending;
        pending = null;
        if (done.isCompletedExceptionally()) {
            // When onFailure() returns false, checking ends for the session.
            finished = !retry.onFailure();
            return;
        }
        // A success ends checking even when no notice is shown, either because the release is not
        // newer (null) or because the filter hides it.
        finished = true;
        // The future is done and not exceptional here, so join returns without blocking.
        Release release = done.join();
        // Critical releases are always shown; others are shown only under the ALL filter.
        if (release != null
                && (release.critical() || ArcaneBeamConfig.updateNoticeFilter() == UpdateNoticeFilter.ALL)) {
            Minecraft.m_91087_().f_91065_.m_93076_().m_93785_(new TextComponent("Arcane Beam " + release.version()
                    + " is available" + (release.critical() ? " (critical update)." : ".")));
        }
    }

    /** The source's release when it is newer than the mod, else null; fails on a bad address or answer. */
    private static CompletableFuture<Release> fetch(String url) {
        HttpRequest request;
        try {
            // A malformed address, or one whose scheme HttpClient does not take, throws here. It
            // is returned as a failed future so it goes through the retry path.
            request = HttpRequest.newBuilder(URI.create(url)).timeout(Duration.ofSeconds(20)).build();
        } catch (IllegalArgumentException badAddress) {
            return CompletableFuture.failedFuture(badAddress);
        }
        return HTTP.sendAsync(request, HttpResponse.BodyHandlers.ofString()).thenApply(response -> {
            // Any status other than 200 fails the future and counts as a failed check.
            if (response.statusCode() != 200) throw new IllegalStateException("HTTP " + response.statusCode());
            // An empty body or a missing version throws further on, so it also counts as a failed
            // check.
            Release release = Gsons.PRETTY.fromJson(response.body(), Release.class);
            return newer(release.version(), MOD_VERSION) ? release : null;
        });
    }

    /** Whether dotted version {@code version} is above {@code than}; missing parts count as 0. */
    static boolean newer(String version, String than) {
        int[] a = parts(version);
        int[] b = parts(than);
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? a[i] : 0;
            int y = i < b.length ? b[i] : 0;
            if (x != y) return x > y;
        }
        return false;
    }

    private static int[] parts(String version) {
        // The string is split on runs of non-digits and empty pieces are dropped, so
        // "v1.2.0-beta3" gives [1, 2, 0, 3]. A part beyond int range throws NumberFormatException.
        return Arrays.stream(version.split("\\D+")).filter(s -> !s.isEmpty()).mapToInt(Integer::parseInt).toArray();
    }
}
