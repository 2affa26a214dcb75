package com.drarelin.mathgames.free

import com.drarelin.mathgames.MoreAppsActivity

/** The free edition's more-apps screen. */
class MoreAppsActivityFree : MoreAppsActivity()
