/*
 * Lays out, paints and navigates a window of TextLayout items. Items are either stacked in one
 * column (type 0) or flowed left to right into rows, with an optional header, a scrollbar and an
 * optional selection. addItem works out each item's position and keeps items, itemXs and itemYs
 * aligned by index. setSize recomputes padding, clip sizes and, for column lists, every item's
 * position. selectedIndex and scrollOffset change only through moveUp, moveDown, pageUp, pageDown
 * and their helpers, and handlePointer turns taps into repeated calls to these. The visibility
 * searches depend on item y values never decreasing with index, which both layouts keep.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class ScrollMenu {
	public final int type; // 0 = vertical list, otherwise items flow in rows; 2 draws a message popup
	public int originX, originY;
	public int width, height;

	/**
	 * paint also draws the status bar when id is 4 or 185.
	 */
	public final int id;

	/**
	 * Drawn above the content; its height becomes headerHeight in setSize, which pushes paddingTop
	 * and the scrollbar down.
	 */
	private TextLayout header;
	/**
	 * When selectable is false there is no selection and every move scrolls by pixels.
	 * scrollbarVisible is recomputed by updateScrollbar.
	 */
	private boolean selectable, scrollbarVisible;
	/**
	 * scrollOffset is how many content pixels lie above the view. selectedIndex stays -1 until a
	 * text item is added to a selectable menu. maxItemHeight is the tallest item in the current
	 * row of a flowed layout.
	 */
	private int scrollOffset, selectedIndex, contentHeight, maxItemHeight;
	public final Vector items;
	private Vector itemXs; // sync with items
	private Vector itemYs; // sync with items
	/**
	 * Maps each item's text to its index as an interned Integer; rebuild clears and refills it.
	 */
	private ObjectUtils keyIndex;
	private int headerWidth, headerHeight; // clip size of the header
	private int paddingLeft = 2, paddingTop;
	private int contentWidth, viewHeight; // within padding
	private int scrollbarX, scrollbarY, scrollbarWidth = 7;
	private int trackHeight;
	private int thumbHeight;

	public String label;
	/**
	 * When set, column lists never jump to the other end. The jump happens only when both this
	 * flag and the caller's allowWrap are false.
	 */
	public boolean circular;
	/**
	 * Child list built lazily by paint for type 2 menus.
	 */
	private ScrollMenu popup;

	public ScrollMenu(int type, int id, int width, int height) {
		this.type = type;
		this.width = width;
		this.height = height;
		this.id = id;

		items = new Vector();
		itemXs = new Vector();
		itemYs = new Vector();
		keyIndex = new ObjectUtils();

		// Runs after the vectors exist because setSize walks items; selectedIndex is set to -1
		// afterwards so the first text item added becomes the selection.
		setSize(width, height);
		selectedIndex = -1;
	}

	public ScrollMenu(int type, int id, int width, int height, boolean alwaysSelectable) {
		this(type, id, width, height);
		selectable = alwaysSelectable;
	}

	public final ScrollMenu setLocation(int x, int y) {
		originX = x;
		originY = y;
		return this;
	}

	/**
	 * Shrinks but never widens the menu: the widest item plus 14, or the header width if that is
	 * larger. For example, items 50 and 80 wide give 94, so a width of 120 becomes 94, and a
	 * 100-wide header makes it 100.
	 */
	public final void resizeWidth() {
		int maxw = 0;
		Enumeration texts = items.elements();

		while (texts.hasMoreElements()) {
			TextLayout item = (TextLayout)texts.nextElement();

			int w;
			if ((w = item.measureWidth()) > maxw) {
				maxw = w;
			}
		}

		maxw += 14;

		if (header != null && maxw < header.measureWidth()) {
			maxw = header.measureWidth();
		}

		if (maxw < width) {
			width = maxw;
		}

		setSize(width, height);
	}

	/**
	 * Returns null when the menu is not selectable, is empty, or has no selection yet.
	 */
	public final String getSelectedText() {
		if (selectable && items.size() > 0 && selectedIndex >= 0) {
			return getItem(selectedIndex).text;
		} else {
			return null;
		}
	}

	/**
	 * Returns 200 when nothing can be selected; otherwise reports the selected item's
	 * targetScreen field.
	 */
	public final int getSelectedTarget() {
		return (selectable && items.size() > 0 && selectedIndex >= 0) ? getItem(selectedIndex).targetScreen : 200;
	}

	public final TextLayout getSelectedItem() {
		if (selectable && items.size() > 0 && selectedIndex >= 0) {
			return getItem(selectedIndex);
		} else {
			return null;
		}
	}

	/**
	 * Reaches the item by stepping moveDown or moveUp with wrapping allowed, so scrollOffset
	 * follows the selection just as it does for key presses.
	 */
	public final void selectKey(String key) {
		if (selectable && key != null) {
			Integer idx = (Integer)keyIndex.get(key);
			if (idx != null) {
				int index = idx.intValue();
				if (selectable) {
					while (selectedIndex < index) {
						moveDown(true);
					}
					while (selectedIndex > index) {
						moveUp(true);
					}
				}
			}
		}

	}

	/**
	 * Coordinates arrive absolute and are made relative to the menu origin. A tap in the content
	 * moves the selection, and a tap in the scrollbar track scrolls until the thumb middle reaches
	 * it. Any other tap, or a content tap on a menu that is not selectable, returns 0.
	 */
	public final int handlePointer(int x, int y) {
		x -= originX;
		y -= originY;

		if (x >= paddingLeft && x < paddingLeft + contentWidth && y >= paddingTop && y < paddingTop + viewHeight) {
			// in window area
			if (selectable) {
				// convert to content coordinates
				x -= paddingLeft;
				y += scrollOffset - paddingTop;

				int first = firstVisibleIndex();
				int last = items.size();
				int nearestIndex = first;
				// Only items closer than this squared distance can win; if none qualifies the
				// target stays at first.
				long nearestDistance = 409600L;
				int test;

				for (test = first; test < last; ++test) {
					int itemX = getItemX(test);
					int itemY = getItemY(test);
					long distance;

					// An item counts only when the tap lies strictly right of and below its
					// top-left corner. For example, a tap at (30,50) against items at (0,0),
					// (0,20) and (0,40) gives 3400, 1800 and 1000, so the third item is chosen.
					if (x > itemX && y > itemY && (distance = (long)((x - itemX) * (x - itemX) + (y - itemY) * (y - itemY))) < nearestDistance) {
						nearestIndex = test;
						nearestDistance = distance;
					}
				}

				// firstVisibleIndex can return one past the end when no item overlaps the view, so
				// the target falls back to item 0.
				if (nearestIndex == last) {
					nearestIndex = 0;
				}

				// Selection moves one step at a time through the normal movement calls rather than
				// being set directly, so scrollOffset follows along; a step that moves neither ends
				// it, as when only non-text items lie between.
				if (nearestIndex < selectedIndex) {
					while (nearestIndex < selectedIndex) {
						int was = selectedIndex, offset = scrollOffset;
						if (type == 0) {
							moveUp(true);
						} else {
							pageUp();
						}
						if (was == selectedIndex && offset == scrollOffset) break;
					}
				} else if (nearestIndex > selectedIndex) {
					while (nearestIndex > selectedIndex) {
						int was = selectedIndex, offset = scrollOffset;
						if (type == 0) {
							moveDown(true);
						} else {
							pageDown();
						}
						if (was == selectedIndex && offset == scrollOffset) break;
					}
				}

				// After the selection has moved, key code 8 is passed to
				// ObjectUtils.handleKeyEvent and its result is returned.
				return ObjectUtils.handleKeyEvent(8, false);
			}

		} else if (x >= scrollbarX && x < scrollbarX + scrollbarWidth && y >= scrollbarY && y < scrollbarY + trackHeight && scrollbarVisible) {
			// in scrollbar area
			int goal = y - scrollbarY;

			// Steps stop once the first or last item is fully shown, because the thumb cannot move
			// further; otherwise a tap beyond the thumb's reach would loop.
			if (goal < getThumbMiddle()) {
				while (goal < getThumbMiddle()) {
					if (!isItemFullyVisible(0)) {
						moveUp(true);
					} else {
						break;
					}
				}
			} else {
				while (goal > getThumbMiddle()) {
					if (!isItemFullyVisible(items.size() - 1)) {
						moveDown(true);
					} else {
						break;
					}
				}
			}
		}

		return 0;
	}

	/**
	 * Builds the header from resource 0x148, an optional icon (skipped when icon is -1), and the
	 * title, laid out 4 px wider than the menu. setSize then recomputes headerHeight so the
	 * content starts below it.
	 */
	public final ScrollMenu setHeader(int icon, String title) {
		TextLayout header = (new TextLayout(0, title))
		  .addItems(TextPart.wrapText((String)ObjectUtils.getValue(0x148), 1, 0, true));

		if (icon != -1) {
			header.addItem(new TextPart(icon));
		}

		header.backgroundColor = ObjectUtils.getInt(ObjectUtils.getInt(44) + 0x161);
		header.addItems(TextPart.wrapText(title, 1, 0, true)).layout(width + 4);

		this.header = header;
		setSize(width, height);
		return this;
	}

	/**
	 * Re-adds every item so that positions, the key index, contentHeight and the scrollbar are
	 * recomputed. selectedIndex is not reset, so an existing selection is kept.
	 */
	public final void rebuild() {
		Vector old = new Vector();
		Enumeration oldEnum = items.elements();

		while (oldEnum.hasMoreElements()) {
			old.addElement(oldEnum.nextElement());
		}

		items.removeAllElements();
		itemXs.removeAllElements();
		itemYs.removeAllElements();
		this.keyIndex.clear();
		// addItem accumulates from contentHeight and maxItemHeight, so both must start at 0.
		this.contentHeight = 0;
		this.maxItemHeight = 0;
		oldEnum = old.elements();

		while (oldEnum.hasMoreElements()) {
			addItem((TextLayout)oldEnum.nextElement());
		}
	}

	public final void addItem(TextLayout item) {
		// The key is stored before the add, so its index equals the new item's position.
		keyIndex.put(item.text, ObjectUtils.internInt(items.size()));

		int x;
		int y;

		// Column layout: each item is laid out to contentWidth and placed at x 0, directly below
		// the previous one.
		if (type == 0) {
			item.layout(contentWidth);
			x = 0;
			y = contentHeight;

			items.addElement(item);
			itemXs.addElement(ObjectUtils.internInt(x));
			itemYs.addElement(ObjectUtils.internInt(y));

			contentHeight += item.getHeight();
		} else {
			x = 0;
			y = 0;
			int lastItemIndex = items.size() - 1;

			if (items.size() > 0) {
				// Flowed layout: the item goes 4 px right of the previous item, on the same row.
				x = getItemX(lastItemIndex) + (getItem(lastItemIndex).width + 4);
				y = getItemY(lastItemIndex);
			}

			// A new row starts when the item would reach contentWidth, unless it is already first
			// in its row. With contentWidth 100 and the previous item at x 0, 40 wide, x is 44. A
			// 50-wide item (44+54=98) stays on the row; a 53-wide item (44+57=101) wraps.
			if (x > 0 && x + (item.width + 4) >= contentWidth) {
				// Start a new row
				x = 0;
				y += maxItemHeight;
				maxItemHeight = 0;
			}

			// Only items too wide for a row of their own are laid out again to fit.
			if (item.width + 4 > contentWidth) {
				item.layout(contentWidth);
			}

			items.addElement(item);
			itemXs.addElement(ObjectUtils.internInt(x));
			itemYs.addElement(ObjectUtils.internInt(y));

			if (maxItemHeight < item.getHeight()) {
				maxItemHeight = item.getHeight();
			}

			// The content ends at the current row's top plus its tallest item.
			contentHeight = y + maxItemHeight;
		}

		updateScrollbar();

		// Every added item gets these colors, replacing any set before.
		item.backgroundColor = 0xFFFFFF;
		item.highlightColor = 0xCCCCCC;

		// With a selectable menu, the first text item added becomes the selection.
		if (selectable && selectedIndex < 0 && item.isText()) {
			selectedIndex = items.size() - 1;
		}
	}

	/**
	 * Column lists only: if more than 5 px of view are unused, height shrinks to the header plus
	 * the content plus the 4 px setSize takes away. For example, content 120 with header 20 gives
	 * height 144 and a view of 121.
	 */
	public final ScrollMenu fitHeight() {
		if (viewHeight - contentHeight > 5 && type == 0) {
			height = headerHeight + contentHeight + 4;
			setSize(width, height);
		}
		return this;
	}

	/**
	 * Text items still count when clipped; only a cut-off non-text item at the bottom is dropped.
	 */
	private final int lastFullyVisibleIndex() { // called when scrolling
		int lastIndex = lastVisibleIndex();

		if (!isItemFullyVisible(lastIndex) && !getItem(lastIndex).isText()) {
			--lastIndex;
		}

		return lastIndex;
	}

	public final void paint(SpriteCanvas g) {
		if (type != 2) { // non-popup window
			int foreground = ObjectUtils.getInt(0x161 + ObjectUtils.getInt(44));

			if (header != null) { // window has a title
				int x = originX;
				int y = originY;
				int width = this.width;
				int height = viewHeight + 4 - 1;
				int background = 0xFFFFFF;

				Graphics g2;
				(g2 = g.graphics).setColor(background);
				g2.fillRect(x, y, width - 1, height + headerHeight - 1);
				g2.setColor(foreground);
				g2.drawRect(x, y, width - 1, height + headerHeight - 1);
			} else {
				int x = originX;
				int y = originY - 1;
				int height = viewHeight + 4;
				int background = 0xFFFFFF;

				Graphics g2;
				(g2 = g.graphics).setColor(background);
				g2.fillRect(x, y, width, height);
				g2.setColor(foreground);
				g2.drawRect(x, y, width, height);
			}

			if (header != null) {
				int x = originX;
				int y = originY + 1;
				g.setClip(x, y, headerWidth, headerHeight);
				header.draw(g, x, y, false);
			}

			int drawX = originX + paddingLeft;
			int drawY = originY + paddingTop;
			// Clipping to the content area cuts off items that are scrolled part way out of the
			// view.
			g.setClip(drawX, drawY, contentWidth, viewHeight);

			if (items.size() > 0) {
				int end = lastVisibleIndex();
				// Only the visible index range is drawn; type 1 also skips items in that range
				// that do not overlap the view.
				for (int itemIndex = firstVisibleIndex(); itemIndex <= end; ++itemIndex) {
					TextLayout item = getItem(itemIndex);
					int itemX = getItemX(itemIndex);
					int itemY = getItemY(itemIndex);
					boolean isSelected = selectable && itemIndex == selectedIndex;

					if (type != 1 || isItemPartlyVisible(itemIndex)) {
						// Content y is shifted up by scrollOffset to get the screen position.
						item.draw(g, drawX + itemX, drawY + itemY - scrollOffset, isSelected);
					}
				}
			}

			if (scrollbarWidth > 0 && scrollbarVisible) {
				int scrollbarLeft = originX + scrollbarX;
				int scrollbarTop = originY + scrollbarY + 2 - 3;
				g.setClip(scrollbarLeft, scrollbarTop, scrollbarWidth + 5, trackHeight + 4);

				g.setColor(ObjectUtils.getInt(0x161 + ObjectUtils.getInt(44)));
				// The thumb sits at getThumbTop inside the track outline drawn on the next line.
				g.fillRect(scrollbarLeft + 6, scrollbarTop + 2 + getThumbTop() - 2, scrollbarWidth - 4, thumbHeight + 9);
				g.drawRect(scrollbarLeft + 5, scrollbarTop - 1, scrollbarWidth - 3, trackHeight + 5);
			}

			if (id == 4 || id == 185) {
				ObjectUtils.drawStatusBar(g, id);
			}
		}
		else { // type == 2: message popup
			// Built once at 4/5 of the values w and h and centred within them. label is read only
			// at that moment. For example, w 240 and h 320 start the popup at 192x256 before it is
			// shrunk.
			if (popup == null) {
				int w = ObjectUtils.getInt(203);
				int h = ObjectUtils.getCount();
				popup = new ScrollMenu(0, 0, (w << 2) / 5, (h << 2) / 5, false);
				popup.addItem(TextLayout.createLabel().addText(-1, label, 1, 0));
				// fitHeight runs first; resizeWidth then calls setSize, which lays the items out
				// again at the narrower width.
				popup.fitHeight();
				popup.resizeWidth();
				popup.setLocation((w - popup.width) >> 1, (h - popup.height) >> 1);
			}

			popup.paint(g);
		}
	}

	/**
	 * Scrolls to the top and, when selectable, selects the first text item.
	 */
	public final void resetSelection() { // called when scrolling
		scrollOffset = 0;
		selectedIndex = 0;
		if (selectable) {
			while (!getItem(selectedIndex).isText()) {
				selectedIndex++;
			}
		}
	}

	/**
	 * A selectable menu selects the last item and aligns the content bottom with the view bottom,
	 * never going below 0.
	 */
	public final void scrollToEnd() { // called when scrolling
		if (selectable) {
			selectedIndex = items.size() - 1;
			scrollOffset = contentHeight - viewHeight;

			if (scrollOffset < 0) {
				scrollOffset = 0;
			}
		} else if (contentHeight < viewHeight) {
			scrollOffset = 0;
		} else {
			// Without a selection, a last item taller than the view is shown from its top rather
			// than its bottom. For example, content 300, view 100 and a last item 150 tall at y
			// 150 give offset 150 instead of 200.
			if (((TextLayout)items.lastElement()).getHeight() < viewHeight) {
				scrollOffset = contentHeight - viewHeight;
			} else {
				scrollOffset = (Integer)itemYs.lastElement();
			}
		}
	}

	public final void pageUp() {
		if (items.size() == 0) {
			return;
		}

		// Flowed layouts move back one item, scrolling up only if that item's top lies above the
		// view.
		if (type != 0) {
			if (selectedIndex > 0) {
				int y = getItemY(selectedIndex - 1);

				if (y < scrollOffset) {
					scrollOffset = y;
				}

				--selectedIndex;
			} else {
				int last = items.size();
				while (true) {
					while (selectedIndex < last - 1) {
						// At index 0 the selection wraps to the last item, one moveDown at a time
						// so the scroll offset follows.
						moveDown(true);
					}
					break;
				}
			}
		} else if (!selectable) {
			// A list without a selection scrolls up one view height and stops at 0.
			scrollOffset -= viewHeight;
			if (scrollOffset < 0) {
				scrollOffset = 0;
			}
		} else {
			scrollOffset -= viewHeight;

			if (scrollOffset < 0) {
				scrollOffset = 0;
			}

			// After scrolling back a page, the first visible item is selected; if it is shorter
			// than the view and starts above it, the view aligns to its top.
			selectedIndex = firstVisibleIndex();
			TextLayout item = getItem(selectedIndex);
			int itemHeight = item.getHeight();
			int itemY = getItemY(selectedIndex);
			if (itemHeight < viewHeight && scrollOffset > itemY) {
				scrollOffset = itemY;
				return;
			}
		}
	}

	public final void pageDown() {
		int lastIndex;
		if ((lastIndex = items.size()) == 0) {
			return;
		}

		// Flowed layouts select the next item and then scroll until it is fully shown.
		if (type != 0) {
			if (selectedIndex < lastIndex - 1) {
				int first = firstVisibleIndex();
				++selectedIndex;

				while (!isItemFullyVisible(selectedIndex)) {
					++first;
					// first moves one item at a time, so the offset steps through each following
					// item's y. Items in the same row share a y, so only a change of row scrolls.
					scrollOffset = getItemY(first);
				}
			} else {
				// At the last item the selection wraps back to 0 through moveUp.
				while (selectedIndex != 0) {
					moveUp(true);
				}
			}
		} else {
			lastFullyVisibleIndex();
			if (!selectable) {
				scrollOffset += viewHeight;
				// The cap can go negative when the content is shorter than the view, which the
				// check below resets to 0.
				scrollOffset = ObjectUtils.min(contentHeight - viewHeight, scrollOffset);

				if (contentHeight < viewHeight) {
					scrollOffset = 0;
					return;
				}
			} else {
				scrollOffset += viewHeight;
				TextLayout item = getItem(lastIndex - 1);
				int itemY = getItemY(lastIndex - 1);
				int itemHeight = item.getHeight();
				// Stops the page where the last item's bottom meets the view bottom, then selects
				// the last fully visible item.
				if (scrollOffset > itemY + itemHeight - viewHeight) {
					scrollOffset = itemY + itemHeight - viewHeight;
				}

				if (scrollOffset < 0) {
					scrollOffset = 0;
				}

				selectedIndex = lastFullyVisibleIndex();
				item = getItem(selectedIndex);
				itemHeight = item.getHeight();
				itemY = getItemY(selectedIndex);
				if (itemHeight < viewHeight && scrollOffset > itemY) {
					scrollOffset = itemY;
					return;
				}
			}
		}
	}

	public final void moveUp(boolean allowWrap) {
		if (items.size() == 0) {
			return;
		}

		if (selectable) {
			if (type != 0) {
				// Move to nearest item above, but not to an item in the same row
				if (selectedIndex > 0) {
					// Only items in another row qualify; the nearest is found by squared distance
					// between top-left corners. For example, from (44,30), an item at (44,0)
					// scores 900 and beats one at (0,0), which scores 2836.
					long nearestDistance = 268435456L;
					int nearestIndex = -1;
					int itemX = getItemX(selectedIndex);
					int itemY = getItemY(selectedIndex);
					int test = selectedIndex - 1;

					while (true) {
						while (test >= 0) {
							int testX = getItemX(test);
							int testY;
							long dist;

							if ((testY = getItemY(test)) != itemY && (dist = (long)((itemX - testX) * (itemX - testX) + (itemY - testY) * (itemY - testY))) < nearestDistance) {
								nearestIndex = test;
								nearestDistance = dist;
							}

							--test;
						}

						if (nearestIndex == -1) {
							// If no earlier row exists, the previous item is taken. It is reached
							// by pageUp steps so the scroll keeps up. allowWrap and circular are
							// not read in flowed layouts.
							nearestIndex = selectedIndex > 0 ? selectedIndex - 1 : 0;
						}

						while (selectedIndex > nearestIndex) {
							pageUp();
						}

						return;
					}
				}

				// Wrap around
				int lastIndex = items.size() - 1;

				// At index 0, pageUp wraps to the last item.
				while (selectedIndex < lastIndex) {
					pageUp();
				}
			} else {
				int itemY = getItemY(selectedIndex);
				if (itemY < scrollOffset) {
					// The selected item starts above the view, so the view scrolls up 20 pixels,
					// but not past the item's top, before the selection changes.
					scrollOffset -= ObjectUtils.min(20, scrollOffset - itemY);
				} else {
					// pos is 0 when a selectable item lies above the current one
					int pos;
					if (selectedIndex == 0) {
						pos = 1;
					} else {
						pos = 1;
						for (int test = selectedIndex - 1; test >= 0; --test) {
							if (getItem(test).isText()) {
								pos = 0;
								break;
							}
						}
					}

					if (pos == 0) {
						int last = 0;

						for (int test = selectedIndex - 1; test >= 0; --test) {
							if (getItem(test).isText()) {
								last = test;
								break;
							}
						}

						selectedIndex = last;
						// Scrolls up only if the newly selected item's top is above the view.
						scrollOffset = ObjectUtils.min(scrollOffset, getItemY(selectedIndex));
					} else if (scrollOffset != 0) {
						// With no text item above, the view first returns to the top; a further
						// press at the top jumps to the end.
						scrollOffset = 0;
					} else if (!allowWrap && !circular) {
						scrollToEnd();
					}
				}
			}
		} else if (!selectable) {
			// Without a selection, each step scrolls 20 px and stops at 0.
			scrollOffset -= 20;
			if (scrollOffset < 0) {
				scrollOffset = 0;
			}
		} else if (!isItemFullyVisible(0)) {
			int lastIndex = lastFullyVisibleIndex();
			int index = firstVisibleIndex();
			if (!isItemFullyVisible(index)) {
				++index;
			}

			while (index > 0 && isItemFullyVisible(lastIndex)) {
				--index;
				scrollOffset = getItemY(index);
			}
		}
	}

	public final void moveDown(boolean allowWrap) {
		if (items.size() != 0) {
			if (selectable) {
				if (type != 0) {
					int lastIndex = items.size() - 1;
					if (selectedIndex < lastIndex) {
						int nearestDistance = 1603272704;
						int nearestIndex = -1;
						int itemX = getItemX(selectedIndex);
						int itemY = getItemY(selectedIndex);

						for (int test = selectedIndex + 1; test <= lastIndex; ++test) {
							int testX = getItemX(test);
							int testY;
							int dist;

							// Mirrors moveUp: the nearest item in a later row, reached by pageDown
							// steps; at the last item it returns to 0 through pageUp.
							if ((testY = getItemY(test)) != itemY && (dist = (itemX - testX) * (itemX - testX) + (itemY - testY) * (itemY - testY)) < nearestDistance) {
								nearestIndex = test;
								nearestDistance = dist;
							}
						}

						if (nearestIndex == -1) {
							nearestIndex = selectedIndex < lastIndex ? selectedIndex + 1 : lastIndex;
						}

						while (selectedIndex < nearestIndex) {
							pageDown();
						}
					} else {
						while (selectedIndex > 0) {
							pageUp();
						}
					}
				} else if (selectedIndex >= items.size() - 1) {
					// On the last item, each press scrolls 20 px toward that item's bottom. For
					// example, with y 200, height 150 and view 100, the offset stops at 250. A
					// press that no longer moves returns to the top, unless allowWrap or circular
					// is set.
					int prevScrollOffset = scrollOffset;
					scrollOffset += 20;
					int height = getItem(selectedIndex).getHeight();
					int itemY = getItemY(selectedIndex);
					if (scrollOffset > itemY + height - viewHeight) {
						// Equivalent to setting scrollOffset to itemY + height - viewHeight.
						scrollOffset -= scrollOffset - (itemY + height - viewHeight);
					}

					if (scrollOffset < 0) {
						scrollOffset = 0;
					}

					if (scrollOffset == prevScrollOffset && !allowWrap && !circular) {
						resetSelection();
					}
				} else {
					TextLayout item;
					int next = selectedIndex;
					// Scans forward to the next text item but never past the last index; the
					// selection changes only if one is found.
					do {
						item = getItem(++next);
					}
					while (!item.isText() && next < items.size() - 1);
					if (item.isText()) selectedIndex = next;

					int height = item.getHeight();
					int itemY;
					// Selecting the next text item scrolls only as much as needed; items taller
					// than the view advance 20 pixels instead. When only non-text items follow,
					// the last one is scrolled into view and the selection stays.
					if ((itemY = getItemY(next)) + height < scrollOffset + viewHeight) {
						;
					} else if (height <= viewHeight) {
						scrollOffset = itemY + height - viewHeight;
					} else {
						scrollOffset += 20;
					}
				}
			} else if (scrollOffset + viewHeight < contentHeight) {
				// Without a selection, each step scrolls 20 px while content remains below the
				// view.
				scrollOffset += 20;
			}
		}
	}

	/**
	 * Derives all geometry from the given size and does not store it. For example, 120x160 with no
	 * header gives contentWidth 112, scrollbarX 110, paddingTop -1 and viewHeight 157. A header 20
	 * tall makes headerHeight 22 and viewHeight 135.
	 */
	private void setSize(int width, int height) {
		int paddedWidth = width - 4;
		int paddedHeight = height - 4;

		headerWidth = paddedWidth + 3;

		if (header != null) {
			if (header.width + 4 < headerWidth) {
				headerWidth = header.width + 4;
			} else {
				// A header wider than the space is laid out again to fit instead of being clipped.
				header.layout(headerWidth + 2);
			}
			headerHeight = header.getHeight() + 2;
		} else {
			headerHeight = 0;
		}

		// Menus wider than 200 px get a 10 px scrollbar.
		scrollbarWidth = width > 200 ? 10 : 7;
		scrollbarX = paddedWidth - scrollbarWidth + 1;
		scrollbarY = 1 + headerHeight - 2;
		trackHeight = paddedHeight - scrollbarY;
		paddingTop = scrollbarY;
		contentWidth = paddedWidth - scrollbarWidth + 3;
		viewHeight = trackHeight;
		int offsetY;
		if (type == 0) {
			offsetY = 0;

			// Column lists are laid out again at the new contentWidth and restacked, since item
			// heights may change.
			for (int i = 0; i < items.size(); ++i) {
				getItem(i).layout(contentWidth);
				itemXs.setElementAt(ObjectUtils.internInt(0), i);
				itemYs.setElementAt(ObjectUtils.internInt(offsetY), i);
				offsetY += ((TextLayout)items.elementAt(i)).getHeight();
			}
		} else {
			offsetY = 0;
		}

		contentHeight = offsetY;
		updateScrollbar();
	}

	private final void updateScrollbar() {
		// Hidden when the content fits; requiring contentHeight above 0 also keeps the divisions
		// in the thumb computations from dividing by zero.
		if (contentHeight <= 0 || contentHeight < viewHeight) {
			scrollbarVisible = false;
			return;
		}

		// The thumb is proportional to the visible share of the content: track 157, view 157 and
		// content 400 give (153*157)/400 = 60.
		thumbHeight = (trackHeight - 4) * viewHeight / contentHeight;
		scrollbarVisible = true;
	}

	private final TextLayout getItem(int index) {
		return (TextLayout)items.elementAt(index);
	}

	private final int getItemX(int index) {
		return ((Integer)itemXs.elementAt(index)).intValue();
	}

	private final int getItemY(int index) {
		return ((Integer)itemYs.elementAt(index)).intValue();
	}

	private final boolean isItemPartlyVisible(int index) {
		int itemY;
		// True when the item overlaps the view by at least one pixel.
		return (itemY = getItemY(index)) < scrollOffset + viewHeight && itemY + getItem(index).getHeight() > scrollOffset;
	}

	private final boolean isItemFullyVisible(int index) {
		int itemY;
		// True when the item starts at or below the view top and its last pixel row, itemY +
		// height - 1, is at most scrollOffset + viewHeight.
		return (itemY = getItemY(index)) >= scrollOffset && itemY + getItem(index).getHeight() - 1 <= scrollOffset + viewHeight;
	}

	private final int firstVisibleIndex() {
		// Binary search for the first item whose bottom reaches scrollOffset. When selectable it
		// searches only up to selectedIndex. The shift binds looser than +, so the midpoint is
		// (min + max) / 2, and the loop ends when the midpoint repeats.
		int maxIndex = selectable ? selectedIndex : items.size() - 1;
		int minIndex = 0;
		int lastMidIndex = -1;
		int midIndex;
		while ((midIndex = minIndex + maxIndex >> 1) != lastMidIndex) {
			lastMidIndex = midIndex;

			if (getItemY(midIndex) + getItem(midIndex).getHeight() < scrollOffset) {
				minIndex = midIndex + 1;
			} else {
				maxIndex = midIndex;
			}
		}

		// Final adjustment: step forward past an item that does not overlap the view, or back one
		// if the previous item also overlaps.
		if (!isItemPartlyVisible(midIndex)) {
			++midIndex;
		} else if (midIndex > 0 && isItemPartlyVisible(midIndex - 1)) {
			--midIndex;
		}

		return midIndex;
	}

	private final int lastVisibleIndex() {
		// Binary search for the last item whose top is at or above the view bottom, starting from
		// selectedIndex when selectable. Because minIndex can stay put, it may stop one short:
		// with bounds 3 and 4 the midpoint stays 3. The check after the loop then adds the next
		// item if it overlaps.
		int minIndex = selectable ? selectedIndex : 0;
		int maxIndex = items.size() - 1;
		int lastMidIndex = -1;
		int testIndex;
		while ((testIndex = minIndex + maxIndex >> 1) != lastMidIndex) {
			lastMidIndex = testIndex;

			if (getItemY(testIndex) <= scrollOffset + viewHeight) {
				minIndex = testIndex;
			} else {
				maxIndex = testIndex - 1;
			}
		}

		if (testIndex < items.size() - 1 && isItemPartlyVisible(testIndex + 1)) {
			++testIndex;
		}

		return testIndex;
	}

	private final int getThumbMiddle() {
		return getThumbTop() + (thumbHeight >> 1);
	}

	private final int getThumbTop() {
		// The thumb top is proportional to scrollOffset but capped so the thumb stays in the
		// track. For example, track 157, offset 200, content 400 and thumb 60 give 76, below the
		// cap of 93.
		return ObjectUtils.min((trackHeight - 4) * scrollOffset / contentHeight, trackHeight - 4 - thumbHeight);
	}

	// layout menu functions here

	private void addLabeledItem(String label, String text, int targetScreen) {
		// The item carries text and targetScreen; the optional label part is added before the
		// text.
		TextLayout item = TextLayout.create(text, targetScreen);

		if (label != null) {
			item.addItems(TextPart.wrapText(label, 0, 255, true));
		}
		item.addItems(TextPart.wrapText(text, 0, 0, true));

		addItem(item);
	}

	public final void addLine(String text) {
		// Plain lines report 47 from getSelectedTarget.
		addLabeledItem(null, text, 47);
	}

	public final void addEntry(String label, String value) {
		// Entries report 200, the same value getSelectedTarget returns when nothing is selected.
		addLabeledItem(label, value, 200);
	}

	public final void addTextResource(int resourceIndex, int targetScreen) {
		// The text is loaded from ObjectUtils by resource index.
		addLabeledItem(null, (String)ObjectUtils.getValue(resourceIndex), targetScreen);
	}

}
