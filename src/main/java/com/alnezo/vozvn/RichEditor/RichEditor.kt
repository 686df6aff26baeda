package com.alnezo.vozvn.RichEditor

import android.content.Context
import android.webkit.WebView
import org.json.JSONObject
import jp.wasabeef.richeditor.RichEditor as LibraryRichEditor

/**
 * The post composer: the richeditor-android editor plus what posting to the forum needs on top
 * of it (smilies, media BB code, a quoted post, keeping the cursor in view). Once the library's
 * editor page has loaded, [EDITOR_EXTRAS] adds those functions to its `RE` object and reports
 * the formatting at the cursor and the content to the page's `Android` object.
 */
class RichEditor(context: Context) : LibraryRichEditor(context) {

    fun interface AfterInitialLoadListener : LibraryRichEditor.AfterInitialLoadListener

    override fun createWebviewClient(): LibraryRichEditor.EditorWebViewClient = ExtrasWebViewClient()

    private inner class ExtrasWebViewClient : LibraryRichEditor.EditorWebViewClient() {
        override fun onPageFinished(view: WebView, url: String) {
            // Defined before the library reports the page ready, so the ready listener can use them.
            view.evaluateJavascript(EDITOR_EXTRAS, null)
            super.onPageFinished(view, url)
        }
    }

    /** Inserts a smilie as an image carrying its class and its text (alt and short name). */
    fun insertEmoji(url: String, className: String, alt: String) {
        exec("javascript:RE.insertEmoji(${quote(url)}, ${quote(className)}, ${quote(alt)});")
    }

    /** Inserts BB code such as [MEDIA=youtube]id[/MEDIA] as text on its own line. */
    fun insertMediaBBCode(bbCode: String) {
        exec("javascript:RE.insertMediaBBCode(${quote(bbCode)});")
    }

    /** Inserts quoted HTML, given percent-encoded, with an empty paragraph after it for the reply. */
    fun insertBlockQuote(encodedHtml: String) {
        exec("javascript:RE.insertBlockQuote(${quote(encodedHtml)});")
    }

    /** Scrolls the editor so the cursor is in view, e.g. above a keyboard that just opened. */
    fun scrollToCursor() {
        exec("javascript:RE.scrollToCursor();")
    }

    // A JSON string is a JavaScript string literal with every quote and line break escaped.
    private fun quote(value: String): String = JSONObject.quote(value)

    companion object {
        private val EDITOR_EXTRAS = """
            (function() {
                if (RE.insertEmoji) return;

                // Puts the caret at the end of the editor when the last selection was not inside it.
                RE.ensureRange = function() {
                    var container = RE.currentSelection.startContainer;
                    if (!container || !RE.editor.contains(container)) {
                        RE.focus();
                    }
                    RE.backuprange();
                };

                RE.insertEmoji = function(url, className, alt) {
                    var img = document.createElement('img');
                    img.setAttribute('src', url);
                    img.setAttribute('class', className);
                    img.setAttribute('alt', alt);
                    img.setAttribute('data-shortname', alt);
                    RE.ensureRange();
                    RE.insertHTML(img.outerHTML);
                    RE.callback();
                };

                RE.insertMediaBBCode = function(bbCode) {
                    var line = document.createElement('div');
                    line.textContent = bbCode;
                    RE.ensureRange();
                    RE.insertHTML(line.innerHTML + '<br>');
                    RE.callback();
                };

                RE.insertBlockQuote = function(encodedHtml) {
                    var html = decodeURIComponent(encodedHtml);
                    RE.ensureRange();
                    RE.insertHTML(html + '<p><br></p>');
                    RE.callback();
                };

                RE.scrollToCursor = function() {
                    var selection = window.getSelection();
                    if (!selection.rangeCount) return;
                    var range = selection.getRangeAt(0).cloneRange();
                    range.collapse(false);
                    var rect = range.getClientRects()[0];
                    if (!rect) {
                        var node = range.startContainer;
                        if (node.nodeType != 1) node = node.parentNode;
                        rect = node.getBoundingClientRect();
                    }
                    var margin = 24;
                    if (rect.bottom + margin > window.innerHeight) {
                        window.scrollBy(0, rect.bottom + margin - window.innerHeight);
                    } else if (rect.top < margin) {
                        window.scrollBy(0, rect.top - margin);
                    }
                };

                // Formatting at the cursor, reported to Android only when it changes.
                var commands = {
                    bold: 'onBoldChanged',
                    italic: 'onItalicChanged',
                    underline: 'onUnderlineChanged',
                    strikeThrough: 'onStrikeThroughChanged',
                    insertUnorderedList: 'onUnorderedListChanged',
                    insertOrderedList: 'onOrderedListChanged',
                    justifyLeft: 'onJustifyLeftChanged',
                    justifyCenter: 'onJustifyCenterChanged',
                    justifyRight: 'onJustifyRightChanged'
                };
                var reported = {};
                RE.reportState = function() {
                    if (typeof Android === 'undefined') return;
                    for (var command in commands) {
                        var active = document.queryCommandState(command);
                        if (reported[command] !== active) {
                            reported[command] = active;
                            Android[commands[command]](active);
                        }
                    }
                };
                document.addEventListener('selectionchange', RE.reportState);
                RE.editor.addEventListener('input', function() {
                    RE.reportState();
                    if (typeof Android !== 'undefined') Android.onContentChanged(RE.getHtml());
                });
            })();
        """.trimIndent()
    }
}
