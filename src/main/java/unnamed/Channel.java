/*
 * Represents one contact or conversation entry: its identity, group, authorization flags, status,
 * a ChatHistory log and a TextLayout row for display. The constructors normalize group and status,
 * then create the log and build the row. Incoming messages go through handleMessage, which may
 * rename the channel, pause it, append to the log and refresh the icon. setPaused and updateView
 * swap the row's icon, and compareWith supplies the ordering that ObjectUtils.resortEntries
 * re-sorts by. refreshIfStale sends an outgoing request at most once a minute.
 */
package unnamed;

public final class Channel {

	public static final ObjectUtils serverInfo = new ObjectUtils();
	public int id;
	public int flags;
	public int group;
	public String name;
	public String title;
	/**
	 * Lowercased once in the constructor and used only as the final tie-break in compareWith;
	 * later title changes in handleMessage do not update it.
	 */
	private String lowerTitle;
	public int authFlags;
	public int status;
	public String statusId = "";
	public String statusTitle = "";
	public String statusText = "";
	public String phones;
	public int features;
	public String clientInfo = "";
	private TextLayout view;
	public ChatHistory log;
	public boolean visible;
	public boolean highlighted;
	private boolean paused;
	/**
	 * Starts at 0, so the first refreshIfStale call always passes the 60-second check.
	 */
	private long lastRefresh;
	/**
	 * Read when each channel is constructed and handed to its ChatHistory, so it needs a value
	 * before channels are created.
	 */
	public static String ownLogin;

	public Channel( int id, int flags, int group, String name, String title,
			int authFlags, int status, String phones, boolean visible,
			boolean highlighted ) {
		this.id = id;
		this.flags = flags;
		this.name = name;
		// A null or empty title falls back to name; if both are null, the toLowerCase call below
		// throws.
		this.title = title == null || title.length() == 0 ? name : title;
		this.status = status;
		// A highlighted channel is forced to group 101 and authFlags 1, which makes isAuthorized()
		// false and so sets status to 3 below.
		this.group = highlighted ? 101 : group;
		this.authFlags = highlighted ? 1 : authFlags;
		this.phones = phones;
		this.visible = visible;
		this.lowerTitle = this.title.toLowerCase();
		// Runs after the highlighted override, so a hidden channel ends up as group 102 even when
		// highlighted.
		if ( !visible ) this.group = 102;
		if ( !this.isAuthorized() ) this.status = 3;
		// The highlighted flag is set after the ChatHistory constructor, which receives this
		// channel.
		this.log = new ChatHistory( ownLogin, this );
		this.highlighted = highlighted;
		// Must run after log and status are set, because the icon chosen in createIcon reads them.
		this.rebuildView();
	}

	public Channel( int id, UserProfile profile, boolean visible, boolean highlighted ) {
		// This delegates with group 0 and authFlags 1, so every channel built from a profile fails
		// isAuthorized() and gets status 3.
		this( id, 0, 0, profile.login, profile.nickname, 1, profile.status, profile.phone, visible, highlighted );
		// A profile whose login equals configured value 246 goes to group 103 and gets flag bit
		// 1048576, which makes isPhoneContact true.
		if ( profile.login.equals( ObjectUtils.getValue( 246 ) ) ) {
			this.group = 103;
			this.flags |= 1048576;
		}

		// A missing phone is replaced by configured value 330, so phones is non-null after this
		// constructor.
		if ( this.phones == null ) this.phones = (String) ObjectUtils.getValue( 330 );

		// The group of 103 set above is replaced by 102 when the channel is not visible.
		if ( !visible ) this.group = 102;
	}

	public final void flushLog() {
		this.log.unload();
	}

	public final TextLayout getView() {
		return this.view;
	}

	/**
	 * Returns true only when more than 60000 ms have passed; a call 30000 ms after the last send
	 * returns false and sends nothing. The request carries flags 16512, which includes bit 16384,
	 * so handleMessage logs it on list 1 as a colored notice before its bytes are queued.
	 */
	public final boolean refreshIfStale() {
		long now;
		if ( ( now = System.currentTimeMillis() )
				- this.lastRefresh > 60000L ) {
			this.lastRefresh = now;
			Message2 message = new Message2( 16512, this.name, (String) ObjectUtils
					.getValue( 524 ), (String) ObjectUtils.getValue( 1067 ), false );
			this.handleMessage( 1, message );
			ObjectUtils.enqueueMessage( Packer.createRaw( message.toBytes() ) );
			return true;
		}
		return false;
	}

	public final boolean isAuthorized() {
		// Authorized means bit 0 of authFlags is clear and the group is not 101.
		if ( ( this.authFlags & 1 ) != 0 || this.group == 101 ) return false;
		return true;
	}

	public final boolean isPhoneContact() {
		// True when the name matches configured value 246 or the group is 103.
		if ( !this.name.equals( ObjectUtils.getValue( 246 ) )
				&& this.group != 103 ) return false;
		return true;
	}

	public final boolean isOnline() {
		// Examples: Integer.MIN_VALUE | 2 is online because bit 1 is set; plain 3 is not, since
		// the sign bit is clear and 3 is not 1, 2 or 4.
		if ( this.status == 4 ) return true;
		// With the sign bit set, bits 1 and 2 are tested as flags; otherwise status must equal
		// exactly 1, 2 or 4.
		if ( ( this.status & Integer.MIN_VALUE ) != 0 ) {
			if ( ( this.status & 1 ) == 0
					&& ( this.status & 2 ) == 0 ) return false;
			return true;
		}
		if ( this.status != 1 && this.status != 2 ) return false;
		return true;
	}

	public final String getTitle() {
		// Only the special login shows its title here; every other channel shows its raw name.
		if ( this.name.equals( ObjectUtils.getValue( 246 ) ) ) return this.title;
		return this.name;
	}

	/**
	 * Blocks the calling thread for 10 seconds, then unpauses; an interrupt is swallowed, so the
	 * unpause simply comes sooner.
	 */
	public static final void delayedRefresh( Object channel ) {
		try {
			Thread.sleep( 10000L );
		} catch ( Throwable ignored ) {
			;
		}

		( (Channel) channel ).setPaused( false );
	}

	public final void setPaused( boolean paused ) {
		// The paused flag, the icon and the re-sort happen together under this channel's lock.
		synchronized ( this ) {
			this.paused = paused;
			this.updateView();
			ObjectUtils.resortEntries();
		}
	}

	public final void updateView() {
		// The icon is item 0 of the row because rebuildView adds it first.
		if ( this.view != null ) this.view.setItem( 0, this.createIcon() );

	}

	private final TextPart createIcon() {
		// Icon priority: phone contact (9 if highlighted, else 33), then paused 34, highlighted 9,
		// status icon for any group other than 101, and 7 otherwise.
		return new TextPart( this.isPhoneContact() ? this.highlighted ? 9 : 33
				: this.paused ? 34
						: this.highlighted ? 9
								: this.group != 101 ? ObjectUtils.statusIcon(
										this.status, this.statusId ) : 7 );
	}

	public final void handleMessage( int list, Message2 message ) {
		int type = message.flags;
		int index = 0;

		// Bit 8 carries a title and text, taken from tags or from the base64-decoded value. With
		// two or more parts, part 0 becomes the title, authFlags bit 0 is set, the row is rebuilt
		// and the message is replaced by a flags-0 message holding part 1. With fewer parts the
		// message is left unchanged.
		if ( ( type & 8 ) != 0 ) {
			String[] parts;
			if ( ( parts = message.tags ) == null )
				parts = ObjectUtils.readStringArray( ObjectUtils.base64Decode( message.value ) );
			if ( parts != null && parts.length > 1 ) {
				this.title = parts[ 0 ];
				this.authFlags |= 1;
				this.rebuildView();
				message = new Message2( 0, message.name, parts[ 1 ],
						"", false );
			}
		}

		// The flags are read again because the message may have been replaced above; a replaced
		// message takes the plain branch. Bit 1024 pauses the channel, starts a background task
		// and returns before logging or playing a sound.
		if ( ( ( type = message.flags ) & 1024 ) != 0 ) {
			this.setPaused( true );
			new BackgroundTask( 6, this );
			return;
		} else if ( ( type & 16384 ) != 0 ) {
			// List 2 picks notice text 526 and other lists 525, shown in color 65280.
			this.log.addColoredMessage( list, System.currentTimeMillis(), (String) ObjectUtils
					.getValue( list == 2 ? 526 : 525 ), false, 65280 );
		} else if ( ( type & 2048 ) != 0 ) {
			this.log.addColoredMessage( list, System.currentTimeMillis(), new StringBuffer()
					.append( "(" ).append( message.name ).append( ") " ).append( message.value ).toString(), false, 65280 );
		} else {
			ChatHistory.register( message, this.log
					.addMessage( list, System.currentTimeMillis(), message.value, this.visible ) );
		}

		// Only list 2 refreshes the icon and plays sound 2.
		if ( list == 2 ) {
			this.updateView();
			ObjectUtils.selectSound( 2 );
		}

	}

	/**
	 * Order: group rank (only when byGroup), highlighted first, group 103 last, unauthorized or flag
	 * 16777216 last, status bits set first, newer activity first, then title ignoring case.
	 */
	public final int compareWith( Channel other, boolean byGroup ) {
		int mine;
		int theirs;
		if ( byGroup && this.group != other.group )
			if ( ObjectUtils.mapIndex( this.group ) < ObjectUtils.mapIndex( other.group ) )
				return -1;
			else
				return 1;

		if ( this.highlighted != other.highlighted )
			if ( this.highlighted ) return -1;
			else
				return 1;

		mine = this.group == 103 ? 1 : 0;
		theirs = other.group == 103 ? 1 : 0;
		if ( mine != theirs )
			if ( theirs != 0 ) return -1;
			else
				return 1;

		mine = this.isAuthorized()
				&& ( this.flags & 16777216 ) == 0 ? 0 : 1;
		theirs = other.isAuthorized()
				&& ( other.flags & 16777216 ) == 0 ? 0 : 1;
		if ( mine != theirs )
			if ( theirs != 0 ) return -1;
			else
				return 1;

		// The mask 0x80000007 keeps the sign bit and bits 0 to 2, so status 4 or 3 sorts ahead of
		// status 0.
		mine = ( this.status & -2147483641 ) != 0 ? 1 : 0;
		if ( mine != ( ( other.status & -2147483641 ) != 0 ? 1 : 0 ) )
			if ( mine != 0 ) return -1;
			else
				return 1;

		long myActivity;
		long otherActivity;
		// The entry with the larger lastActivity sorts first.
		if ( ( myActivity = this.log.lastActivity ) > ( otherActivity = other.log.lastActivity ) )
			return -1;
		else if ( myActivity < otherActivity ) return 1;

		return this.lowerTitle.compareTo( other.lowerTitle );
	}

	public final void rebuildView() {
		TextLayout layout;
		// Phone contacts are labelled by title with a fixed icon 33; other channels use the name
		// and the status-dependent icon.
		if ( this.isPhoneContact() ) {
			layout = TextLayout.create( this.title, 40 ).addItem( new TextPart( 33 ) );
		} else {
			layout = TextLayout.create( this.name, 40 )
					.addItem( this
					.createIcon() );
		}
		String label;
		if ( this.title == null || this.title.length() == 0 ) label = this.name;
		else
			label = this.title;
		int style = 0;
		int color = 0;
		// Flag bit 8 (color 30464, style 2) overrides bit 4 (color 7798784).
		if ( ( this.flags & 8 ) != 0 ) {
			color = 30464;
			style = 2;
		} else if ( ( this.flags & 4 ) != 0 ) {
			color = 7798784;
		}
		layout.addItems( TextPart.wrapText( label, style, color, false ) );

		// Other channels get an extra icon 33 when they have phones and icon 30 when unauthorized.
		if ( !this.isPhoneContact() ) {
			if ( this.phones != null && this.phones.length() > 0 ) {
				layout.addItem( new TextPart( 33 ) );
			}
			if ( !this.isAuthorized() ) {
				layout.addItem( new TextPart( 30 ) );
			}
		}
		this.view = layout;
	}

	public final String getDisplayName() {
		if ( this.title == null || this.title.length() == 0 ) return this.name;
		return this.title;
	}

	/**
	 * Returns the same choice as createIcon, as a plain number.
	 */
	public final int getIconKind() {
		if ( this.isPhoneContact() )
			if ( this.highlighted )
				return 9;
			else
				return 33;

		if ( this.paused ) return 34;
		if ( this.highlighted )
			return 9;
		if ( this.group != 101 )
			return ObjectUtils.statusIcon( this.status, this.statusId );

		return 7;

	}

	/**
	 * Splits on commas (44) and drops empty pieces, so "a,,b," gives ["a","b"]; null phones give
	 * an empty array.
	 */
	public final String[] splitPhones() {
		SyncQueue pieces = new SyncQueue();
		if ( this.phones != null ) {
			StringBuffer buffer = new StringBuffer();
			int length = this.phones.length();

			for ( int pos = 0; pos < length; ++pos ) {
				char ch;
				// Character 44 ends a piece; the buffer is reset every time, so runs of commas add
				// nothing.
				if ( ( ch = this.phones.charAt( pos ) ) == 44 ) {
					if ( buffer.length() > 0 ) {
						pieces.push( buffer.toString() );
					}

					buffer.setLength( 0 );
				} else {
					buffer.append( ch );
				}
			}

			// Adds the last piece, which has no comma after it.
			if ( buffer.length() > 0 ) {
				pieces.push( buffer.toString() );
			}
		}

		return pieces.toStringArray();
	}
}
