/*
 * Turns a level number into one puzzle. The constructor clamps the number into the range of
 * LEVELS, splits that entry on "/" and fills the text, hint and integer solution from the three
 * pieces. All work happens once in init, so the properties are ready as soon as the object exists.
 * Later writes to level do not reload the other fields. LEVELS lives in the companion object and
 * is shared by every instance.
 */
package com.drarelin.mathgames.exercises

/**
 * level is the zero-based index into LEVELS that the caller asks for.
 */
class ExerciseArray(level: Int) {
    /**
     * Starts as the requested index, but init may overwrite it with the clamped one, so read this
     * property rather than the argument to learn which entry was loaded.
     */
    var level = level
    /**
     * exerciseText, hint and solution start empty or zero and are replaced in init with the pieces
     * of the chosen entry.
     */
    var exerciseText = ""
    var hint = ""
    var solution = 0

    init {
        // Any index outside 0 until LEVELS.size, negative ones included, falls back to the last
        // entry rather than the first. For example, level = -1 and level = LEVELS.size both load
        // the final puzzle, whose solution is 14. Here level is the constructor argument, which
        // shadows the property.
        if (level < 0 || level >= LEVELS.size) this.level = LEVELS.size - 1
        // Each entry must split into at least three parts, or the indexing below throws. Puzzles
        // write × and ÷, so "/" appears only as the separator. Entry 0, "1, 3, 5, ?/+2/7", gives
        // ["1, 3, 5, ?", "+2", "7"].
        val exerciseData = LEVELS[this.level].split("/")
        // The text keeps its embedded \n breaks, so multi-line puzzles arrive as several lines.
        exerciseText = exerciseData[0]
        // Hints are taken exactly as they stand, including any trailing space before the
        // separator, as in "5 + 25 ".
        hint = exerciseData[1]
        // parseInt throws NumberFormatException if the third part is not a plain integer, so a
        // solution with spaces or symbols would fail when the object is built.
        solution = Integer.parseInt(exerciseData[2])
    }
    companion object {
        /**
         * The array index is the level number. Each item is puzzle text, hint and answer joined by
         * "/". The text marks the unknown with "?", and many puzzles show example rows of a hidden
         * rule, which the hint names. Entry 1 applies a + b, so 11, 9 gives 20. Entry 2 follows
         * operator precedence: 5 + 5 × 5 = 5 + 25 = 30.
         */
        val LEVELS: Array<String> = arrayOf(
            "1, 3, 5, ?/+2/7",
            "3, 7 = 10\n" +
                    "12, 7 = 19\n" +
                    "5, 9 = 14\n" +
                    "11, 9 = ?/a + b/20",
            "5 + 5 × 5 = ?/5 + 25 /30",
            "15, 3 = 5\n" +
                    "16, 2 = 8\n" +
                    "8, 2 = 4\n" +
                    "9, 3 = ?/a ÷ b/3",
            "33, 28, 23, ?/−5/18",
            "2 = 10\n" +
                    "3 = 15\n" +
                    "4 = 20\n" +
                    "8 = ?/2 × 5 = 10/40",
            "5, 8, 12, 17, ?/+3, +4, +5, +6/23",
            "2, 2 = 4\n" +
                    "3, 2 = 6\n" +
                    "2, 5 = 10\n" +
                    "5, 5 = ?/a × b/25",
            "15, 7, 4 = 4\n" +
                    "9, 7, 1 = 1\n" +
                    "11, 2, 4 = 5\n" +
                    "16, 7, 4 = ?/a − b − c/5",
            "A + A = 10\n" +
                    "A + B = 15\n"+
                    "C + B = 20\n"+
                    "C = ?/A = 10 ÷ 2\n"+           //A = 10 ÷ 2 = 5
                    "B = 15 − A\n"+                 //B = 15 − 5 = 10
                    "C = 20 − B /10",               //С = 20 − 10 = 10
            "24 × 8 ÷ 12 = ?/24 ÷ 12 × 8/16",
            "2, 3, 9 = 54\n" +
                    "3, 3, 2 = 18\n" +
                    "5, 5, 3 = 75\n" +
                    "2, 7, 2 = ?/a × b × c/28",
            "25, 23, 20, 16, ?/−2, −3, −4, −5/11",
            "3 = 7\n" +
                    "5 = 11\n" +
                    "7 = 15\n" +
                    "10 = ?/a + (a + 1)/21",
            "9, 3, 3 = 1\n" +
                    "12, 3, 1 = 4\n" +
                    "48, 6, 2 = 4\n" +
                    "25, 1, 5 = ?/a ÷ b ÷ c/5",
            "1, 3, 7, 15, ?/+2, +4, +8, +16/31",
            "5, 7, 9\n" +
                    "8, 3, 10\n" +
                    "7, ?, 6/a + b + c = 21/8",
            "3, 4, 5 = 23\n" +
                    "3, 5, 1 = 8\n" +
                    "8, 5, 9 = 53\n" +
                    "9, 6, 2 = ?/a + b × c/21",
            "2, 4, 8, 16 ?/×2/32",
            "15, 5, 7 = 21\n" +
                    "9, 1, 2 = 18\n" +
                    "9, 3, 2 = 6\n" +
                    "14, 7, 7 = ? /a ÷ b × c/14",
            "30, 29, 27, 23, ?/−1, −2, −4, −8/15",
            "3, 2, 9 = 10\n" +
                    "8, 3, 8 = 13\n" +
                    "8, 4, 2 = 6\n" +
                    "9, 6, 9 = ? /a − b + c/12",
            "A + 2B = 20\n" +
                    "A + B = 15\n"+
                    "A = ?/B = 20 − 15/10",         //B = 20 − 15
            "8, 6, 2 = 5\n" +
                    "9, 7, 7 = 8\n" +
                    "11, 4, 2 = 9\n" +
                    "16, 8, 2 = ?/a − b ÷ c/12",
            "5, 15, 23, 29, ?/+10, +8, +6, +4/33",
            "8, 2, 3 = 2\n" +
                    "17, 2, 5 = 3\n" +
                    "15, 1, 7 = 2\n" +
                    "9, 3, 2 = ?/(a − b) ÷ c/3",
            "64, 32, 16, ?/÷2/8",
            "6, 2, 1 = 13\n" +
                    "1, 3, 8 = 11\n" +
                    "9, 7, 2 = 65\n" +
                    "8, 6, 8 = ?/a × b + c/56",
            "15, 7 = 64\n" +
                    "9, 5 = 16\n" +
                    "8, 5 = 9\n" +
                    "15, 5 = ?/(a − b ) × (a − b)/100",
            "2, 18, 26, 30, ?/+16, +8, +4, +2/32",
            "3, 8, 2 = 12\n" +
                    "5, 9, 3 = 15\n" +
                    "6, 8, 4 = 12\n" +
                    "7, 10, 2 = ?/a × b ÷ c/35",
            "2 = 6\n" +
                    "3 = 12\n" +
                    "5 = 30\n" +
                    "8 = ? /a × (a + 1)/72",
            "15, 5, 3 = 6\n" +
                    "8, 2, 2 = 6\n" +
                    "9, 3, 1 = 4\n" +
                    "10, 5, 3 = ?/a ÷ b + c/5",
            "3, 2, 8\n" +
                    "6, 4, 2\n" +
                    "4, 4, ?/a × b × c = 48/3",
            "7, 4, 1 = 20\n" +
                    "5, 7, 3 = 18\n" +
                    "10, 1, 3 = 16\n" +
                    "6, 2, 1 = ?/2 × (a + b − c)/14",
            "33, 22, 14, 9, ?/−11, −8, −5, −2/7",
            "3, 2 = 8\n" +
                    "4, 8 = 16\n" +
                    "5, 8 = 18\n" +
                    "8, 1 = ? /2a + b/17",
            "57 = 47\n" +
                    "85 = 65\n" +
                    "99 = 69\n" +
                    "100 = ?/−10, −20, −30, −40/60",
            "7, 1, 2 = 4\n" +
                    "9, 2, 1 = 11\n" +
                    "4, 6, 5 = 2\n" +
                    "2, 3, 5 = ?/(a + b) ÷ c/1",
            "4, 1 = 6\n" +
                    "6, 1 = 10\n" +
                    "11, 3 = 16\n" +
                    "10, 5 = ?/2 × (a − b)/10",
            "9, 3 = 30\n" +
                    "8, 2 = 20\n" +
                    "10, 2 = 25\n" +
                    "12, 2 = ?/a × b + a ÷ b/30",
            "8, 6 = 58\n" +
                    "2, 2 = 2\n" +
                    "5, 7 = 18\n" +
                    "4, 2 = ?/a × a − b/14",
            "35, 19, 11, 7, ?/−16, −8, −4, −2/5",
            "20, 2, 5 = 20\n" +
                    "8, 2, 1 = 6\n" +
                    "18, 2, 3 = 15\n" +
                    "14, 2, 1 = ?  /a ÷ b + b × c /9",
            "6, 3 = 24\n" +
                    "5, 5 = 30\n" +
                    "9, 3= 36\n" +
                    "7, 7 = ?/a × (b + 1)/56",
            "1578, 8157, 7815, ?/1234, 4123/5781",
            "6, 9, 3 = 63\n" +
                    "1, 2, 2 = 11\n" +
                    "1, 8, 4 = 12\n" +
                    "8, 8, 2 = ?/10a + b ÷ c/84",
            "357 = 246\n" +
                    "785 = 674\n" +
                    "478 = 367\n" +
                    "987 = ?/−111/876",
            "5, 5 = 50\n" +
                    "8, 2 = 68\n" +
                    "1, 3 =10\n" +
                    "7, 2 = ?/a × a + b × b/53",
            "5, 8, 1 = 39\n" +
                    "2, 4, 3 = 5\n" +
                    "2, 7, 3 = 11\n" +
                    "8, 3, 3 = ?/a × b − c/21",
            "10, 11, 9, 12, 8, ?/+1, −2, +3, −4, +5/13",
            "9, 7 = 32\n" +
                    "8, 6 = 28\n" +
                    "4, 3 = 7\n" +
                    "5, 4 = ?/(a − b ) × (a + b)/9",
            "1, 4, 9, 16, ?/n × n/25",
            "5, 1, 6 = 20\n" +
                    "8, 3, 6 = 15\n" +
                    "8, 5, 9 = 12\n" +
                    "7, 4, 7 = ?/(a − b) × (c − b)/9",
            "9, 4 = 46\n" +
                    "9, 7 = 73\n" +
                    "1, 5 = 15\n" +
                    "8, 5 = ?/a × b + 10/50",
            "9, 3, 3 = 9\n" +
                    "15, 2, 4 = 22\n" +
                    "8, 5, 1 = 11\n" +
                    "11, 1, 5 = ?/2a − b × c/17",
            "7, 5 = 6\n" +
                    "9, 7 = 8\n" +
                    "1, 15 = 8\n" +
                    "8, 2 = ?/(a + b) ÷ 2/5",
            "2, 6, 12, 20, ?/1 × 2, 2 × 3, 3 × 4, 4 × 5/30",
            "8, 4, 1 = 36\n" +
                    "1, 5, 1 = 24\n" +
                    "2, 6, 1 = 40\n"+
                    "3, 4, 1 = ?/(a + b) × (b − c)/21",
            "3, 9, 1 = 24\n" +
                    "5, 8, 4 = 33\n" +
                    "1, 2, 3 = 14\n"+
                    "5, 3, 1 = ?/a + 2b + 3c/14"
        )
    }
}
