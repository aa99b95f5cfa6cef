/*
 * Binds BaseWSMessage to a Relation payload, adding no members.
 */
package com.selreria.common.data.entitys.ws

import com.selreria.common.data.entitys.live.Relation

class RelationWsMessage : BaseWSMessage<Relation>()
