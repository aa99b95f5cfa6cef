/*
 * Pairs 81 bracketed emoji codes with drawable ids by index when the object is initialized, and
 * exposes them as a lookup map and as a UserInfo list. replaceEmoji finds bracketed tokens with a
 * regex. It covers each token that is in the map with a CenteredImageSpan on a spannable copy of
 * the input, and unknown tokens stay plain text.
 */
package com.selreria.cssdk.util

import android.content.Context
import android.text.Spannable
import android.text.SpannableString

import com.selreria.cssdk.R
import com.selreria.cssdk.message.UserInfo
import com.selreria.cssdk.ui.CenteredImageSpan
import com.alberio.muf.plugin.ModuleAnnotation

import java.util.regex.Pattern

@ModuleAnnotation("67e0c7b86481d9e07ce27385ad6b6ef137ff9929")
object EmojiManager {
    /**
     * Parallel to EMOJI_RES_IDS: the code at index i shows the drawable at index i, so adding or
     * reordering an entry here needs the same change there.
     */
    private val EMOJI_CODES = arrayOf("[最右]", "[微笑]", "[嘻嘻]", "[哈哈]", "[爱你]", "[挖鼻]", "[吃惊]", "[晕]",
        "[泪]", "[馋嘴]", "[抓狂]", "[哼]", "[可爱]", "[怒]", "[汗]", "[害羞]", "[睡]", "[钱]", "[偷笑]", "[笑cry]",
        "[doge]", "[喵喵]", "[酷]", "[衰]", "[闭嘴]", "[鄙视]", "[色]", "[鼓掌]", "[悲伤]", "[思考]", "[生病]", "[亲亲]",
        "[怒骂]", "[太开心]", "[白眼]", "[右哼哼]", "[左哼哼]", "[嘘]", "[委屈]", "[吐]", "[可怜]", "[哈欠]", "[挤眼]", "[失望]", "[顶]", "[疑问]", "[困]",
        "[感冒]", "[拜拜]", "[黑线]", "[阴险]", "[打脸]", "[傻眼]", "[互粉]", "[心]", "[伤心]", "[猪头]", "[熊猫]", "[兔子]", "[握手]",
        "[作揖]", "[赞]", "[耶]", "[good]", "[弱]", "[NO]", "[ok]", "[haha]", "[来]", "[拳头]", "[威武]", "[鲜花]",
        "[给力]", "[神马]", "[围观]", "[话筒]", "[奥特曼]", "[草泥马]", "[萌]", "[囧]", "[干杯]")

    /**
     * init reads this array by the index of EMOJI_CODES, so extra ids are ignored and a shorter
     * array makes object initialization throw ArrayIndexOutOfBoundsException.
     */
    private val EMOJI_RES_IDS = arrayOf(
        R.mipmap.d_zuiyou,
        R.mipmap.d_hehe,
        R.mipmap.d_xixi,
        R.mipmap.d_haha,
        R.mipmap.d_aini,
        R.mipmap.d_wabishi,
        R.mipmap.d_chijing,
        R.mipmap.d_yun,
        R.mipmap.d_lei,
        R.mipmap.d_chanzui,
        R.mipmap.d_zhuakuang,
        R.mipmap.d_heng,
        R.mipmap.d_keai,
        R.mipmap.d_nu,
        R.mipmap.d_han,
        R.mipmap.d_haixiu,
        R.mipmap.d_shuijiao,
        R.mipmap.d_qian,
        R.mipmap.d_touxiao,
        R.mipmap.d_xiaoku,
        R.mipmap.d_doge,
        R.mipmap.d_miao,
        R.mipmap.d_ku,
        R.mipmap.d_shuai,
        R.mipmap.d_bizui,
        R.mipmap.d_bishi,
        R.mipmap.d_huaxin,
        R.mipmap.d_guzhang,
        R.mipmap.d_beishang,
        R.mipmap.d_sikao,
        R.mipmap.d_shengbing,
        R.mipmap.d_qinqin,
        R.mipmap.d_numa,
        R.mipmap.d_taikaixin,
        R.mipmap.d_landelini,
        R.mipmap.d_youhengheng,
        R.mipmap.d_zuohengheng,
        R.mipmap.d_xu,
        R.mipmap.d_weiqu,
        R.mipmap.d_tu,
        R.mipmap.d_kelian,
        R.mipmap.d_dahaqi,
        R.mipmap.d_jiyan,
        R.mipmap.d_shiwang,
        R.mipmap.d_ding,
        R.mipmap.d_yiwen,
        R.mipmap.d_kun,
        R.mipmap.d_ganmao,
        R.mipmap.d_baibai,
        R.mipmap.d_heixian,
        R.mipmap.d_yinxian,
        R.mipmap.d_dalian,
        R.mipmap.d_shayan,
        R.mipmap.f_hufen,
        R.mipmap.l_xin,
        R.mipmap.l_shangxin,
        R.mipmap.d_zhutou,
        R.mipmap.d_xiongmao,
        R.mipmap.d_tuzi,
        R.mipmap.h_woshou,
        R.mipmap.h_zuoyi,
        R.mipmap.h_zan,
        R.mipmap.h_ye,
        R.mipmap.h_good,
        R.mipmap.h_ruo,
        R.mipmap.h_buyao,
        R.mipmap.h_ok,
        R.mipmap.h_haha,
        R.mipmap.h_lai,
        R.mipmap.h_quantou,
        R.mipmap.f_v5,
        R.mipmap.w_xianhua,
        R.mipmap.f_geili,
        R.mipmap.f_shenma,
        R.mipmap.o_weiguan,
        R.mipmap.o_huatong,
        R.mipmap.d_aoteman,
        R.mipmap.d_shenshou,
        R.mipmap.f_meng,
        R.mipmap.f_jiong,
        R.mipmap.o_ganbei,)

    /**
     * One entry per code in array order, with name holding the code and level holding its drawable
     * id.
     */
    val emojiList = mutableListOf<UserInfo>()
    /**
     * Keyed by the full bracketed code; a duplicated code would keep only its last id here, while
     * emojiList would hold both entries.
     */
    val emojiCodeMap = HashMap<String, Int>()

    init {
        EMOJI_CODES.forEachIndexed { index, emoji ->
            val emojiIcon = EMOJI_RES_IDS[index]
            val emojiInfo = UserInfo().apply {
                name = emoji
                level = emojiIcon
            }
            emojiCodeMap[emoji] = emojiIcon
            emojiList.add(emojiInfo)
        }
    }

    /**
     * Matches "[" plus one or more characters other than a space or bracket, then "]"; in
     * "a[[doge]b" the match is "[doge]" at offsets 2 to 8, and "[ok ]" never matches.
     */
    private val pattern = Pattern.compile("\\[[^ \\[\\]]+?\\]")
    /**
     * Returns a SpannableString copy of text; tokens the regex finds but the map lacks, such as
     * "[abc]", get no span, and text without tokens comes back with no spans added.
     */
    fun replaceEmoji(text: CharSequence, context: Context): CharSequence {
        val matcher = pattern.matcher(text)
        val spannableString = SpannableString(text)
        while (matcher.find()) {
            val emoji = matcher.group()
            val start = matcher.start()
            val end = matcher.end()
            if (emojiCodeMap.containsKey(emoji)) {
                // Guards setSpan so a span never starts past the last character or ends beyond the
                // text length.
                if (start in 0 until spannableString.length && end in 0..spannableString.length) {
                    val resId = emojiCodeMap[emoji]
                    if (resId != null) {
                        // With EXCLUSIVE_EXCLUSIVE, text typed right after the code is not
                        // covered by the span.
                        spannableString.setSpan(
                            CenteredImageSpan(context, resId),
                            start,
                            end,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                }
            }
        }
        // Each span covers the whole code including its brackets, so the characters stay in the
        // string and its length is unchanged.
        return spannableString
    }
}
