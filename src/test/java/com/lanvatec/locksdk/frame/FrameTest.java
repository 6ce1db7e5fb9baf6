/*
 * Checks the frame codec: a known CRC check value fixes the checksum variant, then a frame is
 * encoded, read byte by byte and parsed back.
 */
package com.lanvatec.locksdk.frame;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** The lock protocol's frame layout and its CRC-8 checksum. */
public class FrameTest {

    @Test
    public void checksumIsCrc8Maxim() {
        // CRC-8/MAXIM (reflected 0x31) of "123456789" is 0xA1
        byte[] digits = "123456789".getBytes();
        assertEquals((byte) 0xA1, Checksum.compute(digits, 0, digits.length));
        // Continuing update from the checksum of the first 4 bytes must equal one pass over all 9.
        assertEquals(Checksum.compute(digits, 0, digits.length),
                Checksum.update(digits, 4, 5, Checksum.compute(digits, 0, 4)));
    }

    @Test
    public void frameRoundTrip() {
        // Payload {7, 8} gives 7 bytes: command, 3 (sub-command plus 2 payload bytes),
        // sub-command, payload, checksum of indexes 1 to 4, 0xAA.
        byte[] bytes = new Frame((byte) 0x10, (byte) 0x02, new byte[]{7, 8}).toBytes();
        assertEquals(7, bytes.length);
        assertEquals(0x10, bytes[0]);
        assertEquals(3, bytes[1]);
        assertEquals(2, bytes[2]);
        assertEquals(Checksum.compute(bytes, 1, 4), bytes[5]);
        assertEquals((byte) 0xAA, bytes[6]);

        Frame parsed = Frame.parse(bytes);
        assertEquals(0x10, parsed.getCommand());
        assertEquals(2, parsed.getSubCommand());
        assertArrayEquals(new byte[]{7, 8}, parsed.getPayload());

        // A null payload parses back as null, not as an empty array.
        Frame empty = Frame.parse(new Frame((byte) 1, (byte) 1, null).toBytes());
        assertNull(empty.getPayload());
        assertNull(Frame.parse(new byte[4]));
    }
}
