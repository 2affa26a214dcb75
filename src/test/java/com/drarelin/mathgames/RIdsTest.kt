/*
 * Reads the symbol table named by the aapt.rtxt property into a map of "type/name" to value. By
 * reflection, it then compares every matching static field in R's nested classes against that map.
 */
package com.drarelin.mathgames

import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The hand-written R.java keeps its values: every resource that aapt built has R.java's id. */
class RIdsTest {
    @Test
    fun everyBuiltResourceHasTheIdOfRJava() {
        // Each line splits into four fields; the first is ignored and the value keeps its written
        // form.
        val built = File(System.getProperty("aapt.rtxt")).readLines().associate { line ->
            val (_, type, name, value) = line.split(" ", limit = 4)
            "$type/$name" to value
        }
        var checked = 0
        for (type in R::class.java.declaredClasses) {
            for (field in type.declaredFields) {
                // Fields that the built table lacks are skipped.
                val value = built["${type.simpleName}/${field.name}"] ?: continue
                // Integer.decode accepts a hex prefix as well as a plain decimal value.
                assertEquals("${type.simpleName}.${field.name}", field.getInt(null), Integer.decode(value))
                checked++
            }
        }
        // Fails if no names matched, which would otherwise pass with nothing compared.
        assertTrue(checked > 0)
    }
}
