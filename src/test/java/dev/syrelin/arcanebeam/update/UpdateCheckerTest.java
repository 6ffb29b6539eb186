/*
 * Tests the update checker against a local HTTP source. A release reply yields a chat notice only
 * when it is newer than MOD_VERSION and passes the chosen filter. An unreachable source is retried
 * on a schedule and then abandoned, and a bad URL scheme counts as a failure. Each test installs a
 * fresh UpdateChecker as the static instance and drives it with StandInHost.tick. Requests finish
 * off-thread, so settle waits on the pending future before the tick that reads the answer.
 */
package dev.syrelin.arcanebeam.update;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import dev.syrelin.arcanebeam.config.ArcaneBeamConfig;
import dev.syrelin.arcanebeam.example.StandInHost;
import dev.syrelin.arcanebeam.util.Features;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class UpdateCheckerTest {
    /**
     * The chat lines that notices counts.
     */
    private final List<Component> chat = Minecraft.m_91087_().f_91065_.m_93076_().lines;

    @BeforeEach
    void inALevelWithChecksOn() {
        StandInHost.enterLevel(0.0D, 64.0D, 0.0D);
        ArcaneBeamConfig.setUpdateChecksEnabled(true);
    }

    @AfterEach
    void noSource() {
        ArcaneBeamConfig.INSTANCE.updates.sourceUrl = "";
    }

    @Test
    void aNewerReleaseThatPassesTheFilterGivesOneNotice() throws Exception {
        // Filter "critical" lets through only a critical newer release and "all" lets through any
        // newer one; a release equal to MOD_VERSION gives none even when critical.
        assertEquals(1, notices("9.0.0", true, "critical"));
        assertEquals(0, notices("9.0.0", false, "critical"));
        assertEquals(1, notices("9.0.0", false, "all"));
        assertEquals(0, notices(UpdateChecker.MOD_VERSION, true, "all"));

        // With checks off, a fresh checker starts no request within 5 ticks, though the last
        // source URL is still set.
        StandInHost.command("arcanebeam updates off");
        UpdateChecker.instance = new UpdateChecker();
        StandInHost.tick(5);
        assertNull(UpdateChecker.instance.pending);
    }

    @Test
    void anUnreachableSourceIsRetriedOnThePolicysTicksAndThenLeft() throws Exception {
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // Closing the socket at the end of the try block leaves a loopback port with nothing
            // listening, so connecting is refused.
            ArcaneBeamConfig.INSTANCE.updates.sourceUrl = "http://127.0.0.1:" + closed.getLocalPort() + "/";
        }
        UpdateChecker checker = UpdateChecker.instance = new UpdateChecker();
        StandInHost.tick(1);
        // These are the retry delays in ticks after each failure; after the first failure, for
        // example, ticks 1 to 599 start nothing and tick 600 starts the next request.
        for (int delay : new int[] {600, 2400, 12000}) {
            settle(checker);
            StandInHost.tick(delay - 1);
            assertNull(checker.pending);
            StandInHost.tick(1);
            assertNotNull(checker.pending);
        }
        // The fourth failure (first try plus three retries) finishes the checker, and 20000 more
        // ticks start nothing.
        settle(checker);
        assertTrue(checker.finished);
        StandInHost.tick(20000);
        assertNull(checker.pending);
    }

    @Test
    void aMalformedSourceCountsAsAFailedCheck() {
        // A scheme other than http must fail like an unreachable source: a retry is queued and the
        // notice feature stays enabled.
        ArcaneBeamConfig.INSTANCE.updates.sourceUrl = "ftp://127.0.0.1/";
        UpdateChecker checker = UpdateChecker.instance = new UpdateChecker();
        StandInHost.tick(2);
        assertFalse(Features.UPDATE_NOTICE.isDisabled());
        assertTrue(checker.retry.isPending());
    }

    /** Serves the release on 127.0.0.1, runs a fresh check to its end and counts the chat notices it gave. */
    private int notices(String version, boolean critical, String filter) throws Exception {
        // Port 0 lets the system pick a free port, which is read back for the URL.
        HttpServer source = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // For example, "9.0.0" and true give {"version": "9.0.0", "critical": true}.
        byte[] body = ("{\"version\": \"" + version + "\", \"critical\": " + critical + "}")
                .getBytes(StandardCharsets.UTF_8);
        source.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        source.start();
        try {
            ArcaneBeamConfig.INSTANCE.updates.sourceUrl = "http://127.0.0.1:" + source.getAddress().getPort() + "/";
            StandInHost.command("arcanebeam updates " + filter);
            // Cleared after the filter command so only lines from this check are counted.
            chat.clear();
            UpdateChecker checker = UpdateChecker.instance = new UpdateChecker();
            StandInHost.tick(1);
            settle(checker);
            assertTrue(checker.finished);
            // Extra ticks let a finished check post its notice before the lines are counted.
            StandInHost.tick(5);
            return chat.size();
        } finally {
            source.stop(0);
        }
    }

    /** Waits for the request in flight, then runs the tick that reads its answer. */
    private static void settle(UpdateChecker checker) throws InterruptedException {
        // Polls for about 5 s at most (500 × 10 ms); if the answer is still missing, the tick runs
        // anyway. pending must be non-null here or this throws.
        for (int i = 0; i < 500 && !checker.pending.isDone(); i++) {
            Thread.sleep(10);
        }
        StandInHost.tick(1);
    }
}
