/*
 * Builds document-preview address prefixes from the API base address, which is read from a system
 * property on every access so that a changed setting applies at once.
 */
package vellador.zhixing.com.vellador.utils

/**
 * 常量：文档在线预览地址前缀，后面直接拼文档地址。
 * 地址在接口服务器上（系统属性 slkbapp.baseUrl，与 RetrofitFactory 相同），每次读取时取当前设置。
 */
object ConstantUtils {

    /** 公开文档预览：OFFICE_ONE + 文档的完整地址 */
    val OFFICE_ONE: String
        get() = baseUrl() + "office/view?src="

    /** 私有文档预览：OFFICE_TWO + wholeUrl 换来的带签名地址 */
    val OFFICE_TWO: String
        get() = baseUrl() + "office/view?signed=1&src="

    private fun baseUrl(): String {
        val url = System.getProperty("slkbapp.baseUrl", "https://api.backend.example/")
        // A trailing slash is ensured so that the path is appended as its own segment.
        return if (url.endsWith("/")) url else "$url/"
    }
}
