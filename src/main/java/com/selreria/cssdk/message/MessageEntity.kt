/*
 * Models one chat message as read from JSON, with several properties mapped to differently named
 * JSON keys through SerializedName. Three getters derive their value instead of returning the
 * stored field: displayText falls back to content, timestamp normalises seconds to milliseconds,
 * and status prefers a read mark from the state key over the stored code. Identity rests on id
 * alone.
 */
package com.selreria.cssdk.message

import com.alberio.muf.plugin.ModuleAnnotation
import com.google.gson.annotations.SerializedName

@ModuleAnnotation("67e0c7b86481d9e07ce27385ad6b6ef137ff9929")
class MessageEntity(val id: Int = 0) {

    @SerializedName("visiter_id")
    var sender: String? = null
    @SerializedName("business_id")
    var recipient: String? = null
    var content = ""
    // Falls back to the plain content while no display text is set
    var displayText: CharSequence = ""
        get() {
            return if (field.isEmpty()) content else field
        }
        set(value) {
            field = value
        }
    @SerializedName("avatar")
    var extra: String? = null
    @SerializedName("service_id")
    var sortOrder = "0"
    private var itemTag: Int? = null
    // Values below 10^10 are taken as seconds and returned in milliseconds
    var timestamp: Long = 0
        get() {
            // For example, 5 becomes 5000 and 20000000000 is returned unchanged; zero stays zero.
            return if (field < 10000000000L) field * 1000 else field
        }
    @SerializedName("create_time")
    var createTime: String? = null
    var filePath: String? = null
    @SerializedName("cid")
    var messageType: Int? = null
    @SerializedName("direction")
    var thumbUrl: String? = null
    @SerializedName("type")
    var contentType = MessageType.TEXT.value
    var progress: Int? = null
    var readState: Int? = null
    @SerializedName("state")
    var mark: String? = null

    // A non-empty read mark takes precedence over the stored status
    var status: Int?
        get() = if (!(mark != null && !mark!!.isEmpty())) itemTag
        else if (mark!!.contains("readed")) MessageStatus.MARK_READ.value
        else if (mark!!.contains("unread")) MessageStatus.SENT.value
        else itemTag
        set(value) {
            // Writes only the stored code; while mark contains readed or unread, reads keep
            // returning the mark-derived value. Readed is checked first, so readed gives 2, unread
            // gives 1, and any other mark gives this stored value.
            itemTag = value
        }

    /**
     * Messages with the same id are equal whatever their content, so messages left at the default
     * id 0 all compare equal and share one hash.
     */
    override fun equals(obj: Any?): Boolean {
        return this === obj || (obj is MessageEntity && id == obj.id)
    }

    override fun hashCode(): Int {
        return id
    }

    override fun toString(): String {
        return "MessageEntity(id=$id)"
    }
}
