/*
 * The constructor registers a deserializer for org.json.b. It reads an object with the stock
 * org.json deserializer and passes that object's text to the org.json.b constructor. setupModule
 * runs the parent's setup first, then adds the JSONObject and JSONArray serializers through a
 * TypedSerializerRegistry. Jackson calls setupModule when the module is registered, so both parts
 * take effect together.
 */
package android.support.v7;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.fasterxml.jackson.datatype.jsonorg.JSONArraySerializer;
import com.fasterxml.jackson.datatype.jsonorg.JSONObjectDeserializer;
import com.fasterxml.jackson.datatype.jsonorg.JSONObjectSerializer;
import com.fasterxml.jackson.datatype.jsonorg.JsonOrgModule;

import org.json.JSONException;

import java.io.IOException;

/**
 * Jackson module for org.json values (the JSON file cache): JsonOrgModule, whose serializers are
 * looked up through a {@link TypedSerializerRegistry}, and which reads objects back as the app's
 * {@link org.json.b}.
 */
public class JsonCacheModule extends JsonOrgModule {

    public JsonCacheModule() {
        addDeserializer(org.json.b.class, new StdDeserializer<org.json.b>(org.json.b.class) {
            @Override
            public org.json.b deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
                try {
                    // A JSONException from building org.json.b is wrapped in IOException, the only
                    // checked exception deserialize may throw.
                    return new org.json.b(JSONObjectDeserializer.instance.deserialize(p, ctxt).toString());
                } catch (JSONException e) {
                    throw new IOException(e);
                }
            }
        });
    }

    @Override
    public void setupModule(SetupContext context) {
        super.setupModule(context);
        // A separate registry is added after the parent's setup, so its serializers sit alongside
        // the parent's.
        TypedSerializerRegistry serializers = new TypedSerializerRegistry();
        serializers.addSerializer(JSONObjectSerializer.instance);
        serializers.addSerializer(JSONArraySerializer.instance);
        context.addSerializers(serializers);
    }
}
