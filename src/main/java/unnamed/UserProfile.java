/*
 * Holds one contact's profile data and turns it into two display forms. params is a queue of label
 * and value pairs, and infoItem is a one-row TextLayout summary. The short constructor only sets
 * status, login, nickname and phone, leaving params empty and infoItem null. The other constructor
 * reads parallel key and value queues, matches each key against fieldNames, derives login,
 * nickname and age, then fills params and infoItem. A static store shared by all profiles holds
 * them by sequence number: store files one in, and fromId passes the number to the store's remove.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;

public final class UserProfile
{
    private static ObjectUtils storage;
    /**
     * Filled only by updateFields, in its call order.
     */
    private SyncQueue params;
    public int status;
    public String login;
    public String nickname;
    private String firstName;
    private String lastName;
    private int sex;
    private String birthday;
    private String age;
    private int zodiac;
    private String location;
    public String phone;
    private TextLayout infoItem;
    /**
     * Matched by position: a key's index here picks the constructor's switch case.
     */
    private static String[] fieldNames;

    static {
        UserProfile.storage = new ObjectUtils();
        UserProfile.fieldNames = new String[] { "Username", "Domain", "Nickname", "FirstName", "LastName", "Sex", "Birthday", "City_id", "Country_id", "Location", "Zodiac", "Phone", "mrim_status" };
    }

    public UserProfile(final int status, final String login, final String nickname, final String phone) {
        this.params = new SyncQueue();
        this.location = "";
        this.status = status;
        this.login = login;
        this.nickname = nickname;
        this.phone = phone;
    }

    /**
     * time is in seconds since the epoch and serves as the current date for the age.
     */
    public UserProfile(final int time, final SyncQueue keys, final SyncQueue values) {
        this.params = new SyncQueue();
        this.location = "";
        String username = null;
        String domain = null;
        // keys and values must line up by index. Empty values are skipped, and each entry has its
        // own try, so an unparsable number or a non-string value loses only that one field.
        for (int size = keys.size(), i = 0; i < size; ++i) {
            try {
                final String value;
                if ((value = (String)values.get(i)).length() == 0) {
                    continue;
                }
                // Indexes outside 0 to 12 match no case and are ignored.
                switch (ObjectUtils.indexOfLast(keys.get(i), UserProfile.fieldNames)) {
                    case 0: {
                        username = value;
                        break;
                    }
                    case 1: {
                        domain = value;
                        break;
                    }
                    case 2: {
                        this.nickname = value;
                        break;
                    }
                    case 3: {
                        this.firstName = value;
                        break;
                    }
                    case 4: {
                        this.lastName = value;
                        break;
                    }
                    case 5: {
                        this.sex = Integer.parseInt(value);
                        break;
                    }
                    case 6: {
                        this.birthday = value;
                        break;
                    }
                    case 7: {
                        getRegionName(value);
                        break;
                    }
                    case 8: {
                        getCountryName(value);
                        break;
                    }
                    case 9: {
                        this.location = value;
                        break;
                    }
                    case 10: {
                        this.zodiac = Integer.parseInt(value);
                        break;
                    }
                    case 11: {
                        this.phone = value;
                        break;
                    }
                    case 12: {
                        this.status = Integer.parseInt(value);
                        break;
                    }
                }
            }
            catch (Throwable t) {}
        }
        // A missing Username or Domain appears as the text "null" in the login.
        this.login = new StringBuffer().append(username).append("@").append(domain).toString();
        if (this.nickname == null) {
            this.nickname = this.login;
        }
        String age;
        // A missing birthday and an age of zero or less both give the same "Не определен" text.
        if (this.birthday == null) {
            age = "Не определен";
        }
        else {
            // The birthday must hold year, month and day at the "YYYY-MM-DD" positions. Otherwise
            // the parse throws out of the constructor, since it sits outside the per-field try.
            final int year = Integer.parseInt(this.birthday.substring(0, 4));
            final int month = Integer.parseInt(this.birthday.substring(5, 7));
            final int day = Integer.parseInt(this.birthday.substring(8, 10));
            final Calendar calendar;
            (calendar = Calendar.getInstance()).setTime(new Date(time * 1000L));
            // Calendar fields 5, 2 and 1 are DAY_OF_MONTH, MONTH and YEAR.
            final int currentDay = calendar.get(5);
            final int currentMonth = calendar.get(2);
            int years = calendar.get(1) - year;
            // Calendar months are zero-based, the birthday's months are not
            if ((currentMonth + 1) * 40 + currentDay < month * 40 + day) {
                --years;
            }
            age = ((years <= 0) ? "Не определен" : Integer.toString(years));
        }
        this.age = age;
        this.updateFields();
        // For the "Не определен" text the last character is not a digit, so the word at 559 is
        // used.
        final char lastDigit = this.age.charAt(this.age.length() - 1);
        final boolean hasLocation = this.location.length() > 0;
        // The title row uses the login as its text and target screen 88, then adds the status icon
        // and the nickname in font 1, color 0.
        final TextLayout titleItem = TextLayout.create(this.login, 88).addItem(new TextPart(ObjectUtils.statusIcon(this.status, null))).addItems(TextPart.wrapText(this.nickname, 1, 0, false));
        // pick the word form that agrees with the age number
        int yearsWord;
        // Ages 10 to 19 take 559. Otherwise a last digit of 1 takes 560, 2 to 4 take 561, and the
        // rest take 559. So 21 gives 560, 23 gives 561, and 12 and 25 give 559.
        if (this.age.length() != 2 || this.age.charAt(0) != '1') {
            if (lastDigit == '1') {
                yearsWord = 560;
            }
            else if (lastDigit >= '2' && lastDigit <= '4') {
                yearsWord = 561;
            }
            else {
                yearsWord = 559;
            }
        }
        else {
            yearsWord = 559;
        }
        // Details follow in font 0, color 119: the age, its word, the sex text at 556 + sex, and
        // the location, whose comma appears only when it is not empty.
        this.infoItem = titleItem.addItems(TextPart.wrapText(", " + this.age + " " + ObjectUtils.getString(yearsWord) + ", " + ObjectUtils.getString(556 + this.sex) + (hasLocation ? ", " : "") + (hasLocation ? this.location : ""), 0, 119, false));
    }

    private final void updateFields() {
        this.setField(1041, this.login);
        this.setField(923, this.nickname);
        this.setField(925, this.lastName);
        this.setField(924, this.firstName);
        // Sex and zodiac stay 0 when absent; they index the strings at 576 + sex and 584 + zodiac.
        this.setField(575, ObjectUtils.getString(576 + this.sex));
        this.setField(926, this.age);
        this.setField(927, this.birthday);
        this.setField(583, ObjectUtils.getString(584 + this.zodiac));
        this.setField(562, this.location);
        // Commas in the phone get a space after them, so "123,456" shows as "123, 456".
        if (this.phone != null) {
            final StringBuffer sb = new StringBuffer();
            for (int i = 0; i < this.phone.length(); ++i) {
                final char ch;
                sb.append(ch = this.phone.charAt(i));
                if (ch == ',') {
                    sb.append(' ');
                }
            }
            this.setField(1043, sb.toString());
        }
    }

    private final void setField(final int key, final String value) {
        this.params.pushPair(ObjectUtils.getString(key), value);
    }

    public final SyncQueue getParams() {
        return this.params;
    }

    public final TextLayout getInfoItem() {
        return this.infoItem;
    }

    /**
     * Looks the numeric id up in five ranges of int settings and returns the string at the same
     * offset in the matching string range; a match at int 625 gives string 618. A null or
     * unmatched id gives string 600, and a non-numeric id throws NumberFormatException.
     */
    private static String getRegionName(final String id) {
        if (id != null) {
            final int regionId = Integer.parseInt(id);
            for (int i = 622; i <= 628; ++i) {
                if (regionId == ObjectUtils.getInt(i)) {
                    return ObjectUtils.getString(i + 615 - 622);
                }
            }
            for (int j = 719; j <= 807; ++j) {
                if (regionId == ObjectUtils.getInt(j)) {
                    return ObjectUtils.getString(j + 630 - 719);
                }
            }
            for (int k = 835; k <= 860; ++k) {
                if (regionId == ObjectUtils.getInt(k)) {
                    return ObjectUtils.getString(k + 809 - 835);
                }
            }
            for (int l = 878; l <= 893; ++l) {
                if (regionId == ObjectUtils.getInt(l)) {
                    return ObjectUtils.getString(l + 862 - 878);
                }
            }
            for (int n = 909; n <= 922; ++n) {
                if (regionId == ObjectUtils.getInt(n)) {
                    return ObjectUtils.getString(n + 895 - 909);
                }
            }
        }
        return ObjectUtils.getString(600);
    }

    /**
     * Same lookup for countries: ids at ints 608 to 610 map to strings 601 to 603, and anything
     * else to 600.
     */
    private static String getCountryName(final String id) {
        final int countryId = Integer.parseInt(id);
        for (int i = 0; i < 3; ++i) {
            if (ObjectUtils.getInt(i + 608) == countryId) {
                return ObjectUtils.getString(i + 601);
            }
        }
        return ObjectUtils.getString(600);
    }

    /**
     * Files this profile under seq in the static store that fromId later reads back through
     * remove.
     */
    public final void store(final int seq) {
        UserProfile.storage.putByHash(seq, this);
    }

    public static final UserProfile fromId(final Integer seq) {
        return (UserProfile)UserProfile.storage.remove(seq);
    }
}
