/*
 * Tests the bundled helpers one at a time under Robolectric: a protobuf crash-report encoder, an
 * Aztec writer checked by decoding its output, a heartbeat source resolved through a component
 * runtime, per-user logs and marker files in a file store, a gzip cache writer, a size-capped
 * header cache, an immutable map, a stack-trace trimmer, a first-completed task combinator and a
 * crash id built from the device id. Each test builds its own objects; the file tests take fresh
 * directories from the temporary folder rule.
 */
package android.support.v7;

import android.content.Context;
import android.provider.Settings;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRuntime;
import com.google.firebase.encoders.EncodingException;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.proto.AtProtobuf;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.aztec.AztecReader;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The bundled library pieces (crash reporter, heartbeat, barcode) and the cache / log helpers. */
@RunWith(RobolectricTestRunner.class)
public class BundledInternalsTest {

    /**
     * JUnit makes a new folder before each test and deletes it afterwards, so the file-store and
     * cache tests never see each other's files.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void crashReportEncoderWritesProtobufAndFailsOnTypesWithoutEncoder() throws Exception {
        // The protobuf tag sets the key byte of a length-delimited field: tag 1 gives 0x0A (1 << 3
        // | 2), and tag 2 gives 0x12.
        FieldDescriptor type = FieldDescriptor.builder("type").withProperty(AtProtobuf.builder().tag(1).build()).build();
        FieldDescriptor reason = FieldDescriptor.builder("reason").withProperty(AtProtobuf.builder().tag(2).build()).build();
        // Only the class name and the message are written, so the stack-trace limiter passed to
        // ThrowableInfo has no effect on the bytes.
        ObjectEncoder<ThrowableInfo> infoEncoder = (info, ctx) -> ctx.add(type, info.className).add(reason, info.message);
        DataEncoder encoder = DataEncoder.builder().registerEncoder(ThrowableInfo.class, infoEncoder).build();

        byte[] report = encoder.encodeToBytes(new ThrowableInfo(new IllegalStateException("boom"), new StackTraceLimiter(8)));
        ByteArrayOutputStream expected = new ByteArrayOutputStream();
        // Key 0x0A, then length 31, which is the UTF-8 byte count of
        // "java.lang.IllegalStateException".
        expected.write(new byte[] {0x0A, 31});
        expected.write("java.lang.IllegalStateException".getBytes(StandardCharsets.UTF_8));
        // Key 0x12, then length 4 for "boom"; the fields appear in the order the encoder adds
        // them.
        expected.write(new byte[] {0x12, 4});
        expected.write("boom".getBytes(StandardCharsets.UTF_8));
        assertArrayEquals(expected.toByteArray(), report);

        try {
            // No encoder is registered for StringBuilder, so encode must throw EncodingException
            // naming the type; fail() catches a normal return.
            encoder.encode(new StringBuilder("no encoder"), new ByteArrayOutputStream());
            fail();
        } catch (EncodingException e) {
            assertEquals("Couldn't find encoder for type java.lang.StringBuilder", e.getMessage());
        }
    }

    @Test
    public void aztecWriterEncodesTextThatReadsBack() throws Exception {
        // The matrix keeps the requested 120 by 100 size, as the next two assertions check.
        BitMatrix matrix = new AztecWriter().encode("Fantacalcio 2015", BarcodeFormat.AZTEC, 120, 100);
        assertEquals(120, matrix.getWidth());
        assertEquals(100, matrix.getHeight());
        int[] pixels = new int[120 * 100];
        // Turns the matrix into ARGB pixels, set bits black and clear bits white, so that zxing's
        // binarizer and AztecReader can read the symbol back.
        for (int y = 0; y < 100; y++) {
            for (int x = 0; x < 120; x++) {
                pixels[y * 120 + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(120, 100, pixels)));
        assertEquals("Fantacalcio 2015", new AztecReader().decode(image).getText());

        try {
            // A QR_CODE request must be refused with IllegalArgumentException.
            new AztecWriter().encode("x", BarcodeFormat.QR_CODE, 10, 10);
            fail();
        } catch (IllegalArgumentException expectedForOtherFormats) {
        }
    }

    @Test
    public void heartBeatIsDueOncePerSdkAndOnceGlobally() {
        Context context = RuntimeEnvironment.getApplication();
        // The runtime holds the application context and the heartbeat component; Runnable::run as
        // executor keeps any work it dispatches on the test thread.
        ComponentRuntime runtime = new ComponentRuntime(Runnable::run, Collections.emptyList(),
                Component.of(context, Context.class), HeartBeatInfoService.component());
        HeartBeatInfoSource heartBeat = runtime.get(HeartBeatInfoSource.class);

        // The first request finds both the SDK's heartbeat and the global one due, so it gets
        // COMBINED.
        assertEquals(HeartBeatInfoSource.HeartBeatType.COMBINED, heartBeat.getHeartBeatType("fire-app"));
        // Another SDK still gets its own heartbeat, but the first call already took the global
        // one.
        assertEquals(HeartBeatInfoSource.HeartBeatType.SDK, heartBeat.getHeartBeatType("fire-db"));
        // A repeat request for fire-app finds neither heartbeat due.
        assertEquals(HeartBeatInfoSource.HeartBeatType.NONE, heartBeat.getHeartBeatType("fire-app"));
    }

    @Test
    public void userLogKeepsEachUsersLinesWithinItsLimit() throws Exception {
        FileStore store = new FileStore(folder.newFolder("crash"));
        UserLogger log = new UserLogger(store, "u1");
        // Each entry is prefixed by its timestamp, and the newline inside the message becomes a
        // space.
        log.write(1000, "login\nok");
        assertEquals("1000 login ok\n", log.getText());

        log.setUserId("u2");
        // Logs are kept per user id, so a new user starts with no text.
        assertNull(log.getText());
        String line = String.join("", Collections.nCopies(299, "x"));
        // The 250 entries take 10 × 302 + 90 × 303 + 150 × 304 = 75,890 bytes, which is over
        // 65,536. The oldest entries must be dropped while at least 200 whole lines remain and the
        // last one written stays last.
        for (int i = 0; i < 250; i++) {
            log.write(i, line);
        }
        String text = log.getText();
        assertTrue(log.getBytes().length <= 65536);
        assertTrue(text.matches("(\\d+ x{299}\n){200,}") && text.endsWith("249 " + line + "\n"));

        // With no user id, writes are dropped and getText returns null.
        log.setUserId(null);
        log.write(2000, "dropped");
        assertNull(log.getText());
        // Switching back returns u1's earlier text unchanged, so changing user does not discard a
        // user's log.
        log.setUserId("u1");
        assertEquals("1000 login ok\n", log.getText());

        MarkerFile marker = new MarkerFile("crash_marker", store);
        // create returns true only when it makes the file, and false when the marker already
        // exists.
        assertTrue(marker.create());
        assertFalse(marker.create());
        assertTrue(marker.delete() && !marker.exists());
    }

    @Test
    public void cacheWriterGzipsEachSourceAndSkipsMissingFiles() throws Exception {
        File data = folder.newFile("rosters.json");
        try (FileOutputStream out = new FileOutputStream(data)) {
            out.write("{\"teams\":[101,102]}".getBytes(StandardCharsets.UTF_8));
        }
        File dir = folder.newFolder("out");
        // The second source points at a file that does not exist; writeAll must skip it without
        // failing and without leaving an output file.
        GzipCacheWriter.writeAll(dir, Arrays.asList(
                new CachedFileSource("rosters", "rosters.gz", data),
                new CachedFileSource("missing", "missing.gz", new File(dir, "nothing.json"))));

        // The directory holds only the gzip of the existing source, named by its second argument.
        assertEquals(Collections.singletonList("rosters.gz"), Arrays.asList(dir.list()));
        try (InputStream in = new GZIPInputStream(new FileInputStream(new File(dir, "rosters.gz")))) {
            ByteArrayOutputStream read = new ByteArrayOutputStream();
            in.transferTo(read);
            assertEquals("{\"teams\":[101,102]}", read.toString("UTF-8"));
        }
    }

    @Test
    public void headerCacheKeepsAtMost64HeadersCutTo1024Characters() {
        HeaderCache cache = new HeaderCache();
        Map<String, String> headers = new HashMap<>();
        for (int i = 0; i < 64; i++) {
            headers.put("h" + i, "v");
        }
        cache.putSmallHeaders(headers);
        headers.clear();
        // h0 is already cached, so its 2000-character value replaces the old one, cut to 1024
        // characters. h64 is a new key beyond the 64 already held, so it is not added.
        headers.put("h0", String.join("", Collections.nCopies(2000, "a")));
        headers.put("h64", "v");
        cache.putSmallHeaders(headers);

        assertEquals(64, cache.getSmallHeaders().size());
        assertEquals(1024, cache.getSmallHeaders().get("h0").length());
        assertFalse(cache.getSmallHeaders().containsKey("h64"));
    }

    @Test
    public void persistentMapPutLeavesTheOriginalAndANullClearsAValuePutBefore() {
        // put returns a new map and leaves the empty map it was called on without the entry.
        PersistentMap map = PersistentMap.empty().put("lega", "Lega degli Amici");
        assertNull(PersistentMap.empty().get("lega"));
        assertEquals("Lega degli Amici", map.get("lega"));
        // Putting null makes get return null for a key that had a value.
        assertNull(map.put("lega", null).get("lega"));
    }

    @Test
    public void stackTraceTrimmerKeepsLimitedRepeatsOfARecursion() {
        StackTraceElement a = new StackTraceElement("Team", "a", "Team.java", 1);
        StackTraceElement b = new StackTraceElement("Team", "b", "Team.java", 2);
        StackTraceElement c = new StackTraceElement("Home", "c", "Home.java", 3);
        Throwable recursion = new StackOverflowError();
        // The a, b pair repeats four times before the frame c, which is outside the cycle.
        recursion.setStackTrace(new StackTraceElement[] {a, b, a, b, a, b, a, b, c});

        // With a limit of 2, two repeats of the a, b cycle remain, and the frame after the cycle
        // is kept.
        ThrowableInfo info = new ThrowableInfo(recursion, new StackTraceTrimmer(2));
        assertArrayEquals(new StackTraceElement[] {a, b, a, b, c}, info.stackTrace);
    }

    @Test
    public void firstCompletedTaskDecidesTheResult() {
        TaskCompletionSource<String> slow = new TaskCompletionSource<>();
        TaskCompletionSource<String> fast = new TaskCompletionSource<>();
        Task<String> first = TaskUtils.firstCompleted(slow.getTask(), fast.getTask());

        // fast completes first; slow's later exception must not change the combined result.
        fast.setResult("fast");
        slow.setException(new IllegalStateException("late"));
        // Runs whatever is queued on the main looper so that the combined task has settled before
        // getResult reads it.
        shadowOf(getMainLooper()).idle();
        assertEquals("fast", first.getResult());
    }

    @Test
    public void crashIdIsHexOfTimeCounterProcessAndHashedDeviceId() {
        Context context = RuntimeEnvironment.getApplication();
        // Robolectric's settings store lets the test set ANDROID_ID for the application context.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");

        String id = new TimeBasedUuid(context).toString();
        // 32 uppercase hex digits, that is 128 bits.
        assertTrue(id, id.matches("[0-9A-F]{32}"));
        // The last 12 hex digits must be the first 12 of the encoded device id, upper-cased. The
        // rest of the id is only checked for its format.
        assertTrue(id.endsWith(HexEncoder.encodeId("device-1").substring(0, 12).toUpperCase()));
    }
}
