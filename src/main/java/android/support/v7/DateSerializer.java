/*
 * Writes java.sql.Date values either as epoch milliseconds or as the date's own toString text. The
 * timestamp flag decides, and withFormat keeps only that flag, so the string form never comes from
 * a DateFormat.
 */
package android.support.v7;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.annotation.JacksonStdImpl;
import com.fasterxml.jackson.databind.ser.std.DateTimeSerializerBase;

import java.io.IOException;
import java.sql.Date;
import java.text.DateFormat;

@JacksonStdImpl
public class DateSerializer
    extends DateTimeSerializerBase<java.sql.Date>
{
    /**
     * An explicit FALSE, so by default the text form is written instead of deferring to the
     * provider's timestamp setting.
     */
    public DateSerializer() { this(Boolean.FALSE); }

    @Override
    protected long _timestamp(Date value) {
        // A null date yields 0 rather than failing.
        return (value == null) ? 0L : value.getTime();
    }
    
    @Override
    public void serialize(java.sql.Date value, JsonGenerator g, SerializerProvider provider)
        throws IOException
    {
        if (_asTimestamp(provider)) {
            g.writeNumber(_timestamp(value));
        } else {
            // java.sql.Date.toString gives the yyyy-mm-dd form.
            g.writeString(value.toString());
        }
    }

    @Override
    public DateSerializer withFormat(Boolean useTimestamp, DateFormat customFormat) {
        // The custom DateFormat is not carried into the new instance.
        return new DateSerializer(useTimestamp);
    }

    protected DateSerializer(Boolean useTimestamp) {
        super(java.sql.Date.class, useTimestamp, null);
    }
}
