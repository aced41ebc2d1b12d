/*
 * Processes incoming protocol packets. handlePacket first lets the screen selected by
 * currentScreenId consume a packet by its command code, then passes it to a command switch that
 * updates contacts, messages and lists held in shared static tables. The static fields are state
 * shared by every caller, so currentScreenId must match the active screen before a packet arrives.
 * The returned integer is a screen id to switch to, and 0 means stay on the current screen. A
 * packet that throws while parsing is dropped, and the reader is closed on every path out.
 */
package unnamed;

import java.util.Vector;

public final class ObjectUtils {
    public static Client client;
    public static ObjectUtils primaryTable;
    public static ObjectUtils secondaryTable;
    /**
     * Keyed by email. The status update (4111) and the 4129 handler look contacts up here.
     */
    public static ObjectUtils contactsByEmail;
    public static ObjectUtils alertInstance;
    public static ObjectUtils cyrillicCodec;
    public static ObjectUtils tertiaryTable;
    private static String savedText;
    /**
     * Indexed by the id recovered from a stored request in 4124, but only when that request's flag
     * bit 2 is set and bit 1 is clear.
     */
    private static String[] contactNames;
    /**
     * Selects which screen case in handlePacket sees a packet first. Ids with no case of their own
     * fall to the default and leave result at 0.
     */
    private static int currentScreenId;
    /**
     * Set from languageIndex in the settings branch, and only when languageIndex is not 3.
     */
    private static int cachedCount;
    public static int languageIndex;
    public static char[] charBuffer;
    public static Vector pendingList;
    /**
     * Holds pending entries keyed by message sequence. A delivery report removes the entry for its
     * sequence.
     */
    public static ObjectUtils copyMenu;
    /**
     * Looked up by a packet's uniqueId to recover the payload of the request that the reply
     * answers.
     */
    public static ObjectUtils connectionHandler;
    public static Vector eventList;

    /**
     * Returns the next screen id, or 0 to stay. The screen switch runs first, and only a result of
     * 0 lets the generic command switch run.
     */
    private static int handlePacket(Packer packet) {
        DataReader reader = null;
        try {
            int kind = packet.command;
            byte[] payload;
            // reader stays null for a packet with no payload. Any branch that then reads throws,
            // the catch below handles it, and the method returns 0.
            if ((payload = packet.payload) != null) {
                reader = new DataReader(payload);
            }

            // screen specific handling comes first
            int result = 0;
            // A nonzero result from a screen case ends processing here, and -1 also ends it but
            // becomes 0. Only a 0 result lets the command switch below see the packet.
            switch (currentScreenId) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 21:
                case 22:
                case 23:
                case 24:
                case 25:
                case 26:
                case 27:
                case 28:
                case 29:
                case 32:
                case 33:
                case 34:
                case 35:
                case 36:
                case 37:
                case 38:
                case 40:
                case 41:
                case 43:
                    result = 0;
                    break;
                case 44:
                    result = parseMatch(kind, reader);
                    break;
                case 45:
                case 46:
                case 47:
                case 48:
                case 49:
                case 50:
                case 51:
                case 55:
                case 56:
                case 57:
                case 58:
                case 59:
                case 63:
                case 64:
                case 65:
                case 66:
                case 67:
                case 68:
                case 69:
                case 70:
                case 71:
                case 72:
                case 73:
                case 74:
                case 75:
                case 76:
                case 77:
                case 78:
                    result = 0;
                    break;
                case 83:
                    // On screen 83, command 4098 carries a little-endian dword in seconds that is
                    // converted to milliseconds, so 1500 becomes 1500000. That value is stored
                    // under key 263 and the local clock under 264, then the screen moves to 92.
                    if (kind == 4098) {
                        long time = (long) reader.readDword_LE() * 1000;
                        putLong(264, System.currentTimeMillis());
                        putLong(263, time);
                        result = 92;
                    } else {
                        result = 0;
                    }
                    break;
                case 84:
                    result = 0;
                    break;
                case 85:
                    result = parseDispatch(kind, reader);
                    break;
                case 86:
                case 87:
                case 88:
                case 89:
                    result = 0;
                    break;
                case 92:
                    // On screen 92, 4100 moves to screen 101. 4101 resets the session and returns
                    // whatever storeInt yields.
                    if (kind == 4100) {
                        result = 101;
                    } else if (kind == 4101) {
                        resetSession();
                        result = storeInt(504, 1051, 1);
                    } else {
                        result = 0;
                    }
                    break;
                case 93:
                case 94:
                case 95:
                case 96:
                case 98:
                case 99:
                    result = 0;
                    break;
                case 101:
                    if (kind == 4117) {
                        // Reads name/value string pairs until the stream is exhausted and stores
                        // each pair in Channel.helper. When a name equals the value under key 299
                        // and its value is non-null, the value is parsed as an int for
                        // updateAccount. A non-numeric value throws, so the catch drops the
                        // remaining pairs and returns 0 instead of 104.
                        while (reader.input.available() > 0) {
                            String name = reader.readString();
                            String value = reader.readString();

                            Channel.helper.put((Object) name, (Object) value);

                            if (((String) getValue(299)).equals(name) && (value != null)) {
                                updateAccount(Integer.parseInt(value), null, null);
                            }
                        }
                        result = 104;
                    } else {
                        result = 0;
                    }
                    break;
                case 102:
                case 103:
                    result = 0;
                    break;
                case 104:
                    if (kind == 4151) {
                        readSettings(reader, true);
                        // Settings are read with true. A languageIndex of 3 leaves cachedCount and
                        // flag 191 unchanged, and either way the screen moves to 4.
                        if (languageIndex != 3) {
                            cachedCount = languageIndex;
                            putBoolean(191, true);
                        }
                        result = 4;
                    } else {
                        result = 0;
                    }
                    break;
                case 105:
                case 106:
                case 107:
                case 108:
                case 109:
                case 114:
                case 118:
                case 119:
                case 120:
                case 123:
                case 124:
                case 125:
                case 126:
                case 127:
                case 128:
                case 129:
                case 131:
                case 132:
                case 133:
                case 134:
                case 135:
                case 136:
                case 137:
                case 138:
                case 139:
                case 140:
                case 141:
                case 142:
                case 143:
                case 144:
                case 145:
                case 146:
                case 161:
                case 162:
                case 163:
                case 164:
                case 165:
                case 166:
                case 167:
                case 168:
                case 169:
                case 170:
                case 171:
                case 172:
                case 173:
                case 174:
                case 175:
                case 176:
                case 177:
                case 178:
                case 179:
                case 180:
                case 181:
                case 182:
                case 183:
                case 184:
                case 185:
                case 186:
                case 187:
                    result = 0;
                    break;
                default:
                    break;
            }

            // -1 means a screen handler consumed the packet without asking for a screen change.
            if (result == -1) {
                return 0;
            }
            if (result != 0) {
                return result;
            }

            // parse protocol messages
            switch (kind) {
                case 4105: {
                    int sequence = reader.readDword_LE();
                    Message2 message = new Message2(reader);

                    int flags = message.flags;

                    // Bits 0x800 and 0x2000 both replace the sender login with a fixed address.
                    // Bit 4 suppresses the acknowledgement. For example, flags 0x2004 give a
                    // report that gets no acknowledgement and uses the fixed login.
                    boolean isSms = ((flags & 0x800) != 0);
                    boolean isReport = ((flags & 0x2000) != 0);
                    String login = (!isReport && !isSms) ? message.name : "mrim_sms@mail.ru";

                    // acknowledge unless told not to
                    if ((flags & 4) == 0) {
                        send(Packer.createQuery(login, sequence));
                    }

                    // The pending entry for this sequence is removed as it is read, so a repeated
                    // report for the same sequence finds nothing and is ignored.
                    if (isReport) {
                        Channel panel;
                        if ((panel = (Channel) copyMenu.removeByHash(sequence)) != null) {
                            panel.handleMessage(2, message);
                        }
                        return 0;
                    }

                    // With bit 8 set, a known channel whose kind is not 102 only triggers a
                    // user-info request and stops here. Otherwise signal(3) fires and processing
                    // continues.
                    if ((flags & 8) != 0) {
                        Channel channel;
                        if ((channel = findByKey(message.name)) != null && channel.kind != 102) {
                            send(Packer.createUserInfo(message.name));
                            return 0;
                        }
                        signal(3);
                    }

                    // If dispatchMessage does not take the message, flags 0x400 or 0x4000 drop it
                    // without a screen update. Any other message is queued through addMessage.
                    if (!dispatchMessage(message, false)) {
                        if ((message.flags & 0x400) != 0 || (message.flags & 0x4000) != 0) {
                            return 0;
                        }
                        addMessage(message);
                    }
                    updateScreen();
                    return 0;
                }
                case 4111: {
                    int status = reader.readDword_LE();
                    String statusId = reader.readString();
                    String statusTitle = reader.readString();
                    String statusDescription = reader.readString();
                    String email = reader.readString();
                    int features = reader.readDword_LE();
                    String clientInfo = reader.readString();

                    // For an unknown email the new status is discarded, but the screen is still
                    // updated. A known channel is taken off the list under its kind before its
                    // fields change and added back afterwards. Status 0 replaces the title with
                    // the string under key 384.
                    Channel channel = (Channel) contactsByEmail.get((Object) email);
                    int oldStatus = -1;
                    if (channel != null) {
                        removeFromList(channel.kind, channel);
                        oldStatus = channel.status;
                        channel.status = status;
                        if (status == 0) {
                            statusTitle = (String) getValue(384);
                        }
                        channel.statusId = statusId;
                        channel.statusTitle = statusTitle;
                        channel.statusDescription = statusDescription;
                        channel.features = features;
                        channel.clientInfo = clientInfo;
                        channel.refreshStatus();
                        addToList(channel.kind, channel, channel.isOperator());
                        refreshContactList();
                    }
                    // contact came online
                    if (oldStatus == 0 && status != 0) {
                        signal(1);
                    }
                    updateScreen();
                    return 0;
                }
                case 4114:
                    readContactInfo(packet.uniqueId, reader);
                    return 0;
                // Resets the session and moves to screen 118.
                case 4115:
                    resetSession();
                    return 118;
                case 4122: {
                    // The pending profile is removed by the packet's uniqueId before the reply
                    // status is read. On status 0 an id follows. A login equal to the value under
                    // key 247 only appends the nickname.
                    int sequence = packet.uniqueId;
                    UserProfile profile = UserProfile.deleteById(new Integer(sequence));
                    int status;
                    if ((status = reader.readDword_LE()) == 0) {
                        int id = reader.readDword_LE();
                        if (profile != null) {
                            if (status != 0) {
                                return showError(542, new StringBuffer().append((String) getValue(543)).append(profile.login).append((String) getValue(544)).append((String) getValue(status + 545)).toString());
                            }
                            if (profile.login.equals((String) getValue(247))) {
                                appendItem(profile.nickname);
                            } else {
                                Channel channel;
                                // A new channel gets kind 103 if its name matches the value under
                                // key 246, otherwise kind 101. An existing channel becomes
                                // visible, is re-indexed by the new id in alertInstance and is
                                // moved from list 102 to list 101.
                                if ((channel = findByKey(profile.login)) == null) {
                                    Channel created;
                                    if ((created = new Channel(id, profile, true, true)).name.equals((String) getValue(246))) {
                                        created.kind = 103;
                                    } else {
                                        created.kind = 101;
                                    }
                                    registerContact(created);
                                } else {
                                    channel.visible = true;
                                    channel.kind = 101;
                                    channel.level = 1;
                                    channel.id = id;
                                    alertInstance.putByHash(id, (Object) channel);
                                    removeFromList(102, channel);
                                    addToList(101, channel, true);
                                }
                            }
                        }
                    }
                    updateScreen();
                    return 0;
                }
                case 4124: {
                    int sequence = packet.uniqueId;
                    // The reply carries only a status. The id, flags, group, name, title and modes
                    // come from the stored request that has the same uniqueId.
                    Packer request = (Packer) connectionHandler.getByHash(sequence);
                    DataReader data = new DataReader(request.payload);
                    int id = data.readDword_LE();
                    int flags = data.readDword_LE();
                    int group = data.readDword_LE();
                    String name = data.readString();
                    String title = data.readString();
                    String modes = data.readString();

                    int status;
                    // A nonzero status shows an error whose last part is the string under key
                    // status + 545. For example, status 2 uses key 547.
                    if ((status = reader.readDword_LE()) != 0) {
                        return showError(539, new StringBuffer().append((String) getValue(540)).append(name).append((String) getValue(541)).append((String) getValue(status + 545)).toString());
                    }

                    // With request bit 2 clear, the channel is found by id, and a channel of kind
                    // 101 forces the group to 101. Bit 0x10 marks it removed. A channel that had
                    // 0x10 and no longer does is restored from cyrillicCodec with the bit cleared.
                    // Bit 1 unregisters it.
                    if ((flags & 2) == 0) {
                        Channel channel;
                        if ((channel = (Channel) alertInstance.getByHash(id)) != null) {
                            if (channel.kind == 101) {
                                group = 101;
                            }
                            if ((flags & 0x10) != 0) {
                                markRemoved(channel);
                            } else if ((channel.flags & 0x10) != 0 && (flags & 0x10) == 0) {
                                Channel removed = (Channel) cyrillicCodec.remove((Object) name);
                                removed.flags &= ~0x10;
                                registerContact(removed);
                                addToList(channel.kind, channel, channel.isOperator());
                            } else if ((flags & 1) != 0) {
                                unregisterContact(channel, false);
                            } else {
                                // In the remaining case the channel is unregistered before its
                                // flags, kind, title and modes are rewritten, then rebuilt,
                                // registered again and added under the new group.
                                unregisterContact(channel, false);
                                channel.flags = flags;
                                channel.kind = group;
                                channel.title = title;
                                channel.modes = modes;
                                channel.rebuildView();
                                registerContact(channel);
                                addToList(group, channel, channel.isOperator());
                            }
                            refreshContactList();
                        }
                    } else if ((flags & 1) != 0) {
                        removeItemAt(id);
                    } else {
                        contactNames[id] = name;
                    }
                    // Returns currentScreenId rather than 0, which asks for the current screen
                    // again.
                    return currentScreenId;
                }
                // After the list update, control leaves the switch and reaches the final return 0.
                case 4125:
                    handleListUpdate(reader);
                    break;
                case 4129: {
                    String email = reader.readString();
                    Channel channel;
                    // A non-service contact loses level bit 1, and one of kind 101 moves to group
                    // 0. User info for the email is requested whether or not the contact is known.
                    if ((channel = (Channel) contactsByEmail.get((Object) email)) != null && !channel.isServiceContact()) {
                        channel.level &= ~1;
                        if (channel.kind == 101) {
                            channel.kind = 0;
                            removeFromList(101, channel);
                            addToList(0, channel, channel.isOperator());
                        }
                        channel.rebuildView();
                        refreshContactList();
                    }
                    send(Packer.createUserInfo(email));
                    return 0;
                }
                case 4134:
                    return 0;
                case 4135:
                    return 0;
                case 4136:
                    // The screen id to move to comes from readResponse.
                    return readResponse(reader);
                case 4168:
                    // Java evaluates arguments left to right, so the dword is read before the two
                    // strings, in the order they appear in the payload.
                    handleNotice(reader.readDword_LE(), reader.readString(), reader.readString());
                    return 0;
                default:
                    return 0;
            }
            return 0;
        } catch (Throwable e) {
            // a packet that fails to parse is dropped
            return 0;
        } finally {
            // Runs for every return above, including early returns and the catch, so each reader
            // that was opened gets closed.
            if (reader != null) {
                reader.close();
            }
        }
    }

}
