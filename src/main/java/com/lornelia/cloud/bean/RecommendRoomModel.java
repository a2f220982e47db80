/*
 * Holds one page of recommended rooms: the current page number, the total, the next page URL, the
 * list of RoomInfo entries and a separately stored firstRoom. Each RoomInfo carries room, owner,
 * game and status values plus display flags, and defines its identity by the pair of id and
 * user_id. Gson reads the room owner from either the user key or the owner key, so both response
 * shapes fill the same field. Apart from setPassword, which returns the room for chaining, the
 * setters return nothing.
 */
package com.lornelia.cloud.bean;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RecommendRoomModel {
    /**
     * Page fields are stored as received; nothing here checks current_page against total or
     * derives next_page_url.
     */
    private int current_page;
    private List<RoomInfo> data;
    /**
     * A null next_page_url is simply stored; this class does not decide whether more pages exist.
     */
    private String next_page_url;
    private int total;
    /**
     * Held apart from data; setting it neither adds it to the list nor removes it from the list.
     */
    private RoomInfo firstRoom;

    public int getCurrent_page() {
        return current_page;
    }

    public List<RoomInfo> getData() {
        return data;
    }

    public RoomInfo getFirstRoom() {
        return firstRoom;
    }

    public String getNext_page_url() {
        return next_page_url;
    }

    public int getTotal() {
        return total;
    }

    public void setCurrent_page(int current_page) {
        this.current_page = current_page;
    }

    /**
     * Keeps the given list object itself, so later changes to it show through getData.
     */
    public void setData(List<RoomInfo> data) {
        this.data = data;
    }

    public void setFirstRoom(RoomInfo firstRoom) {
        this.firstRoom = firstRoom;
    }

    public void setNext_page_url(String next_page_url) {
        this.next_page_url = next_page_url;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * Identity is id plus user_id, so two entries for the same room that differ in counts, names
     * or flags compare equal, and a list or set holding one treats the other as already present.
     */
    public static class RoomInfo {
        private String activation_at;
        private String background;
        private int battle_status;
        private String created_at;
        private String game_id;
        private int id;
        /**
         * Gson fills this field from either a user key or an owner key.
         */
        @SerializedName(value = "user", alternate = "owner")
        private UserBean user;
        private String logo;
        private String password;
        private String proclamation;
        private String room_name;
        private int room_type;
        private int status;
        private String tag;
        private String updated_at;
        /**
         * user_id is a String while id is an int; equals compares user_id text exactly, so "7" and
         * "07" differ.
         */
        private String user_id;
        private int user_count;  //房间当前人数
        /**
         * hotValue, speakerCount and user_count are ints that read as 0 until set; nothing here
         * ties them together.
         */
        private int hotValue;
        private String user_name;
        private String productCode;

        /**
         * firstTag, isRecent, redEnvelope, is_super_redEnvelope and is_fans are booleans that read
         * false until set.
         */
        private boolean firstTag;
        /**
         * Because the field is named isRecent, its accessors are isRecent and setRecent.
         */
        private boolean isRecent;
        private int speakerCount;//房间的发言人数
        /**
         * is_recommended is an int rather than a boolean, and no range is enforced here.
         */
        private int is_recommended;
        private String game_name;
        private boolean redEnvelope;//标记房间是否有红包
        private boolean is_super_redEnvelope;
        private boolean is_fans;
        public boolean isRecent() {
            return isRecent;
        }

        public void setRecent(boolean recent) {
            isRecent = recent;
        }

        public String getActivation_at() {
            return activation_at;
        }
        public void setActivation_at(String activation_at) {
            this.activation_at = activation_at;
        }

        public int getUser_count() {
            return user_count;
        }

        public void setUser_count(int user_count) {
            this.user_count = user_count;
        }

        public int getRoom_type() {
            return room_type;
        }

        public void setRoom_type(int room_type) {
            this.room_type = room_type;
        }

        public String getBackground() {
            return background;
        }

        public int getBattle_status() {
            return battle_status;
        }

        public String getCreated_at() {
            return created_at;
        }

        public String getGame_id() {
            return game_id;
        }

        /**
         * The int half of the identity pair used by equals and hashCode; changing id or user_id
         * after a room has been placed in a HashSet changes its hash.
         */
        public int getId() {
            return id;
        }

        public String getLogo() {
            return logo;
        }

        public String getPassword() {
            return password;
        }

        public String getProclamation() {
            return proclamation;
        }

        public String getRoom_name() {
            return room_name;
        }

        public int getStatus() {
            return status;
        }

        public String getTag() {
            return tag;
        }

        public String getUpdated_at() {
            return updated_at;
        }

        public UserBean getUser() {
            return user;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getUser_name() {
            return user_name;
        }

        public int getHotValue() {
            return hotValue;
        }

        public void setHotValue(int hotValue) {
            this.hotValue = hotValue;
        }

        public void setBackground(String background) {
            this.background = background;
        }

        public void setBattle_status(int battle_status) {
            this.battle_status = battle_status;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }

        public void setGame_id(String game_id) {
            this.game_id = game_id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        /**
         * Unlike the other setters, returns this, so a password can be set inside a chained call.
         */
        public RoomInfo setPassword(String password) {
            this.password = password;
            return this;
        }

        public void setProclamation(String proclamation) {
            this.proclamation = proclamation;
        }

        public void setRoom_name(String room_name) {
            this.room_name = room_name;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public void setUpdated_at(String updated_at) {
            this.updated_at = updated_at;
        }

        public void setUser(UserBean user) {
            this.user = user;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public String getProductCode() {
            return productCode;
        }

        public void setProductCode(String productCode) {
            this.productCode = productCode;
        }

        public int getSpeakerCount() {
            return speakerCount;
        }

        public void setSpeakerCount(int speakerCount) {
            this.speakerCount = speakerCount;
        }

        public boolean isFirstTag() {
            return firstTag;
        }

        public void setFirstTag(boolean firstTag) {
            this.firstTag = firstTag;
        }

        /**
         * Two rooms are equal when both id and user_id match. Any other object is not equal, and
         * an absent user_id only matches another absent user_id.
         */
        @Override
        public boolean equals(@Nullable Object obj) {
            if (!(obj instanceof RoomInfo)) {
                return false;
            }
            RoomInfo other = ((RoomInfo) obj);
            // instanceof rejects null and other types before the cast, so the cast cannot fail.
            return getId() == other.getId() && (getUser_id() == null
                    ? other.getUser_id() == null : getUser_id().equals(other.getUser_id()));
        }

        /**
         * Combines the two fields used by equals: for id 5 and a null user_id the hash is 31 * 5 +
         * 0 = 155, and for id 5 with user_id "a" it is 155 + "a".hashCode(), that is 155 + 97 =
         * 252. The int arithmetic wraps on overflow without error.
         */
        @Override
        public int hashCode() {
            return 31 * getId() + (getUser_id() == null ? 0 : getUser_id().hashCode());
        }

        public int getIs_recommended() {
            return is_recommended;
        }

        public void setIs_recommended(int is_recommended) {
            this.is_recommended = is_recommended;
        }

        public String getGame_name() {
            return game_name;
        }

        public void setGame_name(String game_name) {
            this.game_name = game_name;
        }

        public boolean isRedEnvelope() {
            return redEnvelope;
        }

        public void setRedEnvelope(boolean redEnvelope) {
            this.redEnvelope = redEnvelope;
        }

        public boolean isIs_super_redEnvelope() {
            return is_super_redEnvelope;
        }

        public void setIs_super_redEnvelope(boolean is_super_redEnvelope) {
            this.is_super_redEnvelope = is_super_redEnvelope;
        }

        public boolean isIs_fans() {
            return is_fans;
        }

        public void setIs_fans(boolean is_fans) {
            this.is_fans = is_fans;
        }
    }
}
