/*
 * Declares an empty annotated class with no members.
 */
package com.selreria.lib_live.feature.live.card

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
class CardPlaceholder
