/*
 * Keeps a list of TextLayout items in a bordered box with an optional title bar and scrollbar, and
 * paints it through a SpriteCanvas. append places each item either stacked vertically (mode 0) or
 * in wrapping rows (other modes), records its position in the itemX/itemY vectors, and maps its
 * text to its index in a lookup map. setSize derives the inner view and scrollbar geometry from
 * the outer size and re-stacks mode-0 items. The key handlers share scrollTop and cursor, and in
 * flow modes moveUp, moveDown, scrollUp and scrollDown call one another, so the cursor moves one
 * step at a time. paint and handlePointer use the visible index range found by two binary searches
 * over item positions, and mode 2 paints only a centred popup showing name.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class ScrollList {
   public String name;
   /**
    * Built by paint in mode 2 the first time it is needed, from the value of name at that moment,
    * and reused afterwards.
    */
   private ScrollList popup;
   public final Vector items;
   /**
    * Entry i of itemX and itemY holds the left and top of items entry i, relative to the inner
    * area, before scrollTop is subtracted.
    */
   private Vector itemX;
   private Vector itemY;
   /**
    * Total content height: the sum of item heights in mode 0, or the bottom of the current row in
    * flow modes.
    */
   private int contentHeight;
   /**
    * Height of the tallest item in the current flow row. It is reset to 0 when append wraps to a
    * new row.
    */
   private int maxRowHeight;
   /**
    * 0 stacks items vertically and any other value flows them into rows. paint draws only the
    * popup when this is 2.
    */
   public final int mode;
   /**
    * When true, the mode-0 selectable branches of moveUp and moveDown do not wrap at the ends,
    * even when noWrap is false.
    */
   public boolean atEnd;
   /**
    * Pixels of content scrolled above the view. Each item is drawn at its stored top minus this
    * value.
    */
   private int scrollTop;
   private int cursor;
   private boolean selectable;
   /**
    * Set by updateScrollbar. It gates scrollbar drawing and taps, and it holds only when
    * contentHeight > 0, which thumbPosition needs.
    */
   private boolean scrollable;
   public final int keyCode;
   /**
    * Maps item text to its boxed index. append fills it and select reads it.
    */
   private ObjectUtils lookup;
   private TextLayout titleItem;
   public int offsetX;
   public int offsetY;
   /**
    * Used as the width of the title clip rectangle in paint. setSize computes it.
    */
   private int titleY;
   private int titleHeight;
   private int padX;
   private int padY;
   private int innerWidth;
   public int width;
   private int innerHeight;
   public int height;
   private int scrollbarX;
   private int scrollbarY;
   private int scrollbarWidth;
   private int scrollbarHeight;
   private int thumbHeight;

   public ScrollList(int mode, int keyCode, int width, int height) {
      this.items = new Vector();
      this.itemX = new Vector();
      this.itemY = new Vector();
      this.padX = 2;
      this.scrollbarWidth = 7;
      this.lookup = new ObjectUtils();
      this.mode = mode;
      this.width = width;
      this.height = height;
      this.keyCode = keyCode;
      // No items exist yet, so this only computes geometry and leaves contentHeight at 0; the list
      // starts out unscrollable.
      this.setSize(width, height);
      this.cursor = -1;
   }

   public ScrollList(int mode, int keyCode, int width, int height, boolean selectable) {
      this(mode, keyCode, width, height);
      this.selectable = selectable;
   }

   public final ScrollList setPosition(int x, int y) {
      this.offsetX = x;
      this.offsetY = y;
      return this;
   }

   /**
    * Shrinks width to the widest item plus 14 px, or to the title width if that is larger, but
    * never grows it. Example: widest item 100, title 130, width 176 gives 130. setSize then
    * re-lays out the items at the new width.
    */
   public final void layout() {
      int maxWidth = 0;
      Enumeration elements = this.items.elements();

      while(elements.hasMoreElements()) {
         TextLayout bubble = (TextLayout)elements.nextElement();
         Object marker = null;
         int contentWidth = bubble.measureWidth();
         if(maxWidth < contentWidth) {
            maxWidth = contentWidth;
         }
      }

      maxWidth += 14;
      if(this.titleItem != null && maxWidth < this.titleItem.measureWidth()) {
         maxWidth = this.titleItem.measureWidth();
      }

      if(maxWidth < this.width) {
         this.width = maxWidth;
      }

      this.setSize(this.width, this.height);
   }

   public final int getMode() {
      return this.mode;
   }

   public final String getSelectedText() {
      // Yields null when the list is not selectable, is empty, or has no cursor yet.
      return this.selectable && this.items.size() > 0 && this.cursor >= 0?this.getItem(this.cursor).text:null;
   }

   public final int getSelectedTarget() {
      // The 200 fallback matches the target screen that addEntry uses.
      return this.selectable && this.items.size() > 0 && this.cursor >= 0?this.getItem(this.cursor).targetScreen:200;
   }

   public final TextLayout getSelectedItem() {
      return this.selectable && this.items.size() > 0 && this.cursor >= 0?this.getItem(this.cursor):null;
   }

   /**
    * Walks the cursor to the index stored for label with wrapping off, so the view scrolls along
    * as it would for key presses. Unknown labels and non-selectable lists leave everything
    * unchanged.
    */
   public final void select(String label) {
      if(this.selectable && label != null) {
         Integer found;
         if((found = (Integer)this.lookup.get(label)) != null) {
            int target = found.intValue();
            while(this.cursor < target) {
               this.moveDown(true);
            }

            while(this.cursor > target) {
               this.moveUp(true);
            }
         }
      }

   }

   /**
    * Takes screen coordinates. Only a tap inside the inner area of a selectable list returns
    * ObjectUtils.handleKeyEvent(8, false); every other tap returns 0 after any scrollbar paging.
    */
   public final int handlePointer(int x, int y) {
      x -= this.offsetX;
      y -= this.offsetY;
      if(x >= this.padX && x < this.padX + this.innerWidth && y >= this.padY && y < this.padY + this.innerHeight) {
         if(this.selectable) {
            x = x - this.padX;
            // Converts to content coordinates: x is made relative to the inner left edge and y is
            // shifted by scrollTop.
            y = y + this.scrollTop - this.padY;
            // 409600 is 640 squared, so only corners closer than 640 px can win.
            long bestDistance = 409600L;
            int index = this.findFirstIndex();
            int size = this.items.size();

            // pick the item whose top-left corner is nearest above-left of the touch point
            int nearest;
            // nearest starts at the first visible index, so when no item corner lies above-left of
            // the point, that index is used.
            for(nearest = index; index < size; ++index) {
               this.getItem(index);
               int itemLeft = this.getItemX(index);
               int itemTop = this.getItemY(index);
               long distance;
               if(x > itemLeft && y > itemTop && (distance = (long)((x - itemLeft) * (x - itemLeft) + (y - itemTop) * (y - itemTop))) < bestDistance) {
                  nearest = index;
                  bestDistance = distance;
               }
            }

            // findFirstIndex can step one past the last index; that value is mapped to the first
            // item.
            if(nearest == size) {
               nearest = 0;
            }

            // Steps the cursor one move at a time so scrolling follows the same rules as key
            // presses; a step that moves neither cursor nor view ends it, as when only
            // non-interactive items lie between.
            if(nearest < this.cursor) {
               while(nearest < this.cursor) {
                  int was = this.cursor, top = this.scrollTop;
                  if(this.mode == 0) {
                     this.moveUp(true);
                  } else {
                     this.scrollUp();
                  }
                  if(was == this.cursor && top == this.scrollTop) break;
               }
            } else if(nearest > this.cursor) {
               while(nearest > this.cursor) {
                  int was = this.cursor, top = this.scrollTop;
                  if(this.mode == 0) {
                     this.moveDown(true);
                  } else {
                     this.scrollDown();
                  }
                  if(was == this.cursor && top == this.scrollTop) break;
               }
            }

            return ObjectUtils.handleKeyEvent(8, false);
         }
      } else {
         // A tap on the scrollbar strip outside the inner area, honoured only when the content
         // overflows.
         if(x >= this.scrollbarX && x < this.scrollbarX + this.scrollbarWidth && y >= this.scrollbarY && y < this.scrollbarY + this.scrollbarHeight && this.scrollable) {
            int thumbOffset;
            // A tap above the thumb centre pages upward one moveUp at a time. thumbCenter is
            // re-read on each step as scrollTop changes, and the loop ends once the first item is
            // fully visible. A tap below the centre does the same downward toward the last item.
            if((thumbOffset = y - this.scrollbarY) < this.thumbCenter()) {
               while(thumbOffset < this.thumbCenter() && !this.isFullyVisible(0)) {
                  this.moveUp(true);
               }

               return 0;
            }

            while(thumbOffset > this.thumbCenter() && !this.isFullyVisible(this.items.size() - 1)) {
               this.moveDown(true);
            }
         }

         return 0;
      }

      return 0;
   }

   /**
    * Builds the title from resource 328's text, an optional icon part (-1 means none) and the
    * wrapped title, laid out at width + 4. setSize then caps or re-lays it to fit the box and
    * recomputes titleHeight.
    */
   public final ScrollList setTitle(int icon, String title) {
      TextLayout bubble = (new TextLayout(0, title)).addItems(TextPart.wrapText((String)ObjectUtils.getValue(328), 1, 0, true));
      if(icon != -1) {
         bubble.addItem(new TextPart(icon));
      }

      bubble.backgroundColor = ObjectUtils.getInt(ObjectUtils.getInt(44) + 353);
      bubble.addItems(TextPart.wrapText(title, 1, 0, true)).layout(this.width + 4);
      this.titleItem = bubble;
      this.setSize(this.width, this.height);
      return this;
   }

   /**
    * Empties the vectors, lookup and heights, then re-appends every item in order. This rebuilds
    * positions, lookup indices, item colours and scrollbar state for the current innerWidth.
    * cursor and scrollTop keep their values.
    */
   public final void clear() {
      Vector saved = new Vector();
      Enumeration elements = this.items.elements();

      while(elements.hasMoreElements()) {
         saved.addElement(elements.nextElement());
      }

      this.items.removeAllElements();
      this.itemX.removeAllElements();
      this.itemY.removeAllElements();
      this.lookup.clear();
      this.contentHeight = 0;
      this.maxRowHeight = 0;
      elements = saved.elements();

      while(elements.hasMoreElements()) {
         this.append((TextLayout)elements.nextElement());
      }

   }

   public final void append(TextLayout bubble) {
      // Records the index this item is about to take.
      this.lookup.put(bubble.text, ObjectUtils.internInt(this.items.size()));
      int left;
      int top;
      if(this.mode == 0) {
         left = 0;
         // Stacks the item at the current content bottom and lays it out to the inner width.
         top = this.contentHeight;
         bubble.layout(this.innerWidth);
      } else {
         // flow layout: place after the last item, wrapping to a new row when full
         left = 0;
         top = 0;
         int last = this.items.size() - 1;
         if(this.items.size() > 0) {
            // Each item is followed by a 4 px gap.
            left = this.getItemX(last) + (this.getItem(last).width + 4);
            top = this.getItemY(last);
         }

         // Example: innerWidth 100, previous item at left 0 with width 50, so left = 54. A new
         // item of width 45 needs 54 + 49 = 103 >= 100, so it starts a new row at top +
         // maxRowHeight. An item that starts a row never wraps.
         if(left > 0 && left + (bubble.width + 4) >= this.innerWidth) {
            left = 0;
            top += this.maxRowHeight;
            this.maxRowHeight = 0;
         }

         // Only items too wide for a whole row are re-laid out; the rest keep their width.
         if(bubble.width + 4 > this.innerWidth) {
            bubble.layout(this.innerWidth);
         }
      }

      this.items.addElement(bubble);
      this.itemX.addElement(ObjectUtils.internInt(left));
      this.itemY.addElement(ObjectUtils.internInt(top));
      if(this.mode == 0) {
         this.contentHeight += bubble.getHeight();
      } else {
         if(this.maxRowHeight < bubble.getHeight()) {
            this.maxRowHeight = bubble.getHeight();
         }

         // In flow modes the content ends at the current row's top plus its tallest item.
         this.contentHeight = top + this.maxRowHeight;
      }

      this.updateScrollbar();
      // Both colours are set after layout, replacing any colours the caller gave: 16777215 is
      // white (0xFFFFFF).
      bubble.backgroundColor = 16777215;
      bubble.highlightColor = 13421772;
      // The first appended item whose isText() is true becomes the cursor.
      if(this.selectable && this.cursor < 0 && bubble.isText()) {
         this.cursor = this.items.size() - 1;
      }

   }

   public final ScrollList shrinkToFit() {
      // Acts only in mode 0 when more than 5 px of view is unused. Example: titleHeight t and
      // contentHeight 80 give height t + 84. setSize then makes innerHeight 81, which exceeds
      // contentHeight, so the list becomes unscrollable.
      if(this.innerHeight - this.contentHeight > 5 && this.mode == 0) {
         this.height = this.titleHeight + this.contentHeight + 4;
         this.setSize(this.width, this.height);
      }

      return this;
   }

   public final void paint(SpriteCanvas painter) {
      if(this.mode != 2) {
         int borderColor = ObjectUtils.getInt(353 + ObjectUtils.getInt(44));
         Graphics graphics;
         if(this.titleItem != null) {
            // Box height covers the title, the inner view and the 4 px frame allowance.
            int boxHeight = this.innerHeight + 4 - 1 + this.titleHeight;
            (graphics = painter.graphics).setColor(16777215);
            graphics.fillRect(this.offsetX, this.offsetY, this.width - 1, boxHeight - 1);
            graphics.setColor(borderColor);
            graphics.drawRect(this.offsetX, this.offsetY, this.width - 1, boxHeight - 1);
         } else {
            (graphics = painter.graphics).setColor(16777215);
            // Without a title the box starts 1 px above offsetY and spans the full width.
            graphics.fillRect(this.offsetX, this.offsetY - 1, this.width, this.innerHeight + 4);
            graphics.setColor(borderColor);
            graphics.drawRect(this.offsetX, this.offsetY - 1, this.width, this.innerHeight + 4);
         }

         if(this.titleItem != null) {
            int titleLeft = this.offsetX;
            int titleTop = this.offsetY + 1;
            // The title is clipped to the width kept in titleY, so a wide title is cut at the box
            // edge.
            painter.setClip(titleLeft, titleTop, this.titleY, this.titleHeight);
            this.titleItem.draw(painter, titleLeft, titleTop, false);
         }

         int listLeft = this.offsetX + this.padX;
         int listTop = this.offsetY + this.padY;
         painter.setClip(listLeft, listTop, this.innerWidth, this.innerHeight);
         if(this.items.size() > 0) {
            // Draws only the index range between the two binary searches; both read items, hence
            // the emptiness check.
            int last = this.findLastIndex();

            for(int index = this.findFirstIndex(); index <= last; ++index) {
               TextLayout bubble = (TextLayout)this.items.elementAt(index);
               int itemLeft = (Integer)this.itemX.elementAt(index);
               int itemTop = (Integer)this.itemY.elementAt(index);
               boolean highlighted = this.selectable && index == this.cursor;
               // Mode 1 also skips range items that do not intersect the view. Other modes draw
               // the whole range and rely on the clip.
               if(this.mode != 1 || this.isVisible(index)) {
                  bubble.draw(painter, listLeft + itemLeft, listTop + itemTop - this.scrollTop, highlighted);
               }
            }
         }

         if(this.scrollbarWidth > 0 && this.scrollable) {
            int barLeft = this.offsetX + this.scrollbarX;
            int barTop = this.offsetY + this.scrollbarY + 2 - 3;
            painter.setClip(barLeft, barTop, this.scrollbarWidth + 5, this.scrollbarHeight + 4);
            painter.setColor(ObjectUtils.getInt(353 + ObjectUtils.getInt(44)));
            // The thumb is drawn at thumbPosition and is 9 px taller than thumbHeight; the outline
            // encloses the whole track.
            painter.fillRect(barLeft + 6, barTop + 2 + this.thumbPosition() - 2, this.scrollbarWidth - 4, this.thumbHeight + 9);
            painter.drawRect(barLeft + 5, barTop - 1, this.scrollbarWidth - 3, this.scrollbarHeight + 5);
         }

         // Only these two key codes draw a status bar.
         if(this.keyCode == 4 || this.keyCode == 185) {
            ObjectUtils.drawStatusBar(painter, this.keyCode);
         }
      } else {
         // Centres a non-selectable vertical list, 4/5 of the values read as width and height,
         // holding one label with name. shrinkToFit and layout run before centring so the popup's
         // final size is used.
         if(this.popup == null) {
            int screenWidth = ObjectUtils.getInt(203);
            int screenHeight = ObjectUtils.getCount();
            this.popup = new ScrollList(0, 0, screenWidth * 4 / 5, screenHeight * 4 / 5, false);
            this.popup.append(TextLayout.createLabel().addText(-1, this.name, 1, 0));
            this.popup.shrinkToFit();
            this.popup.layout();
            this.popup.setPosition(screenWidth - this.popup.width >> 1, screenHeight - this.popup.height >> 1);
         }

         this.popup.paint(painter);
      }

   }

   /**
    * Resets to the top. A selectable list then advances the cursor to the first item whose
    * isText() is true, which requires such an item to exist.
    */
   public final void rewind() {
      this.scrollTop = 0;
      this.cursor = 0;
      if(this.selectable) {
         while(!this.getItem(this.cursor).isText()) {
            ++this.cursor;
         }
      }

   }

   /**
    * A selectable list puts the cursor on the last item and aligns the content bottom with the
    * view bottom. A non-selectable list stays at the top when the content is short, aligns the
    * bottom when the last item fits, and otherwise shows the last item's top, so an item taller
    * than the view is read from its start.
    */
   public final void scrollToEnd() {
      if(this.selectable) {
         this.cursor = this.items.size() - 1;
         this.scrollTop = this.contentHeight - this.innerHeight;
         if(this.scrollTop < 0) {
            this.scrollTop = 0;
         }
      } else if(this.contentHeight < this.innerHeight) {
         this.scrollTop = 0;
      } else if(((TextLayout)this.items.lastElement()).getHeight() < this.innerHeight) {
         this.scrollTop = this.contentHeight - this.innerHeight;
      } else {
         this.scrollTop = ((Integer)this.itemY.lastElement()).intValue();
      }

   }

   /**
    * Moves one step or one page up. In flow modes the cursor moves back one item, and from the
    * first item it wraps to the last through moveDown. In mode 0 the view pages up by innerHeight,
    * clamped at 0.
    */
   public final void scrollUp() {
      if(this.items.size() != 0) {
         if(this.mode != 0) {
            if(this.cursor <= 0) {
               int size = this.items.size();

               while(this.cursor < size - 1) {
                  this.moveDown(true);
               }

            } else {
               int previousTop;
               // Scrolls only when the previous item's top is above the view.
               if((previousTop = this.getItemY(this.cursor - 1)) < this.scrollTop) {
                  this.scrollTop = previousTop;
               }

               --this.cursor;
            }
         } else if(!this.selectable) {
            this.scrollTop -= this.innerHeight;
            if(this.scrollTop < 0) {
               this.scrollTop = 0;
            }

         } else {
            this.scrollTop -= this.innerHeight;
            if(this.scrollTop < 0) {
               this.scrollTop = 0;
            }

            // The cursor goes to the first visible item, which may be an item whose isText() is
            // false.
            this.cursor = this.findFirstIndex();
            TextLayout bubble = this.getItem(this.cursor);
            Object marker = null;
            int itemHeight = bubble.getHeight();
            int itemTop = this.getItemY(this.cursor);
            // If that item fits in the view but is cut at the top, the view is aligned to its top.
            if(itemHeight < this.innerHeight && this.scrollTop > itemTop) {
               this.scrollTop = itemTop;
            }

         }
      }
   }

   /**
    * Moves one step or one page down: the flow-mode counterpart of scrollUp, or a mode-0 page by
    * innerHeight.
    */
   public final void scrollDown() {
      int size;
      if((size = this.items.size()) != 0) {
         if(this.mode != 0) {
            if(this.cursor < size - 1) {
               int first = this.findFirstIndex();

               ++this.cursor;

               // Scrolls row by row, to the top of each next item, until the new cursor item is
               // fully visible.
               while(!this.isFullyVisible(this.cursor)) {
                  ++first;
                  this.scrollTop = this.getItemY(first);
               }

            } else {
               // From the last item, wraps to the first.
               while(this.cursor != 0) {
                  this.moveUp(true);
               }

            }
         } else {
            this.visibleEnd();
            if(!this.selectable) {
               // Example: innerHeight 100, contentHeight 250, scrollTop 100. Adding a page gives
               // 200, which is clamped to 150. Content shorter than the view forces 0.
               this.scrollTop += this.innerHeight;
               int maxTop = this.contentHeight - this.innerHeight;
               int top = this.scrollTop;
               this.scrollTop = maxTop < top?maxTop:top;
               if(this.contentHeight < this.innerHeight) {
                  this.scrollTop = 0;
               }

            } else {
               this.scrollTop += this.innerHeight;
               TextLayout lastItem = this.getItem(size - 1);
               int lastTop = this.getItemY(size - 1);
               int lastHeight = lastItem.getHeight();
               // Keeps the last item's bottom at or above the view bottom, and never below 0.
               if(this.scrollTop > lastTop + lastHeight - this.innerHeight) {
                  this.scrollTop = lastTop + lastHeight - this.innerHeight;
               }

               if(this.scrollTop < 0) {
                  this.scrollTop = 0;
               }

               this.cursor = this.visibleEnd();
               TextLayout bubble = this.getItem(this.cursor);
               Object marker = null;
               int itemHeight = bubble.getHeight();
               int itemTop = this.getItemY(this.cursor);
               if(itemHeight < this.innerHeight && this.scrollTop > itemTop) {
                  this.scrollTop = itemTop;
               }

            }
         }
      }
   }

   /**
    * noWrap stops the mode-0 selectable branch from jumping to the end at the top. Flow modes
    * always wrap from the first item to the last.
    */
   public final void moveUp(boolean noWrap) {
      if(this.items.size() != 0) {
         if(this.selectable) {
            if(this.mode != 0) {
               if(this.cursor > 0) {
                  // nearest item on another row above
                  long bestDistance = 268435456L;
                  int nearest = -1;
                  int currentX = this.getItemX(this.cursor);
                  int currentY = this.getItemY(this.cursor);

                  for(int index = this.cursor - 1; index >= 0; --index) {
                     int itemLeft = this.getItemX(index);
                     int itemTop;
                     long distance;
                     // Only items on a different row, meaning a different top, are candidates. The
                     // closest top-left corner wins.
                     if((itemTop = this.getItemY(index)) != currentY && (distance = (long)((currentX - itemLeft) * (currentX - itemLeft) + (currentY - itemTop) * (currentY - itemTop))) < bestDistance) {
                        nearest = index;
                        bestDistance = distance;
                     }
                  }

                  // With no other row above, the cursor steps back one item.
                  if(nearest == -1) {
                     nearest = this.cursor > 0?this.cursor - 1:0;
                  }

                  // scrollUp lowers the cursor by one per call in flow modes, so this loop also
                  // keeps the view following the cursor.
                  while(this.cursor > nearest) {
                     this.scrollUp();
                  }

               } else {
                  // From the first item, wraps to the last.
                  int last = this.items.size() - 1;

                  while(this.cursor < last) {
                     this.scrollUp();
                  }

               }
            } else {
               int currentTop = this.getItemY(this.cursor);
               if(currentTop < this.scrollTop) {
                  // The cursor item's top is above the view, so reveal it in 20 px steps, never
                  // past its top, before moving the cursor.
                  this.scrollTop -= ObjectUtils.min(20, this.scrollTop - currentTop);
               } else {
                  // Looks for any item above the cursor whose isText() is true.
                  boolean noneAbove = true;
                  if(this.cursor != 0) {
                     for(int index = this.cursor - 1; index >= 0; --index) {
                        if(this.getItem(index).isText()) {
                           noneAbove = false;
                           break;
                        }
                     }
                  }

                  // With nothing selectable above, the first press scrolls to the top. A later
                  // press jumps to the end only if wrapping is allowed and atEnd is false.
                  if(noneAbove) {
                     if(this.scrollTop != 0) {
                        this.scrollTop = 0;
                        return;
                     }

                     if(!noWrap && !this.atEnd) {
                        this.scrollToEnd();
                        return;
                     }
                  } else {
                     for(int index = this.cursor - 1; index >= 0; --index) {
                        if(this.getItem(index).isText()) {
                           this.cursor = index;
                           break;
                        }
                     }

                     // Moves the cursor to the previous such item and scrolls up just enough to
                     // show its top.
                     int top = this.scrollTop;
                     int cursorTop = this.getItemY(this.cursor);
                     this.scrollTop = top < cursorTop?top:cursorTop;
                  }

               }
            }
         } else if(!this.selectable) {
            // A non-selectable list scrolls 20 px, clamped at 0.
            this.scrollTop -= 20;
            if(this.scrollTop < 0) {
               this.scrollTop = 0;
            }
         } else if(!this.isFullyVisible(0)) {
            int last = this.visibleEnd();
            int first = this.findFirstIndex();
            if(!this.isFullyVisible(first)) {
               ++first;
            }

            int index = first;

            while(index > 0 && this.isFullyVisible(last)) {
               --index;
               this.scrollTop = this.getItemY(index);
            }

         }
      }
   }

   public final void moveDown(boolean noWrap) {
      if(this.items.size() != 0) {
         if(this.selectable) {
            if(this.mode != 0) {
               int last = this.items.size() - 1;
               if(this.cursor < last) {
                  // nearest item on another row below
                  int bestDistance = 1603272704;
                  int nearest = -1;
                  int currentX = this.getItemX(this.cursor);
                  int currentY = this.getItemY(this.cursor);

                  for(int index = this.cursor + 1; index <= last; ++index) {
                     int itemLeft = this.getItemX(index);
                     int itemTop;
                     int distance;
                     if((itemTop = this.getItemY(index)) != currentY && (distance = (currentX - itemLeft) * (currentX - itemLeft) + (currentY - itemTop) * (currentY - itemTop)) < bestDistance) {
                        nearest = index;
                        bestDistance = distance;
                     }
                  }

                  // With no other row below, the cursor steps forward one item.
                  if(nearest == -1) {
                     nearest = this.cursor < last?this.cursor + 1:last;
                  }

                  while(this.cursor < nearest) {
                     this.scrollDown();
                  }

               } else {
                  // From the last item, wraps to the first; each scrollUp call steps the cursor
                  // back by one.
                  while(this.cursor > 0) {
                     this.scrollUp();
                  }

               }
            } else {
               if(this.cursor < this.items.size() - 1) {
                  TextLayout next;
                  int index = this.cursor;
                  // Skips forward to the next interactive item. When none follows, the last item
                  // is scrolled into view and the cursor stays.
                  while(!(next = this.getItem(++index)).isText() && index < this.items.size() - 1) {
                     ;
                  }
                  if(next.isText()) this.cursor = index;

                  // Example: innerHeight 100, scrollTop 0, next item top 90 and height 30. 120 >=
                  // 100 and the item fits, so scrollTop becomes 20 and the item's bottom meets the
                  // view bottom. An item taller than the view scrolls 20 px per press instead.
                  int itemHeight = next.getHeight();
                  int itemTop;
                  if((itemTop = this.getItemY(index)) + itemHeight >= this.scrollTop + this.innerHeight) {
                     if(itemHeight <= this.innerHeight) {
                        this.scrollTop = itemTop + itemHeight - this.innerHeight;
                        return;
                     }

                     this.scrollTop += 20;
                     return;
                  }
               } else {
                  // On the last item, scrolls 20 px without passing the point where the item's
                  // bottom meets the view bottom. Example: top 300, height 40, innerHeight 100,
                  // scrollTop 230 gives 250, which is clamped to 240.
                  int previousTop = this.scrollTop;
                  this.scrollTop += 20;
                  int itemHeight = this.getItem(this.cursor).getHeight();
                  int itemBottom = this.getItemY(this.cursor);
                  if(this.scrollTop > itemBottom + itemHeight - this.innerHeight) {
                     int top = this.scrollTop;
                     itemBottom += itemHeight;
                     this.scrollTop -= top - (itemBottom - this.innerHeight);
                  }

                  if(this.scrollTop < 0) {
                     this.scrollTop = 0;
                  }

                  // Wraps to the start only when the press could not scroll any further.
                  if(this.scrollTop == previousTop && !noWrap && !this.atEnd) {
                     this.rewind();
                     return;
                  }
               }

            }
         } else {
            // Scrolls 20 px while content remains below the view, so the last step can pass the
            // end by up to 19 px.
            if(this.scrollTop + this.innerHeight < this.contentHeight) {
               this.scrollTop += 20;
            }

         }
      }
   }

   /**
    * Derives all geometry from the outer size. Example: width 176, height 200, no title. Then
    * titleHeight 0, scrollbarWidth 7, scrollbarX 166, scrollbarY and padY -1, innerWidth 168, and
    * innerHeight and scrollbarHeight 197.
    */
   private void setSize(int newWidth, int newHeight) {
      int contentWidth = newWidth - 4;
      newHeight -= 4;
      this.titleY = contentWidth + 3;
      if(this.titleItem != null) {
         // A title narrower than the box is clipped to its own width plus 4. Otherwise it is
         // re-laid out at titleY + 2.
         if(this.titleItem.width + 4 < this.titleY) {
            this.titleY = this.titleItem.width + 4;
         } else {
            this.titleItem.layout(this.titleY + 2);
         }

         this.titleHeight = this.titleItem.getHeight() + 2;
      } else {
         this.titleHeight = 0;
      }

      this.scrollbarWidth = newWidth > 200?10:7;
      this.scrollbarX = contentWidth - this.scrollbarWidth + 1;
      this.scrollbarY = 1 + this.titleHeight - 2;
      this.scrollbarHeight = newHeight - this.scrollbarY;
      this.padY = this.scrollbarY;
      this.innerWidth = contentWidth - this.scrollbarWidth + 3;
      this.innerHeight = this.scrollbarHeight;
      int top = 0;
      // Mode 0 re-lays out and restacks every item. Other modes keep the stored positions, but
      // contentHeight becomes 0 here until the next append recomputes it.
      if(this.mode == 0) {
         int size = this.items.size();
         for(int index = 0; index < size; ++index) {
            this.getItem(index).layout(this.innerWidth);
            this.itemX.setElementAt(ObjectUtils.internInt(0), index);
            this.itemY.setElementAt(ObjectUtils.internInt(top), index);
            top += this.getItem(index).getHeight();
         }
      }

      this.contentHeight = top;
      this.updateScrollbar();
   }

   /**
    * Returns the last visible index, stepping back one when that item is cut off and its isText()
    * is false.
    */
   private final int visibleEnd() {
      int last = this.findLastIndex();
      if(!this.isFullyVisible(last) && !this.getItem(last).isText()) {
         --last;
      }

      return last;
   }

   // binary search for the first item reaching into the visible area
   private final int findFirstIndex() {
      // For a selectable list the search range ends at the cursor index.
      int high = this.selectable?this.cursor:this.items.size() - 1;
      int low = 0;
      int previous = -1;

      int middle;
      // (low + high) >> 1 is computed, and the loop ends once the midpoint repeats.
      while((middle = low + high >> 1) != previous) {
         previous = middle;
         // Items whose bottom lies above scrollTop are skipped, so the search converges on the
         // lowest index still reaching the view.
         if(this.getItemY(middle) + this.getItem(middle).getHeight() < this.scrollTop) {
            low = middle + 1;
         } else {
            high = middle;
         }
      }

      // Example: four items with tops 0, 20, 40, 60, height 20, scrollTop 30. The search ends at
      // 1, which is visible, and item 0 (bottom 20) is not, so 1 is returned. An item whose bottom
      // equals scrollTop is not visible and is stepped past.
      if(!this.isVisible(middle)) {
         ++middle;
      } else if(middle > 0 && this.isVisible(middle - 1)) {
         --middle;
      }

      return middle;
   }

   // binary search for the last item starting inside the visible area
   private final int findLastIndex() {
      // For a selectable list the search starts at the cursor index.
      int low = this.selectable?this.cursor:0;
      int high = this.items.size() - 1;
      int previous = -1;

      int middle;
      while((middle = low + high >> 1) != previous) {
         previous = middle;
         // Discards items starting below the view. Because low = middle never advances once high =
         // low + 1, the upper neighbour is left untested.
         if(this.getItemY(middle) > this.scrollTop + this.innerHeight) {
            high = middle - 1;
         } else {
            low = middle;
         }
      }

      // Tests that untested upper neighbour.
      if(middle < this.items.size() - 1 && this.isVisible(middle + 1)) {
         ++middle;
      }

      return middle;
   }

   private final boolean isVisible(int index) {
      int top = this.getItemY(index);
      // True when the item overlaps the view by at least one pixel row.
      return top < this.scrollTop + this.innerHeight && top + this.getItem(index).getHeight() > this.scrollTop;
   }

   private final boolean isFullyVisible(int index) {
      int top = this.getItemY(index);
      // True when the item's top is in view and its last row is no lower than scrollTop +
      // innerHeight.
      return top >= this.scrollTop && top + this.getItem(index).getHeight() - 1 <= this.scrollTop + this.innerHeight;
   }

   private final TextLayout getItem(int index) {
      return (TextLayout)this.items.elementAt(index);
   }

   private final int getItemX(int index) {
      return ((Integer)this.itemX.elementAt(index)).intValue();
   }

   private final int getItemY(int index) {
      return ((Integer)this.itemY.elementAt(index)).intValue();
   }

   private final void updateScrollbar() {
      // Example: scrollbarHeight 104, innerHeight 100, contentHeight 400 give a thumb of 100 * 100
      // / 400 = 25. Equal content and view heights still count as scrollable.
      if(this.contentHeight > 0 && this.contentHeight >= this.innerHeight) {
         this.thumbHeight = (this.scrollbarHeight - 4) * this.innerHeight / this.contentHeight;
         this.scrollable = true;
      } else {
         this.scrollable = false;
      }

   }

   private final int thumbCenter() {
      // The thumb's midpoint on the track, compared with tap offsets by handlePointer.
      return this.thumbPosition() + (this.thumbHeight >> 1);
   }

   private final int thumbPosition() {
      // Proportional offset clamped so the thumb stays in the track. Example: track 100, thumb 25,
      // contentHeight 400 and scrollTop 200 give 50; the maximum is 75. contentHeight must be
      // non-zero, which scrollable guarantees.
      int position = (this.scrollbarHeight - 4) * this.scrollTop / this.contentHeight;
      int maxPosition = this.scrollbarHeight - 4 - this.thumbHeight;
      return position < maxPosition?position:maxPosition;
   }

   /**
    * Creates an item with the given target screen, wraps an optional header with its own
    * formatting arguments ahead of the body text, then appends it.
    */
   private void addItem(String header, String text, int targetScreen) {
      TextLayout bubble = TextLayout.create(text, targetScreen);
      if(header != null) {
         bubble.addItems(TextPart.wrapText(header, 0, 255, true));
      }

      bubble.addItems(TextPart.wrapText(text, 0, 0, true));
      this.append(bubble);
   }

   public final void appendText(String text) {
      // Plain text items carry target screen 47.
      this.addItem((String)null, text, 47);
   }

   public final void addEntry(String header, String text) {
      this.addItem(header, text, 200);
   }

   public final void addStringResource(int resourceId, int targetScreen) {
      // The item text is the string stored under resourceId.
      this.addItem((String)null, (String)ObjectUtils.getValue(resourceId), targetScreen);
   }

}
