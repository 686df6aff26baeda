/*
 * Holds a user's avatar fields and profile details already parsed into styled text, plus two
 * companion fixtures that supply the same kind of data in raw form. The fixtures return a nested
 * Triple rather than the data class, with the profile as unparsed HTML. A caller must therefore
 * turn that HTML into ParsedContent before it can build an instance.
 */
package com.alnezo.vozvn.data.models

/**
 * userDetail is ParsedContent rather than a String, so it carries styled text and inline content
 * instead of the raw profile HTML the fixtures return.
 */
data class LoggedUserSettingModel(
    val userImage: String,
    val userImageBackground: String?,
    val userImageLetter: String?,
    val userDetail: ParsedContent
) {
    companion object {
        /**
         * Image variant: the first slot is an avatar URL and both nullable slots are null. The
         * second element of the Pair is profile HTML holding the username link, user title,
         * message count, reaction score and trophy points.
         */
        fun getFakeData(): Triple<String, String?, Pair<String?, String>> {
            return Triple(
                "https://data.voz.vn/avatars/m/1000/1000000.jpg?1628874157",
                null,
                Pair(
                    null, """<h3 class="contentRow-header"><a href="/u/sampleuser.1000000/" class="username " dir="auto" data-user-id="1000000">sampleuser</a></h3>
<div class="contentRow-lesser">
 <span class="userTitle" dir="auto">Junior Member</span>
</div>
<div class="contentRow-minor">
 <dl class="pairs pairs--justified fauxBlockLink">
  <dt>
   Messages
  </dt>
  <dd>
   <a href="/search/member?user_id=1000000" class="fauxBlockLink-linkRow u-concealed"> 164 </a>
  </dd>
 </dl>
 <dl class="pairs pairs--justified fauxBlockLink">
  <dt>
   Reaction score
  </dt>
  <dd>
   <a href="/account/reactions" class="fauxBlockLink-linkRow u-concealed"> 93 </a>
  </dd>
 </dl>
 <dl class="pairs pairs--justified fauxBlockLink">
  <dt>
   Trophy points
  </dt>
  <dd>
   <a href="/u/sampleuser.1000000/trophies" data-xf-click="overlay" class="fauxBlockLink-linkRow u-concealed"> 28 </a>
  </dd>
 </dl>
</div>"""
                )
            )
        }

        /**
         * No-image variant: the first slot is a single letter and both nullable slots hold hex
         * color strings. The HTML is identical to the one in getFakeData.
         */
        fun getFakeDataNoImage(): Triple<String, String?, Pair<String?, String>> {
            return Triple(
                "C",
                "#cc3333",
                Pair(
                    "#f0c2c2", """<h3 class="contentRow-header"><a href="/u/sampleuser.1000000/" class="username " dir="auto" data-user-id="1000000">sampleuser</a></h3>
<div class="contentRow-lesser">
 <span class="userTitle" dir="auto">Junior Member</span>
</div>
<div class="contentRow-minor">
 <dl class="pairs pairs--justified fauxBlockLink">
  <dt>
   Messages
  </dt>
  <dd>
   <a href="/search/member?user_id=1000000" class="fauxBlockLink-linkRow u-concealed"> 164 </a>
  </dd>
 </dl>
 <dl class="pairs pairs--justified fauxBlockLink">
  <dt>
   Reaction score
  </dt>
  <dd>
   <a href="/account/reactions" class="fauxBlockLink-linkRow u-concealed"> 93 </a>
  </dd>
 </dl>
 <dl class="pairs pairs--justified fauxBlockLink">
  <dt>
   Trophy points
  </dt>
  <dd>
   <a href="/u/sampleuser.1000000/trophies" data-xf-click="overlay" class="fauxBlockLink-linkRow u-concealed"> 28 </a>
  </dd>
 </dl>
</div>"""
                )
            )
        }
    }
}
