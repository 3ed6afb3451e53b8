/*
 * Runs the ImportStrings tool in its own JVM inside a temporary project, feeding it an English and
 * a German Localizable.strings. It then checks the strings.xml files the tool writes: the base
 * file line by line and the German one by content.
 */
package com.obnotra.dermapen.tools

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import java.io.File

class ImportStringsTest {
    @get:Rule
    val folder = TemporaryFolder()

    @Test
    fun convertsEachLanguageAndGivesTheBaseFileRawPercent() {
        val resources = File(folder.root, "app/src/main/res/Resources")
        File(resources, "en.lproj").mkdirs()
        // Each entry tests a conversion seen below: comments become XML comments, dots in keys
        // become underscores, & < > are escaped, an apostrophe gets a backslash and %@ becomes %s.
        File(resources, "en.lproj/Localizable.strings").writeText(
            "/* Sync errors */\n" +
                "\"Sync.bluetoothOff.description\" = \"Turn on the Bluetooth Symbol in settings\";\n" +
                "/* Shown as \"Terms\" in the menu */\n" +
                "\"Terms.title\" = \"Terms & Conditions\";\n" +
                "\"Product.name\" = \"Pen's name: %@ <new>\";\n"
        )
        File(resources, "de.lproj").mkdirs()
        File(resources, "de.lproj/Localizable.strings").writeText("\"Generics.ok\" = \"Schließen\";\n")

        // The child JVM shares this runtime and classpath but has its own working directory and
        // ISO-8859-1 as its default encoding. Because readText decodes UTF-8, the Schließen check
        // requires UTF-8 output whatever that default is.
        val process = ProcessBuilder(
            File(System.getProperty("java.home"), "bin/java").path, "-Dfile.encoding=ISO-8859-1", "-cp", System.getProperty("java.class.path"),
            "com.obnotra.dermapen.tools.ImportStringsKt"
        ).directory(folder.root).redirectErrorStream(true).start()
        // All output, with errors merged in, is read before waitFor, so the child cannot block on
        // a full pipe.
        process.inputStream.readBytes()
        assertEquals(0, process.waitFor())

        val base = File(folder.root, "app/src/main/res/values/strings.xml").readLines()
        // Only the base file gains raw_percent, marked non-translatable. The Bluetooth text is
        // rewritten with ":ble-icon:" rather than copied.
        assertEquals(
            listOf(
                "<resources xmlns:tools=\"http://schemas.android.com/tools\">",
                "    <!-- This file was auto-generated from iOS Resources.strings, using ImportStrings.kt -->",
                "    <!-- Sync errors -->",
                "    <string name=\"Sync_bluetoothOff_description\">Turn on the Bluetooth symbol  :ble-icon:  in settings</string>",
                "    <!-- Shown as \"Terms\" in the menu -->",
                "    <string name=\"Terms_title\">Terms &amp; Conditions</string>",
                "    <string name=\"Product_name\">Pen\\'s name: %s &lt;new&gt;</string>",
                "    <string name=\"raw_percent\" translatable=\"false\">%1\$d%%</string>",
                "</resources>"
            ), base
        )
        val german = File(folder.root, "app/src/main/res/values-de/strings.xml").readText()
        assertTrue(german.contains("<string name=\"Generics_ok\">Schließen</string>"))
        assertFalse(german.contains("raw_percent"))
    }
}
