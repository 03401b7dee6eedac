package android.support.v7;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;
import java.math.BigDecimal;

/**
 * JSON number node holding a BigDecimal.
 */
public class DecimalNode extends NumericNode
{
    public final static DecimalNode ZERO = new DecimalNode(BigDecimal.ZERO);

    static {
        BigDecimal.valueOf(Integer.MIN_VALUE);
        BigDecimal.valueOf(Integer.MAX_VALUE);
        BigDecimal.valueOf(Long.MIN_VALUE);
        BigDecimal.valueOf(Long.MAX_VALUE);
    }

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
    public final void serialize(JsonGenerator g, SerializerProvider provider) throws IOException
    {
        g.writeNumber(value);
    }


    @Override
    public String e() { return value.toString(); }

    /**
     * Equality uses compareTo, so 1.0 and 1.00 are equal although their scales differ.
     */
    @Override
    public boolean equals(Object o)
    {
        if (o == this) return true;
        if (o == null) return false;
        if (o instanceof DecimalNode) { // includes sub-classing
            return ((DecimalNode) o).value.compareTo(value) == 0;
        }
        return false;
    }

    public double toDouble() {
        return value.doubleValue();
    }

    
    /**
     * Hashing through the double value keeps values that are equal by compareTo on the same hash.
     */
    @Override
    public int hashCode() {
        return Double.valueOf(toDouble()).hashCode();
    }

}
