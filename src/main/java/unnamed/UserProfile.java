package unnamed;

import java.util.Calendar;
import java.util.Date;

/**
 * Contact details built from a server field list, with a parameter list for display and a summary
 * row.
 */
public final class UserProfile
{
    private static ObjectUtils storage;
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
     * Names and values are matched by position; empty values are skipped, and a bad number drops
     * only that field.
     */
    public UserProfile(final int n, final SyncQueue syncQueue, final SyncQueue syncQueue2) {
        this.params = new SyncQueue();
        this.location = "";
        String s = null;
        String s2 = null;
        for (int size = syncQueue.size(), i = 0; i < size; ++i) {
            try {
                final String s3;
                if ((s3 = (String)syncQueue2.get(i)).length() == 0) {
                    continue;
                }
                switch (ObjectUtils.indexOfLast(syncQueue.get(i), UserProfile.fieldNames)) {
                    case 0: {
                        s = s3;
                        break;
                    }
                    case 1: {
                        s2 = s3;
                        break;
                    }
                    case 2: {
                        this.nickname = s3;
                        break;
                    }
                    case 3: {
                        this.firstName = s3;
                        break;
                    }
                    case 4: {
                        this.lastName = s3;
                        break;
                    }
                    case 5: {
                        this.sex = Integer.parseInt(s3);
                        break;
                    }
                    case 6: {
                        this.birthday = s3;
                        break;
                    }
                    case 7: {
                        // The region and country names are looked up, but the results are not
                        // stored.
                        getRegionName(s3);
                        break;
                    }
                    case 8: {
                        getCountryName(s3);
                        break;
                    }
                    case 9: {
                        this.location = s3;
                        break;
                    }
                    case 10: {
                        this.zodiac = Integer.parseInt(s3);
                        break;
                    }
                    case 11: {
                        this.phone = s3;
                        break;
                    }
                    case 12: {
                        this.status = Integer.parseInt(s3);
                        break;
                    }
                }
            }
            catch (Throwable t) {}
        }
        // Missing Username or Domain gives the text "null" in the login.
        this.login = new StringBuffer().append(s).append("@").append(s2).toString();
        if (this.nickname == null) {
            this.nickname = this.login;
        }
        final String birthday = this.birthday;
        final int n2 = n;
        String age;
        if (birthday == null) {
            age = "Не определен";
        }
        else {
            // Birthday is read as yyyy-mm-dd; a shorter or non-numeric value throws from the
            // constructor.
            final int int1 = Integer.parseInt(birthday.substring(0, 4));
            final int int2 = Integer.parseInt(birthday.substring(5, 7));
            final int int3 = Integer.parseInt(birthday.substring(8, 10));
            final Calendar instance;
            (instance = Calendar.getInstance()).setTime(new Date(n2 * 1000L));
            final int value = instance.get(5);
            final int value2 = instance.get(2);
            int n5 = instance.get(1) - int1;
            // Calendar months are zero-based, the birthday's months are not
            if ((value2 + 1) * 40 + value < int2 * 40 + int3) {
                --n5;
            }
            // An age of zero or less is shown as undetermined.
            age = ((n5 <= 0) ? "Не определен" : Integer.toString(n5));
        }
        this.age = age;
        this.updateFields();
        final UserProfile userProfile;
        final char char1 = (userProfile = this).age.charAt(this.age.length() - 1);
        final boolean b = userProfile.location.length() > 0;
        final TextLayout titleItem = TextLayout.create(userProfile.login, 88).addItem(new TextPart(ObjectUtils.classifyFlags(userProfile.status, null))).addItems(TextPart.wrapText(userProfile.nickname, 1, 0, false));
        // pick the word form that agrees with the age number
        int n8;
        // Ages 11 to 19 always take form 559; otherwise the last digit 1 takes 560, 2 to 4 take
        // 561, the rest 559.
        if (userProfile.age.length() != 2 || userProfile.age.charAt(0) != '1') {
            if (char1 == '1') {
                n8 = 560;
            }
            else if (char1 >= '2' && char1 <= '4') {
                n8 = 561;
            }
            else {
                n8 = 559;
            }
        }
        else {
            n8 = 559;
        }
        userProfile.infoItem = titleItem.addItems(TextPart.wrapText(", " + userProfile.age + " " + (String)ObjectUtils.getString(n8) + ", " + (String)ObjectUtils.getString(556 + userProfile.sex) + (b ? ", " : "") + (b ? userProfile.location : ""), 0, 119, false));
    }

    private final void updateFields() {
        this.setField(1041, this.login);
        this.setField(923, this.nickname);
        this.setField(925, this.lastName);
        this.setField(924, this.firstName);
        this.setField(575, (String)ObjectUtils.getString(576 + this.sex));
        this.setField(926, this.age);
        this.setField(927, this.birthday);
        this.setField(583, (String)ObjectUtils.getString(584 + this.zodiac));
        this.setField(562, this.location);
        // Phones separated by commas get a space after each comma so the text can wrap.
        if (this.phone != null) {
            final StringBuffer sb = new StringBuffer();
            for (int i = 0; i < this.phone.length(); ++i) {
                final char char1;
                sb.append(char1 = this.phone.charAt(i));
                if (char1 == ',') {
                    sb.append(' ');
                }
            }
            this.setField(1043, sb.toString());
        }
    }

    private final void setField(final int n, final String s) {
        this.params.pushPair((String)ObjectUtils.getString(n), s);
    }

    public final SyncQueue getParams() {
        return this.params;
    }

    public final TextLayout getInfoItem() {
        return this.infoItem;
    }

    /**
     * Each range of ids in settings maps to a matching range of names; an unknown or null id gives
     * string 600.
     */
    private static String getRegionName(final String s) {
        if (s != null) {
            final int int1 = Integer.parseInt(s);
            for (int i = 622; i <= 628; ++i) {
                if (int1 == ObjectUtils.getInt(i)) {
                    return (String)ObjectUtils.getString(i + 615 - 622);
                }
            }
            for (int j = 719; j <= 807; ++j) {
                if (int1 == ObjectUtils.getInt(j)) {
                    return (String)ObjectUtils.getString(j + 630 - 719);
                }
            }
            for (int k = 835; k <= 860; ++k) {
                if (int1 == ObjectUtils.getInt(k)) {
                    return (String)ObjectUtils.getString(k + 809 - 835);
                }
            }
            for (int l = 878; l <= 893; ++l) {
                if (int1 == ObjectUtils.getInt(l)) {
                    return (String)ObjectUtils.getString(l + 862 - 878);
                }
            }
            for (int n = 909; n <= 922; ++n) {
                if (int1 == ObjectUtils.getInt(n)) {
                    return (String)ObjectUtils.getString(n + 895 - 909);
                }
            }
        }
        return (String)ObjectUtils.getString(600);
    }

    private static String getCountryName(final String s) {
        final int int1 = Integer.parseInt(s);
        for (int i = 0; i < 3; ++i) {
            if (ObjectUtils.getInt(i + 608) == int1) {
                return (String)ObjectUtils.getString(i + 601);
            }
        }
        return (String)ObjectUtils.getString(600);
    }

    public final void store(final int n) {
        UserProfile.storage.putByHash(n, this);
    }

    public static final UserProfile fromId(final Integer n) {
        return (UserProfile)UserProfile.storage.remove(n);
    }
}
