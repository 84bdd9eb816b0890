/*
 * Stand-in for the native library dmjdbaut behind zenvedex.dbalib. Only the natives that this
 * library calls are here, over the plain INI form of dmconfig.ini: "[NAME]" starts a section,
 * "KEY = value" lines follow, a line starting with ";" is a comment, and section and key names
 * match without regard to case. Zip and unzip are handed on to libzip. Each call returns 0 on
 * success and a non-zero code on failure.
 */
#define _GNU_SOURCE
#include <jni.h>
#include <ctype.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <unistd.h>
#include <zip.h>

#define ERR_FILE	1
#define ERR_SECTION	2
#define ERR_KEY		3
#define ERR_HANDLE	4
#define ERR_MODE	5
#define ERR_VALUE	6
#define ERR_EXISTS	7

#define STRING_ARRAY	53504
#define SLOT		256
#define SCAN_SLOT	129

/* A file read into lines, with the open section between start (its header) and end. */
typedef struct {
	char *path;
	int write, dirty;
	int n, cap;
	char **line;
	int start, end;
} Config;

static char *cstr(JNIEnv *env, jbyteArray a)
{
	jsize len = (*env)->GetArrayLength(env, a);
	char *s = malloc(len + 1);

	(*env)->GetByteArrayRegion(env, a, 0, len, (jbyte *) s);
	s[len] = 0;
	return s;
}

/* Copies s into a at off, cut to max bytes and to the array. */
static void put(JNIEnv *env, jbyteArray a, jsize off, const char *s, size_t max)
{
	size_t len = strlen(s);
	jsize room = (*env)->GetArrayLength(env, a) - off;

	if (len > max)
		len = max;
	if (len > (size_t) room)
		len = room;
	(*env)->SetByteArrayRegion(env, a, off, len, (const jbyte *) s);
}

static void insline(Config *c, int at, const char *s)
{
	if (c->n == c->cap) {
		c->cap = c->cap ? 2 * c->cap : 64;
		c->line = realloc(c->line, c->cap * sizeof(char *));
	}
	memmove(c->line + at + 1, c->line + at, (c->n - at) * sizeof(char *));
	c->line[at] = strdup(s);
	c->n++;
}

static void delline(Config *c, int at)
{
	free(c->line[at]);
	memmove(c->line + at, c->line + at + 1, (c->n - at - 1) * sizeof(char *));
	c->n--;
}

static int load(Config *c, const char *path)
{
	FILE *f = fopen(path, "r");
	char *buf = NULL;
	size_t size = 0;

	if (!f)
		return ERR_FILE;
	while (getline(&buf, &size, f) != -1) {
		buf[strcspn(buf, "\r\n")] = 0;
		insline(c, c->n, buf);
	}
	free(buf);
	fclose(f);
	return 0;
}

static int save(Config *c, const char *path)
{
	FILE *f = fopen(path, "w");
	int i;

	if (!f)
		return ERR_FILE;
	for (i = 0; i < c->n; i++)
		fprintf(f, "%s\n", c->line[i]);
	return fclose(f) ? ERR_FILE : 0;
}

static void release(Config *c)
{
	while (c->n > 0)
		free(c->line[--c->n]);
	free(c->line);
	free(c->path);
}

static char *trim(char *s)
{
	char *e;

	while (isspace((unsigned char) *s))
		s++;
	for (e = s + strlen(s); e > s && isspace((unsigned char) e[-1]); e--)
		;
	*e = 0;
	return s;
}

/* Whether l is a "[NAME]" line; the name goes into h. */
static int header(const char *l, char h[SLOT])
{
	const char *e;

	while (isspace((unsigned char) *l))
		l++;
	if (*l != '[' || !(e = strchr(l, ']')))
		return 0;
	snprintf(h, SLOT, "%.*s", (int) (e - l - 1), l + 1);
	l = trim(h);
	memmove(h, l, strlen(l) + 1);
	return 1;
}

static int section(Config *c, const char *name)
{
	char h[SLOT];
	int i;

	for (i = 0; i < c->n; i++)
		if (header(c->line[i], h) && !strcasecmp(h, name))
			break;
	if (i == c->n)
		return ERR_SECTION;
	c->start = i;
	for (i++; i < c->n && !header(c->line[i], h); i++)
		;
	c->end = i;
	return 0;
}

/* The line of key in the open section, or -1. */
static int keyline(Config *c, const char *key)
{
	int i;

	for (i = c->start + 1; i < c->end; i++) {
		const char *l = c->line[i], *eq = strchr(l, '=');
		size_t len;

		while (isspace((unsigned char) *l))
			l++;
		if (*l == ';' || !eq)
			continue;
		for (len = eq - l; len > 0 && isspace((unsigned char) l[len - 1]); len--)
			;
		if (len == strlen(key) && !strncasecmp(l, key, len))
			return i;
	}
	return -1;
}

static Config *handle(JNIEnv *env, jlongArray h)
{
	jlong v = 0;

	if (h)
		(*env)->GetLongArrayRegion(env, h, 0, 1, &v);
	return (Config *) (intptr_t) v;
}

/* The trimmed value of key in the open section of h, to be freed, or NULL with rc set. */
static char *lookup(JNIEnv *env, jlongArray h, jbyteArray key, int *rc)
{
	Config *c = handle(env, h);
	char *k, *v = NULL;
	int i;

	*rc = ERR_HANDLE;
	if (!c)
		return NULL;
	k = cstr(env, key);
	i = keyline(c, k);
	free(k);
	*rc = ERR_KEY;
	if (i < 0)
		return NULL;
	*rc = 0;
	k = strdup(strchr(c->line[i], '=') + 1);
	v = strdup(trim(k));
	free(k);
	return v;
}

/* Sets key to text in the open section of h, which must be open in "r+" mode. */
static int store(JNIEnv *env, jlongArray h, jbyteArray key, const char *text)
{
	Config *c = handle(env, h);
	char *k, *l;
	int i;

	if (!c)
		return ERR_HANDLE;
	if (!c->write)
		return ERR_MODE;
	k = cstr(env, key);
	if (asprintf(&l, "%s = %s", k, text) < 0)
		l = NULL;
	i = keyline(c, k);
	free(k);
	if (!l)
		return ERR_VALUE;
	if (i >= 0) {
		free(c->line[i]);
		c->line[i] = l;
	} else {
		/* after the section's last line that is not blank */
		for (i = c->end; i > c->start + 1 && !*trim(c->line[i - 1]); i--)
			;
		insline(c, i, l);
		free(l);
		c->end++;
	}
	c->dirty = 1;
	return 0;
}

/* The next blank-separated entry of *p, without the double quotes around one that holds blanks. */
static char *token(char **p, int *len)
{
	char *s = *p, *e;

	while (isspace((unsigned char) *s))
		s++;
	if (!*s)
		return NULL;
	if (*s == '"') {
		e = strchr(++s, '"');
		if (!e)
			e = s + strlen(s);
		*p = *e ? e + 1 : e;
	} else {
		for (e = s; *e && !isspace((unsigned char) *e); e++)
			;
		*p = e;
	}
	*len = e - s;
	return s;
}

JNIEXPORT jint JNICALL Java_zenvedex_dbalib_procFileOpen(JNIEnv *env, jobject self, jlongArray h,
	jbyteArray dir, jbyteArray file, jbyteArray sect, jbyteArray mode)
{
	Config *c;
	char *name, *m;
	jlong v;
	int rc;

	if (!h)
		return ERR_HANDLE;
	c = calloc(1, sizeof *c);
	c->path = cstr(env, file);
	name = cstr(env, sect);
	m = cstr(env, mode);
	c->write = !strcmp(m, "r+");
	rc = load(c, c->path);
	if (!rc)
		rc = section(c, name);
	free(name);
	free(m);
	if (rc) {
		release(c);
		free(c);
		return rc;
	}
	v = (jlong) (intptr_t) c;
	(*env)->SetLongArrayRegion(env, h, 0, 1, &v);
	return 0;
}

JNIEXPORT jint JNICALL Java_zenvedex_dbalib_procFileClose(JNIEnv *env, jobject self, jlongArray h)
{
	Config *c = handle(env, h);
	jlong v = 0;
	int rc;

	if (!c)
		return ERR_HANDLE;
	rc = c->dirty ? save(c, c->path) : 0;
	release(c);
	free(c);
	(*env)->SetLongArrayRegion(env, h, 0, 1, &v);
	return rc;
}

JNIEXPORT jint JNICALL Java_zenvedex_dbalib_procGetPara(JNIEnv *env, jobject self, jlongArray h,
	jbyteArray key, jbyteArray buf, jint type, jint size)
{
	int rc, len, slot = 0;
	char *v = lookup(env, h, key, &rc), *p = v, *s;

	if (!v)
		return rc;
	if (type != STRING_ARRAY)
		put(env, buf, 0, v, size);
	else
		while ((slot + 1) * SLOT <= size && (s = token(&p, &len)))
			put(env, buf, slot++ * SLOT, s, len < SLOT ? len : SLOT);
	free(v);
	return 0;
}

static int number(JNIEnv *env, jlongArray h, jbyteArray key, long long *n)
{
	int rc;
	char *v = lookup(env, h, key, &rc), *e;

	if (!v)
		return rc;
	*n = strtoll(v, &e, 10);
	rc = (e == v || *e) ? ERR_VALUE : 0;
	free(v);
	return rc;
}

JNIEXPORT jint JNICALL Java_zenvedex_dbalib_procGetParaInt(JNIEnv *env, jobject self, jlongArray h,
	jbyteArray key, jintArray out, jint type)
{
	long long n = 0;
	int rc = number(env, h, key, &n);
	jint v = (jint) n;

	if (!rc)
		(*env)->SetIntArrayRegion(env, out, 0, 1, &v);
	return rc;
}

JNIEXPORT jint JNICALL Java_zenvedex_dbalib_procGetParaLong(JNIEnv *env, jobject self, jlongArray h,
	jbyteArray key, jlongArray out, jint type)
{
	long long n = 0;
	int rc = number(env, h, key, &n);
	jlong v = (jlong) n;

	if (!rc)
		(*env)->SetLongArrayRegion(env, out, 0, 1, &v);
	return rc;
}

/* "addr[:port]" items separated by commas, each address to a 256-byte slot, port 0 where none is given. */
JNIEXPORT jint JNICALL Java_zenvedex_dbalib_procGetParaAdrArray(JNIEnv *env, jobject self, jlongArray h,
	jbyteArray key, jbyteArray buf, jintArray ports)
{
	int rc, i = 0;
	char *v = lookup(env, h, key, &rc), *rest, *item, *colon;
	jint port;

	if (!v)
		return rc;
	for (item = strtok_r(v, ",", &rest); item && i < (*env)->GetArrayLength(env, ports); item = strtok_r(NULL, ",", &rest)) {
		item = trim(item);
		colon = strrchr(item, ':');
		port = 0;
		if (colon && colon[1] && strspn(colon + 1, "0123456789") == strlen(colon + 1)) {
			port = atoi(colon + 1);
			*colon = 0;
		}
		put(env, buf, i * SLOT, item, SLOT);
		(*env)->SetIntArrayRegion(env, ports, i++, 1, &port);
	}
	free(v);
	return 0;
}

/* "file [offset] pages"; the offset is -1 where none is given. */
JNIEXPORT jint JNICALL Java_zenvedex_dbalib_procGetParaFile(JNIEnv *env, jobject self, jlongArray h,
	jbyteArray key, jbyteArray file, jbyteArray pages, jintArray offset)
{
	int rc, n = 0, len[3];
	char *v = lookup(env, h, key, &rc), *p = v, *t[3];
	jint off = -1;

	if (!v)
		return rc;
	while (n < 3 && (t[n] = token(&p, &len[n])))
		n++;
	if (n < 2) {
		free(v);
		return ERR_VALUE;
	}
	put(env, file, 0, t[0], len[0]);
	put(env, pages, 0, t[n - 1], len[n - 1]);
	if (n == 3)
		off = atoi(t[1]);
	(*env)->SetIntArrayRegion(env, offset, 0, 1, &off);
	free(v);
	return 0;
}

/* String_array values come as n 256-byte slots and are written separated by blanks. */
JNIEXPORT jint JNICALL Java_zenvedex_dbalib_procInsert(JNIEnv *env, jobject self, jlongArray h,
	jbyteArray key, jbyteArray value, jint type, jint n)
{
	char *text, e[SLOT + 1];
	jbyte *b;
	int i, rc;

	if (type != STRING_ARRAY) {
		text = cstr(env, value);
	} else {
		text = calloc(n * (SLOT + 3) + 1, 1);
		b = n > 0 ? (*env)->GetByteArrayElements(env, value, NULL) : NULL;
		for (i = 0; i < n; i++) {
			snprintf(e, sizeof e, "%.*s", SLOT, (char *) b + i * SLOT);
			if (!*e)
				continue;
			sprintf(text + strlen(text), strchr(e, ' ') ? "%s\"%s\"" : "%s%s", *text ? " " : "", e);
		}
		if (b)
			(*env)->ReleaseByteArrayElements(env, value, b, JNI_ABORT);
	}
	rc = store(env, h, key, text);
	free(text);
	return rc;
}

JNIEXPORT jint JNICALL Java_zenvedex_dbalib_procInsertInt(JNIEnv *env, jobject self, jlongArray h,
	jbyteArray key, jint value, jint type)
{
	char text[16];

	sprintf(text, "%d", value);
	return store(env, h, key, text);
}

JNIEXPORT jint JNICALL Java_zenvedex_dbalib_procInsertFile(JNIEnv *env, jobject self, jlongArray h,
	jbyteArray key, jbyteArray file, jbyteArray pages, jint offset)
{
	char *f = cstr(env, file), *p = cstr(env, pages), *text;
	int rc = ERR_VALUE;

	if ((offset >= 0 ? asprintf(&text, "%s %d %s", f, offset, p) : asprintf(&text, "%s %s", f, p)) >= 0) {
		rc = store(env, h, key, text);
		free(text);
	}
	free(f);
	free(p);
	return rc;
}

JNIEXPORT jint JNICALL Java_zenvedex_dbalib_procDelete(JNIEnv *env, jobject self, jlongArray h,
	jbyteArray key, jint index)
{
	Config *c = handle(env, h);
	char *k;
	int i;

	if (!c)
		return ERR_HANDLE;
	if (!c->write)
		return ERR_MODE;
	k = cstr(env, key);
	i = keyline(c, k);
	free(k);
	if (i < 0)
		return ERR_KEY;
	delline(c, i);
	c->end--;
	c->dirty = 1;
	return 0;
}

/* Section names in 129-byte slots; num[0] holds the capacity on the way in, the count on the way out. */
JNIEXPORT jint JNICALL Java_zenvedex_dbalib_procFileScan(JNIEnv *env, jobject self, jbyteArray path,
	jbyteArray out, jintArray num, jint unused)
{
	Config c = { 0 };
	char h[SLOT];
	jint cap, count = 0;
	int i, rc;

	c.path = cstr(env, path);
	rc = load(&c, c.path);
	(*env)->GetIntArrayRegion(env, num, 0, 1, &cap);
	for (i = 0; !rc && i < c.n && count < cap; i++)
		if (header(c.line[i], h))
			put(env, out, count++ * SCAN_SLOT, h, SCAN_SLOT - 1);
	if (!rc)
		(*env)->SetIntArrayRegion(env, num, 0, 1, &count);
	release(&c);
	return rc;
}

JNIEXPORT jint JNICALL Java_zenvedex_dbalib_procCreate(JNIEnv *env, jobject self, jbyteArray path,
	jbyteArray sect)
{
	Config c = { 0 };
	char *name = cstr(env, sect), *l;
	int rc = ERR_EXISTS;

	c.path = cstr(env, path);
	load(&c, c.path);
	if (section(&c, name) && asprintf(&l, "[%s]", name) >= 0) {
		insline(&c, c.n, l);
		free(l);
		rc = save(&c, c.path);
	}
	free(name);
	release(&c);
	return rc;
}

JNIEXPORT jint JNICALL Java_zenvedex_dbalib_procFilePath(JNIEnv *env, jobject self, jbyteArray name,
	jbyteArray out)
{
	char *n = cstr(env, name), *cwd = getcwd(NULL, 0), *s = NULL;
	int rc = ERR_FILE;

	if (n[0] == '/' ? asprintf(&s, "%s", n) >= 0 : cwd && asprintf(&s, "%s/%s", cwd, n) >= 0) {
		put(env, out, 0, s, (*env)->GetArrayLength(env, out) - 1);
		free(s);
		rc = 0;
	}
	free(cwd);
	free(n);
	return rc;
}

/* Copies the section into dest, replacing one of that name, creating dest if needed. */
JNIEXPORT jint JNICALL Java_zenvedex_dbalib_procCopySection(JNIEnv *env, jobject self, jbyteArray src,
	jbyteArray dest, jbyteArray sect)
{
	Config s = { 0 }, d = { 0 };
	char *name = cstr(env, sect);
	int i, rc;

	s.path = cstr(env, src);
	d.path = cstr(env, dest);
	rc = load(&s, s.path);
	if (!rc)
		rc = section(&s, name);
	if (!rc) {
		load(&d, d.path);
		if (!section(&d, name))
			for (i = d.start; i < d.end; i++)
				delline(&d, d.start);
		for (i = s.start; i < s.end; i++)
			insline(&d, d.n, s.line[i]);
		rc = save(&d, d.path);
	}
	free(name);
	release(&s);
	release(&d);
	return rc;
}

/* The restore name: src's last path component, its extension replaced by difExt when that is not empty. */
JNIEXPORT jint JNICALL Java_zenvedex_dbalib_getFormatBackupName(JNIEnv *env, jobject self, jbyteArray src,
	jint srcLen, jint pageSize, jbyteArray difExt, jbyteArray out, jint pathNum)
{
	char *s = cstr(env, src), *x = cstr(env, difExt), *b, *dot, *name = NULL;
	int rc = ERR_VALUE;

	if (srcLen < (jint) strlen(s))
		s[srcLen] = 0;
	b = s + strlen(s);
	while (b > s && b[-1] != '/' && b[-1] != '\\')
		b--;
	if (*x && (dot = strrchr(b, '.')))
		*dot = 0;
	if (*s && asprintf(&name, *x ? "%s.%s" : "%s", b, x) >= 0 && strlen(name) <= 255) {
		put(env, out, 0, name, 255);
		rc = 0;
	}
	free(name);
	free(s);
	free(x);
	return rc;
}

/* An archive holding srcFile under its base name. */
JNIEXPORT jint JNICALL Java_zenvedex_dbalib_zip(JNIEnv *env, jclass cls, jbyteArray zipFile, jbyteArray srcFile)
{
	char *z = cstr(env, zipFile), *s = cstr(env, srcFile), *base = strrchr(s, '/');
	zip_t *a = zip_open(z, ZIP_CREATE | ZIP_TRUNCATE, NULL);
	zip_source_t *src = NULL;
	int rc = ERR_FILE;

	if (a) {
		if ((src = zip_source_file(a, s, 0, -1)) && zip_file_add(a, base ? base + 1 : s, src, ZIP_FL_OVERWRITE) >= 0)
			rc = zip_close(a) ? ERR_FILE : 0;
		else if (src)
			zip_source_free(src);
		if (rc)
			zip_discard(a);
	}
	free(z);
	free(s);
	return rc;
}

/* The archive's first entry written to destFile. */
JNIEXPORT jint JNICALL Java_zenvedex_dbalib_unzip(JNIEnv *env, jclass cls, jbyteArray zipFile, jbyteArray destFile)
{
	char *z = cstr(env, zipFile), *d = cstr(env, destFile), buf[8192];
	zip_t *a = zip_open(z, ZIP_RDONLY, NULL);
	zip_file_t *f = a ? zip_fopen_index(a, 0, 0) : NULL;
	FILE *out = f ? fopen(d, "wb") : NULL;
	zip_int64_t n = 0;
	int rc = ERR_FILE;

	if (out) {
		while ((n = zip_fread(f, buf, sizeof buf)) > 0)
			fwrite(buf, 1, n, out);
		rc = (fclose(out) || n < 0) ? ERR_FILE : 0;
	}
	if (f)
		zip_fclose(f);
	if (a)
		zip_discard(a);
	free(z);
	free(d);
	return rc;
}
