/*
 * Holds a BigDecimal as a JSON float number node. It converts to narrower numeric types by
 * BigDecimal's own truncating conversions and compares by numeric value, ignoring scale.
 */
package android.support.v7;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.node.NumericNode;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;

public class DecimalNode extends NumericNode
{
    /**
     * Shared instance for zero, so callers need not allocate one.
     */
    public final static DecimalNode ZERO = new DecimalNode(BigDecimal.ZERO);

    /**
     * Bounds as BigDecimal, so range checks compare exactly without first converting the value.
     */
    private final static BigDecimal MIN_INTEGER = BigDecimal.valueOf(Integer.MIN_VALUE);
    private final static BigDecimal MAX_INTEGER = BigDecimal.valueOf(Integer.MAX_VALUE);
    private final static BigDecimal MIN_LONG = BigDecimal.valueOf(Long.MIN_VALUE);
    private final static BigDecimal MAX_LONG = BigDecimal.valueOf(Long.MAX_VALUE);

    /*
    /**********************************************************
    /* Configuration
    /**********************************************************
     */

    protected final BigDecimal value;

    /*
    /**********************************************************
    /* Construction
    /**********************************************************
     */

    public DecimalNode(BigDecimal v) {
        value = v;
    }

    public static DecimalNode valueOf(BigDecimal v) {
        return new DecimalNode(v);
    }

    @Override
    public JsonToken asToken() { return JsonToken.VALUE_NUMBER_FLOAT; }

    @Override
    public JsonParser.NumberType numberType() { return JsonParser.NumberType.BIG_DECIMAL; }

    /**
     * True only when the value lies within the int range; any fraction is then truncated.
     */
    @Override
    public boolean canConvertToInt() {
        return (value.compareTo(MIN_INTEGER) >= 0) && (value.compareTo(MAX_INTEGER) <= 0);
    }

    @Override
    public boolean canConvertToLong() {
        // Same inclusive bound check as canConvertToInt, against the long range; for example 9.5
        // is convertible and longValue gives 9.
        return (value.compareTo(MIN_LONG) >= 0) && (value.compareTo(MAX_LONG) <= 0);
    }

    @Override
    public Number numberValue() { return value; }

    @Override
    public int intValue() { return value.intValue(); }

    @Override
    public long longValue() { return value.longValue(); }

    @Override
    public BigInteger bigIntegerValue() { return value.toBigInteger(); }

    @Override
    public BigDecimal decimalValue() { return value; }

    @Override
    public final void serialize(JsonGenerator g, SerializerProvider provider) throws IOException
    {
        g.writeNumber(value);
    }


    @Override
    public String asText() { return value.toString(); }

    @Override
    public boolean equals(Object o)
    {
        if (o == this) return true;
        if (o == null) return false;
        if (o instanceof DecimalNode) { // includes sub-classing
            // compareTo ignores scale, so 1.0 and 1.00 are equal here even though
            // BigDecimal.equals would say otherwise.
            return ((DecimalNode) o).value.compareTo(value) == 0;
        }
        return false;
    }

    @Override
    public double doubleValue() {
        return value.doubleValue();
    }

    
    @Override
    public int hashCode() {
        // Hashing the double value keeps hashCode consistent with the scale-insensitive equals,
        // since 1.0 and 1.00 produce the same double.
        return Double.valueOf(doubleValue()).hashCode();
    }

}
