// Android glue for a plain Maven build, run by gmavenplus-plugin (goal "execute") at generate-sources.
// Bound by gmavenplus: project, session, mojoExecution, log.
//
//  1. every <type>aar</type> artifact (any scope) is unzipped to target/aars/<g>_<a>_<v>/; if its classes
//     still use the old android.support.* names it is first run through Jetifier (like AGP's enableJetifier);
//     the Maven artifact is then pointed at the AAR's classes.jar and marked "added to classpath", so
//     kotlin-maven-plugin, maven-compiler-plugin and surefire all see it (Maven itself never puts .aar on a classpath).
//     AAR res/ XML is patched for aapt 1 (<id> tags, format= on android: attrs), and every @+id is pre-declared.
//  2. Debian's aapt (aapt 1) compiles src/main/res + the res/ of every non-test AAR against framework-res.apk into
//     target/android/resources.ap_ and writes R.java for the app package and for every library package that has
//     resources (minus ${android.r.skipPackages}) into target/generated-sources/aapt (added as a source root).
//  3. writes com/android/tools/test_config.properties (Robolectric's "build system API") so Robolectric loads
//     that resource APK and the app manifest.
//  4. writes a copy of kotlin-android-extensions (synthetic views) with its shaded com.intellij references
//     relocated back, because kotlin-maven-plugin runs the non-embeddable compiler.

import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream
import groovy.xml.XmlSlurper
import org.apache.maven.artifact.handler.DefaultArtifactHandler

def props = project.properties
def buildDir = new File(project.build.directory)
def aarRoot = new File(buildDir, 'aars')
def aapt = props.getProperty('android.aapt', 'aapt')
def frameworkRes = props.getProperty('android.frameworkRes', '/usr/share/android-framework-res/framework-res.apk')
def manifest = new File(project.basedir, props.getProperty('android.manifest', 'src/main/AndroidManifest.xml'))
def appResDir = new File(project.basedir, props.getProperty('android.resDir', 'src/main/res'))
def rSkip = (props.getProperty('android.r.skipPackages', '') ?: '').split(/[,\s]+/).findAll { it } as Set
def genDir = new File(buildDir, 'generated-sources/aapt')
def apk = new File(buildDir, 'android/resources.ap_')
def testConfigDir = new File(buildDir, 'generated-test-resources/robolectric/com/android/tools')

// ---------- helpers ----------
def unzip = { File zip, File dest ->
    new ZipFile(zip).withCloseable { zf ->
        zf.entries().each { ZipEntry e ->
            def out = new File(dest, e.name)
            if (!out.canonicalPath.startsWith(dest.canonicalPath)) throw new IllegalStateException("bad zip entry ${e.name}")
            if (e.directory) { out.mkdirs(); return }
            out.parentFile.mkdirs()
            zf.getInputStream(e).withCloseable { ins -> out.withOutputStream { it << ins } }
        }
    }
}
// true if the AAR's code references android.support.* classes that it does not define itself
// (androidx.core legitimately keeps a few AIDL classes under android/support/v4/os/ - those are not a reason)
def usesSupportLibrary = { File aar ->
    new ZipFile(aar).withCloseable { zf ->
        def cj = zf.getEntry('classes.jar')
        if (cj == null) return false
        def tmp = File.createTempFile('classes', '.jar'); tmp.deleteOnExit()
        zf.getInputStream(cj).withCloseable { ins -> tmp.withOutputStream { it << ins } }
        new ZipFile(tmp).withCloseable { cz ->
            def classes = cz.entries().findAll { it.name.endsWith('.class') }
            def defined = classes.collect { it.name[0..-7] } as Set
            classes.any { e ->
                def text = new String(cz.getInputStream(e).bytes, 'ISO-8859-1')
                (text =~ /android\/support\/[A-Za-z0-9_\/$]+/).findAll().any { !defined.contains(it) }
            }
        }
    }
}
// aapt 1 (Android 10) chokes on a few things newer AARs (built with aapt2) contain; rewrite them in place:
//  - <id name="x"/>                          -> <item type="id" name="x"/>   (lifecycle 2.3, savedstate 1.1)
//  - <attr name="android:foo" format="..."/> -> <attr name="android:foo"/>  (constraintlayout 2.1: "already been defined")
def sanitizeForAapt1 = { File resDir ->
    resDir.eachDirMatch(~/values.*/) { dir ->
        dir.eachFileMatch(~/.*\.xml/) { f ->
            def text = f.getText('UTF-8')
            def fixed = text.replaceAll(/<id(\s+name="[^"]+")\s*\/>/, '<item type="id"$1/>')
                            .replaceAll(/(<attr\b[^>]*?)\s+format="[^"]*"([^>]*?name="android:[^"]+")/, '$1$2')
                            .replaceAll(/(<attr\b[^>]*?name="android:[^"]+"[^>]*?)\s+format="[^"]*"/, '$1')
            if (fixed != text) f.write(fixed, 'UTF-8')
        }
    }
}
def jetifier = null
def jetify = { File aar, File out ->
    if (jetifier == null) {
        def cfg = com.android.tools.build.jetifier.core.config.ConfigParser.INSTANCE.loadDefaultConfig()
        // createProcessor3(config, reversedMode, rewritingSupportLib, useFallbackIfTypeIsMissing, allowAmbiguousPackages, stripSignatures, dataBindingVersion)
        def companion = com.android.tools.build.jetifier.processor.Processor.getField('Companion').get(null)
        jetifier = companion.createProcessor3(cfg, false, false, true, false, false, (String) null)
    }
    out.parentFile.mkdirs()
    jetifier.transform2([new com.android.tools.build.jetifier.processor.FileMapping(aar, out)] as Set, true, false)
}

// ---------- 1. AARs ----------
def classpathHandler = new DefaultArtifactHandler('aar')
classpathHandler.extension = 'jar'
classpathHandler.language = 'java'
classpathHandler.addedToClasspath = true

def resDirs = []          // in Maven resolution order (nearest first): earlier -S wins in aapt
def assetDirs = []
def libPackages = [] as LinkedHashSet
def aarCount = 0
project.artifacts.each { a ->
    if (a.type != 'aar') return
    aarCount++
    def dir = new File(aarRoot, "${a.groupId}_${a.artifactId}_${a.version}")
    def stamp = new File(dir, '.unpacked')
    if (!stamp.exists() || stamp.lastModified() < a.file.lastModified()) {
        dir.deleteDir(); dir.mkdirs()
        File src = a.file
        if (usesSupportLibrary(src)) {
            def jetified = new File(aarRoot, "jetified/${a.artifactId}-${a.version}.aar")
            log.info("jetifier: ${a.groupId}:${a.artifactId}:${a.version} uses android.support.* -> rewriting to androidx")
            jetify(src, jetified)
            src = jetified
        }
        unzip(src, dir)
        if (new File(dir, 'res').isDirectory()) sanitizeForAapt1(new File(dir, 'res'))
        stamp.text = a.file.path
    }
    def classesJar = new File(dir, 'classes.jar')
    if (!classesJar.exists()) {           // an AAR without code: give Maven an empty jar
        new ZipOutputStream(new FileOutputStream(classesJar)).close()
    }
    new File(dir, 'libs').listFiles()?.findAll { it.name.endsWith('.jar') }?.each {
        log.warn("${a.artifactId}: nested libs/${it.name} is NOT on the classpath (not handled by this prototype)")
    }
    a.file = classesJar
    a.artifactHandler = classpathHandler
    if (a.scope == 'test') return          // test-only AARs (androidx.test:monitor ...) contribute code only
    def res = new File(dir, 'res')
    if (res.isDirectory() && res.list().length > 0) {
        resDirs << res
        def pkg = new XmlSlurper().parse(new File(dir, 'AndroidManifest.xml')).@package.text()
        if (pkg && !rSkip.contains(pkg)) libPackages << pkg
    }
    def assets = new File(dir, 'assets')
    if (assets.isDirectory()) assetDirs << assets
}
log.info("android: ${aarCount} AARs put on the classpath as classes.jar, ${resDirs.size()} with resources")

// ---------- 2. aapt ----------
def appPkg = new XmlSlurper().parse(manifest).@package.text()
libPackages.addAll((props.getProperty('android.r.extraPackages', '') ?: '').split(/[,\s]+/).findAll { it })
libPackages.remove(appPkg)
genDir.deleteDir(); genDir.mkdirs(); apk.parentFile.mkdirs()
def cmd = [aapt, 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', manifest.path, '-I', frameworkRes, '-J', genDir.path, '-F', apk.path]
// aapt 1 does not accept a reference to an id (@id/x) that is only created (@+id/x) further down or in another
// file (material 1.4 layouts do this); declare every @+id of every res dir up front, as a last, lowest-priority -S.
def idsRes = new File(buildDir, 'android/aapt1-ids-res')
def ids = new TreeSet()
([appResDir] + resDirs).each { r ->
    r.eachFileRecurse { f -> if (f.name.endsWith('.xml')) (f.getText('UTF-8') =~ /@\+id\/([A-Za-z0-9_.]+)/).each { ids << it[1] } }
}
new File(idsRes, 'values').mkdirs()
new File(idsRes, 'values/ids.xml').write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n' +
        ids.collect { "    <item type=\"id\" name=\"${it}\"/>" }.join('\n') + '\n</resources>\n', 'UTF-8')
cmd += ['-S', appResDir.path]
resDirs.each { cmd += ['-S', it.path] }
cmd += ['-S', idsRes.path]
assetDirs.each { cmd += ['-A', it.path] }
if (libPackages) cmd += ['--extra-packages', libPackages.join(':')]
new File(buildDir, 'android/aapt-command.txt').text = cmd.join(' \\\n  ') + '\n'
def proc
try {
    proc = new ProcessBuilder(cmd).redirectErrorStream(true).start()
} catch (IOException e) {
    throw new IllegalStateException("cannot run '${aapt}': install Debian's aapt and android-framework-res (apt-get install aapt android-framework-res)", e)
}
def aaptOut = proc.inputStream.text
def rc = proc.waitFor()
if (aaptOut.trim()) aaptOut.readLines().each { rc == 0 ? log.debug("aapt: $it") : log.error("aapt: $it") }
if (rc != 0) throw new IllegalStateException("aapt failed with exit code ${rc}; command in target/android/aapt-command.txt")
project.addCompileSourceRoot(genDir.path)
log.info("aapt: ${apk} + R.java for ${appPkg} and ${libPackages.size()} library packages")

// ---------- 3. Robolectric build-system API ----------
testConfigDir.mkdirs()
new File(testConfigDir, 'test_config.properties').withWriter('UTF-8') { w ->
    def p = new Properties()
    p.setProperty('android_merged_manifest', manifest.absolutePath)
    p.setProperty('android_resource_apk', apk.absolutePath)
    p.setProperty('android_custom_package', appPkg)
    p.store(w, 'generated by build/android-prepare.groovy')
}

// ---------- 4. kotlin-android-extensions for the non-embeddable compiler ----------
def kae = mojoExecution.mojoDescriptor.pluginDescriptor.artifacts.find { it.artifactId == 'kotlin-android-extensions' }
if (kae != null) {
    def out = new File(buildDir, "kotlin-plugins/kotlin-android-extensions-${kae.version}-unshaded.jar")
    if (!out.exists() || out.lastModified() < kae.file.lastModified()) {
        out.parentFile.mkdirs()
        def remapper = new org.objectweb.asm.commons.Remapper() {
            @Override String map(String name) {
                name.startsWith('org/jetbrains/kotlin/com/intellij/') ? name.substring('org/jetbrains/kotlin/'.length()) : name
            }
        }
        new ZipFile(kae.file).withCloseable { zf ->
            new ZipOutputStream(new FileOutputStream(out)).withCloseable { zos ->
                zf.entries().each { ZipEntry e ->
                    if (e.directory) return
                    byte[] bytes = zf.getInputStream(e).bytes
                    if (e.name.endsWith('.class')) {
                        def cr = new org.objectweb.asm.ClassReader(bytes)
                        def cw = new org.objectweb.asm.ClassWriter(0)
                        cr.accept(new org.objectweb.asm.commons.ClassRemapper(cw, remapper), 0)
                        bytes = cw.toByteArray()
                    }
                    zos.putNextEntry(new ZipEntry(e.name)); zos.write(bytes); zos.closeEntry()
                }
            }
        }
        log.info("kotlin-android-extensions ${kae.version}: wrote ${out}")
    }
}

// ---------- 5. sources ----------
// stubs/ holds the stand-ins for what cannot be had (see README).
project.addCompileSourceRoot(new File(project.basedir, 'stubs').path)
