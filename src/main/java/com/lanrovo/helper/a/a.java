/*
 * Reads a TCF v2 consent string bit by bit and returns the purpose ids and vendor ids with consent
 * as a ConsentData. Only the core segment is decoded, and the fields around the purpose bits are
 * skipped by their fixed widths. A Bits cursor walks the decoded bytes most significant bit first.
 * Any read past the last byte throws, so a truncated string fails with IllegalArgumentException
 * instead of returning partial sets.
 */
package com.lanrovo.helper.a;

import android.support.v7.ConsentData;
import android.util.Base64;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Decoder of TCF v2 consent strings (the "TC string" a consent tool stores as IABTCF_TCString).
 */
public class a {
    private a() {
    }

    /**
     * Decodes the core segment of a TC string: the purposes and the vendors consented to.
     *
     * @throws IllegalArgumentException when the string is not a TCF v2 string
     */
    public static ConsentData a(String tcString) {
        // Segments are separated by dots and the core comes first; any later segments are ignored.
        String core = tcString.split("\\.")[0];
        Bits bits = new Bits(Base64.decode(core, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP));
        if (bits.read(6) != 2) throw new IllegalArgumentException("Not a TCF v2 string");
        // Created, LastUpdated, CmpId, CmpVersion, ConsentScreen, ConsentLanguage,
        // VendorListVersion, TcfPolicyVersion, IsServiceSpecific, UseNonStandardTexts,
        // SpecialFeatureOptIns
        bits.skip(36 + 36 + 12 + 12 + 6 + 12 + 12 + 6 + 1 + 1 + 12);
        Set<Integer> purposes = new LinkedHashSet<>();
        // Purpose i is bit i of the 24-bit field, so a field starting 101 gives purposes 1 and 3.
        for (int id = 1; id <= 24; id++) {
            if (bits.read(1) == 1) purposes.add(id);
        }
        // PurposesLITransparency, PurposeOneTreatment, PublisherCC
        bits.skip(24 + 1 + 12);
        Set<Integer> vendors = new LinkedHashSet<>();
        int maxVendorId = (int) bits.read(16);
        // Encoding flag: 0 means one bit per vendor id up to maxVendorId, 1 means a counted list
        // of single ids and ranges.
        if (bits.read(1) == 0) {
            for (int id = 1; id <= maxVendorId; id++) {
                if (bits.read(1) == 1) vendors.add(id);
            }
        } else {
            int entries = (int) bits.read(12);
            for (int i = 0; i < entries; i++) {
                boolean range = bits.read(1) == 1;
                int start = (int) bits.read(16);
                int end = range ? (int) bits.read(16) : start;
                // A range entry 5..7 adds 5, 6 and 7; an entry whose end is below its start adds
                // none, and ids listed twice collapse in the set.
                for (int id = start; id <= end; id++) vendors.add(id);
            }
        }
        return new ConsentData(purposes, vendors);
    }

    /** Reads big-endian bit fields. */
    private static class Bits {
        private final byte[] bytes;
        private int position;

        Bits(byte[] bytes) {
            this.bytes = bytes;
        }

        long read(int count) {
            long value = 0;
            for (int i = 0; i < count; i++, position++) {
                int index = position / 8;
                if (index >= bytes.length) throw new IllegalArgumentException("TC string too short");
                // Example: at position 10 the bit lies in byte 1, shifted right by 7 - 2 = 5; each
                // bit is appended at the low end, so the first bit read ends up most significant.
                value = (value << 1) | ((bytes[index] >> (7 - position % 8)) & 1);
            }
            return value;
        }

        void skip(int count) {
            // No bounds check here; running past the end only shows up at the next read.
            position += count;
        }
    }
}
