package com.drarelin.mathgames.free.fifteen

import com.drarelin.mathgames.fifteen.Levels15Activity

/**
 * The free edition's fifteen-puzzle levels: the same screen, opened from MainActivityFree.
 */
class Levels15ActivityFree : Levels15Activity()
