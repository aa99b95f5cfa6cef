/*
 * Shows a floating live-player window from a started, unbound service. Callers use start(), which
 * packs a room's stream url, id and type codes into a "show" intent. onStartCommand unpacks them
 * and hands them to the lazily built FloatPlayerView, together with an intent that reopens
 * PlayerActivity. A "close" command only hides the window, while the close-player broadcast stops
 * the whole service. The service's onDestroy then unregisters that receiver and releases the
 * player.
 */
package com.selreria.lib_live.feature.live.player

import androidx.core.content.ContextCompat
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.IBinder
import com.selreria.common.data.entitys.live.LiveEnterBaseInfo
import com.selreria.common.data.entitys.live.LiveEnterExtraInfo
import com.selreria.common.data.enums.LivePushTypeEnum
import com.selreria.common.data.enums.RoomTypeEnum
import com.selreria.common.data.enums.ScreenTypeEnum
import com.selreria.common.utils.LogUtils
import com.selreria.lib_live.ui.widget.FloatPlayerView
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
class FloatingService : Service() {

        /**
         * Listens for the close-player broadcast. stopSelf leads to onDestroy, which is where the
         * window is actually released.
         */
        private val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                when (intent?.action) {
                    "com.selreria.action_close_float_player" -> {
                        stopSelf()
                    }
                }
            }
        }

        /**
         * Built on first access with the service as its Context, so no view exists until a command
         * or onDestroy reads floatPlayer. If nothing was ever shown, onDestroy creates one only to
         * release it.
         */
        private val floatPlayerLazy: FloatPlayerView by lazy {
            FloatPlayerView(this)
        }

        private val floatPlayer: FloatPlayerView
            get() = floatPlayerLazy

        /**
         * A started-only service: binding returns null, so clients cannot bind to it.
         */
        override fun onBind(intent: Intent): IBinder? = null

        override fun onCreate() {
            super.onCreate()
            // Registered as not exported, so other apps cannot deliver the close action. This
            // registration must be matched by the unregister call in onDestroy, or the receiver
            // leaks.
            ContextCompat.registerReceiver(this, receiver, IntentFilter().apply {
                addAction("com.selreria.action_close_float_player")
            }, ContextCompat.RECEIVER_NOT_EXPORTED)

        }

        override fun onDestroy() {
            unregisterReceiver(receiver)
            floatPlayer.release()
            super.onDestroy()
            LogUtils.i("FloatingService onDestroy")
        }

        override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
            LogUtils.i("FloatingService onStartCommand")
            // Missing extras fall back to the phone-live, landscape and normal-room codes. A show
            // command without a url is ignored entirely.
            when (intent?.action) {
                "show" -> {
                    val url = intent.getStringExtra("url")
                    val live_id = intent.getStringExtra("live_id")
                    val bundleExtra = intent.getBundleExtra("bundle")
                    val liveType =
                        intent.getIntExtra("liveType", LivePushTypeEnum.PHONE_LIVE.value())
                    val screenType = intent.getIntExtra(
                        "screenType",
                        ScreenTypeEnum.LANDSCAPE.value()
                    )
                    val liveRoomType =
                        intent.getIntExtra("liveRoomType", RoomTypeEnum.NORMAL.value())
                    if (url != null) {
                        floatPlayer.apply {
                            // The service is not an Activity, so launching PlayerActivity from
                            // this intent needs FLAG_ACTIVITY_NEW_TASK. The caller's saved extras
                            // are copied in, so the reopened activity gets the same arguments.
                            val intent = Intent(applicationContext, PlayerActivity::class.java)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            bundleExtra?.let {
                                intent.putExtras(it)
                            };
                            startFloating(
                                intent,
                                url,
                                live_id,
                                liveType,
                                screenType,
                                liveRoomType
                            )
                        }
                    }
                }
                "close" -> {
                    // Hides the window but leaves the service running; only the broadcast receiver
                    // above stops it.
                    floatPlayer.dismiss()
                }
            }
            return super.onStartCommand(intent, flags, startId)
        }


        companion object {


            /**
             * The bundle parameter is an Intent, and only its extras travel under the "bundle"
             * key; they later end up in the PlayerActivity intent. The live id and the live and
             * screen types come from playLiveRoomInfo.live. The room type comes from enterParams'
             * deduction info, and either source may be null.
             */
            fun start(
                context: Context,
                bundle: Intent?,
                playLiveRoomInfo: LiveEnterBaseInfo,
                enterParams: LiveEnterExtraInfo?
            ) {
                val intent = Intent(context, FloatingService::class.java)
                intent.action = "show"
                intent.putExtra("bundle", bundle?.extras)
                intent.putExtra("url", playLiveRoomInfo.url)
                intent.putExtra("live_id", playLiveRoomInfo.live?.id)
                intent.putExtra("liveType", playLiveRoomInfo.live?.live_type)
                intent.putExtra("screenType", playLiveRoomInfo.live?.screen_type)
                intent.putExtra("liveRoomType", enterParams?.deduction_info?.type)
                context.startService(intent)
            }


        }
    }
