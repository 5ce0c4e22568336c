package com.ralteria.slkbapp.utils

/**
 * HTML 文本工具：把公告之类的富文本转成纯文字。
 */
object HtmlUtil {

    /** HTML → 纯文字（标签去掉、实体还原、首尾空白去掉）；null 得到空串 */
    @JvmStatic
    fun getTextFromHtml(html: String?): String = ToolUtils.fromHtml(html).toString().trim()
}
