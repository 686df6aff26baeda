/*
 * native-lib: the JNI half of CrawlDataSource.
 *
 * The request functions send the forum cookies (xf_session, xf_csrf, xf_user) over libcurl and
 * return the response body unchanged as a Java String. A path is joined to CONSTANT.BASE_URL, read
 * from the Java side on every call; an absolute http(s) URL is used as it is. POSTs carry the form
 * fields _xfToken (the xf_csrf value), _xfResponseType=json and _xfWithData=1. Redirects are not
 * followed. A transport error throws java.io.IOException; an HTTP error status still returns its
 * body, since the callers read the forum's JSON error answers.
 */
#include <jni.h>
#include <curl/curl.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define JNI_FN(name) Java_com_alnezo_vozvn_data_repositories_CrawlDataSource_##name

/* ---------- strings ---------- */

/* The UTF-8 bytes of a Java string as a NUL-terminated C string (NULL for a null string). */
static char *utf8_of(JNIEnv *env, jstring s, size_t *len)
{
    if (s == NULL) return NULL;
    jclass cls = (*env)->GetObjectClass(env, s);
    jmethodID getBytes = (*env)->GetMethodID(env, cls, "getBytes", "(Ljava/lang/String;)[B");
    jstring charset = (*env)->NewStringUTF(env, "UTF-8");
    jbyteArray bytes = (jbyteArray)(*env)->CallObjectMethod(env, s, getBytes, charset);
    if ((*env)->ExceptionCheck(env)) return NULL;
    jsize n = (*env)->GetArrayLength(env, bytes);
    char *out = malloc((size_t)n + 1);
    (*env)->GetByteArrayRegion(env, bytes, 0, n, (jbyte *)out);
    out[n] = '\0';
    if (len) *len = (size_t)n;
    (*env)->DeleteLocalRef(env, bytes);
    (*env)->DeleteLocalRef(env, charset);
    (*env)->DeleteLocalRef(env, cls);
    return out;
}

/* A Java String decoded from UTF-8 bytes (NewStringUTF would misread 4-byte sequences). */
static jstring string_of(JNIEnv *env, const char *data, size_t len)
{
    jbyteArray bytes = (*env)->NewByteArray(env, (jsize)len);
    (*env)->SetByteArrayRegion(env, bytes, 0, (jsize)len, (const jbyte *)data);
    jclass cls = (*env)->FindClass(env, "java/lang/String");
    jmethodID ctor = (*env)->GetMethodID(env, cls, "<init>", "([BLjava/lang/String;)V");
    jstring charset = (*env)->NewStringUTF(env, "UTF-8");
    return (jstring)(*env)->NewObject(env, cls, ctor, bytes, charset);
}

/* Percent-encodes every byte except A-Z a-z 0-9 - _ . ~ (a space becomes %20). */
static char *pct_encode(const char *s, size_t len)
{
    static const char hex[] = "0123456789ABCDEF";
    char *out = malloc(len * 3 + 1), *o = out;
    for (size_t i = 0; i < len; i++) {
        unsigned char c = (unsigned char)s[i];
        if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9') ||
            c == '-' || c == '_' || c == '.' || c == '~') {
            *o++ = (char)c;
        } else {
            *o++ = '%';
            *o++ = hex[c >> 4];
            *o++ = hex[c & 15];
        }
    }
    *o = '\0';
    return out;
}

static void throw_io(JNIEnv *env, const char *msg)
{
    if ((*env)->ExceptionCheck(env)) return;
    jclass cls = (*env)->FindClass(env, "java/io/IOException");
    if (cls) (*env)->ThrowNew(env, cls, msg);
}

/* CONSTANT.BASE_URL: its static field, or the object's getter when the property has no field. */
static char *base_url(JNIEnv *env)
{
    jclass cls = (*env)->FindClass(env, "com/alnezo/vozvn/util/CONSTANT");
    if (cls == NULL) return NULL;
    jstring value = NULL;
    jfieldID field = (*env)->GetStaticFieldID(env, cls, "BASE_URL", "Ljava/lang/String;");
    if (field != NULL) {
        value = (jstring)(*env)->GetStaticObjectField(env, cls, field);
    } else {
        (*env)->ExceptionClear(env);
        jfieldID instance = (*env)->GetStaticFieldID(env, cls, "INSTANCE", "Lcom/alnezo/vozvn/util/CONSTANT;");
        if (instance == NULL) return NULL;
        jobject object = (*env)->GetStaticObjectField(env, cls, instance);
        jmethodID getter = (*env)->GetMethodID(env, cls, "getBASE_URL", "()Ljava/lang/String;");
        if (getter == NULL) return NULL;
        value = (jstring)(*env)->CallObjectMethod(env, object, getter);
    }
    if ((*env)->ExceptionCheck(env)) return NULL;
    return utf8_of(env, value, NULL);
}

/* An absolute http(s) URL stays as it is; anything else is a path appended to the base URL. */
static char *resolve(const char *base, const char *path)
{
    if (strncmp(path, "http://", 7) == 0 || strncmp(path, "https://", 8) == 0) return strdup(path);
    size_t blen = strlen(base);
    while (blen > 0 && base[blen - 1] == '/') blen--;
    char *out = malloc(blen + strlen(path) + 2);
    memcpy(out, base, blen);
    sprintf(out + blen, "%s%s", path[0] == '/' ? "" : "/", path);
    return out;
}

/* ---------- HTTP ---------- */

typedef struct { char *data; size_t len; } body_t;

static size_t on_body(char *ptr, size_t size, size_t nmemb, void *userdata)
{
    body_t *b = userdata;
    size_t n = size * nmemb;
    char *grown = realloc(b->data, b->len + n + 1);
    if (grown == NULL) return 0;
    b->data = grown;
    memcpy(b->data + b->len, ptr, n);
    b->len += n;
    return n;
}

/*
 * One request with the forum cookies. jurl is a path or an absolute URL; a NULL target_path uses
 * jurl as the target, otherwise target_path (a path) is requested and jurl goes into the form as
 * "url". POST when post is set.
 */
static jstring forum_request(JNIEnv *env, jstring jurl, const char *target_path, int post,
                             jstring jsession, jstring jcsrf, jstring juser)
{
    jstring result = NULL;
    char *base = base_url(env);
    if (base == NULL) {
        throw_io(env, "CONSTANT.BASE_URL is not readable");
        return NULL;
    }
    char *arg = utf8_of(env, jurl, NULL);
    char *session = utf8_of(env, jsession, NULL);
    char *csrf = utf8_of(env, jcsrf, NULL);
    char *user = utf8_of(env, juser, NULL);
    char *url = NULL, *cookie = NULL, *form = NULL;
    CURL *curl = NULL;
    struct curl_slist *headers = NULL;
    body_t body = { NULL, 0 };
    char error[CURL_ERROR_SIZE] = "";

    if ((*env)->ExceptionCheck(env)) goto done;
    if (arg == NULL) { throw_io(env, "no URL"); goto done; }
    url = resolve(base, target_path ? target_path : arg);

    cookie = malloc(64 + (session ? strlen(session) : 0) + (csrf ? strlen(csrf) : 0) + (user ? strlen(user) : 0));
    cookie[0] = '\0';
    if (session) sprintf(cookie + strlen(cookie), "xf_session=%s", session);
    if (csrf) sprintf(cookie + strlen(cookie), "%sxf_csrf=%s", cookie[0] ? "; " : "", csrf);
    if (user) sprintf(cookie + strlen(cookie), "%sxf_user=%s", cookie[0] ? "; " : "", user);

    if (post) {
        char *token = pct_encode(csrf ? csrf : "", csrf ? strlen(csrf) : 0);
        char *media = target_path ? pct_encode(arg, strlen(arg)) : NULL;
        form = malloc(strlen(token) + (media ? strlen(media) : 0) + 80);
        sprintf(form, "%s%s%s_xfToken=%s&_xfResponseType=json&_xfWithData=1",
                media ? "url=" : "", media ? media : "", media ? "&" : "", token);
        free(token);
        free(media);
    }

    curl = curl_easy_init();
    if (curl == NULL) { throw_io(env, "curl_easy_init failed"); goto done; }
    headers = curl_slist_append(headers, "Accept: application/json, text/javascript, */*; q=0.01");
    headers = curl_slist_append(headers, "X-Requested-With: XMLHttpRequest");
    curl_easy_setopt(curl, CURLOPT_URL, url);
    curl_easy_setopt(curl, CURLOPT_HTTPHEADER, headers);
    curl_easy_setopt(curl, CURLOPT_USERAGENT, "Mozilla/5.0");
    curl_easy_setopt(curl, CURLOPT_REFERER, base);
    if (cookie[0]) curl_easy_setopt(curl, CURLOPT_COOKIE, cookie);
    if (post) {
        curl_easy_setopt(curl, CURLOPT_POSTFIELDS, form);
        curl_easy_setopt(curl, CURLOPT_POSTFIELDSIZE, (long)strlen(form));
    } else {
        curl_easy_setopt(curl, CURLOPT_HTTPGET, 1L);
    }
    curl_easy_setopt(curl, CURLOPT_WRITEFUNCTION, on_body);
    curl_easy_setopt(curl, CURLOPT_WRITEDATA, &body);
    curl_easy_setopt(curl, CURLOPT_ERRORBUFFER, error);
    curl_easy_setopt(curl, CURLOPT_NOSIGNAL, 1L);
    curl_easy_setopt(curl, CURLOPT_CONNECTTIMEOUT, 15L);
    curl_easy_setopt(curl, CURLOPT_TIMEOUT, 60L);

    CURLcode rc = curl_easy_perform(curl);
    if (rc != CURLE_OK) {
        char msg[CURL_ERROR_SIZE + 512];
        snprintf(msg, sizeof msg, "%s: %s", url, error[0] ? error : curl_easy_strerror(rc));
        throw_io(env, msg);
        goto done;
    }
    result = string_of(env, body.data ? body.data : "", body.len);

done:
    if (curl) curl_easy_cleanup(curl);
    curl_slist_free_all(headers);
    free(body.data);
    free(form);
    free(cookie);
    free(url);
    free(user);
    free(csrf);
    free(session);
    free(arg);
    free(base);
    return result;
}

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
    (void)vm;
    (void)reserved;
    curl_global_init(CURL_GLOBAL_DEFAULT);
    return JNI_VERSION_1_6;
}

/* ---------- the external functions of CrawlDataSource ---------- */

JNIEXPORT jstring JNICALL JNI_FN(getReply)(JNIEnv *env, jobject thiz, jstring url,
                                           jstring session, jstring csrf, jstring user)
{
    (void)thiz;
    return forum_request(env, url, NULL, 1, session, csrf, user);
}

JNIEXPORT jstring JNICALL JNI_FN(urlEncode)(JNIEnv *env, jobject thiz, jstring value)
{
    (void)thiz;
    size_t len = 0;
    char *bytes = utf8_of(env, value, &len);
    if (bytes == NULL) return (*env)->ExceptionCheck(env) ? NULL : (*env)->NewStringUTF(env, "");
    char *encoded = pct_encode(bytes, len);
    jstring result = (*env)->NewStringUTF(env, encoded);
    free(encoded);
    free(bytes);
    return result;
}

JNIEXPORT jstring JNICALL JNI_FN(postReaction)(JNIEnv *env, jobject thiz, jstring url,
                                               jstring session, jstring csrf, jstring user)
{
    (void)thiz;
    return forum_request(env, url, NULL, 1, session, csrf, user);
}

JNIEXPORT jstring JNICALL JNI_FN(markReadNotification)(JNIEnv *env, jobject thiz, jstring url,
                                                       jstring session, jstring csrf, jstring user)
{
    (void)thiz;
    return forum_request(env, url, NULL, 1, session, csrf, user);
}

JNIEXPORT jstring JNICALL JNI_FN(getUsernameInformation)(JNIEnv *env, jobject thiz, jstring url,
                                                         jstring session, jstring csrf, jstring user)
{
    (void)thiz;
    return forum_request(env, url, NULL, 0, session, csrf, user);
}

/* url is the media link the user typed; the forum's editor looks it up and answers matchBbCode. */
JNIEXPORT jstring JNICALL JNI_FN(postMediaBBCode)(JNIEnv *env, jobject thiz, jstring url,
                                                  jstring session, jstring csrf, jstring user)
{
    (void)thiz;
    return forum_request(env, url, "/editor/media", 1, session, csrf, user);
}

JNIEXPORT jstring JNICALL JNI_FN(postMarkFollowOrIgnore)(JNIEnv *env, jobject thiz, jstring url,
                                                         jstring session, jstring csrf, jstring user)
{
    (void)thiz;
    return forum_request(env, url, NULL, 1, session, csrf, user);
}

JNIEXPORT jstring JNICALL JNI_FN(getEdit)(JNIEnv *env, jobject thiz, jstring url,
                                          jstring session, jstring csrf, jstring user)
{
    (void)thiz;
    return forum_request(env, url, NULL, 0, session, csrf, user);
}

JNIEXPORT jstring JNICALL JNI_FN(postMarkAlert)(JNIEnv *env, jobject thiz, jstring url,
                                                jstring session, jstring csrf, jstring user)
{
    (void)thiz;
    return forum_request(env, url, NULL, 1, session, csrf, user);
}

/* ---------- dominant colours ---------- */

#define MAX_COLORS 5
#define SAMPLE_ROWS 200

typedef struct { long count, r, g, b; } bucket_t;

static int by_count_desc(const void *a, const void *b)
{
    long ca = ((const bucket_t *)a)->count, cb = ((const bucket_t *)b)->count;
    return (cb > ca) - (cb < ca);
}

/*
 * Reads the pixels through Bitmap.getWidth/getHeight/getPixels (a sample of rows for tall
 * images), groups opaque-enough pixels into 4-bit-per-channel buckets, and returns the mean colours
 * of the most populated buckets that differ clearly from each other, as opaque 0xFFRRGGBB values.
 */
JNIEXPORT jobject JNICALL JNI_FN(extractDominantColorNative)(JNIEnv *env, jobject thiz, jobject bitmap)
{
    (void)thiz;
    jclass listCls = (*env)->FindClass(env, "java/util/ArrayList");
    jmethodID listInit = (*env)->GetMethodID(env, listCls, "<init>", "()V");
    jmethodID listAdd = (*env)->GetMethodID(env, listCls, "add", "(Ljava/lang/Object;)Z");
    jclass intCls = (*env)->FindClass(env, "java/lang/Integer");
    jmethodID valueOf = (*env)->GetStaticMethodID(env, intCls, "valueOf", "(I)Ljava/lang/Integer;");
    jobject list = (*env)->NewObject(env, listCls, listInit);

    jclass bmpCls = (*env)->GetObjectClass(env, bitmap);
    jmethodID getWidth = (*env)->GetMethodID(env, bmpCls, "getWidth", "()I");
    jmethodID getHeight = (*env)->GetMethodID(env, bmpCls, "getHeight", "()I");
    jmethodID getPixels = (*env)->GetMethodID(env, bmpCls, "getPixels", "([IIIIIII)V");
    jint w = (*env)->CallIntMethod(env, bitmap, getWidth);
    jint h = (*env)->CallIntMethod(env, bitmap, getHeight);
    if ((*env)->ExceptionCheck(env) || w <= 0 || h <= 0) return list;

    bucket_t *buckets = calloc(4096, sizeof(bucket_t));
    jint *row = malloc(sizeof(jint) * (size_t)w);
    jintArray jrow = (*env)->NewIntArray(env, w);
    int step = h > SAMPLE_ROWS ? h / SAMPLE_ROWS : 1;
    for (jint y = 0; y < h; y += step) {
        (*env)->CallVoidMethod(env, bitmap, getPixels, jrow, 0, w, 0, y, w, 1);
        if ((*env)->ExceptionCheck(env)) break;
        (*env)->GetIntArrayRegion(env, jrow, 0, w, row);
        for (jint x = 0; x < w; x++) {
            unsigned int c = (unsigned int)row[x];
            if ((c >> 24) < 128) continue;
            int r = (c >> 16) & 255, g = (c >> 8) & 255, b = c & 255;
            bucket_t *k = &buckets[((r >> 4) << 8) | ((g >> 4) << 4) | (b >> 4)];
            k->count++;
            k->r += r;
            k->g += g;
            k->b += b;
        }
    }
    free(row);

    if (!(*env)->ExceptionCheck(env)) {
        qsort(buckets, 4096, sizeof(bucket_t), by_count_desc);
        int chosen[MAX_COLORS][3], n = 0;
        for (int i = 0; i < 4096 && n < MAX_COLORS && buckets[i].count > 0; i++) {
            int r = (int)(buckets[i].r / buckets[i].count);
            int g = (int)(buckets[i].g / buckets[i].count);
            int b = (int)(buckets[i].b / buckets[i].count);
            int distinct = 1;
            for (int j = 0; j < n && distinct; j++) {
                int dr = r - chosen[j][0], dg = g - chosen[j][1], db = b - chosen[j][2];
                distinct = dr * dr + dg * dg + db * db > 40 * 40;
            }
            if (!distinct) continue;
            chosen[n][0] = r;
            chosen[n][1] = g;
            chosen[n][2] = b;
            n++;
            jint argb = (jint)(0xFF000000u | ((unsigned int)r << 16) | ((unsigned int)g << 8) | (unsigned int)b);
            jobject boxed = (*env)->CallStaticObjectMethod(env, intCls, valueOf, argb);
            (*env)->CallBooleanMethod(env, list, listAdd, boxed);
            (*env)->DeleteLocalRef(env, boxed);
        }
    }
    free(buckets);
    return (*env)->ExceptionCheck(env) ? NULL : list;
}
