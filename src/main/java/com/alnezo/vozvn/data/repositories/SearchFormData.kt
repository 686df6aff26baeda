package com.alnezo.vozvn.data.repositories

import com.alnezo.vozvn.data.models.DialogMultipleChoiceModel
import com.alnezo.vozvn.data.models.SuggestionModel
import com.alnezo.vozvn.util.CONSTANT
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import org.jsoup.Jsoup
import java.net.URLEncoder

/**
 * The choices of the search form's select named [name] ("c[prefixes][]" or "c[nodes][]"): an
 * option group or a disabled option (a category) is a header, the blank "any" option is left out.
 */
suspend fun CrawlDataSource.getSearchFormOptions(name: String): List<DialogMultipleChoiceModel> = withContext(Dispatchers.IO) {
    val doc = Jsoup.connect("${CONSTANT.BASE_URL}/search/?type=post").userAgent("Mozilla/5.0").get()
    doc.select("select[name=\"$name\"] optgroup, select[name=\"$name\"] option").mapNotNull {
        val title = (it.attr("label").ifEmpty { it.text() }).trim { c -> c.isWhitespace() || c == '\u00a0' }
        when {
            it.tagName() == "optgroup" -> DialogMultipleChoiceModel(title, true, title)
            it.attr("value").isEmpty() -> null
            else -> DialogMultipleChoiceModel(title, it.hasAttr("disabled"), it.attr("value"))
        }
    }
}

/** Members whose name starts with [query], from the forum's member finder. */
suspend fun CrawlDataSource.getMemberSuggestions(query: String): List<SuggestionModel> = withContext(Dispatchers.IO) {
    val body = Jsoup.connect("${CONSTANT.BASE_URL}/members/find?q=${URLEncoder.encode(query, "UTF-8")}&_xfResponseType=json")
        .userAgent("Mozilla/5.0").ignoreContentType(true).execute().body()
    val results = JSONObject(body).getJSONArray("results")
    (0 until results.length()).map { i ->
        val item = results.getJSONObject(i)
        val icon = Jsoup.parse(item.optString("iconHtml"))
        val style = icon.selectFirst(".avatar")?.attr("style").orEmpty()
        SuggestionModel(
            item.getString("text"),
            icon.selectFirst("img")?.attr("src"),
            icon.selectFirst(".avatar span")?.text(),
            style.substringAfter("; color:", "").substringBefore(";").trim().ifEmpty { null },
            style.substringAfter("background-color:", "").substringBefore(";").trim().ifEmpty { null }
        )
    }
}
