/*
 * Represents one lock protocol frame, laid out as command, length byte, subcommand, payload,
 * checksum and a fixed end byte. parse reads incoming bytes into a Frame, and toBytes serialises
 * one back; both call Checksum.
 */
package com.lanvatec.locksdk.frame;

public class Frame {

    private byte command;
    private byte[] payload;
    private byte subCommand;

    /**
     * Returns null for inputs under 5 bytes, which BleLockClient reports as DataFormatError; the
     * last two bytes are never read into the frame.
     */
    public static Frame parse(byte[] payloadData) {
        int length = payloadData.length;
        byte[] body = null;
        if (length < 5) {
            return null;
        }
        // the checksum is computed but not compared
        Checksum.compute(payloadData, 1, length - 3);
        byte command = payloadData[0];
        byte subCommand = payloadData[2];
        // For example, an 8-byte frame yields a 3-byte payload copied from offsets 3 to 5; a
        // 5-byte frame has no payload, leaving it null.
        if (length > 5) {
            body = new byte[length - 5];
            System.arraycopy(payloadData, 3, body, 0, body.length);
        }
        return new Frame(command, subCommand, body);
    }

    public Frame(byte command, byte subCmd, byte[] body) {
        setCommand(command);
        setSubCommand(subCmd);
        setPayload(body);
    }

    public void setCommand(byte commandName) {
        this.command = commandName;
    }

    public void setSubCommand(byte subCommand) {
        this.subCommand = subCommand;
    }

    public byte[] toBytes() {
        int size = this.payload == null ? 0 : this.payload.length;
        // Five framing bytes surround the payload. Byte 1 stores the total minus 4, so a 3-byte
        // payload gives 8 bytes with length byte 4, matching the 4 that onDataReceived adds back.
        int totalSize = size + 5;
        byte[] frame = new byte[totalSize];
        frame[0] = command;
        frame[1] = (byte) (totalSize - 4);
        frame[2] = subCommand;
        if (this.payload != null) {
            System.arraycopy(this.payload, 0, frame, 3, -5 + totalSize);
        }
        // The checksum covers the range starting at the length byte and is written just before the
        // fixed end byte -86.
        frame[(-2 + totalSize)] = Checksum.compute(frame, 1, -3 + totalSize);
        frame[(-1 + totalSize)] = -86;
        return frame;
    }

    public byte getCommand() {
        return command;
    }

    public byte getSubCommand() {
        return subCommand;
    }

    public byte[] getPayload() {
        return payload;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }


}
