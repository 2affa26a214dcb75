package com.drarelin.mathgames.free.numbers2048

import com.drarelin.mathgames.numbers2048.Menu2048Activity

/**
 * The free edition's 2048 menu: the same screen, opened from MainActivityFree.
 */
class Menu2048ActivityFree : Menu2048Activity()
