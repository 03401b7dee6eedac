/*
 * Tests three expectations of b and a, both built here from JSON text. Values taken from a parsed
 * b stay linked to it, so a write through a nested value shows through the root. The throwing
 * getters raise JSONException for a missing key, a wrong type or an index past the end. The
 * optional getters fall back to 0, a given default, an empty string or null.
 */
package org.json;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class LetterNamesTest {

    @Test
    public void nestedValuesComeBackAsLetterTypesAndStayLinked() throws Exception {
        b root = new b("{\"user\":{\"uid\":7},\"teams\":[{\"id\":1}]}");
        b user = root.f("user");
        user.C("uid", 8);
        assertEquals(8, root.f("user").d("uid"));
        assertSame(root.f("user"), root.a("user"));
        a teams = root.e("teams");
        teams.e(0).E("name", "Real");
        assertEquals("Real", root.e("teams").e(0).h("name"));
        assertEquals("{\"uid\":8}", root.w("user").toString());
    }

    @Test
    public void gettersThrowJsonExceptionForMissingOrWrongValues() throws Exception {
        b json = new b("{\"n\":\"x\",\"o\":{}}");
        String[] calls = {"missing int", "text as int", "object as array", "text as object", "index past end"};
        for (String call : calls) {
            try {
                switch (call) {
                    case "missing int": json.d("nothing"); break;
                    case "text as int": json.d("n"); break;
                    case "object as array": json.e("o"); break;
                    case "text as object": json.f("n"); break;
                    default: new a("[]").e(0); break;
                }
                // This line is reached only if the call returned. fail throws AssertionError,
                // which is an Error and not an Exception, so the catch below does not swallow it.
                fail(call + " should throw");
            } catch (Exception e) {
                assertTrue(call, e instanceof JSONException);
            }
        }
    }

    @Test
    public void optionalGettersFallBack() throws Exception {
        b json = new b("{\"n\":\"x\",\"arr\":[1]}");
        assertEquals(0, json.t("missing"));
        assertEquals(5, json.u("missing", 5));
        assertEquals("d", json.A("missing", "d"));
        assertEquals("", json.z("missing"));
        // The test expects w and v to give null when the stored value has another type, instead of
        // throwing as the getters in the test above do.
        assertNull(json.w("n"));
        assertNull(json.v("n"));
        assertNull(json.w("arr"));
        assertEquals(1, json.v("arr").p(0));
        assertEquals("z", new a("[]").w(3, "z"));
    }
}
