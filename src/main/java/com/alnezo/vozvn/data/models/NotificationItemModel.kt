/*
 * Holds one notification's display data and, in its companion, builds two sample notifications
 * from embedded forum HTML. Each sample's HTML is parsed with Jsoup into a ParsedContent that
 * pairs an AnnotatedString with a map of inline composables. A nested recursive function walks the
 * body's nodes and appends text, link annotations, image placeholders and label/value rows to one
 * shared builder. Per-call counters give each inline slot its id, and the same ids key the map, so
 * the string and the map must be used together.
 */
package com.alnezo.vozvn.data.models

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil3.compose.AsyncImage

import com.alnezo.vozvn.R

import java.util.UUID

import org.jsoup.Jsoup

/**
 * id defaults to a fresh random UUID, so two items built from identical arguments still differ in
 * id and are not equal. In the samples, avatar is either an image URL or a single letter that is
 * paired with background and letter colours.
 */
data class NotificationItemModel(
    val id: String = UUID.randomUUID().toString(),
    val username: String,
    val message: String,
    val date: String,
    val isUnRead: Boolean? = null,
    val avatar: String,
    val avatarBackground: String? = null,
    val avatarLetterColor: String? = null,
    val parsedContent: ParsedContent? = null,
    val alertLinkID: String? = null,
) {
    companion object {
        val sampleProfileMessage = """         <div class="contentRow-main">
	<h3 class="contentRow-header"><a href="/u/memberone.1000001/" class="username " dir="auto" data-user-id="1000001">memberone</a></h3>
	<div class="contentRow-lesser">
		<span class="userTitle" dir="auto">Junior Member</span>
	</div>

	<div class="contentRow-minor">
		<dl class="pairs pairs--justified fauxBlockLink">
			<dt>Messages</dt>
			<dd>
				<a href="/search/member?user_id=1000001" class="fauxBlockLink-linkRow u-concealed">
					164
				</a>
			</dd>
		</dl>
		
		<dl class="pairs pairs--justified fauxBlockLink">
			<dt>Reaction score</dt>
			<dd>
				<a href="/account/reactions" class="fauxBlockLink-linkRow u-concealed">
					93
				</a>
			</dd>
		</dl>
			<dl class="pairs pairs--justified fauxBlockLink">
				<dt>Trophy points</dt>
				<dd>
					<a href="/u/memberone.1000001/trophies" data-xf-click="overlay" class="fauxBlockLink-linkRow u-concealed">
						28
					</a>
				</dd>
			</dl>
	</div>
</div>"""

        val sampleReactionMessage = """          <div class="contentRow-main contentRow-main--close">
	
	<a href="/u/membertwo.1000002/" class="username " dir="auto" data-user-id="1000002" data-xf-init="member-tooltip" id="js-XFUniqueId5">membertwo</a> reacted to your reply in the direct message <a href="/direct-messages/replies/11426161/" class="fauxBlockLink-blockLink">sac</a> with <span class="reaction reaction--small has-reaction reaction--1" data-reaction-id="1"><i aria-hidden="true"></i><img src="https://statics.voz.tech/styles/next/xenforo/reactions/popo/sweet_kiss.png?v=01" srcset="https://statics.voz.tech/styles/next/xenforo/reactions/popo/sweet_kiss_x2.png?v=01 2x" loading="lazy" class="reaction-image js-reaction" alt="Ưng" title="Ưng"> <span class="reaction-text js-reactionText"><bdi>Ưng</bdi></span></span>.
	
	
</div>"""

        /**
         * Each call builds a new list, so it parses both HTML samples again and gives every item a
         * new UUID.
         */
        fun getFakeData(): MutableList<NotificationItemModel> {
            val samples = mutableListOf<NotificationItemModel>()
            samples.add(
                NotificationItemModel(
                    username = "Example User",
                    message = sampleProfileMessage,
                    date = "10 minutes ago",
                    isUnRead = true,
                    avatar = "https://avatars.example/m/1000/1000001.jpg",
                    parsedContent = parseHtmlToAnnotatedString(sampleProfileMessage),
                    alertLinkID = "187591687",
                )
            )
            samples.add(
                NotificationItemModel(
                    username = "sampleuser",
                    message = sampleReactionMessage,
                    date = "14 minutes ago",
                    isUnRead = false,
                    avatar = "S",
                    avatarBackground = "#000000",
                    avatarLetterColor = "#FFFFFF",
                    parsedContent = parseHtmlToAnnotatedString(sampleReactionMessage),
                    alertLinkID = null,
                )
            )
            return samples
        }

        private fun parseHtmlToAnnotatedString(htmlString: String): ParsedContent {
            val document = Jsoup.parse(htmlString)
            val inlineContentMap = mutableMapOf<String, InlineTextContent>()
            // Both counters are local to one call, so ids start again at image_0 and dl_0 for each
            // message. The image_ and dl_ prefixes keep the two kinds apart in the one map.
            var imageCount = 0
            var dlCount = 0

            val builder = AnnotatedString.Builder()

            fun processNode(node: org.jsoup.nodes.Node) {
                //Check userTitle: move to new line
                if (node.attr("class") == "userTitle") {
                    builder.append("\n")
                }

                //Process Text
                if (node is org.jsoup.nodes.TextNode) {
                    builder.append(node.text())
                }
                //Process Children
                if (node is org.jsoup.nodes.Element) {
                    when (node.tagName().lowercase()) {
                        "img" -> {
                            val altText = node.attr("alt")
                            val imageId = "image_$imageCount"
                            // The id ties this span to the inlineContentMap entry of the same key,
                            // which Text needs to draw the composable. The bracketed alt text is
                            // the span's plain text, so the reaction sample gets id image_0 with
                            // text "[Ưng]".
                            builder.appendInlineContent(imageId, "[$altText]")
                            inlineContentMap[imageId] = InlineTextContent(
                                Placeholder(
                                    width = 24.sp,
                                    height = 24.sp,
                                    placeholderVerticalAlign = PlaceholderVerticalAlign.TextBottom
                                )
                            ) {
                                // The image comes from a bundled drawable picked by alt text, and
                                // the element's src and srcset are not read. Any alt other than
                                // "Ưng" falls back to the second drawable.
                                AsyncImage(
                                    model = when (altText) {
                                        "Ưng" -> R.drawable.sweet_kiss_x2
                                        else -> R.drawable.beat_brick_x2
                                    },
                                    contentDescription = altText,
                                    modifier = Modifier.fillMaxSize(),
                                )
                            }

                            // The counter goes up only after it has been used, so the first image
                            // is image_0 and each later image gets the next number.
                            imageCount++
                        }

                        "a" -> {
                            // The link's children are not visited, so nested markup collapses into
                            // its plain text. The URL annotation covers exactly the appended text:
                            // if the builder holds 12 characters, "sac" is tagged over 12 to 15
                            // with the relative href "/direct-messages/replies/11426161/".
                            val linkText = node.text()
                            val href = node.attr("href")
                            val startIndex = builder.length
                            builder.append(linkText)
                            builder.addStringAnnotation("URL", href, startIndex, startIndex + linkText.length)
                        }

                        "dl" -> {
                            // select matches descendants, and dt and dd are paired by position. A
                            // dt without a matching dd shows an empty value, and extra dd elements
                            // are dropped. In sampleProfileMessage each of the three dl blocks yields one
                            // pair, giving dl_0 "Messages"/"164", dl_1 and dl_2.
                            val dtElements = node.select("dt")
                            val ddElements = node.select("dd")

                            dtElements.forEachIndexed { index, dt ->
                                val dtText = dt.text()
                                val ddText = if (index < ddElements.size) ddElements[index].text() else ""

                                // dlCount goes up once per dt, not once per dl, so ids stay unique
                                // across every dl in the document. The alternate text for the
                                // first pair is "[DL:Messages-164]".
                                val dlId = "dl_$dlCount"
                                builder.append("\n")
                                builder.appendInlineContent(dlId, "[DL:$dtText-$ddText]")
                                inlineContentMap[dlId] = InlineTextContent(
                                    Placeholder(
                                        width = 140.sp,
                                        height = 24.sp,
                                        placeholderVerticalAlign = PlaceholderVerticalAlign.TextCenter
                                    )
                                ) {
                                    // The placeholder reserves 140 sp. fillMaxWidth fills that
                                    // slot, and SpaceBetween pushes the label to the left edge and
                                    // the value to the right edge.
                                    Row(
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .height(24.dp),
                                        horizontalArrangement = Arrangement.SpaceBetween,
                                        verticalAlignment = Alignment.Top
                                    ) {
                                        Text(
                                            text = dtText,
                                            style = MaterialTheme.typography.bodyMedium
                                        )
                                        Text(
                                            text = ddText,
                                            style = MaterialTheme.typography.bodyMedium
                                        )
                                    }
                                }

                                dlCount++
                            }
                        }

                        else -> {
                            // Every other element, such as div, h3, span or bdi, is only a
                            // container whose children are walked in order. Only img, a and dl are
                            // handled as leaves, and their children are never reached through this
                            // branch.
                            node.childNodes().forEach { child ->
                                processNode(child)
                            }
                        }
                    }
                }

            }
            // Jsoup wraps the fragment in html and body elements, so the walk starts from the
            // body's children, which hold the sample's outer div.
            document.body().childNodes().forEach { node ->
                processNode(node)
            }

            // The map is returned with the finished string, and every inline id placed in the
            // string has a matching entry in it.
            return ParsedContent(builder.toAnnotatedString(), inlineContentMap)
        }
    }
}
