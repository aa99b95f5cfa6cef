/*
 * Holds a user's profile, token and account flags, persisted by Room as one Users row and
 * flattened into a Parcel. Most fields map to columns by name; three take other column names
 * through @ColumnInfo, and the @Ignore fields are left out of the table but still written to the
 * Parcel. The Parcel constructor and writeToParcel must handle the same fields in the same order
 * with matching methods. The remaining methods derive values from the stored fields: two balance
 * formats, a self check by show_id and a withdraw-password check.
 */
package com.selreria.common.data.entitys.user;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.selreria.common.utils.MoneyFormat;
import com.alberio.muf.plugin.ModuleAnnotation;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.List;

/**
 * 登录用户, kept in the Users table (UserDaoImpl binds and reads the columns). Other user beans
 * extend it and write their own parcel form.
 */
@Entity(tableName = "Users")
@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
public class User implements Parcelable {
    /**
     * Primary key: UserDao's REPLACE insert overwrites the row that already has this show_id, and
     * getUser looks rows up by it.
     */
    @PrimaryKey
    private String show_id;
    private String token_type;
    private String expires_in;
    private String access_token;
    private String nickname;
    private String avatar;
    private String avatar_border;
    private String real_name;
    private String wechat;
    private String qq;
    private String vip;
    private String vip_icon;
    private String vip_name;
    private Integer sex;
    private String username;
    private String email;
    private Integer type;
    private Integer status;
    /**
     * Primitive double and int cannot hold null, hence NOT NULL columns and plain
     * readDouble/readInt in the Parcel; a new User starts with 0 balance and 0 nickname changes.
     */
    private double balance;
    private int nickname_changed_times;
    private Integer phone_is_binded;
    private Integer email_is_binded;
    /**
     * Stored in column is_register rather than under the field name; the next two fields are
     * renamed the same way.
     */
    @ColumnInfo(name = "is_register")
    private Integer user_is_register;
    @ColumnInfo(name = "is_withdraw_password")
    private Integer withdraw_pwd_set;
    /**
     * Defaults to true for a new User; kept as 1 or 0 both in the Parcel and in the column.
     */
    @ColumnInfo(name = "first_enter_room")
    private boolean isFirstEnterRoom = true;
    /**
     * Not persisted: a User loaded from the table has null contacts, have_unread and
     * achievement_icon until they are set again.
     */
    @Ignore
    private List<Contact> contacts;
    @Ignore
    private Integer have_unread;
    @Ignore
    private List<String> achievement_icon;
    private Integer cardNum;

    public User() {
    }

    /**
     * Reads every field in the exact order writeToParcel wrote it; reading one out of place shifts
     * all later reads. readValue restores boxed Integers, null included.
     */
    protected User(Parcel in) {
        show_id = in.readString();
        token_type = in.readString();
        expires_in = in.readString();
        access_token = in.readString();
        nickname = in.readString();
        avatar = in.readString();
        avatar_border = in.readString();
        real_name = in.readString();
        wechat = in.readString();
        qq = in.readString();
        vip = in.readString();
        vip_icon = in.readString();
        vip_name = in.readString();
        sex = (Integer) in.readValue(Integer.class.getClassLoader());
        username = in.readString();
        email = in.readString();
        type = (Integer) in.readValue(Integer.class.getClassLoader());
        status = (Integer) in.readValue(Integer.class.getClassLoader());
        balance = in.readDouble();
        nickname_changed_times = in.readInt();
        phone_is_binded = (Integer) in.readValue(Integer.class.getClassLoader());
        email_is_binded = (Integer) in.readValue(Integer.class.getClassLoader());
        user_is_register = (Integer) in.readValue(Integer.class.getClassLoader());
        withdraw_pwd_set = (Integer) in.readValue(Integer.class.getClassLoader());
        // Only 1 reads as true, matching the 1/0 that writeToParcel writes.
        isFirstEnterRoom = in.readInt() == 1;
        // Paired with writeTypedList: each Contact is rebuilt through its CREATOR, and a list
        // written as null comes back null.
        contacts = in.createTypedArrayList(Contact.CREATOR);
        have_unread = (Integer) in.readValue(Integer.class.getClassLoader());
        // Paired with writeStringList, which also carries a null list as null.
        achievement_icon = in.createStringArrayList();
        cardNum = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(show_id);
        dest.writeString(token_type);
        dest.writeString(expires_in);
        dest.writeString(access_token);
        dest.writeString(nickname);
        dest.writeString(avatar);
        dest.writeString(avatar_border);
        dest.writeString(real_name);
        dest.writeString(wechat);
        dest.writeString(qq);
        dest.writeString(vip);
        dest.writeString(vip_icon);
        dest.writeString(vip_name);
        // writeValue records a type tag before the value, which lets a null Integer be written;
        // writeInt has no way to express null.
        dest.writeValue(sex);
        dest.writeString(username);
        dest.writeString(email);
        dest.writeValue(type);
        dest.writeValue(status);
        dest.writeDouble(balance);
        dest.writeInt(nickname_changed_times);
        dest.writeValue(phone_is_binded);
        dest.writeValue(email_is_binded);
        dest.writeValue(user_is_register);
        dest.writeValue(withdraw_pwd_set);
        dest.writeInt(isFirstEnterRoom ? 1 : 0);
        dest.writeTypedList(contacts);
        dest.writeValue(have_unread);
        dest.writeStringList(achievement_icon);
        dest.writeValue(cardNum);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable's required factory: createFromParcel delegates to the protected constructor,
     * newArray makes a typed array of nulls.
     */
    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    /**
     * Formats balance through MoneyFormat; its exact output is decided there.
     */
    public String formatBalance() {
        return MoneyFormat.INSTANCE.format(balance);
    }

    /** The balance as a plain number for an amount field: two decimals at most, rounded down. */
    public String formatBalanceTrans() {
        // Rounding to 15 significant digits first removes the tail of double error, then DOWN cuts
        // to two decimals without rounding up, and stripTrailingZeros with toPlainString drops
        // zeros without exponent notation. E.g. 1.9999999999999998 becomes 2.00000000000000, then
        // 2.00, then "2"; truncating directly would give 1.99. Likewise 12.345 gives "12.34" and
        // 100.0 gives "100".
        return BigDecimal.valueOf(balance).round(new MathContext(15, RoundingMode.HALF_UP))
                .setScale(2, RoundingMode.DOWN).stripTrailingZeros().toPlainString();
    }

    /**
     * True when show_id is null or differs from showId; a null showId against a stored show_id
     * also counts as another user.
     */
    public boolean isNotSelf(String showId) {
        return show_id == null || !show_id.equals(showId);
    }

    /**
     * Only the value 1 means a withdraw password is set; null, 0 or any other number counts as not
     * set, and the null check comes first so unboxing cannot throw.
     */
    public boolean isNotSetWithdrawPwd() {
        return withdraw_pwd_set == null || withdraw_pwd_set != 1;
    }

    /**
     * Room needs these public accessors because every persisted field is private.
     */
    public String getShow_id() {
        return show_id;
    }

    /**
     * Changing show_id changes the primary key, so a later insert writes a different row and
     * leaves the old one in place.
     */
    public void setShow_id(String show_id) {
        this.show_id = show_id;
    }

    public String getToken_type() {
        return token_type;
    }

    public void setToken_type(String token_type) {
        this.token_type = token_type;
    }

    public String getExpires_in() {
        return expires_in;
    }

    public void setExpires_in(String expires_in) {
        this.expires_in = expires_in;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAvatar_border() {
        return avatar_border;
    }

    public void setAvatar_border(String avatar_border) {
        this.avatar_border = avatar_border;
    }

    public String getReal_name() {
        return real_name;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public String getWechat() {
        return wechat;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getVip_icon() {
        return vip_icon;
    }

    public void setVip_icon(String vip_icon) {
        this.vip_icon = vip_icon;
    }

    public String getVip_name() {
        return vip_name;
    }

    public void setVip_name(String vip_name) {
        this.vip_name = vip_name;
    }

    public Integer getSex() {
        return sex;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public int getNickname_changed_times() {
        return nickname_changed_times;
    }

    public void setNickname_changed_times(int nickname_changed_times) {
        this.nickname_changed_times = nickname_changed_times;
    }

    public Integer getPhone_is_binded() {
        return phone_is_binded;
    }

    public void setPhone_is_binded(Integer phone_is_binded) {
        this.phone_is_binded = phone_is_binded;
    }

    public Integer getEmail_is_binded() {
        return email_is_binded;
    }

    public void setEmail_is_binded(Integer email_is_binded) {
        this.email_is_binded = email_is_binded;
    }

    public Integer getUser_is_register() {
        return user_is_register;
    }

    public void setUser_is_register(Integer user_is_register) {
        this.user_is_register = user_is_register;
    }

    public Integer getWithdraw_pwd_set() {
        return withdraw_pwd_set;
    }

    public void setWithdraw_pwd_set(Integer withdraw_pwd_set) {
        this.withdraw_pwd_set = withdraw_pwd_set;
    }

    public boolean isFirstEnterRoom() {
        return isFirstEnterRoom;
    }

    public void setFirstEnterRoom(boolean firstEnterRoom) {
        isFirstEnterRoom = firstEnterRoom;
    }

    public List<Contact> getContacts() {
        return contacts;
    }

    public void setContacts(List<Contact> contacts) {
        this.contacts = contacts;
    }

    public Integer getHave_unread() {
        return have_unread;
    }

    public void setHave_unread(Integer have_unread) {
        this.have_unread = have_unread;
    }

    public List<String> getAchievement_icon() {
        return achievement_icon;
    }

    public void setAchievement_icon(List<String> achievement_icon) {
        this.achievement_icon = achievement_icon;
    }

    public Integer getCardNum() {
        return cardNum;
    }

    public void setCardNum(Integer cardNum) {
        this.cardNum = cardNum;
    }

}
