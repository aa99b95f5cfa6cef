/*
 * Holds a contact's phone and email; both start null, and their setters are private, so outside
 * code can only read them.
 */
package com.selreria.cssdk.message

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("67e0c7b86481d9e07ce27385ad6b6ef137ff9929")
class ContactInfo {

    var phone: String? = null
        private set
    var email: String? = null
        private set
}
