/*
 * Serves two roles. As a sprite sheet, it holds an image plus a table of frame rectangles, read
 * from a PNG resource carrying an extra chunk. As a drawing wrapper, it forwards calls to a
 * Graphics that must be assigned before any draw, and it can hold a Font. The first drawIcon call
 * loads six static sheets. After that, drawIcon maps a global icon index to a sheet and a local
 * frame, and drawFrame draws that frame inside the current clip.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpriteCanvas {
  private static SpriteCanvas pimIcons;
  private static SpriteCanvas icons;
  private static SpriteCanvas smileIcons;
  private static SpriteCanvas statusIcons;
  private static SpriteCanvas mailIcons;
  private static SpriteCanvas netIcons;
  public Image image;
  private short[] frameTable;
  public Graphics graphics;
  public Font font;

  public SpriteCanvas() {
  }

  public SpriteCanvas(Image img) {
    image = img;
  }

  // Walks the PNG chunks, pulls out the frame table chunk and strips it before decoding the image.
  private SpriteCanvas(byte[] raw) {
    // Offset 8 skips the PNG signature. Each chunk takes 4 length bytes, 4 type bytes, its data
    // and a 4-byte CRC, which is chunkSize + 12 in all.
    int off = 8;
    int end = raw.length;

    int chunkSize;
    int chunkType;
    do {
      chunkSize = readInt(raw, off);
      chunkType = readInt(raw, off + 4);
      int total = chunkSize + 12;

      // The matching chunk is decoded into frameTable. The bytes after it are then shifted down
      // over it and end shrinks, so off already points at the next chunk. The loop stops after the
      // chunk with type 1229278788. Input without that chunk runs off the array and throws, which
      // loadImage turns into null.
      if(chunkType == 1397960754) {
        frameTable = readShorts(raw, off + 8, chunkSize);
        System.arraycopy(raw, off + total, raw, off, end - off - total);
        end -= total;
      } else {
        off += total;
      }
    } while(chunkType != 1229278788);

    // Only the first end bytes are decoded, so the leftover tail from the shifts is ignored.
    image = Image.createImage(raw, 0, end);
  }

  private static SpriteCanvas loadImage(String path) {
    DataInputStream stream = null;
    InputStream input = null;

    SpriteCanvas result;
    try {
      input = (new Object()).getClass().getResourceAsStream(path);
      stream = new DataInputStream(input);
      result = new SpriteCanvas(readStream(stream));
    } catch(Throwable e) {
      // Any failure while reading or parsing yields null. The close calls below may hit null
      // streams, and those exceptions are swallowed.
      result = null;
    } finally {
      try {
        stream.close();
      } catch(Throwable ex1){
      }
      try {
        input.close();
      } catch(Throwable ex1){
      }
    }
    return result;
  }

  private static int readInt(byte[] data, int off) {
    // Reads four bytes big-endian: 00 00 01 02 gives 258.
    return (data[off] & 255) << 24 | (data[off + 1] & 255) << 16 | (data[off + 2] & 255) << 8 | data[off + 3] & 255;
  }

  private static byte[] readStream(DataInputStream in) {
    ByteArrayOutputStream bo = null;
    DataOutputStream out = null;

    byte[] result;
    try {
      bo = new ByteArrayOutputStream();
      out = new DataOutputStream(bo);

      byte[] buffer = new byte[512];
      int read = 0;

      while(read >= 0) {
        // The loop ends when read returns -1. On error an empty array is returned, and the
        // constructor then throws reading offset 8.
        read = in.read(buffer);
        if(read > 0) {
          out.write(buffer, 0, read);
        }
      }

      result = bo.toByteArray();
    } catch(Throwable e) {
      result = new byte[0];
    } finally {
      try {
        out.close();
      } catch(Throwable ex1){
      }
      try {
        bo.close();
      } catch(Throwable ex1){
      }
    }

    return result;
  }

  private static short[] readShorts(byte[] data, int off, int len) {
    byte[] tmp = new byte[len];
    System.arraycopy(data, off, tmp, 0, len);

    short[] result = new short[len >> 1];
    for(int i = 0; i < len; i += 2) {
      // Combines byte pairs big-endian. tmp[i] << 8 sign-extends, so 01 2C gives 300 and FF FE
      // gives -2.
      result[i >> 1] = (short) ((tmp[i] << 8) + (tmp[i + 1] & 255));
    }
    return result;
  }

  /**
   * Holds only a font and no image. setFont uses such a holder.
   */
  public SpriteCanvas(int style, int size) {
    font = Font.getFont(Font.FACE_PROPORTIONAL, style, size);
  }

  public final void setColor(int color) {
    graphics.setColor(color);
  }

  public final void setClip(int x, int y, int width, int height) {
    graphics.setClip(x, y, width, height);
  }

  public final void drawLine(int x1, int y1, int x2, int y2) {
    graphics.drawLine(x1, y1, x2, y2);
  }

  public final void fillRect(int x, int y, int width, int height) {
    graphics.fillRect(x, y, width, height);
  }

  public final void drawRect(int x, int y, int width, int height) {
    graphics.drawRect(x, y, width, height);
  }

  public final void setFont(SpriteCanvas holder) {
    graphics.setFont(holder.font);
  }

  public final void drawText(String text, int x, int y, int anchor) {
    // Text is skipped when y is 0 or less, or at least getInt(204).
    if(y > 0 && y < ObjectUtils.getInt(204)) {
      graphics.drawString(text, x, y, anchor);
    }
  }

  public final int textWidth(String text) {
    return font.stringWidth(text);
  }

  // The first call loads the icon sheets, then draws through the else branch.
  public final void drawIcon(int iconIndex, int x, int y) {
    // Any failed sheet stays null and will fault when drawn; when the first one failed, nothing is
    // drawn and the next call loads them again.
    if(pimIcons == null) {
      pimIcons = loadImage("/pim.png");
      icons = loadImage("/icons.png");
      smileIcons = loadImage("/smiles.png");
      statusIcons = loadImage("/newstat.png");
      mailIcons = loadImage("/mail.png");
      netIcons = loadImage("/net.png");
      if(pimIcons != null) drawIcon(iconIndex, x, y);
    } else {
      int offset;
      // The ranges are 0–2, 3–44, 45–118, 120–121 and 122–156. Every other index, including 119,
      // goes to the net sheet as iconIndex - 157. Example: index 50 is frame 5 of the smiles
      // sheet.
      if(iconIndex < 3) {
        offset = 0;
        drawFrame(pimIcons, iconIndex - offset, x, y);
      } else if(iconIndex < 45) {
        offset = 3;
        drawFrame(icons, iconIndex - offset, x, y);
      } else if(iconIndex <= 118) {
        offset = 45;
        drawFrame(smileIcons, iconIndex - offset, x, y);
      } else if(iconIndex >= 120 && iconIndex <= 121) {
        offset = 120;
        drawFrame(statusIcons, iconIndex - offset, x, y);
      } else if(iconIndex >= 122 && iconIndex <= 156) {
        offset = 122;
        drawFrame(mailIcons, iconIndex - offset, x, y);
      } else {
        offset = 157;
        drawFrame(netIcons, iconIndex - offset, x, y);
      }

    }
  }

  private void drawFrame(SpriteCanvas sprite, int index, int destX, int destY) {
    // Each frame uses six shorts in frameTable. Only the first four are read here: source x,
    // source y, width and height.
    int offset = index * 6;
    int srcX = sprite.frameTable[offset++];
    int srcY = sprite.frameTable[offset++];

    int clipX = graphics.getClipX();
    int clipY = graphics.getClipY();
    int clipW = graphics.getClipWidth();
    int clipH = graphics.getClipHeight();

    // A frame is drawn only when its top-left corner lies inside the clip, edges included.
    // Example: with clip 0,0,100,100, a 16×16 frame at x 90 is cut to width 10.
    if(destX >= clipX && destY >= clipY && destX <= clipX + clipW && destY <= clipY + clipH) {
      int width = sprite.frameTable[offset++];
      int height = sprite.frameTable[offset];

      if(clipX + clipW < destX + width) {
        width = clipX + clipW - destX;
      }

      if(clipY + clipH < destY + height) {
        height = clipY + clipH - destY;
      }

      int diff;
      if(clipX > destX) {
        diff = clipX - destX;
        destX = clipX;
        width -= diff;
        srcX += diff;
      }

      if(clipY > destY) {
        diff = clipY - destY;
        destY = clipY;
        height -= diff;
        srcY += diff;
      }

      // The clip is narrowed to the frame's box, and the whole sheet is drawn shifted so that
      // (srcX, srcY) lands on the destination. The caller's clip is then restored.
      graphics.setClip(destX, destY, width, height);
      graphics.drawImage(sprite.image, destX - srcX, destY - srcY, Graphics.TOP | Graphics.LEFT);
      graphics.setClip(clipX, clipY, clipW, clipH);
    }
  }
}
