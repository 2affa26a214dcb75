package com.drarelin.mathgames.free

import com.drarelin.mathgames.GameSettingsActivity

/** The free edition's settings screen, opened from its menu and from the premium dialog. */
class GameSettingsActivityFree : GameSettingsActivity()
