package com.selreria.cssdk.message

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("67e0c7b86481d9e07ce27385ad6b6ef137ff9929")
class MessageEntity(val id: Int = 0) {

    var sender: String? = null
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
    var extra: String? = null
    var sortOrder = "0"
    /**
     * Raw status. Read it through status, which checks mark first.
     */
    private var itemTag: Int? = null
    // Values below 10^10 are taken as seconds and returned in milliseconds
    var timestamp: Long = 0
        get() {
            // For example, 1700000000 becomes 1700000000000, while 1700000000000 is returned
            // unchanged.
            return if (field < 10000000000L) field * 1000 else field
        }
    var filePath: String? = null
    var messageType: Int? = null
    var thumbUrl: String? = null
    var contentType = MessageType.TEXT.value
    var readState: Int? = null
    var mark: String? = null

    // A non-empty read mark takes precedence over the stored status
    val status: Int?
        get() = if (!(mark != null && !mark!!.isEmpty())) itemTag
        else if (mark!!.contains("readed")) MessageStatus.MARK_READ.value
        else if (mark!!.contains("unread")) MessageStatus.SENT.value
        else itemTag

    /**
     * Stores the raw status, but a non-empty mark can still override what status returns.
     */
    fun setStatus(status: Int?) {
        itemTag = status
    }

    /**
     * Equality depends only on id; entities with the same id are equal whatever their content.
     */
    override fun equals(obj: Any?): Boolean {
        return this === obj || (obj is MessageEntity && id == obj.id)
    }

    override fun hashCode(): Int {
        return super.hashCode()
    }

    /**
     * Only the id is printed, so logs never show sender, recipient or content.
     */
    override fun toString(): String {
        return "MessageEntity(id=$id)"
    }
}
