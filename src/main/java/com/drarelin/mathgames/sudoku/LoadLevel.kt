/*
 * Loads one puzzle for a level by reading the asset file chosen by the level index, parsing it as
 * a JSON array and picking one entry at random. Element 0 and element 1 of that entry are digit
 * strings, split into numbers and results with one Int per character.
 */
package com.drarelin.mathgames.sudoku

import android.content.Context
import org.json.JSONArray
import java.io.IOException
import java.util.Random

class LoadLevel(context: Context, level: Int) {

    private val fileNames = arrayOf("1.json", "2.json", "3.json", "4.json", "5.json")

    var numbers = ArrayList<Int>()
    var results = ArrayList<Int>()
    val random = Random()

    init {
        val jsonFileString = getJsonDataFromAsset(context, fileNames[level])
        val jsonArray = jsonFileString?.let { JSONArray(it) }

        if (jsonArray != null) {
            val levelJSON = jsonArray.optJSONArray(random.nextInt(jsonArray.length()))

            val numStr = levelJSON.get(0).toString()
            // For example, "402" becomes 4, 0, 2; any non-digit character throws
            // NumberFormatException.
            for (i in 0 until numStr.length) {
                numbers.add(numStr[i].toString().toInt())
            }

            val resStr = levelJSON.get(1).toString()
            for (i in 0 until resStr.length) {
                results.add(resStr[i].toString().toInt())
            }
        }
    }

    /**
     * Returns null when the asset can't be read, which leaves both lists empty.
     */
    private fun getJsonDataFromAsset(context: Context, fileName: String): String? {
        val jsonString: String
        try {
            jsonString = context.assets.open(fileName).bufferedReader().use { it.readText() }
        } catch (ioException: IOException) {
            ioException.printStackTrace()
            return null
        }
        return jsonString
    }
}
