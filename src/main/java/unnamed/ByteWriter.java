/*
 * Builds a byte array in memory. Each put method appends one value to a DataOutputStream over a
 * ByteArrayOutputStream and returns this, so calls can chain. toByteArray hands back everything
 * written so far. Any exception inside a put is swallowed and the chain carries on, so a value
 * whose write fails adds no bytes or only part of them.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public final class ByteWriter {
  private DataOutputStream out;
  private ByteArrayOutputStream buffer = new ByteArrayOutputStream();

  public ByteWriter() {
    out = new DataOutputStream(buffer);
  }

  public final ByteWriter putInt(int value) {
    try {
      out.writeInt(value);
      return this;
    } catch(Throwable ex){
      return this;
    }
  }

  public final ByteWriter putIntLittleEndian(int value) {
    try {
      // writeInt writes big-endian, so swapping the four bytes first makes them land least
      // significant first: 0x01020304 is written as 04 03 02 01.
      int reversed = (value >>> 24) |
          (((value >> 16) & 0xff) << 8) |
          (((value >> 8) & 0xff) << 16) |
          ((value & 0xff) << 24);
      out.writeInt(reversed);
      return this;
    } catch(Throwable ex){
      return this;
    }
  }

  // Length prefix is little-endian, followed by one byte per character.
  public final ByteWriter putAsciiString(String s) {
    try {
      // An empty string writes only a zero prefix. A null string throws inside the try and writes
      // nothing.
      int len = s.length();
      putIntLittleEndian(len);
      for(int i = 0; i < len; ++i) {
        out.writeByte(ObjectUtils.charToCp1251(s.charAt(i)));
      }
      return this;
    } catch(Throwable ex){
      return this;
    }
  }

  public final byte[] toByteArray() {
    // The bytes are copied out before both streams are closed.
    byte[] data = buffer.toByteArray();

    try {
      out.close();
    } catch(Throwable ex1){}

    try {
      buffer.close();
    } catch(Throwable ex1){}

    return data;
  }

  public final ByteWriter putBytes(byte[] bytes) {
    try {
      out.write(bytes);
      return this;
    } catch(Throwable ex){
      return this;
    }
  }

  public final ByteWriter putByte(int value) {
    try {
      out.writeByte(value);
      return this;
    } catch(Throwable ex){
      return this;
    }
  }

  public final ByteWriter putBoolean(boolean value) {
    try {
      out.writeBoolean(value);
      return this;
    } catch(Throwable ex){
      return this;
    }
  }

  public final ByteWriter putLong(long value) {
    try {
      out.writeLong(value);
      return this;
    } catch(Throwable ex){
      return this;
    }
  }

  public final ByteWriter putUTF(String s) {
    try {
      out.writeUTF(s);
      return this;
    } catch(Throwable ex){
      return this;
    }
  }

  public final ByteWriter putLabeled(int value, String alt) {
    String label;
    // The sign bit is tested first, so any negative value takes this branch before 1, 2 or 0 are
    // checked. alt is only read when value is above 2. Example: -7 writes entry 196, then entry
    // 383, then entry 330. 5, with alt not equal to entry 198, writes alt, then 382, then 330.
    if((value & 0x80000000) != 0) {
      label = (String)ObjectUtils.getValue(196);
      value = 383;
    } else if(value == 1) {
      label = (String)ObjectUtils.getValue(194);
      value = 379;
    } else if(value == 2) {
      label = (String)ObjectUtils.getValue(195);
      value = 381;
    } else if(value == 0) {
      label = (String)ObjectUtils.getValue(197);
      value = 384;
    } else if(alt.equals(ObjectUtils.getValue(198))) {
      label = alt;
      value = 380;
    } else {
      label = alt;
      value = 382;
    }

    return putAsciiString(label).putAsciiString((String)ObjectUtils.getValue(value)).putAsciiString((String)ObjectUtils.getValue(330));
  }
}
