package com.obnotra.dermapen.tools

import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.nio.file.Files

// This file script reads iOS localization files (which are of the form Localizable.strings)
// and converts them into Android localization format (strings.xml files)

// it is meant to be run from within Android Studio, with the working directory of the
// project as the working directory


const val baseLanguage = "en"
/**
 * Each code needs a <code>.lproj folder under inputDir; missing ones are skipped.
 */
private val languageList = listOf ("cs", "de", "en", "es", "fr", "ja", "pt-PT", "ar")

/**
 * This is resolved as a child of workingDir, giving app/src/main/res/Resources.
 */
const val inputDir = "/Resources"
const val iosStrings = "Localizable.strings"

// the rest of the filename will be added on here
const val workingDirectory = "app/src/main/res"


const val startFile = "<resources xmlns:tools=\"http://schemas.android.com/tools\">"
const val autoGenWarning = "    <!-- This file was auto-generated from iOS Resources.strings, using ImportStrings.kt -->"
const val endFile = "</resources>"

fun main() {
    val workingDir = File(workingDirectory)
    println ("Path of working directory is ${workingDir.absolutePath}")

    val inputRoot = File (workingDir, inputDir)
    println ("Input dir is $inputRoot")
    if (inputRoot.exists() && inputRoot.isDirectory) {


        for (language in languageList) {
            val isBase = language == baseLanguage
            // first locate the input file that we want to use
            val inputFileName = "$language.lproj/$iosStrings"
            val currentInputFile = File(inputRoot, inputFileName)
            if (!currentInputFile.exists()) {
                println("Cannot find file $currentInputFile.  Skipping")
                continue
            }
            println ("current input file is $currentInputFile.  Size is ${currentInputFile.length()}")
            // Now figure out the location of the corresponding output file
            val currentOutputFilePath: File
            // Android region qualifiers need an r prefix, so pt-PT maps to values-pt-rPT. The base
            // language goes to the unqualified values folder.
            when (language) {
                baseLanguage -> currentOutputFilePath = File(workingDir, "values")
                "pt-PT" -> currentOutputFilePath = File(workingDir, "values-pt-rPT")
                else -> currentOutputFilePath = File(workingDir, "values-$language")
            }
            // may need to create directory
            if (!currentOutputFilePath.isDirectory) {
                // A plain file with this name would make createDirectory fail, so it is deleted
                // first. createDirectory does not create parents; workingDir already exists, since
                // inputRoot was found inside it.
                currentOutputFilePath.delete()
                Files.createDirectory(currentOutputFilePath.toPath())
            }
            val outputFileName = "strings.xml"
            val outputFile = File (currentOutputFilePath, outputFileName)
            println ("corresponding output file is $outputFile")

            // now write the new output file
            translateIOStoAndroid(currentInputFile, outputFile, isBase)
        }
    } else {
        println("ERROR:  Found No Resources directory.")
    }

}

private fun translateIOStoAndroid(input: File, output: File, isBase: Boolean) {
    val inputLines: List<String> = linesOfTextFromFile(input)
    // This replaces any existing strings.xml and writes it as UTF-8.
    val writer = output.printWriter()

    writer.println (startFile)
    writer.println (autoGenWarning)
    // The innermost call runs first. The &, < and > escaping must come before any markup is added.
    // replaceStart must run before the dot and middle steps, because they find the key by the
    // quote that follows name=. Example: "a.b" = "It's"; becomes <string
    // name="a_b">It\'s</string>.
    var inBlockComment = false
    for (line in inputLines) {
        // Comment lines, the inner and closing lines of a block comment included, take only the
        // escaping and comment steps, as the string steps would read their quotes as a key.
        val trimmedLine = line.trim()
        val isComment = inBlockComment || trimmedLine.startsWith("/*") || trimmedLine.startsWith("//")
        inBlockComment = (inBlockComment || trimmedLine.startsWith("/*")) && !trimmedLine.endsWith("*/")
        // for now at least, it seems that the same changes
        // we use to go from iOS to Android .strings files
        // also work going from iOS .strings files to
        // Android strings.xml files
        val translatedLine = if (isComment) convertComment(escapeXmlCharacters(line)) else addBleIcon(
            escapeApostrophe(
                replaceStringReplacement(
                    replaceEnd(
                        replaceMiddle(
                        replaceDotsWithUnderscores(
                        replaceStart(
                            convertComment(
                            escapeXmlCharacters(line))
                    )))))))
        writer.println(translatedLine)
    }
    // Extra lines go only into the base file, as they are marked translatable="false".
    if (isBase) {
        for (line in extraLinesForAndroidBaseFile) {
            writer.println(line)
        }
    }
    writer.println(endFile)
    writer.close()
}

private fun escapeXmlCharacters (oldString: String): String {
    return oldString.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
}
private fun convertComment (oldString: String): String {
    val oldStringTrim = oldString.trim()
    return if (oldStringTrim.startsWith("/*")) {
        oldString.replace("/*", "    <!--").replace("*/", "-->")
    } else if (oldStringTrim.startsWith("//")) {
        oldString.replaceFirst("//", "    <!--") + " -->"
    } else if (oldStringTrim.endsWith("*/")) {
        // The closing line of a block comment closes the XML comment; its inner lines stay as is.
        oldString.replace("*/", "-->")
    } else {
        oldString
    }
}

private fun replaceStart(oldString: String): String {
    return oldString.replaceFirst("\"", "    <string name=\"")
}

/**
 * Only the first quoted text, the key, has its dots changed, since Android resource names cannot
 * hold dots. Dots in the value stay.
 */
private fun replaceDotsWithUnderscores(oldString: String): String {
    // we need to change any dots that are in the variable name (string enclosed by the following)
    // first two sets of quotes into underscores
    val startIndex = oldString.indexOf("\"")
    if (startIndex < 0) return oldString    // could not find a proper match.
    val endIndex = oldString.indexOf("\"", startIndex+1)
    val variableName = oldString.substring(startIndex, endIndex)
    val goodVariableName = variableName.replace('.', '_')
    return oldString.substring(0, startIndex) + goodVariableName + oldString.substring(endIndex)
}

/**
 * This keeps text up to the key's closing quote and replaces everything through the value's
 * opening quote with >, so name="a_b" = "Hi"; becomes name="a_b">Hi";.
 */
private fun replaceMiddle(oldString: String): String {
    val startIndex = oldString.indexOf("\"")
    if (startIndex < 0) return oldString    // could not find a proper match
    val keyEndIndex = oldString.indexOf("\"", startIndex+1)
    return oldString.substring(0, keyEndIndex+1) + ">" +
            oldString.substring(oldString.indexOf("\"", keyEndIndex+1)+1)
}

/**
 * This cuts at the last "; so anything after it, such as a trailing comment, is dropped: Hi"; // x
 * becomes Hi</string>. Lines without "; are left unchanged.
 */
private fun replaceEnd(oldString: String): String {
    val endIndex = oldString.lastIndexOf("\";")
    if (endIndex < 0) return oldString      // could not find a proper match
    return oldString.substring(0, endIndex) + "</string>"
}

/**
 * Only the bare %@ is changed. A positional %1$@ does not contain %@ and is left as is.
 */
private fun replaceStringReplacement (oldString: String): String {
    return oldString.replace("%@", "%s")
}

/**
 * This relies on the > that closes the opening tag and the < of </string>, so it must run after
 * replaceMiddle and replaceEnd. The earlier escaping of < and > leaves no other brackets on a
 * string line.
 */
private fun escapeApostrophe (oldString: String): String {
    // first we need to figure out if we are inside a string -- we only need to change apostrophes there
    // To do this, we will need to find a > character and find the next <.  if there is anything between them
    // then that text must be inside the string

    var result = oldString
    val xmlLeft = oldString.indexOf('>')
    val xmlRight = oldString.indexOf('<', xmlLeft)
    if ((xmlLeft >= 0) && (xmlRight > xmlLeft)) {
        // we are inside the string (unless the string is empty, in which case xmlRight = xmlLeft+1
        val xmlBeg = oldString.substring(0, xmlLeft)
        // middle starts with the > itself and stops before the <, so only the value text is
        // escaped.
        val middle = oldString.substring(xmlLeft, xmlRight)
        val xmlEnd = oldString.substring(xmlRight)

        // essentially, we need to escape the single ticks with a backslash; but if there is already a backslash
        // there, we need to leave it as a single backslash

        val escapedMiddle = middle.replace("'", "\\'").replace("\\\\'", "\\'")
        // escapedMiddle turns don't into don\'t. An already escaped don\'t first becomes don\\'t and is
        // collapsed back to don\'t.
        result = xmlBeg+escapedMiddle+xmlEnd
    }
    return result

}

/**
 * The match is case-sensitive, so only the capital-S phrase gets the icon marker.
 */
private fun addBleIcon (oldString: String): String {
    // we want to translate the iOS text for the Bluetooth icon
    // into the necessary android code.  We will search for the
    // string "the Bluetooth Symbol", and we will then replace it with
    // "the Bluetooth symbol  :ble-icon: " with two spaces before the icon
    // and one space after it.
    return oldString.replace("the Bluetooth Symbol",
        "the Bluetooth symbol  :ble-icon: ")
}

/**
 * On a read error the lines read so far are returned, possibly none, and the caller still writes a
 * file from them. readLine strips line endings; println adds them back.
 */
private fun linesOfTextFromFile (file: File): List<String> {
    val result: ArrayList<String> = ArrayList()
    var br: BufferedReader? = null
    try {
        var s: String?
        br = BufferedReader(FileReader(file, Charsets.UTF_8))
        do {
            s = br.readLine()
            if (s != null) {
                result.add(s)
            }
        } while (s != null)
    } catch (ex: Exception) {
        println ("An error occurred reading the file: ${ex.message}")
    } finally {
        // safe way to close the reader
        try {
            br?.close()
        } catch (ex: Exception) {
            println ("An error occurred while closing the file: ${ex.message}")
        }
    }
    return result
}

// this is used late in the string conversion process
val extraLinesForAndroidBaseFile = listOf(
// because of the need to use %1$d formatting, this string should not be translated
    "    <string name=\"raw_percent\" translatable=\"false\">%1\$d%%</string>"
)
