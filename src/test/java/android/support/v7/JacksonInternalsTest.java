/*
 * Exercises two separate JSON paths. A nested object is written through AppUtils.JsonUtils under a
 * folder and a key and read back field by field. Its file is then overwritten with truncated text,
 * so the next read returns null. Five serializers are gathered in a TypedSerializerRegistry, which
 * an anonymous SimpleModule hands to an ObjectMapper, and each is checked by the exact text the
 * mapper writes for one value.
 */
package android.support.v7;

import android.content.Context;

import com.beldarix.beldarix2015.util.AppUtils;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.fasterxml.jackson.databind.type.ReferenceType;
import com.fasterxml.jackson.databind.type.TypeFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The Jackson pieces: the JSON file cache's module (JsonCacheModule) and the serializers through a mapper. */
@RunWith(RobolectricTestRunner.class)
public class JacksonInternalsTest {

    @Test
    public void fileCacheWritesAndReadsNestedJsonAndDropsABrokenFile() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        org.json.b teams = new org.json.b("{\"listaSquadre\":{\"101\":{\"alias\":\"Real Mario\",\"ids\":[1,2]}},\"cacheExpiresAt\":5}");
        // The entry lands in the cache dir under the folder, in a file named by the key's md5Hex,
        // which the overwrite below relies on to hit the same file.
        AppUtils.JsonUtils.writeCachedJson(context, "leagues_202021", "squadre1001", teams);

        org.json.b read = AppUtils.JsonUtils.readCachedJson(context, "leagues_202021", "squadre1001");
        assertEquals("Real Mario", read.f("listaSquadre").f("101").h("alias"));
        assertEquals(2, read.f("listaSquadre").f("101").e("ids").d(1));
        assertEquals(5, read.g("cacheExpiresAt"));

        // Same path as the write above, cut off mid-object, so the read must fail to parse; the
        // test expects null, not the earlier content.
        try (FileWriter broken = new FileWriter(new File(new File(context.getCacheDir(), "leagues_202021"), AppUtils.md5Hex("squadre1001")))) {
            broken.write("{\"listaSquadre\":");
        }
        assertNull(AppUtils.JsonUtils.readCachedJson(context, "leagues_202021", "squadre1001"));
    }

    @Test
    public void serializersWriteThroughARealObjectMapper() throws Exception {
        TypeFactory types = TypeFactory.defaultInstance();
        JavaType text = types.constructType(String.class);
        // Final so the anonymous module can reach it; the mapper sees none of these serializers
        // until the module is registered.
        final TypedSerializerRegistry registry = new TypedSerializerRegistry();
        registry.addSerializer(new TimeZoneSerializer());
        registry.addSerializer(new DateSerializer());
        registry.addSerializer(new IteratorSerializer(text, false, null));
        registry.addSerializer(new EnumSetSerializer(types.constructType(TimeUnit.class)));
        // The anonymous TypeReference subclass keeps the String argument at runtime, and Jackson's
        // TypeFactory builds AtomicReference as a ReferenceType, which the cast requires.
        registry.addSerializer(new AtomicReferenceSerializer(
                (ReferenceType) types.constructType(new TypeReference<AtomicReference<String>>() { }), false, null, null));
        ObjectMapper mapper = new ObjectMapper().registerModule(new SimpleModule() {
            @Override
            public void setupModule(SetupContext context) {
                // Runs inside registerModule, so the registry is in place before the first write
                // below.
                context.addSerializers(registry);
            }
        });

        assertEquals("\"Europe/Rome\"", mapper.writeValueAsString(TimeZone.getTimeZone("Europe/Rome")));
        assertEquals("\"2015-08-01\"", mapper.writeValueAsString(java.sql.Date.valueOf("2015-08-01")));
        assertEquals("[\"a\",\"b\"]", mapper.writeValueAsString(Arrays.asList("a", "b").iterator()));
        // EnumSet iterates in declaration order, so SECONDS precedes DAYS in the output although
        // DAYS is passed first.
        assertEquals("[\"SECONDS\",\"DAYS\"]", mapper.writeValueAsString(EnumSet.of(TimeUnit.DAYS, TimeUnit.SECONDS)));
        // The reference's content is written bare, with no wrapping object around it.
        assertEquals("\"x\"", mapper.writeValueAsString(new AtomicReference<>("x")));
    }
}
