/*
 * Binds BaseWSMessage to a Balance payload, adding no members.
 */
package com.selreria.common.data.entitys.ws

import com.selreria.common.data.entitys.user.Balance

class AmountChangeMsg : BaseWSMessage<Balance>()
