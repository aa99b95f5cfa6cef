/*
 * Binds BaseWSMessage to an AchievedPushBean payload, adding no members.
 */
package com.selreria.common.data.entitys.ws

import com.selreria.common.data.entitys.achieve.AchievedPushBean

class AchievedReachMessage : BaseWSMessage<AchievedPushBean>()
