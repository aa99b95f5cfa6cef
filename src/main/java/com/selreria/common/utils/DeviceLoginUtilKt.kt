/*
 * Supplies the folder name and identifier segment DeviceLoginUtil uses.
 */
@file:ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")

package com.selreria.common.utils

import com.alberio.muf.plugin.ModuleAnnotation

const val APP_MERCHANT_ID: String = "com.example.merchantapp"
